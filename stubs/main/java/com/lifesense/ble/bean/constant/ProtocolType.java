/*
 * Stands in for the vendor SDK com.lifesense.ble (served by no registry), written from the Transtek
 * plugin's calls only. The protocols a device speaks (its LsDeviceInfo protocolType is one of their names).
 */
package com.lifesense.ble.bean.constant;

public enum ProtocolType {
    A2,
    A3,
    A3_1,
    A3_3
}
