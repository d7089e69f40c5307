package com.valberia.spo2.code.callback;

/**
 * Answer to setWeight: the device took the weight.
 */
public interface SetWeightCallback extends CommunicateFailCallback {
    void onSetWeightResult();
}
