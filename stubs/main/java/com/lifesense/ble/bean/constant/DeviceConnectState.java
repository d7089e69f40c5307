/*
 * Stands in for the vendor SDK com.lifesense.ble (served by no registry), written from the Transtek
 * plugin's calls only. What onDeviceConnectStateChange reports.
 */
package com.lifesense.ble.bean.constant;

public enum DeviceConnectState {
    CONNECTED,
    DISCONNECTED
}
