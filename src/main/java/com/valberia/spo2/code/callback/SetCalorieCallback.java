package com.valberia.spo2.code.callback;

/**
 * Answer to setSensitivity: the device took the values it counts calories and steps with.
 */
public interface SetCalorieCallback extends CommunicateFailCallback {
    void onSetCalorieResult();
}
