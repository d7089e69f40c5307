package com.melrenia.zhbraceletsdk.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Telephony;

/**
 * The switches that say which apps' notifications go to the band, saved in the band settings
 * store. Each app has its notification type (the first payload byte of the band's notification
 * frame, see BraceletCommands): 1 call, 2 SMS, 3 QQ, 4 WeChat, 5 Skype, 6 Facebook, 7 LinkedIn,
 * 8 Twitter, 9 Viber, 10 Line, 11 WhatsApp, 12 this app.
 */
public class NotificationSetting {

    static final String CALL = "call";

    private static final String[][] APPS = {
            {"sms", "2"}, {"com.tencent.mobileqq", "3"}, {"com.tencent.mm", "4"}, {"com.skype.raider", "5"},
            {"com.facebook.katana", "6"}, {"com.linkedin.android", "7"}, {"com.twitter.android", "8"},
            {"com.viber.voip", "9"}, {"jp.naver.line.android", "10"}, {"com.whatsapp", "11"}, {"own", "12"}};

    private final Context context;
    private final SharedPreferences prefs;

    public NotificationSetting(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences(BraceletSettings.PREFS, Context.MODE_PRIVATE);
    }

    private void set(String app, boolean on) {
        prefs.edit().putBoolean(app, on).apply();
    }

    /**
     * The notification type of the app's notifications when its switch is on, else 0.
     */
    int typeOf(String packageName) {
        String app = packageName.equals(context.getPackageName()) ? "own"
                : packageName.equals(Telephony.Sms.getDefaultSmsPackage(context)) ? "sms" : packageName;
        for (String[] entry : APPS) {
            if (entry[0].equals(app) && prefs.getBoolean(app, false)) {
                return Integer.parseInt(entry[1]);
            }
        }
        return 0;
    }

    public void set_call(boolean on) {
        set(CALL, on);
    }

    public void set_sms(boolean on) {
        set("sms", on);
    }

    public void set_qq(boolean on) {
        set("com.tencent.mobileqq", on);
    }

    public void set_wx(boolean on) {
        set("com.tencent.mm", on);
    }

    public void set_skype(boolean on) {
        set("com.skype.raider", on);
    }

    public void set_facebook(boolean on) {
        set("com.facebook.katana", on);
    }

    public void set_linkedin(boolean on) {
        set("com.linkedin.android", on);
    }

    public void set_twitter(boolean on) {
        set("com.twitter.android", on);
    }

    public void set_viber(boolean on) {
        set("com.viber.voip", on);
    }

    public void set_line(boolean on) {
        set("jp.naver.line.android", on);
    }

    public void set_whatsapp(boolean on) {
        set("com.whatsapp", on);
    }

    public void set_SaluberMD(boolean on) {
        set("own", on);
    }
}
