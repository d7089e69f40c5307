/*
 * Stands in for the vendor SDK com.lifesense.ble (served by no registry), written from the Transtek
 * plugin's calls only. The device types a search looks for, each with the code
 * a device broadcasts as its LsDeviceInfo deviceType ("01" and "02" are the scales Transtek gives a
 * user profile).
 */
package com.lifesense.ble.bean.constant;

public enum DeviceType {
    WEIGHT_SCALE("01"),
    FAT_SCALE("02"),
    SPHYGMOMANOMETER("03");

    private final String value;

    DeviceType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
