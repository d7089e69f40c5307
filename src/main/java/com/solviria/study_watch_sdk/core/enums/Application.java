package com.solviria.study_watch_sdk.core.enums;

import com.solviria.study_watch_sdk.interfaces.Source;

import java.util.Arrays;

/**
 * Applications on the watch, addressed by the two header bytes (most significant first).
 */
public enum Application implements Source {
    ECG(0xC1, 0x01),
    ADPD(0xC1, 0x02),
    LT_APP(0xC1, 0x03),
    PPG(0xC1, 0x04),
    ADXL(0xC1, 0x05),
    AD7156(0xC1, 0x06),
    PM(0xC1, 0x07),
    EDA(0xC1, 0x08);

    private final byte[] id;

    Application(int high, int low) {
        this.id = new byte[]{(byte) high, (byte) low};
    }

    @Override
    public byte[] getID() {
        return id;
    }

    /**
     * Returns the application with these two bytes, or null when none has them.
     */
    public static Application getEnum(byte[] id) {
        for (Application application : values()) {
            if (Arrays.equals(application.id, id)) {
                return application;
            }
        }
        return null;
    }
}
