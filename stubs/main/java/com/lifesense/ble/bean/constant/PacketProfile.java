/*
 * Stands in for the vendor SDK com.lifesense.ble (served by no registry), written from the Transtek
 * plugin's calls only. The kind of a pedometer packet: the stand-in devices send none.
 */
package com.lifesense.ble.bean.constant;

public enum PacketProfile {
}
