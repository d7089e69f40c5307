package com.vallelia.ble.protocol.handler;

import com.vallelia.ble.logs.LogTool;

/**
 * Config events and data of the band (types 500-599): nothing in the SDK acts on
 * them, so they are logged.
 */
class ConfigDataHandler {
    private static final String TAG = "ConfigDataHandler";

    static boolean isSupport(int type) {
        return type >= 500 && type < 600;
    }

    static void handleEvent(int type, int param1, int param2) {
        LogTool.f(TAG, "event " + type + ", param1=" + param1 + ", param2=" + param2);
    }

    static void handleData(int type, byte[] data, int length) {
        LogTool.f(TAG, "data " + type + ", " + length + " bytes");
    }
}
