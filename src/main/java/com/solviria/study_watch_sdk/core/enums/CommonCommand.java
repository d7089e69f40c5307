package com.solviria.study_watch_sdk.core.enums;

import com.solviria.study_watch_sdk.interfaces.Command;

/**
 * Command byte of a packet (offset 8), one per request; the reply carries its request's command.
 * Stream data packets carry STREAM_DATA.
 */
public enum CommonCommand implements Command {
    GET_VERSION(0x01),
    GET_MCU_VERSION(0x02),
    GET_SYSTEM_INFO(0x03),
    GET_VOLUME_INFO(0x04),
    READ_REGISTER(0x05),
    WRITE_REGISTER(0x06),
    READ_LCFG(0x07),
    WRITE_LCFG(0x08),
    READ_DCB(0x09),
    WRITE_DCB(0x0A),
    QUERY_DCB_STATUS(0x0B),
    START_LOGGING(0x0C),
    STOP_LOGGING(0x0D),
    STREAM_FILE(0x0E),
    START_STREAM(0x0F),
    STOP_STREAM(0x10),
    SUBSCRIBE_STREAM(0x11),
    UNSUBSCRIBE_STREAM(0x12),
    GET_STREAM_STATUS(0x13),
    STREAM_DATA(0x14);

    private final byte[] id;

    CommonCommand(int id) {
        this.id = new byte[]{(byte) id};
    }

    @Override
    public byte[] getID() {
        return id;
    }

    /**
     * Returns the command with this byte, or null when none has it.
     */
    public static CommonCommand getEnum(byte[] id) {
        for (CommonCommand command : values()) {
            if (command.id[0] == id[0]) {
                return command;
            }
        }
        return null;
    }
}
