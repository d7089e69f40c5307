/*
 * Holds one day's heart rate as BraceletCommands.parsePoHeart builds it from a key 5 frame: the 24
 * one-byte hourly values and seven figures from heartSummary. Hours with value 0 are skipped, so
 * the minimum and average cover only hours that hold a reading. The night figures use hours 0 to
 * 5, and the latest value is the last nonzero hour.
 */
package com.melrenia.zhbraceletsdk.bean;

import java.util.List;

/**
 * One day's heart rate (key 5): the hourly values (0 where none), their maximum, minimum and
 * average over the night (hours 0 to 5) and the whole day, and the latest value.
 */
public class PoHeartInfo {

    private String PoHeartDate;
    private int PoHeartSleepMax;
    private int PoHeartSleepMin;
    private int PoHeartSleepAvg;
    private int PoHeartDayMax;
    private int PoHeartDayMin;
    private int PoHeartDayAvg;
    /**
     * Example: readings only at hour 2 (58), hour 4 (62) and hour 14 (80) give night max 62 and
     * min 58, day max 80 and min 58, and 80 here.
     */
    private int PoHeartRecent;
    private List<Integer> PoHeartData;

    public PoHeartInfo(String poHeartDate, int poHeartSleepMax, int poHeartSleepMin, int poHeartSleepAvg, int poHeartDayMax, int poHeartDayMin, int poHeartDayAvg, int poHeartRecent, List<Integer> poHeartData) {
        this.PoHeartDate = poHeartDate;
        this.PoHeartSleepMax = poHeartSleepMax;
        this.PoHeartSleepMin = poHeartSleepMin;
        this.PoHeartSleepAvg = poHeartSleepAvg;
        this.PoHeartDayMax = poHeartDayMax;
        this.PoHeartDayMin = poHeartDayMin;
        this.PoHeartDayAvg = poHeartDayAvg;
        this.PoHeartRecent = poHeartRecent;
        this.PoHeartData = poHeartData;
    }

    public String getPoHeartDate() {
        return PoHeartDate;
    }

    public int getPoHeartSleepMax() {
        return PoHeartSleepMax;
    }

    public int getPoHeartSleepMin() {
        return PoHeartSleepMin;
    }

    public int getPoHeartSleepAvg() {
        return PoHeartSleepAvg;
    }

    public int getPoHeartDayMax() {
        return PoHeartDayMax;
    }

    public int getPoHeartDayMin() {
        return PoHeartDayMin;
    }

    public int getPoHeartDayAvg() {
        return PoHeartDayAvg;
    }

    public int getPoHeartRecent() {
        return PoHeartRecent;
    }

    public List<Integer> getPoHeartData() {
        return PoHeartData;
    }
}
