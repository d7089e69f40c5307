/*
 * Holds the sit reminder as six ints that can be set all at once or one by one. The no-argument
 * constructor leaves every field 0, so the reminder reads as off, with a zero period, until
 * setters run. The fields follow the key 39 payload order of BraceletCommands.sitCommand.
 */
package com.melrenia.zhbraceletsdk.bean;

/**
 * The sit reminder: start and end time, period in minutes, enable (1 on). The plugin
 * sets the enable as a boolean, the settings store keep it as an int.
 */
public class SitInfo {

    private int SitStartHour;
    private int SitStartMin;
    private int SitEndHour;
    private int SitEndMin;
    private int SitPeriod;
    private int SitEnable;

    public SitInfo() {
    }

    public SitInfo(int sitStartHour, int sitStartMin, int sitEndHour, int sitEndMin, int sitPeriod, int sitEnable) {
        this.SitStartHour = sitStartHour;
        this.SitStartMin = sitStartMin;
        this.SitEndHour = sitEndHour;
        this.SitEndMin = sitEndMin;
        this.SitPeriod = sitPeriod;
        this.SitEnable = sitEnable;
    }

    public int getSitStartHour() {
        return SitStartHour;
    }

    public int getSitStartMin() {
        return SitStartMin;
    }

    public int getSitEndHour() {
        return SitEndHour;
    }

    public int getSitEndMin() {
        return SitEndMin;
    }

    public int getSitPeriod() {
        return SitPeriod;
    }

    public int getSitEnable() {
        return SitEnable;
    }

    public void setSitStartHour(int sitStartHour) {
        this.SitStartHour = sitStartHour;
    }

    public void setSitStartMin(int sitStartMin) {
        this.SitStartMin = sitStartMin;
    }

    public void setSitEndHour(int sitEndHour) {
        this.SitEndHour = sitEndHour;
    }

    public void setSitEndMin(int sitEndMin) {
        this.SitEndMin = sitEndMin;
    }

    public void setSitPeriod(int sitPeriod) {
        this.SitPeriod = sitPeriod;
    }

    /**
     * The only setter that takes a boolean: true is stored as 1 and false as 0. getSitEnable
     * returns one of those two unless the six-argument constructor stored another value.
     */
    public void setSitEnable(boolean sitEnable) {
        this.SitEnable = sitEnable ? 1 : 0;
    }

}
