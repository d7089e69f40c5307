package com.melrenia.zhbraceletsdk.util;

/**
 * Logging stub whose log method takes a tag and a message and discards both.
 */
public class Utils2 {
    public static void log(String tag, String message) {
    }
}
