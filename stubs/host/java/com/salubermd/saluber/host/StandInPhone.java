/*
 * Stand-in for the phone's own side of the Corx notification forwarding, which Robolectric does not play:
 * Android hands each posted notification to the app's notification listener service and
 * broadcasts incoming calls. Java API: post(packageName, title, text), ring(number).
 * Console lines (device phone ...): notification <package> <title> <text...>; call <number>.
 */
package com.salubermd.saluber.host;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;

import com.melrenia.zhbraceletsdk.service.NotificationsListenerService;

import org.robolectric.Robolectric;

public class StandInPhone implements ConsoleHost.StandInDevice {
    private Context context;
    private NotificationListenerService listener;
    private int nextId = 1;

    @Override
    public String name() {
        return "phone";
    }

    @Override
    public void attach(Context context) {
        this.context = context.getApplicationContext();
        listener = Robolectric.buildService(NotificationsListenerService.class).create().get();
    }

    /** An app posts a notification. */
    public void post(String packageName, String title, String text) {
        Notification notification = new Notification.Builder(context, "default")
                .setContentTitle(title).setContentText(text).build();
        listener.onNotificationPosted(new StatusBarNotification(packageName, packageName, nextId++, null, 0, 0,
                notification, Process.myUserHandle(), null, System.currentTimeMillis()));
    }

    /** A call comes in. */
    public void ring(String number) {
        context.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
    }

    @Override
    public void command(String[] words) {
        if (words[0].equals("notification")) {
            post(words[1], words[2], String.join(" ", java.util.Arrays.copyOfRange(words, 3, words.length)));
        } else if (words[0].equals("call")) {
            ring(words[1]);
        } else {
            throw new IllegalArgumentException("phone: unknown " + words[0]);
        }
    }
}
