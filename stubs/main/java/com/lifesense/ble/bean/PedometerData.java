/*
 * Stands in for the vendor SDK com.lifesense.ble (served by no registry), written from the Transtek
 * plugin's calls only. A pedometer reading (plain fields: Gson makes them the data
 * the page gets).
 */
package com.lifesense.ble.bean;

public class PedometerData {
    public String broadcastId;
    public int steps;
}
