package com.vallelia.ble.protocol.handler;

import com.vallelia.ble.logs.LogTool;

/**
 * Incoming call events and data (types 1200-1299): nothing in the SDK acts on
 * them, so they are logged.
 */
class CallHandler {
    private static final String TAG = "CallHandler";

    static boolean isSupport(int type) {
        return type >= 1200 && type < 1300;
    }

    static void handleEvent(int type, int param1, int param2) {
        LogTool.f(TAG, "event " + type + ", param1=" + param1 + ", param2=" + param2);
    }

    static void handleData(int type, byte[] data, int length) {
        LogTool.f(TAG, "data " + type + ", " + length + " bytes");
    }
}
