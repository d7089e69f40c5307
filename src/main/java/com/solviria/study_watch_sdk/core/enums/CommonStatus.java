package com.solviria.study_watch_sdk.core.enums;

import com.solviria.study_watch_sdk.interfaces.Status;

/**
 * Status byte of a packet (offset 9).
 */
public enum CommonStatus implements Status {
    OK(0x00);

    private final byte[] id;

    CommonStatus(int id) {
        this.id = new byte[]{(byte) id};
    }

    @Override
    public byte[] getID() {
        return id;
    }

    /**
     * Returns the status with this byte, or null when none has it.
     */
    public static CommonStatus getEnum(byte[] id) {
        for (CommonStatus status : values()) {
            if (status.id[0] == id[0]) {
                return status;
            }
        }
        return null;
    }
}
