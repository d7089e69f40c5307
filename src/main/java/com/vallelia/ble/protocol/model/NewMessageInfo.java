/*
 * Holds one notification to pass along: a type code from the constants below, plus a sender name,
 * a number and a content text. The constants run from 0x01 to 0x17 with 0x0f skipped. All four
 * fields are public and unchecked, and the class is Serializable, so instances can be written to a
 * stream as they are.
 */
package com.vallelia.ble.protocol.model;

import java.io.Serializable;

public class NewMessageInfo implements Serializable {

    /**
     * Fixing the UID at 1L lets streams written before a field is added still deserialize, since
     * Java compares this declared value rather than one computed from the fields.
     */
    private static final long serialVersionUID = 1L;

    /**
     * SMS
     */
    public static final int TYPE_SMS = 0x01;
    /**
     * EMAIL
     */
    public static final int TYPE_EMAIL = 0x02;

    /**
     * Wechat
     */
    public static final int TYPE_WX = 0x03;
    /**
     * QQ
     */
    public static final int TYPE_QQ = 0x04;
    /**
     * sina
     */
    public static final int TYPE_WEIBO = 0x05;

    /**
     * facebook
     */
    public static final int TYPE_FACEBOOK = 0x06;
    /**
     * Twitter
     */
    public static final int TYPE_TWITTER = 0x07;
    /**
     * Whatsapp
     */
    public static final int TYPE_WHATSAPP = 0x08;
    /**
     * Messenger
     */
    public static final int TYPE_MESSENGER = 0x09;

    /**
     * Instagram
     */
    public static final int TYPE_INSTAGRAM = 0x0a;

    /**
     * LinkedIn
     */
    public static final int TYPE_LINKEDIN = 0x0b;
    /**
     * Calendar
     */
    public static final int TYPE_CALENDAR = 0x0c;
    /**
     * Skype
     */
    public static final int TYPE_SKYPE = 0x0d;
    /**
     * alarm
     */
    public static final int TYPE_ALARM = 0x0e;

    /**
     * VK
     */
    public static final int TYPE_VKONTAKTE = 0x10;
    /**
     * line
     */
    public static final int TYPE_LINE = 0x11;
    /**
     * VIBER
     */
    public static final int TYPE_VIBER = 0x12;
    /**
     * 카카오톡
     */
    public static final int TYPE_KAKAO_TALK = 0x13;
    /**
     * gmail
     */
    public static final int TYPE_GMAIL = 0x14;
    /**
     * outlook
     */
    public static final int TYPE_OUTLOOK = 0x15;
    /**
     * snapchat
     */
    public static final int TYPE_SNAPCHAT = 0x16;
    /**
     * telegram
     */
    public static final int TYPE_TELEGRAM = 0x17;
    /**
     * Nothing here ties type to the constants above, so any int is accepted, including 0 or the
     * unused 0x0f.
     */
    public int type;
    public String name;
    public String number;
    public String content; // information content

    @Override
    public String toString() {
        // Each string is wrapped in single quotes, so a null name prints as name='null' and cannot
        // be told apart from the literal text "null".
        return "NewMessageInfo{" +
                "type=" + type +
                ", name='" + name + '\'' +
                ", number='" + number + '\'' +
                ", content='" + content + '\'' +
                '}';
    }
}
