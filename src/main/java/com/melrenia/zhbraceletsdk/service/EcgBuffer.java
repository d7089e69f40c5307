package com.melrenia.zhbraceletsdk.service;

/**
 * The last five seconds of filtered ECG samples of one measurement, from which HeartRateTracker
 * tells whether there is a signal at all.
 */
class EcgBuffer {

    private final double[] samples = new double[5 * HeartRateTracker.SAMPLE_RATE];
    private int count = 0;

    void addSample(double sample) {
        samples[count++ % samples.length] = sample;
    }

    void clear() {
        count = 0;
    }

    /**
     * Maximum less minimum of the samples held, 0 while it holds none.
     */
    double range() {
        if (count == 0) {
            return 0;
        }
        BraceletUtils.computeMinMax(samples, Math.min(count, samples.length));
        return BraceletUtils.bufferMax - BraceletUtils.bufferMin;
    }
}
