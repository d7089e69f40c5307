/*
 * Holds the result of one ECG session the band recorded while not streaming: its start time, its
 * samples, the heart rate, the two pressures and the same five health indexes as EcgInfo, without
 * EcgInfo's electrode flags. All fields are set in the constructor; only the sample list can be
 * swapped afterwards through setOffLineEcgData.
 */
package com.melrenia.zhbraceletsdk.bean;

import java.util.List;

/**
 * One ECG session the band recorded on its own: its start time, samples and results.
 */
public class OffLineEcgInfo {

    private String OffLineEcgDate;
    /**
     * Held by reference: the getter hands out this same list, so any changes a caller makes to it
     * show in this object.
     */
    private List<Double> OffLineEcgData;
    private int OffLineEcgHR;
    private int OffLineEcgSBP;
    private int OffLineEcgDBP;
    private int OffLineHealthHrvIndex;
    private int OffLineHealthFatigueIndex;
    private int OffLineHealthLoadIndex;
    private int OffLineHealthBodyIndex;
    /**
     * The five index fields are in the same order as EcgInfo's, so one can be copied into the
     * other field by field.
     */
    private int OffLineHealtHeartIndex;

    public OffLineEcgInfo(String offLineEcgDate, List<Double> offLineEcgData, int offLineEcgHR, int offLineEcgSBP, int offLineEcgDBP, int offLineHealthHrvIndex, int offLineHealthFatigueIndex, int offLineHealthLoadIndex, int offLineHealthBodyIndex, int offLineHealtHeartIndex) {
        this.OffLineEcgDate = offLineEcgDate;
        this.OffLineEcgData = offLineEcgData;
        this.OffLineEcgHR = offLineEcgHR;
        this.OffLineEcgSBP = offLineEcgSBP;
        this.OffLineEcgDBP = offLineEcgDBP;
        this.OffLineHealthHrvIndex = offLineHealthHrvIndex;
        this.OffLineHealthFatigueIndex = offLineHealthFatigueIndex;
        this.OffLineHealthLoadIndex = offLineHealthLoadIndex;
        this.OffLineHealthBodyIndex = offLineHealthBodyIndex;
        this.OffLineHealtHeartIndex = offLineHealtHeartIndex;
    }

    public String getOffLineEcgDate() {
        return OffLineEcgDate;
    }

    public List<Double> getOffLineEcgData() {
        return OffLineEcgData;
    }

    public int getOffLineEcgHR() {
        return OffLineEcgHR;
    }

    public int getOffLineEcgSBP() {
        return OffLineEcgSBP;
    }

    public int getOffLineEcgDBP() {
        return OffLineEcgDBP;
    }

    public int getOffLineHealthHrvIndex() {
        return OffLineHealthHrvIndex;
    }

    public int getOffLineHealthFatigueIndex() {
        return OffLineHealthFatigueIndex;
    }

    public int getOffLineHealthLoadIndex() {
        return OffLineHealthLoadIndex;
    }

    public int getOffLineHealthBodyIndex() {
        return OffLineHealthBodyIndex;
    }

    public int getOffLineHealtHeartIndex() {
        return OffLineHealtHeartIndex;
    }

    /**
     * Replaces the list reference rather than adding to it; the previous list is left as it was.
     */
    public void setOffLineEcgData(List<Double> offLineEcgData) {
        this.OffLineEcgData = offLineEcgData;
    }
}
