package com.vallelia.ble.data.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.vallelia.ble.common.AppContext;
import com.vallelia.ble.common.TimeUtil;
import com.vallelia.ble.data.manage.database.HealthHeartRateItem;
import com.vallelia.ble.data.manage.database.HealthSportItem;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HealthDataManagerTest {
    private HealthDataManager manager;

    @Before
    public void openDatabase() {
        AppContext.init(RuntimeEnvironment.getApplication());
        manager = HealthDataManager.getInstance();
        manager.initDatabase();
        manager.resetDatabase();
        useDevice(1);
    }

    private static void useDevice(long id) {
        DeviceInfoManager.getInstance().getUserInfo().mDeviceId = id;
    }


    private static Date at(int year, int month, int day, int hour, int minute, int second) {
        return new Date(TimeUtil.getStartDate(year, month, day).getTime()
                + ((hour * 60L + minute) * 60 + second) * 1000);
    }

    private static HealthSportItem step(int day, int hour, int steps) {
        HealthSportItem item = new HealthSportItem();
        item.setYear(2026);
        item.setMonth(12);
        item.setDay(day);
        item.setHour(hour);
        item.setDate(at(2026, 12, day, hour, 0, 0));
        item.setStepCount(steps);
        return item;
    }

    private static HealthHeartRateItem heart(int day, int hour, int offset, int value) {
        HealthHeartRateItem item = new HealthHeartRateItem();
        item.setYear(2026);
        item.setMonth(12);
        item.setDay(day);
        item.setHour(hour);
        item.setDate(at(2026, 12, day, hour, 0, 0));
        item.setOffsetMinute(offset);
        item.setHeartRaveValue(value);
        return item;
    }

    @Test
    public void storesItemsOfTwoDaysAndDevicesAndReadsBackOneDayOfOneDevice() {
        manager.insertSportItems(Arrays.asList(step(16, 8, 500), step(17, 8, 700), step(17, 9, 900)));
        manager.insertHeartRateItems(Arrays.asList(heart(17, 8, 0, 70), heart(16, 8, 0, 60)));
        useDevice(2);
        manager.insertSportItems(Arrays.asList(step(17, 10, 111)));
        manager.insertHeartRateItems(Arrays.asList(heart(17, 10, 5, 99)));

        useDevice(1);
        List<HealthSportItem> steps = manager.querySportItemsByDate(2026, 12, 17);
        assertEquals(2, steps.size());
        assertEquals(900, steps.get(0).getStepCount());
        assertEquals(700, steps.get(1).getStepCount());
        String heartJson = new Gson().toJson(manager.queryHeartRateItemsByDate(2026, 12, 17));
        assertTrue(heartJson, heartJson.contains("\"offsetMinute\":0,\"HeartRaveValue\":70"));
        assertTrue(new Gson().toJson(steps).contains("\"stepCount\":900"));
    }
}
