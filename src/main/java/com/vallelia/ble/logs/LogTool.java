package com.vallelia.ble.logs;

import android.util.Log;

/**
 * SDK log: f() for the flow of events, e() for errors.
 */
public class LogTool {

    public static void f(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
