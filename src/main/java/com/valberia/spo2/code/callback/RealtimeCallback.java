package com.valberia.spo2.code.callback;

/**
 * Answer to startRealtime: the device's step count now.
 */
public interface RealtimeCallback extends CommunicateFailCallback {
    void onRealtimeResult(int steps);
}
