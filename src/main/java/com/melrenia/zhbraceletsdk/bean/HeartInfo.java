package com.melrenia.zhbraceletsdk.bean;

/**
 * One heart rate measured by the band (key 11), with the calibration blood pressure.
 */
public class HeartInfo {

    private int HeartInfoHR;
    private int HeartInfoSBP;
    private int HeartInfoDBP;

    public HeartInfo(int heartInfoHR, int heartInfoSBP, int heartInfoDBP) {
        this.HeartInfoHR = heartInfoHR;
        this.HeartInfoSBP = heartInfoSBP;
        this.HeartInfoDBP = heartInfoDBP;
    }
}
