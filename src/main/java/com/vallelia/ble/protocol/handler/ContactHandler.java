package com.vallelia.ble.protocol.handler;

import com.vallelia.ble.logs.LogTool;

/**
 * Contact events and data (types 900-999): nothing in the SDK acts on
 * them, so they are logged.
 */
class ContactHandler {
    private static final String TAG = "ContactHandler";

    static boolean isSupport(int type) {
        return type >= 900 && type < 1000;
    }

    static void handleEvent(int type, int param1, int param2) {
        LogTool.f(TAG, "event " + type + ", param1=" + param1 + ", param2=" + param2);
    }

    static void handleData(int type, byte[] data, int length) {
        LogTool.f(TAG, "data " + type + ", " + length + " bytes");
    }
}
