/*
 * Persists the band's reminder schedule as integers in the app-private SharedPreferences file
 * "zhbracelet_reminders", one key per field, through one private get/set pair. Each getter reads
 * its key with default 0, so a field never written reads as 0 (off). Each setter writes only its
 * own key. The sit, drink and medical reminders each store a start time, an end time, a period and
 * an enable flag. The meeting reminder stores a single date and time with an enable flag. No call
 * order is needed, because every accessor stands alone against the stored file.
 */
package com.melrenia.zhbraceletsdk.service;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The reminder settings (sit, drink, medicine, meeting), kept in SharedPreferences; all values
 * default to 0 (off).
 */
class ReminderSettings {

    /**
     * Opened once in the constructor and used by every accessor, so all reads and writes of this
     * instance go to the same file.
     */
    private final SharedPreferences prefs;

    ReminderSettings(Context context) {
        // The file name is the only link to values saved earlier, so changing it makes every
        // reminder read back as 0.
        prefs = context.getSharedPreferences("zhbracelet_reminders", Context.MODE_PRIVATE);
    }

    private int get(String key) {
        // The default 0 covers a missing key, so no field needs to be seeded before its first
        // read.
        return prefs.getInt(key, 0);
    }

    private void set(String key, int value) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // get right after a set already sees the new value. Each call is its own edit, so setting
        // a whole reminder takes several separate writes.
        prefs.edit().putInt(key, value).apply();
    }

    /**
     * Each getter and its setter must spell the same key string; if one side differs, the getter
     * silently reads 0.
     */
    int getSitStartHour() {
        return get("sitStartHour");
    }

    void setSitStartHour(int value) {
        set("sitStartHour", value);
    }

    int getSitStartMin() {
        return get("sitStartMin");
    }

    void setSitStartMin(int value) {
        set("sitStartMin", value);
    }

    int getSitEndHour() {
        return get("sitEndHour");
    }

    void setSitEndHour(int value) {
        set("sitEndHour", value);
    }

    int getSitEndMin() {
        return get("sitEndMin");
    }

    void setSitEndMin(int value) {
        set("sitEndMin", value);
    }

    /**
     * The period is stored exactly as given, with no range check at this level.
     */
    int getSitPeriod() {
        return get("sitPeriod");
    }

    void setSitPeriod(int value) {
        set("sitPeriod", value);
    }

    /**
     * The enable flag is an int, not a boolean: 0 means off, and any other value is stored
     * unchanged.
     */
    int getSitEnable() {
        return get("sitEnable");
    }

    void setSitEnable(int value) {
        set("sitEnable", value);
    }

    int getDrinkStartHour() {
        return get("drinkStartHour");
    }

    void setDrinkStartHour(int value) {
        set("drinkStartHour", value);
    }

    int getDrinkStartMin() {
        return get("drinkStartMin");
    }

    void setDrinkStartMin(int value) {
        set("drinkStartMin", value);
    }

    int getDrinkEndHour() {
        return get("drinkEndHour");
    }

    void setDrinkEndHour(int value) {
        set("drinkEndHour", value);
    }

    int getDrinkEndMin() {
        return get("drinkEndMin");
    }

    void setDrinkEndMin(int value) {
        set("drinkEndMin", value);
    }

    int getDrinkPeriod() {
        return get("drinkPeriod");
    }

    void setDrinkPeriod(int value) {
        set("drinkPeriod", value);
    }

    int getDrinkEnable() {
        return get("drinkEnable");
    }

    void setDrinkEnable(int value) {
        set("drinkEnable", value);
    }

    int getMedicalStartHour() {
        return get("medicalStartHour");
    }

    void setMedicalStartHour(int value) {
        set("medicalStartHour", value);
    }

    int getMedicalStartMin() {
        return get("medicalStartMin");
    }

    void setMedicalStartMin(int value) {
        set("medicalStartMin", value);
    }

    int getMedicalEndHour() {
        return get("medicalEndHour");
    }

    void setMedicalEndHour(int value) {
        set("medicalEndHour", value);
    }

    int getMedicalEndMin() {
        return get("medicalEndMin");
    }

    void setMedicalEndMin(int value) {
        set("medicalEndMin", value);
    }

    int getMedicalPeriod() {
        return get("medicalPeriod");
    }

    void setMedicalPeriod(int value) {
        set("medicalPeriod", value);
    }

    int getMedicalEnable() {
        return get("medicalEnable");
    }

    void setMedicalEnable(int value) {
        set("medicalEnable", value);
    }

    /**
     * The meeting fields hold one calendar date and time instead of a window and a period.
     */
    int getMeetingYear() {
        return get("meetingYear");
    }

    void setMeetingYear(int value) {
        set("meetingYear", value);
    }

    int getMeetingMonth() {
        return get("meetingMonth");
    }

    void setMeetingMonth(int value) {
        set("meetingMonth", value);
    }

    int getMeetingDay() {
        return get("meetingDay");
    }

    void setMeetingDay(int value) {
        set("meetingDay", value);
    }

    int getMeetingHour() {
        return get("meetingHour");
    }

    void setMeetingHour(int value) {
        set("meetingHour", value);
    }

    int getMeetingMin() {
        return get("meetingMin");
    }

    void setMeetingMin(int value) {
        set("meetingMin", value);
    }

    int getMeetingEnable() {
        return get("meetingEnable");
    }

    void setMeetingEnable(int value) {
        set("meetingEnable", value);
    }
}
