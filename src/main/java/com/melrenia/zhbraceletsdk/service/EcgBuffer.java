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
     * Maximum less minimum of the samples held, 0 while the buffer is not yet full.
     */
    double range() {
        if (count < samples.length) {
            return 0;
        }
        double max = samples[0];
        double min = samples[0];
        for (double sample : samples) {
            max = Math.max(max, sample);
            min = Math.min(min, sample);
        }
        return max - min;
    }
}
