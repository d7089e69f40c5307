/*
 * Holds one row of HEALTH_SLEEP_ITEM: a device id, a date split into year, month and day, a time
 * of day to the second, offsetMinute, sleepStatus and an optional Date. It only stores values.
 * HealthSleepItemDao copies every field to and from the table in declaration order and fills in
 * sleepItemId after an insert.
 */
package com.vallelia.ble.data.manage.database;

import java.util.Date;

/**
 * One sleep phase within a day: its offset in minutes and its status.
 * Date holds the record's moment (a day record: its start); the DAO stores it as milliseconds.
 */
public class HealthSleepItem {
    /**
     * Null before insertion; HealthSleepItemDao's updateKeyAfterInsert sets it to the row id the
     * database assigns.
     */
    private Long sleepItemId;
    private long dId;
    private int year;
    private int month;
    private int day;
    /**
     * hour, minute and second are stored exactly as given, with no range check here or in the DAO.
     */
    private int hour;
    private int minute;
    private int second;
    private int offsetMinute;
    /**
     * Kept as the plain int written to and read from SLEEP_STATUS; nothing here limits its range.
     */
    private int sleepStatus;
    /**
     * Null is allowed and maps to a NULL DATE column.
     */
    private Date date;

    public Long getSleepItemId() {
        return sleepItemId;
    }

    public void setSleepItemId(Long sleepItemId) {
        this.sleepItemId = sleepItemId;
    }

    public long getDId() {
        return dId;
    }

    public void setDId(long dId) {
        this.dId = dId;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public int getSecond() {
        return second;
    }

    public void setSecond(int second) {
        this.second = second;
    }

    public int getOffsetMinute() {
        return offsetMinute;
    }

    public void setOffsetMinute(int offsetMinute) {
        this.offsetMinute = offsetMinute;
    }

    public int getSleepStatus() {
        return sleepStatus;
    }

    public void setSleepStatus(int sleepStatus) {
        this.sleepStatus = sleepStatus;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }
}
