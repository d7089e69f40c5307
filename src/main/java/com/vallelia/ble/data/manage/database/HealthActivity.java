/*
 * Plain entity holding one activity record: an activityId key, a dId value, the time split into
 * year to second fields, the type and its step, duration, calorie and distance totals, plus the
 * same moment as a Date. Each field has a getter and a setter that store and return it with no
 * checks.
 */
package com.vallelia.ble.data.manage.database;

import java.util.Date;

/**
 * One activity (a workout) of a device, stamped to the second.
 * Date holds the record's moment (a day record: its start); the DAO stores it as milliseconds.
 */
public class HealthActivity {
    /**
     * Boxed Long so the key can be null, unlike every other number here, which defaults to 0.
     */
    private Long activityId;
    private long dId;
    private int year;
    private int month;
    private int day;
    private int hour;
    private int minute;
    private int second;
    /**
     * type, step, durations, calories and distance are plain ints with no unit or range enforced
     * here.
     */
    private int type;
    private int step;
    private int durations;
    private int calories;
    private int distance;
    /**
     * Set apart from year to second; nothing here keeps the two in step, so a writer must fill
     * both.
     */
    private Date date;

    public Long getActivityId() {
        return activityId;
    }

    public void setActivityId(Long activityId) {
        this.activityId = activityId;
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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public int getDurations() {
        return durations;
    }

    public void setDurations(int durations) {
        this.durations = durations;
    }

    public int getCalories() {
        return calories;
    }

    public void setCalories(int calories) {
        this.calories = calories;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    /**
     * Returns the stored Date itself, not a copy, so changing it changes this record.
     */
    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }
}
