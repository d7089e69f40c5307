package com.dorbevan.corxNew;

import android.bluetooth.BluetoothDevice;

/**
 * The band that BleHeartService connects to for the firmware update.
 */
public class DeviceModle {
    private BluetoothDevice device;

    public BluetoothDevice getDevice() {
        return device;
    }

    public void setDevice(BluetoothDevice device) {
        this.device = device;
    }
}
