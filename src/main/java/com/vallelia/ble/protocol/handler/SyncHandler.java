package com.vallelia.ble.protocol.handler;

import com.vallelia.ble.logs.LogTool;

/**
 * Sync progress events and data of the band (types 1000-1099): nothing in the SDK acts on
 * them, so they are logged.
 */
class SyncHandler {
    private static final String TAG = "SyncHandler";

    static boolean isSupport(int type) {
        return type >= 1000 && type < 1100;
    }

    static void handleEvent(int type, int param1, int param2) {
        LogTool.f(TAG, "event " + type + ", param1=" + param1 + ", param2=" + param2);
    }

    static void handleData(int type, byte[] data, int length) {
        LogTool.f(TAG, "data " + type + ", " + length + " bytes");
    }
}
