/*
 * Stands in for the vendor SDK com.lifesense.ble (served by no registry), written from the Transtek
 * plugin's calls only. The profile of the user a scale (deviceId) weighs; the manager hands it to
 * the scale when the data service connects to it.
 */
package com.lifesense.ble.bean;

import com.lifesense.ble.bean.constant.SexType;
import com.lifesense.ble.bean.constant.UnitType;

public class WeightUserInfo {
    private String deviceId;
    private int age;
    /** metres */
    private float height;
    /** kg */
    private float goalWeight;
    private UnitType unit;
    private SexType sex;
    private boolean athlete;
    private int athleteActivityLevel;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public void setGoalWeight(float goalWeight) {
        this.goalWeight = goalWeight;
    }

    public void setUnit(UnitType unit) {
        this.unit = unit;
    }

    public void setSex(SexType sex) {
        this.sex = sex;
    }

    public void setAthlete(boolean athlete) {
        this.athlete = athlete;
    }

    public void setAthleteActivityLevel(int athleteActivityLevel) {
        this.athleteActivityLevel = athleteActivityLevel;
    }
}
