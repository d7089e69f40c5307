package com.valberia.spo2.code.bean;

/**
 * One stored SpO2 reading (percent). Times are seconds since 1970-01-01 UTC.
 */
public class SpO2PointData {
    public final int time;
    public final int value;

    public SpO2PointData(int time, int value) {
        this.time = time;
        this.value = value;
    }
}
