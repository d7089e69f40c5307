package com.melrenia.zhbraceletsdk.service;

import android.os.Handler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Works out the heart rate of a live measurement from its ECG samples (250 a second), as
 * BraceletUtils.readAndReport hands them on: preFilter, filter and postFilter clean a sample,
 * track finds the R peaks in the cleaned signal and keeps the mean of the last eight beat
 * intervals as heartRate, report drops it to 0 while the last five seconds carry no signal.
 */
class HeartRateTracker {

    static final int SAMPLE_RATE = 250;

    /** Samples tracked since the measurement started. */
    static int trackerCount = 0;
    static int heartRate = 0;

    private static final Chain CHAIN = new Chain(BraceletUtils.shortFilterHistory);
    private static final List<Integer> intervals = new ArrayList<>();
    private static double peakLevel = 0;
    private static int lastBeat = -1;
    private static boolean inBeat = false;

    /**
     * One filter chain: a high-pass that removes the baseline drift, the short FIR filter of
     * BraceletUtils, and a four-sample mean.
     */
    static class Chain {
        private final double[] history;
        private final double[] recent = new double[4];
        private double previousInput = 0;
        private double previousOutput = 0;
        private int recentCount = 0;

        Chain(double[] history) {
            this.history = history;
        }

        double preFilter(double value) {
            previousOutput = value - previousInput + 0.995 * previousOutput;
            previousInput = value;
            return previousOutput;
        }

        double filter(double value) {
            System.arraycopy(history, 1, history, 0, history.length - 1);
            history[history.length - 1] = value;
            double sum = 0;
            for (int i = 0; i < BraceletUtils.shortFilterLength; i++) {
                sum += history[i] * BraceletUtils.shortFilterCoefficients[i];
            }
            return sum;
        }

        double postFilter(double value) {
            recent[recentCount++ % recent.length] = value;
            double sum = 0;
            for (double v : recent) {
                sum += v;
            }
            return sum / recent.length;
        }

        void reset() {
            Arrays.fill(history, 0);
            Arrays.fill(recent, 0);
            previousInput = 0;
            previousOutput = 0;
            recentCount = 0;
        }
    }

    static double preFilter(double value) {
        return CHAIN.preFilter(value);
    }

    static double filter(double value) {
        return CHAIN.filter(value);
    }

    static double postFilter(double value) {
        return CHAIN.postFilter(value);
    }

    /**
     * A beat is a rise above half the recent peak level, at least 0.3 s after the last one.
     */
    static void track(double value) {
        trackerCount++;
        if (lastBeat >= trackerCount) {
            // a new measurement started the count again
            lastBeat = -1;
            intervals.clear();
            heartRate = 0;
            peakLevel = 0;
        }
        peakLevel = Math.max(Math.abs(value), peakLevel * 0.999);
        boolean high = value > peakLevel * 0.5;
        if (high && !inBeat && (lastBeat < 0 || trackerCount - lastBeat > SAMPLE_RATE * 3 / 10)) {
            int interval = trackerCount - lastBeat;
            if (lastBeat >= 0 && interval < 2 * SAMPLE_RATE) {
                intervals.add(interval);
                if (intervals.size() > 8) {
                    intervals.remove(0);
                }
                heartRate = 60 * SAMPLE_RATE / BraceletUtils.averageOfIntegers(intervals);
            }
            lastBeat = trackerCount;
        }
        inBeat = high;
    }

    /**
     * Once a second: with no signal in the buffer the heart rate goes back to 0, and the
     * service's handler gets message 1.
     */
    static void report(EcgBuffer ecgBuffer, Handler handler) {
        if (trackerCount % SAMPLE_RATE != 0) {
            return;
        }
        if (ecgBuffer.range() < 1e-3) {
            heartRate = 0;
        }
        if (handler != null) {
            handler.sendEmptyMessage(1);
        }
    }

    static void reset() {
        CHAIN.reset();
        intervals.clear();
        heartRate = 0;
        peakLevel = 0;
        lastBeat = -1;
        inBeat = false;
    }
}
