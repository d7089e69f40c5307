package com.vallelia.ble.bluetooth.presenter;

import com.vallelia.ble.bluetooth.device.BLEDevice;

/**
 * One way of connecting to the band, and the link it holds.
 */
public interface IConnectPresenter {
    void connectDevice(BLEDevice bleDevice);

    void disconnect();

    boolean isConnected();
}
