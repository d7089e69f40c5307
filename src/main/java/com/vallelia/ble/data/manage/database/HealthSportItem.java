/*
 * Holds one row of HEALTH_SPORT_ITEM: a device id, a date split into year, month and day, a time
 * to the second, stepCount, calory, distance and an optional Date. The class only stores values.
 * HealthSportItemDao maps each field, in declaration order, to its column and writes the generated
 * row id into sportItemId after an insert.
 */
package com.vallelia.ble.data.manage.database;

import java.util.Date;

/**
 * One step record within a day, stamped to the second.
 * Date holds the record's moment (a day record: its start); the DAO stores it as milliseconds.
 */
public class HealthSportItem {
    /**
     * Null marks an entity not yet inserted; the DAO leaves the key unbound in that case and
     * stores the assigned id afterwards.
     */
    private Long sportItemId;
    private long dId;
    private int year;
    private int month;
    private int day;
    /**
     * hour, minute and second are saved as given; neither this class nor the DAO checks their
     * ranges.
     */
    private int hour;
    private int minute;
    private int second;
    /**
     * These counts are plain ints in NOT NULL columns, so an unset value is stored as 0.
     */
    private int stepCount;
    private int calory;
    private int distance;
    /**
     * Optional; a null value is stored as NULL and read back as null.
     */
    private Date date;

    public Long getSportItemId() {
        return sportItemId;
    }

    public void setSportItemId(Long sportItemId) {
        this.sportItemId = sportItemId;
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

    public int getStepCount() {
        return stepCount;
    }

    public void setStepCount(int stepCount) {
        this.stepCount = stepCount;
    }

    public int getCalory() {
        return calory;
    }

    public void setCalory(int calory) {
        this.calory = calory;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }
}
