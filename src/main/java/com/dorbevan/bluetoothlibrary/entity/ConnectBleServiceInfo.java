package com.dorbevan.bluetoothlibrary.entity;

/**
 * The service and characteristics to use on a connected device, and the value written to the
 * notification descriptor (conectModel). UUIDs are lowercase strings, as UUID.toString() gives them.
 */
public class ConnectBleServiceInfo {
    private String deviceName;
    private String serviceUUID;
    private String charateUUID;
    private String charateReadUUID;
    private byte[] conectModel;

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getServiceUUID() {
        return serviceUUID;
    }

    public void setServiceUUID(String serviceUUID) {
        this.serviceUUID = serviceUUID;
    }

    public String getCharateUUID() {
        return charateUUID;
    }

    public void setCharateUUID(String charateUUID) {
        this.charateUUID = charateUUID;
    }

    public String getCharateReadUUID() {
        return charateReadUUID;
    }

    public void setCharateReadUUID(String charateReadUUID) {
        this.charateReadUUID = charateReadUUID;
    }

    public byte[] getConectModel() {
        return conectModel;
    }

    public void setConectModel(byte[] conectModel) {
        this.conectModel = conectModel;
    }
}
