/*
 * Stands in for the vendor SDK com.lifesense.ble (served by no registry), written from the Transtek
 * plugin's calls only. The kinds of broadcast a search listens to.
 */
package com.lifesense.ble.bean.constant;

public enum BroadcastType {
    ALL
}
