/*
 * Holds one day's motion as BraceletCommands.parseMotion builds it from a key 2 frame. It keeps
 * the 24 hourly step counts and their sum, plus kcal and km worked out from that sum with the
 * stored user weight and height. For example, hourly counts that add to 6000 give MotionStep 6000,
 * and both float values follow from that figure alone.
 */
package com.melrenia.zhbraceletsdk.bean;

import java.util.List;

/**
 * One day's motion (key 2): the date, the steps in all and per hour, kcal and km.
 */
public class MotionInfo {

    private String MotionDate;
    private int MotionStep;
    private float MotionCalorie;
    private float MotionDistance;
    private List<Integer> MotionData;

    public MotionInfo(String motionDate, int motionStep, float motionCalorie, float motionDistance, List<Integer> motionData) {
        this.MotionDate = motionDate;
        this.MotionStep = motionStep;
        this.MotionCalorie = motionCalorie;
        this.MotionDistance = motionDistance;
        this.MotionData = motionData;
    }

    public String getMotionDate() {
        return MotionDate;
    }

    public int getMotionStep() {
        return MotionStep;
    }

    public float getMotionCalorie() {
        return MotionCalorie;
    }

    public float getMotionDistance() {
        return MotionDistance;
    }

    public List<Integer> getMotionData() {
        return MotionData;
    }
}
