/*
 * Stores and reads each band and user setting under its own key in one private SharedPreferences
 * file, so the values survive a restart of the process. Every setter commits with apply(), which
 * updates the in-memory store at once and writes to disk in the background, so a getter called
 * right after a setter already sees the new value. Each getter passes its own default, and callers
 * get that default until the matching setter has run once.
 */
package com.melrenia.zhbraceletsdk.service;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The band settings, kept in SharedPreferences so they outlive the service: each setter saves
 * what the service also sends to the band, each getter gives the saved value or its default.
 * NotificationSetting writes its switches into the same store ("call" feeds isCallRemind), and
 * ZhBraceletUtils reads the saved band address from it.
 */
public class BraceletSettings {

    /**
     * Public so that NotificationSetting opens the same file. Its switch keys ("call", "sms", app
     * package names, "own") share this key space, so a new key added here must not reuse any of
     * them.
     */
    public static final String PREFS = "zhbracelet_settings";
    /**
     * Public key under which the band address is saved; any code outside this class that reads the
     * address from the store must use this constant.
     */
    public static final String DEVICE_ADDRESS = "deviceAddress";

    /**
     * Opened once in the constructor and shared by every accessor. Android returns the same
     * SharedPreferences instance for a given name within a process, so other objects that open
     * PREFS see the same values.
     */
    private final SharedPreferences prefs;

