package com.valberia.spo2.code.callback;

/**
 * Told by the Transport whether its link to the device came up.
 */
public interface ConnectCallback {
    void onConnectResult(boolean connected);
}
