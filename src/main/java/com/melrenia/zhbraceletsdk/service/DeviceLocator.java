package com.melrenia.zhbraceletsdk.service;

import android.app.Service;
import android.content.Context;
import android.os.Vibrator;

/**
 * Answers the band's "find device" event (key 12) by vibrating the phone for a second.
 */
class DeviceLocator {

    static void locate(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Service.VIBRATOR_SERVICE);
        vibrator.vibrate(1000L);
    }
}
