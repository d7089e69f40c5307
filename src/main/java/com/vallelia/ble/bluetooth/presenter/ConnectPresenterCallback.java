package com.vallelia.ble.bluetooth.presenter;

import com.vallelia.ble.bluetooth.device.BLEDevice;

/**
 * What a connect presenter tells its owner.
 */
public interface ConnectPresenterCallback {
    void notifyConnectStart();

    void notifyConnectStateChanged(int status, int newState);

    void notifyGattError(int status, int newState);

    void notifyServiceDiscoverFailed();

    void notifyDeviceNotFound();

    void notifyEnableNotifyFailed();

    /** The link is up and both notifications are on. */
    void notifyConnected(BLEDevice bleDevice);

    /** A link that was up went down. */
    void notifyConnectBreak();
}
