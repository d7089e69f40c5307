package com.melrenia.zhbraceletsdk.service;

import android.app.Notification;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.melrenia.zhbraceletsdk.application.ZhbraceletApplication;

/**
 * Forwards each posted notification of an app whose switch is on (NotificationSetting) to the
 * band, as "title: text", through the bound band service.
 */
public class NotificationsListenerService extends NotificationListenerService {

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        int type = new NotificationSetting(this).typeOf(sbn.getPackageName());
        ZhBraceletService service = ZhbraceletApplication.getZhBraceletService();
        if (type == 0 || service == null) {
            return;
        }
        Bundle extras = sbn.getNotification().extras;
        CharSequence title = extras.getCharSequence(Notification.EXTRA_TITLE, "");
        CharSequence text = extras.getCharSequence(Notification.EXTRA_TEXT, "");
        service.sendNotification(title + ": " + text, type);
    }
}
