/*
 * Stands in for the vendor SDK com.lifesense.ble (served by no registry), written from the Transtek
 * plugin's calls only. What the manager is busy with.
 */
package com.lifesense.ble.bean.constant;

public enum ManagerStatus {
    FREE,
    SEARCHING,
    PAIRING,
    DATA_RECEIVE
}
