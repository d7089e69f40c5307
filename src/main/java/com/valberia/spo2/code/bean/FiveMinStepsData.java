package com.valberia.spo2.code.bean;

/**
 * Steps of one five-minute slot; time is the slot's start. Times are seconds since 1970-01-01 UTC.
 */
public class FiveMinStepsData {
    public final int time;
    public final int steps;

    public FiveMinStepsData(int time, int steps) {
        this.time = time;
        this.steps = steps;
    }
}
