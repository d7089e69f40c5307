/*
 * Stands in for the vendor SDK com.lifesense.ble (served by no registry), written from the Transtek
 * plugin's calls only. A blood-pressure reading (plain fields: Gson makes them
 * the data the page gets).
 */
package com.lifesense.ble.bean;

public class BloodPressureData {
    public String broadcastId;
    public int systolic;
    public int diastolic;
    public int pulseRate;
}
