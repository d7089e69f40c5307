/*
 * Holds one ECG reading. Heart rate, two blood-pressure values, two contact flags and five health
 * indices are copied from an EcgInfo at construction, and one sample value is passed in
 * separately. Each field has a plain getter and setter, so values can be replaced later.
 */
package com.dorbevan.corxNew;

import com.melrenia.zhbraceletsdk.bean.EcgInfo;

public class EcgBean {
    private int EcgBeanHR;
    private int EcgBeanDBP;
    private int EcgBeanSBP;
    /**
     * The only value not taken from EcgInfo; it comes from the constructor's data argument.
     */
    private double EcgBeanData;

    /**
     * Filled from EcgInfo's fall-off flag.
     */
    private boolean EcgBeanOff;
    /**
     * Filled from EcgInfo's guide-off flag.
     */
    private boolean EcgBeanGuide;

    /**
     * Index values copied unchanged from the EcgInfo getters of the same names.
     */
    private int HealthHrvIndex;
    private int HealthFatigueIndex;
    private int HealthLoadIndex;

    private int HealthBodyIndex;
    private int HealtHeartIndex;

    public int getEcgBeanHR() {
        return EcgBeanHR;
    }

    public void setEcgBeanHR(int ecgBeanHR) {
        EcgBeanHR = ecgBeanHR;
    }

    public int getEcgBeanDBP() {
        return EcgBeanDBP;
    }

    public void setEcgBeanDBP(int ecgBeanDBP) {
        EcgBeanDBP = ecgBeanDBP;
    }

    public int getEcgBeanSBP() {
        return EcgBeanSBP;
    }

    public void setEcgBeanSBP(int ecgBeanSBP) {
        EcgBeanSBP = ecgBeanSBP;
    }

    public double getEcgBeanData() {
        return EcgBeanData;
    }

    public void setEcgBeanData(double ecgBeanData) {
        EcgBeanData = ecgBeanData;
    }

    public boolean getEcgBeanOff() {
        return EcgBeanOff;
    }

    public void setEcgBeanOff(boolean ecgBeanOff) {
        EcgBeanOff = ecgBeanOff;
    }

    public boolean getEcgBeanGuide() {
        return EcgBeanGuide;
    }

    public void setEcgBeanGuide(boolean ecgBeanGuide) {
        EcgBeanGuide = ecgBeanGuide;
    }

    public int getHealthHrvIndex() {
        return HealthHrvIndex;
    }

    public void setHealthHrvIndex(int healthHrvIndex) {
        HealthHrvIndex = healthHrvIndex;
    }

    public int getHealthFatigueIndex() {
        return HealthFatigueIndex;
    }

    public void setHealthFatigueIndex(int healthFatigueIndex) {
        HealthFatigueIndex = healthFatigueIndex;
    }

    public int getHealthLoadIndex() {
        return HealthLoadIndex;
    }

    public void setHealthLoadIndex(int healthLoadIndex) {
        HealthLoadIndex = healthLoadIndex;
    }

    public int getHealthBodyIndex() {
        return HealthBodyIndex;
    }

    public void setHealthBodyIndex(int healthBodyIndex) {
        HealthBodyIndex = healthBodyIndex;
    }

    public int getHealtHeartIndex() {
        return HealtHeartIndex;
    }

    public void setHealtHeartIndex(int healtHeartIndex) {
        HealtHeartIndex = healtHeartIndex;
    }

    /**
     * Copies each primitive value from ecgInfo once, so later changes to that EcgInfo are not seen
     * here. ecgInfo must be non-null because its getters are called directly.
     */
    public EcgBean(EcgInfo ecgInfo,double data) {
        setEcgBeanHR(ecgInfo.getEcgHR());
        setEcgBeanSBP(ecgInfo.getEcgSBP());
        setEcgBeanDBP(ecgInfo.getEcgDBP());

        setEcgBeanOff(ecgInfo.getEcgFallOff());
        setEcgBeanGuide(ecgInfo.getGuideOff());
        setEcgBeanData(data);

        setHealthHrvIndex(ecgInfo.getHealthHrvIndex());
        setHealthFatigueIndex(ecgInfo.getHealthFatigueIndex());
        setHealthLoadIndex(ecgInfo.getHealthLoadIndex());
        setHealthBodyIndex(ecgInfo.getHealthBodyIndex());
        setHealtHeartIndex(ecgInfo.getHealtHeartIndex());
    }
}
