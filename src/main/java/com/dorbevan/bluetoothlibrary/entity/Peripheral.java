/*
 * Plain holder for one listed peripheral: its text fields (Bluetooth name, MAC, serial, model,
 * display name, brand, manufacturer, remark), two int flags and a float protocol version, set
 * through accessors that do no checking.
 */
package com.dorbevan.bluetoothlibrary.entity;

/** A device seen in a scan, as the plugin lists it. */
public class Peripheral {
    private String bluetooth;
    /**
     * MAC and serial are kept as the strings given; nothing here checks their format.
     */
    private String preipheralMAC;
    private String preipheralSN;
    private String model;
    private String name;
    private String brand;
    private String manufacturer;
    private String remark;
    private int webMode;
    private int isActivation;
    /**
     * A float, the form in which OnsetDevicePreipheral reports the advertised byte divided by 10
     * (10 gives 1.0).
     */
    private float protocolVer;

    public String getBluetooth() {
        return bluetooth;
    }

    public void setBluetooth(String bluetooth) {
        this.bluetooth = bluetooth;
    }

    public String getPreipheralMAC() {
        return preipheralMAC;
    }

    public void setPreipheralMAC(String preipheralMAC) {
        this.preipheralMAC = preipheralMAC;
    }

    public String getPreipheralSN() {
        return preipheralSN;
    }

    public void setPreipheralSN(String preipheralSN) {
        this.preipheralSN = preipheralSN;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setWebMode(int webMode) {
        this.webMode = webMode;
    }

    public void setIsActivation(int isActivation) {
        this.isActivation = isActivation;
    }

    public void setProtocolVer(float protocolVer) {
        this.protocolVer = protocolVer;
    }
}
