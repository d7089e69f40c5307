/*
 * Data holder for one HEALTH_BLOOD_PRESSED_ITEM row, which adds a time of day to the day fields.
 * HealthBloodPressedItemDao reads and writes every field through these accessors, and nothing here
 * validates the values.
 */
package com.vallelia.ble.data.manage.database;

import java.util.Date;

/**
 * One blood-pressure reading within a day.
 * Date holds the record's moment (a day record: its start); the DAO stores it as milliseconds.
 */
public class HealthBloodPressedItem {
    /**
     * The id is null before the first insert; the DAO then sets it to the row id that SQLite
     * assigned.
     */
    private Long bloodPressedItemId;
    private long dId;
    /**
     * Year, month and day are kept apart from date, and nothing in this class ties them together.
     */
    private int year;
    private int month;
    private int day;
    /**
     * Hour, minute and second have no range check; an unset field is 0 and is stored as 0 in its
     * NOT NULL column.
     */
    private int hour;
    private int minute;
    private int second;
    private int systolicBloodPressed;
    private int diastolicBloodPressed;
    /**
     * Apart from the id, this is the only field that may be null; the DAO then writes NULL for it.
     */
    private Date date;

    public Long getBloodPressedItemId() {
        return bloodPressedItemId;
    }

    public void setBloodPressedItemId(Long bloodPressedItemId) {
        this.bloodPressedItemId = bloodPressedItemId;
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

    public int getSystolicBloodPressed() {
        return systolicBloodPressed;
    }

    public void setSystolicBloodPressed(int systolicBloodPressed) {
        this.systolicBloodPressed = systolicBloodPressed;
    }

    public int getDiastolicBloodPressed() {
        return diastolicBloodPressed;
    }

    public void setDiastolicBloodPressed(int diastolicBloodPressed) {
        this.diastolicBloodPressed = diastolicBloodPressed;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }
}
