/*
 * Plain holder for one HEALTH_BLOOD_PRESSED row; HealthBloodPressedDao reads and fills every field
 * through these accessors, and nothing here checks ranges or keeps other state.
 */
package com.vallelia.ble.data.manage.database;

import java.util.Date;

/**
 * A device's blood-pressure averages of one day.
 * Date holds the record's moment (a day record: its start); the DAO stores it as milliseconds.
 */
public class HealthBloodPressed {
    /**
     * This id is null until the DAO inserts the record and writes back the row id; the DAO's
     * hasKey reports true once it is set.
     */
    private Long bloodPressedId;
    private long dId;
    private int year;
    private int month;
    private int day;
    /**
     * Both readings are plain ints with no range check. Their columns are NOT NULL, so an unset
     * reading is stored as 0.
     */
    private int systolicBloodPressed;
    private int diastolicBloodPressed;
    /**
     * The date may stay null, and the DAO then leaves the DATE column NULL.
     */
    private Date date;

    public Long getBloodPressedId() {
        return bloodPressedId;
    }

    public void setBloodPressedId(Long bloodPressedId) {
        this.bloodPressedId = bloodPressedId;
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
