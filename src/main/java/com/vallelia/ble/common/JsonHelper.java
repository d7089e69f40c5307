/*
 * Parses JSON text into the given class through one shared Gson instance.
 */
package com.vallelia.ble.common;

import com.google.gson.Gson;

public class JsonHelper {
    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }
}
