/*
 * Holds a start time and an end time, each as an hour int and a minute int. The four-argument
 * constructor sets them through their setters, and toString prints all four. No range check is
 * made, so values outside 0–23 or 0–59 are kept as given.
 */
package com.melrenia.zhbraceletsdk.bean;

public class DoNotDisrubTimeInfo {

    /**
     * Start and end are stored independently and nothing requires the end to come after the start,
     * so a window such as 22:00 to 07:00 is kept as given.
     */
    private int DoNotDisrubStartHour;
    private int DoNotDisrubStartMin;
    private int DoNotDisrubEndHour;
    private int DoNotDisrubEndMin;

    public DoNotDisrubTimeInfo() {
    }

    /**
     * Parameter order is start hour, start minute, end hour, end minute, matching the setter calls
     * below.
     */
    public DoNotDisrubTimeInfo(int doNotDisrubStartHour, int DoNotDisrubStartMin, int DoNotDisrubEndHour, int DoNotDisrubEndMin) {
        setDoNotDisrubStartHour(doNotDisrubStartHour);
        setDoNotDisrubStartMin(DoNotDisrubStartMin);
        setDoNotDisrubEndHour(DoNotDisrubEndHour);
        setDoNotDisrubEndMin(DoNotDisrubEndMin);
    }

    public int getDoNotDisrubEndHour() {
        return DoNotDisrubEndHour;
    }

    public int getDoNotDisrubEndMin() {
        return DoNotDisrubEndMin;
    }

    public int getDoNotDisrubStartHour() {
        return DoNotDisrubStartHour;
    }

    public int getDoNotDisrubStartMin() {
        return DoNotDisrubStartMin;
    }

    public void setDoNotDisrubEndHour(int DoNotDisrubEndHour) {
        this.DoNotDisrubEndHour = DoNotDisrubEndHour;
    }

    public void setDoNotDisrubEndMin(int DoNotDisrubEndMin) {
        this.DoNotDisrubEndMin = DoNotDisrubEndMin;
    }

    public void setDoNotDisrubStartHour(int DoNotDisrubStartHour) {
        this.DoNotDisrubStartHour = DoNotDisrubStartHour;
    }

    public void setDoNotDisrubStartMin(int DoNotDisrubStartMin) {
        this.DoNotDisrubStartMin = DoNotDisrubStartMin;
    }

    @Override
    public String toString() {
        // For 22:00 to 7:30 this gives DoNotDisrubTimeInfo{DoNotDisrubStartHour=22,
        // DoNotDisrubStartMin=0, DoNotDisrubEndHour=7, DoNotDisrubEndMin=30}.
        return "DoNotDisrubTimeInfo{" +
                "DoNotDisrubStartHour=" + DoNotDisrubStartHour +
                ", DoNotDisrubStartMin=" + DoNotDisrubStartMin +
                ", DoNotDisrubEndHour=" + DoNotDisrubEndHour +
                ", DoNotDisrubEndMin=" + DoNotDisrubEndMin +
                '}';
    }
}
