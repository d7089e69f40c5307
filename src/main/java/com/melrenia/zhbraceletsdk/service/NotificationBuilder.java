package com.melrenia.zhbraceletsdk.service;

import android.content.Context;

import java.io.UnsupportedEncodingException;

/**
 * Builds the band's notification frame (key 44, see BraceletCommands): the notification type,
 * then the text in UTF-8, cut by BraceletUtils.truncateText so the frame stays within 100 bytes.
 */
class NotificationBuilder {

    static byte[] build(String content, Context context, int notifyType) throws UnsupportedEncodingException {
        byte[] text = BraceletUtils.truncateText(content).getBytes("UTF-8");
        byte[] payload = new byte[1 + text.length];
        payload[0] = (byte) notifyType;
        System.arraycopy(text, 0, payload, 1, text.length);
        return BraceletCommands.frame(BraceletCommands.KEY_NOTIFICATION, payload);
    }
}
