package com.valberia.spo2.code.callback;

/**
 * Answer to getOriginalData: the pulse wave the device holds.
 */
public interface OriginalDataCallback extends CommunicateFailCallback {
    void onOriginalDataResult(short[] pulseWave);
}
