package com.valberia.spo2.code.callback;

/**
 * Answer to startRealtimeSpO2: the SpO2 (percent) and pulse rate (per minute) measured now.
 */
public interface RealtimeSpO2Callback extends CommunicateFailCallback {
    void onRealtimeSpO2Result(int spO2, int pulseRate);
}
