package com.melrenia.zhbraceletsdk.bean;

import android.bluetooth.BluetoothDevice;

/**
 * A device found by a scan, with the signal strength it was seen at.
 */
public class BleDeviceWrapper {

    private BluetoothDevice device;
    private int rssi;

    public BleDeviceWrapper(BluetoothDevice device, int rssi) {
        this.device = device;
        this.rssi = rssi;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public String getDeviceName() {
        return device.getName();
    }

    public String getDeviceAddress() {
        return device.getAddress();
    }
}
