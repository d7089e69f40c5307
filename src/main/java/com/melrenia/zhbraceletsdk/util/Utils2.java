package com.melrenia.zhbraceletsdk.util;

public class Utils2 {
    public static void setup(String userId, String token) {
    }
}
