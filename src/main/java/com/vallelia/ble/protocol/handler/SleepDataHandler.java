/*
 * Turns one day's sleep record, a list of status changes with one-byte values, into per-change
 * items and a day summary. The summary holds light and deep minutes, their total and a count of
 * awake changes. It then replaces the day's stored items, inserts the summary, and passes both to
 * every registered health callback. Each status lasts until the next change, so durations come
 * from the gaps between minutes.
 */
package com.vallelia.ble.protocol.handler;

import com.vallelia.ble.callback.SyncCallBack;
import com.vallelia.ble.data.manage.HealthDataManager;
import com.vallelia.ble.data.manage.database.HealthSleep;
import com.vallelia.ble.data.manage.database.HealthSleepItem;
import com.vallelia.ble.logs.LogTool;

import java.util.ArrayList;
import java.util.List;

/**
 * Sleep records of a health sync (types 300-399): a day's sleep status changes (1 awake, 2 light,
 * 3 deep; each lasts until the next), stored (replacing the day's items) with the day's totals and
 * reported to the health callbacks.
 */
class SleepDataHandler {
    private static final int AWAKE = 1;
    private static final int LIGHT = 2;
    private static final int DEEP = 3;

    static boolean isSupport(int type) {
        return type >= 300 && type < 400;
    }

    static void handleEvent(int type, int param1, int param2) {
        LogTool.f("SleepDataHandler", "event " + type + ", param1=" + param1 + ", param2=" + param2);
    }

    static void handleData(int type, byte[] data, int length) {
        DayRecord record = new DayRecord(data, length, 1);
        HealthSleep sleep = new HealthSleep();
        sleep.setYear(record.year);
        sleep.setMonth(record.month);
        sleep.setDay(record.day);
        sleep.setDate(record.date(0));
        List<HealthSleepItem> items = new ArrayList<>();
        int light = 0;
        int deep = 0;
        int awake = 0;
        for (int i = 0; i < record.minutes.length; i++) {
            HealthSleepItem item = new HealthSleepItem();
            item.setYear(record.year);
            item.setMonth(record.month);
            item.setDay(record.day);
            item.setHour(record.minutes[i] / 60);
            item.setMinute(record.minutes[i] % 60);
            item.setOffsetMinute(record.minutes[i]);
            item.setDate(record.date(record.minutes[i]));
            item.setSleepStatus(record.values[i]);
            items.add(item);
            // The last change has no successor and counts 0 minutes: light at 60, deep at 150 and
            // awake at 210 give light 90 and deep 60.
            int lasts = i + 1 < record.minutes.length ? record.minutes[i + 1] - record.minutes[i] : 0;
            if (record.values[i] == LIGHT) {
                light += lasts;
            } else if (record.values[i] == DEEP) {
                deep += lasts;
            } else if (record.values[i] == AWAKE) {
                // Awake is counted as a number of changes, not minutes, and a status other than 1,
                // 2 or 3 adds to nothing.
                awake++;
            }
        }
        sleep.setLightSleepMinutes(light);
        sleep.setDeepSleepMinutes(deep);
        // The total leaves out awake time: light 90 plus deep 60 gives 150.
        sleep.setTotalSleepMinutes(light + deep);
        sleep.setAwakeCount(awake);
        HealthDataManager manager = HealthDataManager.getInstance();
        // Deleting before inserting keeps a re-synced day from doubling its items.
        manager.deleteSleepItemsByDay(record.year, record.month, record.day);
        manager.insertSleepItems(items);
        manager.insertSleep(sleep);
        for (SyncCallBack.IHealthCallBack callBack : SyncCallBack.HEALTH_REGISTERED) {
            callBack.onGetSleepData(sleep, items);
        }
    }
}
