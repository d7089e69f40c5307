package com.vallelia.ble.common;

import android.content.Context;

/**
 * The application context the SDK works in (set by BLEManager.onApplicationCreate).
 */
public class AppContext {
    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }
}