    /**
     * Package-private, so only code in this package creates it; MODE_PRIVATE keeps the file
     * readable only by this app.
     */
    BraceletSettings(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    String getDeviceAddress() {
        return prefs.getString(DEVICE_ADDRESS, "");
    }

    void setDeviceAddress(String value) {
        prefs.edit().putString(DEVICE_ADDRESS, value).apply();
    }

    boolean isTaiWan() {
        return prefs.getBoolean("taiWan", false);
    }

    void setTaiWan(boolean value) {
        prefs.edit().putBoolean("taiWan", value).apply();
    }

    boolean isZhuanWan() {
        return prefs.getBoolean("zhuanWan", false);
    }

    void setZhuanWan(boolean value) {
        prefs.edit().putBoolean("zhuanWan", value).apply();
    }

    boolean isPoHeart() {
        return prefs.getBoolean("poHeart", false);
    }

    void setPoHeart(boolean value) {
        prefs.edit().putBoolean("poHeart", value).apply();
    }

    boolean isNotDisturb() {
        return prefs.getBoolean("notDisturb", false);
    }

    void setNotDisturb(boolean value) {
        prefs.edit().putBoolean("notDisturb", value).apply();
    }

    boolean isTimeFormat() {
        // The only switch in this class whose default is true; every other boolean getter here
        // defaults to false.
        return prefs.getBoolean("timeFormat", true);
    }

    void setTimeFormat(boolean value) {
        prefs.edit().putBoolean("timeFormat", value).apply();
    }

    boolean isUnit() {
        return prefs.getBoolean("unit", false);
    }

    void setUnit(boolean value) {
        prefs.edit().putBoolean("unit", value).apply();
    }

    boolean isLanguagen() {
        return prefs.getBoolean("languagen", false);
    }

    void setLanguagen(boolean value) {
        prefs.edit().putBoolean("languagen", value).apply();
    }

    boolean isMotionHeart() {
        return prefs.getBoolean("motionHeart", false);
    }

    void setMotionHeart(boolean value) {
        prefs.edit().putBoolean("motionHeart", value).apply();
    }

    boolean isPhoto() {
        return prefs.getBoolean("photo", false);
    }

    void setPhoto(boolean value) {
        prefs.edit().putBoolean("photo", value).apply();
    }

    boolean isWearType() {
        return prefs.getBoolean("wearType", false);
    }

    void setWearType(boolean value) {
        prefs.edit().putBoolean("wearType", value).apply();
    }

    int getEcgRange() {
        return prefs.getInt("ecgRange", 100);
    }

    void setMainSensor(int value) {
        prefs.edit().putInt("mainSensor", value).apply();
    }

    void setSubSensor(int value) {
        prefs.edit().putInt("subSensor", value).apply();
    }

    void setWearDetection(int value) {
        prefs.edit().putInt("wearDetection", value).apply();
    }

    void setOneKeyCalibration(int value) {
        prefs.edit().putInt("oneKeyCalibration", value).apply();
    }

    void setDefaultHeartRate(int value) {
        prefs.edit().putInt("defaultHeartRate", value).apply();
    }

    void setTodayStep(int value) {
        prefs.edit().putInt("todayStep", value).apply();
    }

    int getCalibrationHR() {
        // Stored under its own key, apart from avgHeartRate, even though both default to 72.
        return prefs.getInt("calibrationHR", 72);
    }

    void setCalibrationHR(int value) {
        prefs.edit().putInt("calibrationHR", value).apply();
    }

    int getCalibrationSBP() {
        return prefs.getInt("calibrationSBP", 120);
    }

    void setCalibrationSBP(int value) {
        prefs.edit().putInt("calibrationSBP", value).apply();
    }

    int getCalibrationDBP() {
        return prefs.getInt("calibrationDBP", 80);
    }

    void setCalibrationDBP(int value) {
        prefs.edit().putInt("calibrationDBP", value).apply();
    }

    int getUserHeight() {
        return prefs.getInt("userHeight", 170);
    }

    void setUserHeight(int value) {
        prefs.edit().putInt("userHeight", value).apply();
    }

    int getUserWeight() {
        return prefs.getInt("userWeight", 60);
    }

    void setUserWeight(int value) {
        prefs.edit().putInt("userWeight", value).apply();
    }

    int getUserAge() {
        return prefs.getInt("userAge", 30);
    }

    void setUserAge(int value) {
        prefs.edit().putInt("userAge", value).apply();
    }

    String getAlarmData() {
        // The class stores the string exactly as given; its layout is decided by whoever calls
        // setAlarmData.
        return prefs.getString("alarmData", "");
    }

    void setAlarmData(String value) {
        prefs.edit().putString("alarmData", value).apply();
    }

    int getDeviceHeartInterval() {
        return prefs.getInt("deviceHeartInterval", 10);
    }

    void setDeviceHeartInterval(int value) {
        prefs.edit().putInt("deviceHeartInterval", value).apply();
    }

    int getNotDisturbStartHour() {
        // The default quiet window runs from 22:00 to 07:00 the next day: the start hour 22 is
        // later than the end hour 7. Anyone reading these four values must allow for a window that
        // crosses midnight.
        return prefs.getInt("notDisturbStartHour", 22);
    }

    void setNotDisturbStartHour(int value) {
        prefs.edit().putInt("notDisturbStartHour", value).apply();
    }

    int getNotDisturbStartMin() {
        return prefs.getInt("notDisturbStartMin", 0);
    }

    void setNotDisturbStartMin(int value) {
        prefs.edit().putInt("notDisturbStartMin", value).apply();
    }

    int getNotDisturbEndHour() {
        return prefs.getInt("notDisturbEndHour", 7);
    }

    void setNotDisturbEndHour(int value) {
        prefs.edit().putInt("notDisturbEndHour", value).apply();
    }

    int getNotDisturbEndMin() {
        return prefs.getInt("notDisturbEndMin", 0);
    }

    void setNotDisturbEndMin(int value) {
        prefs.edit().putInt("notDisturbEndMin", value).apply();
    }

    int getSportTarget() {
        return prefs.getInt("sportTarget", 10000);
    }

    void setSportTarget(int value) {
        prefs.edit().putInt("sportTarget", value).apply();
    }

    int getAvgHeartRate() {
        return prefs.getInt("avgHeartRate", 72);
    }

    void setAvgHeartRate(int value) {
        prefs.edit().putInt("avgHeartRate", value).apply();
    }

    int getHeartRateError() {
        return prefs.getInt("heartRateError", 10);
    }

    void setHeartRateError(int value) {
        prefs.edit().putInt("heartRateError", value).apply();
    }

    /**
     * 1 male, 0 female.
     */
    int getUserSex() {
        // Stored under the key "sex", which setSex also writes; getUserGender reads the same key
        // through this method.
        return prefs.getInt("sex", 1);
    }

    /**
     * The same value as getUserSex, in the form the user info command sends.
     */
    int getUserGender() {
        // Delegates instead of reading the key again, so the two getters can never disagree.
        return getUserSex();
    }

    void setSex(int sex) {
        prefs.edit().putInt("sex", sex).apply();
    }

    boolean isCallRemind() {
        // No setter for this key exists in this class; NotificationSetting.set_call writes it, and
        // until then the default false leaves call reminders off.
        return prefs.getBoolean(NotificationSetting.CALL, false);
    }
}
