package com.vallelia.ble.common;

import java.util.Calendar;
import java.util.Date;

/**
 * Bounds of a calendar day (month 1-12) in the default time zone.
 */
public class TimeUtil {

    /**
     * The day's first millisecond, 00:00:00.000.
     */
    public static Date getStartDate(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day);
        return calendar.getTime();
    }

    /**
     * The day's last millisecond, 23:59:59.999, so a range ending here includes the whole day.
     */
    public static Date getEndDate(int year, int month, int day) {
        return new Date(getStartDate(year, month, day + 1).getTime() - 1);
    }
}
