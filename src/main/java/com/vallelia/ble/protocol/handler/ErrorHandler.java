package com.vallelia.ble.protocol.handler;

import com.vallelia.ble.logs.LogTool;

/**
 * Errors the band reports (types 400-499; 403 carries the band's error code in param1): logged.
 */
class ErrorHandler {
    private static final String TAG = "ErrorHandler";

    static boolean isSupport(int type) {
        return type >= 400 && type < 500;
    }

    static void handleEvent(int type, int param1, int param2) {
        LogTool.e(TAG, "band error " + type + ", code=" + param1 + ", param2=" + param2);
    }

    static void handleData(int type, byte[] data, int length) {
        LogTool.e(TAG, "band error data " + type + ", " + length + " bytes");
    }
}
