package com.melrenia.zhbraceletsdk.application;

import com.melrenia.zhbraceletsdk.service.ZhBraceletService;

/**
 * Holds the bound band service for the parts that are not handed it (the notification listener).
 */
public class ZhbraceletApplication {

    private static ZhBraceletService zhBraceletService;

    public static ZhBraceletService getZhBraceletService() {
        return zhBraceletService;
    }

    public static void setZhBraceletService(ZhBraceletService service) {
        zhBraceletService = service;
    }
}
