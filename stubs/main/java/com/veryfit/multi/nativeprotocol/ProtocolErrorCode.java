/*
 * Stand-in for the status codes of the band maker's native protocol library (see Protocol).
 */
package com.veryfit.multi.nativeprotocol;

public enum ProtocolErrorCode {
    SUCCESS(0),
    /** ReceiveDatafromBle was given a frame outside the layout documented in Protocol. */
    INVALID_FRAME(1),
    /** A sync was asked to start while one of its kind runs. */
    BUSY(2);

    private final int code;

    ProtocolErrorCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public static ProtocolErrorCode fromCode(int code) {
        for (ProtocolErrorCode value : values()) {
            if (value.code == code) {
                return value;
            }
        }
        return INVALID_FRAME;
    }
}
