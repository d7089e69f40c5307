/*
 * Stands in for the vendor SDK com.lifesense.ble (served by no registry), written from the Transtek
 * plugin's calls only. A reading of an A3 scale, taken for the user bound in
 * pairing (plain fields: Gson makes them the data the page gets).
 */
package com.lifesense.ble.bean;

public class WeightData_A3 {
    public String broadcastId;
    public int userNumber;
    public double weight;
}
