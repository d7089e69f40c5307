package com.vallelia.ble.bluetooth.connect;

/**
 * The log tag of the connect flow.
 */
public class ConnectLog {
    public static final String TAG = "CONNECT_LOG";
}
