package com.solviria.study_watch_sdk.core.enums;

/**
 * MCU named by the byte at offset 10 of an MCUVersionPacket reply.
 */
public enum MCUType {
    M3(0x01),
    M4(0x02);

    private final byte id;

    MCUType(int id) {
        this.id = (byte) id;
    }

    /**
     * Returns the MCU with this byte, or null when none has it.
     */
    public static MCUType getEnum(byte[] id) {
        for (MCUType type : values()) {
            if (type.id == id[0]) {
                return type;
            }
        }
        return null;
    }
}
