package com.melrenia.zhbraceletsdk;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;

import com.melrenia.zhbraceletsdk.service.BraceletSettings;

/**
 * Questions the plugin asks before it talks to the band.
 */
public class ZhBraceletUtils {

    /**
     * True when a band is bound: its address is saved in the band settings.
     */
    public static boolean DeviceIsBand(Context context) {
        return !TextUtils.isEmpty(context.getSharedPreferences(BraceletSettings.PREFS, Context.MODE_PRIVATE)
                .getString(BraceletSettings.DEVICE_ADDRESS, ""));
    }

    /**
     * True when the app's notification listener has notification access.
     */
    public static boolean isEnabled(Context context) {
        return NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.getPackageName());
    }

    public static void openNotificationAccess(Context context) {
        Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
