package com.solviria.study_watch_sdk.core.enums;

/**
 * Logging type byte a LoggingPacket request carries after its status (offset 10): why the
 * file-system log is started or stopped.
 */
public enum FSLogging {
    USER(0x00),
    MEMORY_FULL(0x01),
    BATTERY_LOW(0x02);

    private final byte[] id;

    FSLogging(int id) {
        this.id = new byte[]{(byte) id};
    }

    public byte[] getID() {
        return id;
    }
}
