/*
 * Stands in for the vendor SDK com.lifesense.ble (served by no registry), written from the Transtek
 * plugin's calls only. A kitchen scale reading (plain fields: Gson makes them the
 * data the page gets).
 */
package com.lifesense.ble.bean;

public class KitchenScaleData {
    public String broadcastId;
    public double weight;
}
