package com.valberia.spo2.code.bean;

/**
 * Steps of one day; time is the day's start. Times are seconds since 1970-01-01 UTC.
 */
public class DayStepsData {
    public final int time;
    public final int steps;

    public DayStepsData(int time, int steps) {
        this.time = time;
        this.steps = steps;
    }
}
