package com.vallelia.ble;

import com.vallelia.ble.data.manage.HealthDataManager;
import com.vallelia.ble.data.manage.database.HealthHeartRateItem;
import com.vallelia.ble.data.manage.database.HealthSportItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The stored health data of the bound band, read by day (month 1-12). A day without data gives an
 * empty list.
 */
public class LocalDataManager {

    public static List<HealthSportItem> getHealthSportItemByDay(int year, int month, int day) {
        List<HealthSportItem> items = HealthDataManager.getInstance().querySportItemsByDate(year, month, day);
        return items == null ? new ArrayList<HealthSportItem>() : items;
    }

    public static List<HealthHeartRateItem> getHealthHeartRateItemByDay(int year, int month, int day) {
        List<HealthHeartRateItem> items = HealthDataManager.getInstance().queryHeartRateItemsByDate(year, month, day);
        return items == null ? new ArrayList<HealthHeartRateItem>() : items;
    }
}
