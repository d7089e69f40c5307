package com.solviria.study_watch_sdk.core.enums;

/**
 * Logging type byte a LoggingPacket request carries after its status (offset 10).
 */
public enum FSLogging {
    USER(0x00);

    private final byte[] id;

    FSLogging(int id) {
        this.id = new byte[]{(byte) id};
    }

    public byte[] getID() {
        return id;
    }
}
