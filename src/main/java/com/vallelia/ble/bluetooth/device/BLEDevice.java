package com.vallelia.ble.bluetooth.device;

/**
 * A band found by a scan, or named by its address to connect to. Natural order: strongest signal
 * first.
 */
public class BLEDevice implements Comparable<BLEDevice> {
    public String mDeviceName;
    public String mDeviceAddress;
    public int mRssi;

    @Override
    public int compareTo(BLEDevice other) {
        return Integer.compare(other.mRssi, mRssi);
    }

    @Override
    public String toString() {
        return "BLEDevice{name=" + mDeviceName + ", address=" + mDeviceAddress + ", rssi=" + mRssi + "}";
    }
}
