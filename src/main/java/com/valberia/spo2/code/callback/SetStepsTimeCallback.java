package com.valberia.spo2.code.callback;

/**
 * Answer to setStepsTime: the device took the steps interval and start time.
 */
public interface SetStepsTimeCallback extends CommunicateFailCallback {
    void onSetStepsTimeResult();
}
