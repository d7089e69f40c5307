/*
 * Holds one row of the HEALTH_SPORT table as plain fields: a device id, year, month and day, four
 * daily totals and an optional Date. No value is derived or validated here. HealthSportDao writes
 * the fields in declaration order and fills them back from a cursor, and it sets sportId after an
 * insert.
 */
package com.vallelia.ble.data.manage.database;

import java.util.Date;

/**
 * A device's step totals of one day.
 * Date holds the record's moment (a day record: its start); the DAO stores it as milliseconds.
 */
public class HealthSport {
    /**
     * Null until inserted; HealthSportDao leaves the key unbound so the database picks it, then
     * copies the new row id here.
     */
    private Long sportId;
    private long dId;
    private int year;
    private int month;
    private int day;
    /**
     * The four totals are plain ints stored unchanged in NOT NULL columns, so each defaults to 0
     * when never set.
     */
    private int totalStepCount;
    private int totalCalory;
    private int totalDistance;
    private int totalActiveTime;
    /**
     * May be null and is then stored as NULL.
     */
    private Date date;

    public Long getSportId() {
        return sportId;
    }

    public void setSportId(Long sportId) {
        this.sportId = sportId;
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

    public int getTotalStepCount() {
        return totalStepCount;
    }

    public void setTotalStepCount(int totalStepCount) {
        this.totalStepCount = totalStepCount;
    }

    public int getTotalCalory() {
        return totalCalory;
    }

    public void setTotalCalory(int totalCalory) {
        this.totalCalory = totalCalory;
    }

    public int getTotalDistance() {
        return totalDistance;
    }

    public void setTotalDistance(int totalDistance) {
        this.totalDistance = totalDistance;
    }

    public int getTotalActiveTime() {
        return totalActiveTime;
    }

    public void setTotalActiveTime(int totalActiveTime) {
        this.totalActiveTime = totalActiveTime;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }
}
