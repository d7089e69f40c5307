package com.melrenia.zhbraceletsdk.bean;

/**
 * A measured heart rate and blood pressure, sent back to the band to show.
 */
public class MesureInfo {

    private int MesureInfoHR;
    private int MesureInfoSBP;
    private int MesureInfoDBP;

    public MesureInfo(int mesureInfoHR, int mesureInfoSBP, int mesureInfoDBP) {
        this.MesureInfoHR = mesureInfoHR;
        this.MesureInfoSBP = mesureInfoSBP;
        this.MesureInfoDBP = mesureInfoDBP;
    }

    public int getMesureInfoHR() {
        return MesureInfoHR;
    }

    public int getMesureInfoSBP() {
        return MesureInfoSBP;
    }

    public int getMesureInfoDBP() {
        return MesureInfoDBP;
    }
}
