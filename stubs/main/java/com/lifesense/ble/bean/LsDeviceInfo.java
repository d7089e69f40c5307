/*
 * Stands in for the vendor SDK com.lifesense.ble (served by no registry), written from the Transtek
 * plugin's calls only. A device as its broadcast and its pairing tell it; it round-trips through
 * Gson, so its field names are what the page sees and sends back to "connect".
 */
package com.lifesense.ble.bean;

public class LsDeviceInfo {
    private String broadcastId;
    private String deviceId;
    private String deviceName;
    private String deviceType;
    private String protocolType;
    /** 1 while the device is in pairing mode. */
    private int pairStatus;

    public String getBroadcastId() {
        return broadcastId;
    }

    public void setBroadcastId(String broadcastId) {
        this.broadcastId = broadcastId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getProtocolType() {
        return protocolType;
    }

    public void setProtocolType(String protocolType) {
        this.protocolType = protocolType;
    }

    public int getPairStatus() {
        return pairStatus;
    }

    public void setPairStatus(int pairStatus) {
        this.pairStatus = pairStatus;
    }
}
