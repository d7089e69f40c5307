/*
 * Holds one day's resting heart rate, built by BraceletCommands.parseWoHeart from a key 13 frame
 * through the same heartSummary as PoHeartInfo, so both classes share a layout. The 24 hourly
 * bytes are kept whole, zeros included, while every summary figure ignores zero hours. The night
 * is hours 0 to 5, and the latest value is the last hour with a reading.
 */
package com.melrenia.zhbraceletsdk.bean;

import java.util.List;

/**
 * One day's resting heart rate (key 13): the hourly values (0 where none), their maximum, minimum and
 * average over the night (hours 0 to 5) and the whole day, and the latest value.
 */
public class WoHeartInfo {

    private String WoHeartDate;
    private int WoHeartSleepMax;
    private int WoHeartSleepMin;
    private int WoHeartSleepAvg;
    /**
     * If only hours 7 (55) and 9 (51) hold readings, the day max is 55, the day min 51 and the
     * latest 51, while the night max and min are 0.
     */
    private int WoHeartDayMax;
    private int WoHeartDayMin;
    private int WoHeartDayAvg;
    private int WoHeartRecent;
    private List<Integer> WoHeartData;

    public WoHeartInfo(String woHeartDate, int woHeartSleepMax, int woHeartSleepMin, int woHeartSleepAvg, int woHeartDayMax, int woHeartDayMin, int woHeartDayAvg, int woHeartRecent, List<Integer> woHeartData) {
        this.WoHeartDate = woHeartDate;
        this.WoHeartSleepMax = woHeartSleepMax;
        this.WoHeartSleepMin = woHeartSleepMin;
        this.WoHeartSleepAvg = woHeartSleepAvg;
        this.WoHeartDayMax = woHeartDayMax;
        this.WoHeartDayMin = woHeartDayMin;
        this.WoHeartDayAvg = woHeartDayAvg;
        this.WoHeartRecent = woHeartRecent;
        this.WoHeartData = woHeartData;
    }

    public String getWoHeartDate() {
        return WoHeartDate;
    }

    public int getWoHeartSleepMax() {
        return WoHeartSleepMax;
    }

    public int getWoHeartSleepMin() {
        return WoHeartSleepMin;
    }

    public int getWoHeartSleepAvg() {
        return WoHeartSleepAvg;
    }

    public int getWoHeartDayMax() {
        return WoHeartDayMax;
    }

    public int getWoHeartDayMin() {
        return WoHeartDayMin;
    }

    public int getWoHeartDayAvg() {
        return WoHeartDayAvg;
    }

    public int getWoHeartRecent() {
        return WoHeartRecent;
    }

    public List<Integer> getWoHeartData() {
        return WoHeartData;
    }
}
