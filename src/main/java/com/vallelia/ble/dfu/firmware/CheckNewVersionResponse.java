/*
 * Server reply: the newest firmware version for the model and its download URL.
 */
package com.vallelia.ble.dfu.firmware;

/**
 * 服务器的应答: 该型号最新的固件版本及其下载地址
 */
public class CheckNewVersionResponse {
    public int version;
    public String fileUrl;
}
