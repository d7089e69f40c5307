/*
 * Carries one ECG packet's result as BraceletCommands.parseEcg builds it: the samples from
 * readAndReport, the two electrode flags from byte 18, and numbers that depend on
 * HeartRateTracker.heartRate. While that rate is 0, every number here is 0. Once it is known, the
 * pressures are the calibration values passed in and the five indexes come from the BraceletUtils
 * score helpers. Only the sample list can be replaced after construction.
 */
package com.melrenia.zhbraceletsdk.bean;

import java.util.List;

/**
 * One ECG packet worked out: its samples, the heart rate and blood pressure reached so far,
 * the lead-off flags and the health indexes.
 */
public class EcgInfo {

    private int EcgHR;
    private int EcgSBP;
    private int EcgDBP;
    /**
     * Bit 7 of byte 18; it is also false when the packet is shorter than 19 bytes.
     */
    private boolean EcgFallOff;
    private boolean GuideOff;
    private int HealthHrvIndex;
    private int HealthFatigueIndex;
    private int HealthLoadIndex;
    private int HealthBodyIndex;
    /**
     * Comes from computeDiffScore, given the calibration pressures and the heart rate minus the
     * calibration rate plus the age.
     */
    private int HealtHeartIndex;
    private List<Double> EcgData;

    public EcgInfo(int ecgHR, int ecgSBP, int ecgDBP, boolean ecgFallOff, boolean guideOff, int healthHrvIndex, int healthFatigueIndex, int healthLoadIndex, int healthBodyIndex, int healtHeartIndex, List<Double> ecgData) {
        this.EcgHR = ecgHR;
        this.EcgSBP = ecgSBP;
        this.EcgDBP = ecgDBP;
        this.EcgFallOff = ecgFallOff;
        this.GuideOff = guideOff;
        this.HealthHrvIndex = healthHrvIndex;
        this.HealthFatigueIndex = healthFatigueIndex;
        this.HealthLoadIndex = healthLoadIndex;
        this.HealthBodyIndex = healthBodyIndex;
        this.HealtHeartIndex = healtHeartIndex;
        this.EcgData = ecgData;
    }

    public int getEcgHR() {
        return EcgHR;
    }

    public int getEcgSBP() {
        return EcgSBP;
    }

    public int getEcgDBP() {
        return EcgDBP;
    }

    public boolean getEcgFallOff() {
        return EcgFallOff;
    }

    public boolean getGuideOff() {
        return GuideOff;
    }

    public int getHealthHrvIndex() {
        return HealthHrvIndex;
    }

    public int getHealthFatigueIndex() {
        return HealthFatigueIndex;
    }

    public int getHealthLoadIndex() {
        return HealthLoadIndex;
    }

    public int getHealthBodyIndex() {
        return HealthBodyIndex;
    }

    public int getHealtHeartIndex() {
        return HealtHeartIndex;
    }

    public List<Double> getEcgData() {
        return EcgData;
    }

    public void setEcgData(List<Double> ecgData) {
        this.EcgData = ecgData;
    }
}
