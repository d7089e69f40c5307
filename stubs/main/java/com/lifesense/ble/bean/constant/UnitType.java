/*
 * Stands in for the vendor SDK com.lifesense.ble (served by no registry), written from the Transtek
 * plugin's calls only. The weight unit a scale shows.
 */
package com.lifesense.ble.bean.constant;

public enum UnitType {
    UNIT_KG
}
