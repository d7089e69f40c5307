package com.solviria.study_watch_sdk.core.enums;

import com.solviria.study_watch_sdk.interfaces.Source;

import java.util.Arrays;

/**
 * Stream addresses: the header source of a stream data packet (most significant byte first) and
 * the stream address of StreamPacket and StreamStatusPacket (reversed there). NULL is no stream.
 */
public enum Stream implements Source {
    NULL(0x00, 0x00),
    TEMPERATURE(0xC2, 0x01),
    SQI(0xC2, 0x02),
    SYNC_PPG(0xC2, 0x03),
    PPG(0xC2, 0x04),
    ADXL(0xC2, 0x05),
    ADPD(0xC2, 0x06),
    BCM(0xC2, 0x07);

    private final byte[] id;

    Stream(int high, int low) {
        this.id = new byte[]{(byte) high, (byte) low};
    }

    @Override
    public byte[] getID() {
        return id;
    }

    /**
     * Returns the stream with these two bytes, or null when none has them.
     */
    public static Stream getEnum(byte[] id) {
        for (Stream stream : values()) {
            if (Arrays.equals(stream.id, id)) {
                return stream;
            }
        }
        return null;
    }
}
