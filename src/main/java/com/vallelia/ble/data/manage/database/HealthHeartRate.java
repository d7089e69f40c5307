/*
 * Plain holder for one HEALTH_HEART_RATE row; HealthHeartRateDao moves every field through these
 * accessors, and no values are checked here.
 */
package com.vallelia.ble.data.manage.database;

import java.util.Date;

/**
 * A device's heart-rate summary of one day.
 * Date holds the record's moment (a day record: its start); the DAO stores it as milliseconds.
 */
public class HealthHeartRate {
    /**
     * This id stays null until an insert, when the DAO writes in the row id that SQLite assigned.
     */
    private Long heartRateId;
    private long dId;
    private int year;
    private int month;
    private int day;
    /**
     * A plain int with no range check; its column is NOT NULL, so an unset value is stored as 0.
     */
    private int silentHeart;
    private Date date;

    public Long getHeartRateId() {
        return heartRateId;
    }

    public void setHeartRateId(Long heartRateId) {
        this.heartRateId = heartRateId;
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

    public int getSilentHeart() {
        return silentHeart;
    }

    public void setSilentHeart(int silentHeart) {
        this.silentHeart = silentHeart;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }
}
