package com.melrenia.zhbraceletsdk.bean;

/**
 * The band's answer to the device information request (key 8): its type, the firmware version
 * number (the tail byte, which each release raises) and the version name "head.x.y". The band
 * reports no battery level in this answer, so DeviceBattery stays 0.
 */
public class DeviceInfo {

    private int DeviceBattery;
    private int DeviceType;
    private int DeviceVersionNumber;
    private String DeviceVersionName;

    /**
     * versionHead is already part of deviceVersionName.
     */
    public DeviceInfo(int deviceType, int versionHead, int deviceVersionNumber, String deviceVersionName) {
        this.DeviceType = deviceType;
        this.DeviceVersionNumber = deviceVersionNumber;
        this.DeviceVersionName = deviceVersionName;
    }

    public int getDeviceBattery() {
        return DeviceBattery;
    }

    public int getDeviceType() {
        return DeviceType;
    }

    public int getDeviceVersionNumber() {
        return DeviceVersionNumber;
    }

    public String getDeviceVersionName() {
        return DeviceVersionName;
    }
}
