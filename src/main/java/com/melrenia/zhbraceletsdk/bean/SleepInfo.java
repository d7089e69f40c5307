/*
 * Holds one night's sleep as BraceletCommands.parseSleep builds it from a key 3 frame, dated the
 * day after the frame's evening date. Each stretch lasts until the next one starts, so the last
 * stretch adds no time. SleepTotalTime is deep plus light minutes, SleepStayupTime is the awake
 * minutes, and SleepWakingNumber counts the awake stretches.
 */
package com.melrenia.zhbraceletsdk.bean;

import java.util.List;

/**
 * One night's sleep (key 3), under the date of the morning it ends. Times in minutes.
 */
public class SleepInfo {

    private String SleepDate;
    private int SleepTotalTime;
    private int SleepDeepTime;
    private int SleepLightTime;
    private int SleepStayupTime;
    private int SleepWakingNumber;
    /**
     * Minutes from the first stretch's start to the last one's, so awake time is included; 0 when
     * there are fewer than two stretches. Deep 90, light 195 and awake 15 give SleepTotalTime 285,
     * while this span covers all three.
     */
    private int TotalTime;
    private List<SleepData> SleepData;

    public SleepInfo(String sleepDate, int sleepTotalTime, int sleepDeepTime, int sleepLightTime, int sleepStayupTime, int sleepWakingNumber, int totalTime, List<SleepData> sleepData) {
        this.SleepDate = sleepDate;
        this.SleepTotalTime = sleepTotalTime;
        this.SleepDeepTime = sleepDeepTime;
        this.SleepLightTime = sleepLightTime;
        this.SleepStayupTime = sleepStayupTime;
        this.SleepWakingNumber = sleepWakingNumber;
        this.TotalTime = totalTime;
        this.SleepData = sleepData;
    }

    public String getSleepDate() {
        return SleepDate;
    }

    public int getSleepTotalTime() {
        return SleepTotalTime;
    }

    public int getSleepDeepTime() {
        return SleepDeepTime;
    }

    public int getSleepLightTime() {
        return SleepLightTime;
    }

    public int getSleepStayupTime() {
        return SleepStayupTime;
    }

    public int getSleepWakingNumber() {
        return SleepWakingNumber;
    }

    public int getTotalTime() {
        return TotalTime;
    }

    public List<SleepData> getSleepData() {
        return SleepData;
    }
}
