package com.valberia.spo2.code.bean;

/**
 * One stored ECG recording: its start time and its samples. Times are seconds since 1970-01-01 UTC.
 */
public class EcgData {
    public final int time;
    public final int[] samples;

    public EcgData(int time, int[] samples) {
        this.time = time;
        this.samples = samples;
    }
}
