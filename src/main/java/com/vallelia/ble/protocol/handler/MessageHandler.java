package com.vallelia.ble.protocol.handler;

import com.vallelia.ble.logs.LogTool;

/**
 * Message notice events and data (types 1100-1199): nothing in the SDK acts on
 * them, so they are logged.
 */
class MessageHandler {
    private static final String TAG = "MessageHandler";

    static boolean isSupport(int type) {
        return type >= 1100 && type < 1200;
    }

    static void handleEvent(int type, int param1, int param2) {
        LogTool.f(TAG, "event " + type + ", param1=" + param1 + ", param2=" + param2);
    }

    static void handleData(int type, byte[] data, int length) {
        LogTool.f(TAG, "data " + type + ", " + length + " bytes");
    }
}
