/*
 * Holds one row of the HEALTH_SLEEP table as plain fields with a getter and setter each; nothing
 * here computes or checks a value. HealthSleepDao copies the fields into its statement in
 * declaration order and fills them back from a cursor row, and after an insert it writes the new
 * row id into sleepId.
 */
package com.vallelia.ble.data.manage.database;

import java.util.Date;

/**
 * A device's sleep totals of one day (minutes).
 * Date holds the record's moment (a day record: its start); the DAO stores it as milliseconds.
 */
public class HealthSleep {
    /**
     * Null until the row is inserted. A null key leaves the primary key column unbound, so the
     * database assigns one, and the DAO then stores that id here.
     */
    private Long sleepId;
    private long dId;
    private int year;
    private int month;
    private int day;
    private int totalSleepMinutes;
    private int deepSleepMinutes;
    private int lightSleepMinutes;
    private int awakeCount;
    /**
     * May stay null; the DAO then writes NULL to DATE and reads it back as null.
     */
    private Date date;

    public Long getSleepId() {
        return sleepId;
    }

    public void setSleepId(Long sleepId) {
        this.sleepId = sleepId;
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

    public int getTotalSleepMinutes() {
        return totalSleepMinutes;
    }

    public void setTotalSleepMinutes(int totalSleepMinutes) {
        this.totalSleepMinutes = totalSleepMinutes;
    }

    public int getDeepSleepMinutes() {
        return deepSleepMinutes;
    }

    public void setDeepSleepMinutes(int deepSleepMinutes) {
        this.deepSleepMinutes = deepSleepMinutes;
    }

    public int getLightSleepMinutes() {
        return lightSleepMinutes;
    }

    public void setLightSleepMinutes(int lightSleepMinutes) {
        this.lightSleepMinutes = lightSleepMinutes;
    }

    public int getAwakeCount() {
        return awakeCount;
    }

    public void setAwakeCount(int awakeCount) {
        this.awakeCount = awakeCount;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }
}
