package com.valberia.spo2.code.bean;

/**
 * One stored piece of continuous SpO2 readings (percent): its start time and its values. Times are seconds since 1970-01-01 UTC.
 */
public class PieceData {
    public final int time;
    public final int[] values;

    public PieceData(int time, int[] values) {
        this.time = time;
        this.values = values;
    }
}
