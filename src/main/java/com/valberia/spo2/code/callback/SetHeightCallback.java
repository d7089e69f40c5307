package com.valberia.spo2.code.callback;

/**
 * Answer to setHeight: the device took the height.
 */
public interface SetHeightCallback extends CommunicateFailCallback {
    void onSetHeightResult();
}
