/*
 * Request for a firmware check: the device model and its current firmware version.
 */
package com.vallelia.ble.dfu.firmware;

/**
 * 检查固件版本的参数: 设备型号与设备当前的固件版本
 */
public class CheckNewVersionPara {
    public int deviceId;
    public int version;

    public CheckNewVersionPara(int deviceId, int version) {
        this.deviceId = deviceId;
        this.version = version;
    }
}
