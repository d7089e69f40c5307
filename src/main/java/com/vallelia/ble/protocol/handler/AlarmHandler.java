package com.vallelia.ble.protocol.handler;

import com.vallelia.ble.logs.LogTool;

/**
 * Alarm events and data (types 800-899): nothing in the SDK acts on
 * them, so they are logged.
 */
class AlarmHandler {
    private static final String TAG = "AlarmHandler";

    static boolean isSupport(int type) {
        return type >= 800 && type < 900;
    }

    static void handleEvent(int type, int param1, int param2) {
        LogTool.f(TAG, "event " + type + ", param1=" + param1 + ", param2=" + param2);
    }

    static void handleData(int type, byte[] data, int length) {
        LogTool.f(TAG, "data " + type + ", " + length + " bytes");
    }
}
