/*
 * Turns one day's sport record, with two-byte step counts, into one item per entry and a day
 * summary holding their sum. It then replaces the day's stored items, inserts the summary, and
 * passes both to every registered health callback.
 */
package com.vallelia.ble.protocol.handler;

import com.vallelia.ble.callback.SyncCallBack;
import com.vallelia.ble.data.manage.HealthDataManager;
import com.vallelia.ble.data.manage.database.HealthSport;
import com.vallelia.ble.data.manage.database.HealthSportItem;
import com.vallelia.ble.logs.LogTool;

import java.util.ArrayList;
import java.util.List;

/**
 * Sport records of a health sync (types 100-199): a day's step counts, stored (replacing the day's
 * items) and reported to the health callbacks.
 */
class SportDataHandler {

    static boolean isSupport(int type) {
        return type >= 100 && type < 200;
    }

    static void handleEvent(int type, int param1, int param2) {
        LogTool.f("SportDataHandler", "event " + type + ", param1=" + param1 + ", param2=" + param2);
    }

    static void handleData(int type, byte[] data, int length) {
        // A value size of 2 allows up to 65535 steps per entry.
        DayRecord record = new DayRecord(data, length, 2);
        HealthSport sport = new HealthSport();
        sport.setYear(record.year);
        sport.setMonth(record.month);
        sport.setDay(record.day);
        sport.setDate(record.date(0));
        List<HealthSportItem> items = new ArrayList<>();
        // A plain sum of the entries: 120 and 300 give 420, and an empty record gives 0.
        int total = 0;
        for (int i = 0; i < record.minutes.length; i++) {
            HealthSportItem item = new HealthSportItem();
            item.setYear(record.year);
            item.setMonth(record.month);
            item.setDay(record.day);
            item.setHour(record.minutes[i] / 60);
            item.setMinute(record.minutes[i] % 60);
            item.setDate(record.date(record.minutes[i]));
            item.setStepCount(record.values[i]);
            total += record.values[i];
            items.add(item);
        }
        sport.setTotalStepCount(total);
        HealthDataManager manager = HealthDataManager.getInstance();
        // Deleting the day's items first keeps a re-synced day from counting its steps twice.
        manager.deleteSportItemsByDay(record.year, record.month, record.day);
        manager.insertSportItems(items);
        manager.insertSport(sport);
        for (SyncCallBack.IHealthCallBack callBack : SyncCallBack.HEALTH_REGISTERED) {
            callBack.onGetSportData(sport, items);
        }
    }
}
