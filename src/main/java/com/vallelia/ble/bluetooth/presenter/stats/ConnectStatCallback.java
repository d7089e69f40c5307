/*
 * Hooks a presenter calls at each connection stage, from startConnect through onConnectEnd or one
 * of the failures.
 */
package com.vallelia.ble.bluetooth.presenter.stats;

public interface ConnectStatCallback {

    void startConnect();
    void onConnectionStateChanged(int status, int newState);
    void onConnectEnd();
    void onGattError(int status, int newState);
    void onServiceDiscoverFailed();
    void onDeviceNotFound();
    void onNotifyNormalFailed();
    void onNotifyHealthFailed();
}
