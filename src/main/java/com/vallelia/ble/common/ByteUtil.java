package com.vallelia.ble.common;

import java.nio.charset.StandardCharsets;

public class ByteUtil {

    /** The text as UTF-8 bytes. */
    public static byte[] toBytes(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }
}
