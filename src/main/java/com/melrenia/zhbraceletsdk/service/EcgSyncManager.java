package com.melrenia.zhbraceletsdk.service;

import android.os.Handler;

/**
 * The filter chain of the unprocessed ("original") ECG samples that
 * BraceletUtils.convertSensorValue cleans, kept apart from HeartRateTracker's so the two streams
 * do not mix.
 */
class EcgSyncManager {

    /** Samples converted since the measurement started. */
    static int syncCount = 0;

    private static final HeartRateTracker.Chain CHAIN =
            new HeartRateTracker.Chain(new double[BraceletUtils.shortFilterLength]);

    /**
     * Starts the chain afresh; the buffer and handler stay with HeartRateTracker.
     */
    static void init(EcgBuffer ecgBuffer, Handler handler) {
        CHAIN.reset();
        syncCount = 0;
    }

    static double preFilter(double value) {
        syncCount++;
        return CHAIN.preFilter(value);
    }

    static double filter(double value) {
        return CHAIN.filter(value);
    }

    static double postFilter(double value) {
        return CHAIN.postFilter(value);
    }
}
