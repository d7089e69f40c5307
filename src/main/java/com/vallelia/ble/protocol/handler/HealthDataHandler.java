/*
 * Turns one day's heart-rate record, with one-byte readings, into a day summary and one item per
 * reading. It then deletes the stored items of that day, inserts the new items and the summary,
 * and passes both to every registered health callback. The summary's resting value is the day's
 * lowest reading.
 */
package com.vallelia.ble.protocol.handler;

import com.vallelia.ble.callback.SyncCallBack;
import com.vallelia.ble.data.manage.HealthDataManager;
import com.vallelia.ble.data.manage.database.HealthHeartRate;
import com.vallelia.ble.data.manage.database.HealthHeartRateItem;
import com.vallelia.ble.logs.LogTool;

import java.util.ArrayList;
import java.util.List;

/**
 * Heart-rate records of a health sync (types 200-299): a day's readings, stored (replacing the
 * day's items; the day's resting rate is its lowest reading) and reported to the health callbacks.
 */
class HealthDataHandler {

    static boolean isSupport(int type) {
        return type >= 200 && type < 300;
    }

    static void handleEvent(int type, int param1, int param2) {
        LogTool.f("HealthDataHandler", "event " + type + ", param1=" + param1 + ", param2=" + param2);
    }

    static void handleData(int type, byte[] data, int length) {
        // A value size of 1 limits each reading to 0-255.
        DayRecord record = new DayRecord(data, length, 1);
        HealthHeartRate heartRate = new HealthHeartRate();
        heartRate.setYear(record.year);
        heartRate.setMonth(record.month);
        heartRate.setDay(record.day);
        heartRate.setDate(record.date(0));
        List<HealthHeartRateItem> items = new ArrayList<>();
        // The first reading replaces the 0 at i == 0, so readings 72, 58, 64 give 58, and an empty
        // record gives 0.
        int lowest = 0;
        for (int i = 0; i < record.minutes.length; i++) {
            HealthHeartRateItem item = new HealthHeartRateItem();
            item.setYear(record.year);
            item.setMonth(record.month);
            item.setDay(record.day);
            // The minute of the day is split into hour and minute: 605 becomes 10:05.
            item.setHour(record.minutes[i] / 60);
            item.setMinute(record.minutes[i] % 60);
            item.setOffsetMinute(record.minutes[i]);
            item.setDate(record.date(record.minutes[i]));
            item.setHeartRaveValue(record.values[i]);
            lowest = i == 0 ? record.values[i] : Math.min(lowest, record.values[i]);
            items.add(item);
        }
        heartRate.setSilentHeart(lowest);
        HealthDataManager manager = HealthDataManager.getInstance();
        // Deleting the day's items first keeps a re-synced day from doubling its items; the
        // summary row is inserted without a matching delete.
        manager.deleteHeartRateItemsByDay(record.year, record.month, record.day);
        manager.insertHeartRateItems(items);
        manager.insertHeartRate(heartRate);
        for (SyncCallBack.IHealthCallBack callBack : SyncCallBack.HEALTH_REGISTERED) {
            callBack.onGetHeartRateData(heartRate, items);
        }
    }
}
