package com.solviria.study_watch_sdk.core;

import com.solviria.study_watch_sdk.core.enums.Application;
import com.solviria.study_watch_sdk.core.enums.CommonCommand;
import com.solviria.study_watch_sdk.core.enums.CommonStatus;
import com.solviria.study_watch_sdk.core.enums.Stream;
import com.solviria.study_watch_sdk.interfaces.Command;
import com.solviria.study_watch_sdk.interfaces.Source;
import com.solviria.study_watch_sdk.interfaces.Status;

/**
 * Byte helpers of the packet codec. The header is big-endian, most payload fields little-endian.
 */
public class Utils {

    /**
     * Joins all bytes into one number: most significant byte first when bigEndian, else last.
     * When signed, the top bit of the joined bytes is the sign; otherwise the value stays
     * unsigned (four bytes 0xFF give 4294967295).
     */
    public static long joinMultiLengthPackets(byte[] bytes, boolean bigEndian, boolean signed) {
        return joinMultiLengthPackets(bytes, bigEndian, signed, 0, bytes.length);
    }

    /**
     * As above, over bytes start up to end (exclusive).
     */
    public static long joinMultiLengthPackets(byte[] bytes, boolean bigEndian, boolean signed, int start, int end) {
        long value = 0;
        for (int i = 0; i < end - start; i++) {
            int index = bigEndian ? start + i : end - 1 - i;
            value = (value << 8) | (bytes[index] & 0xFF);
        }
        int shift = 64 - 8 * (end - start);
        if (signed && shift > 0 && shift < 64) {
            value = (value << shift) >> shift;
        }
        return value;
    }

    /**
     * Splits the low n bytes of value, most significant first when bigEndian, else last.
     */
    public static byte[] splitIntInBytes(long value, int n, boolean bigEndian) {
        byte[] bytes = new byte[n];
        for (int i = 0; i < n; i++) {
            bytes[bigEndian ? n - 1 - i : i] = (byte) (value >> (8 * i));
        }
        return bytes;
    }

    /**
     * Reverses bytes in place.
     */
    public static void reverse(byte[] bytes) {
        for (int i = 0, j = bytes.length - 1; i < j; i++, j--) {
            byte temp = bytes[i];
            bytes[i] = bytes[j];
            bytes[j] = temp;
        }
    }

    public static String getHexString(int value) {
        return String.format("0x%04X", value);
    }

    /**
     * The command the command byte names (one set for every source), or null.
     */
    public static Command getCommand(byte[] source, byte[] command) {
        return CommonCommand.getEnum(command);
    }

    /**
     * The application or stream the header source bytes name, or null. Their addresses differ, so
     * the command byte is not needed to tell them apart.
     */
    public static Source getSource(byte[] source, byte[] command) {
        Application application = Application.getEnum(source);
        return application != null ? application : Stream.getEnum(source);
    }

    /**
     * The status the status byte names (one set for every source and command), or null.
     */
    public static Status getStatus(byte[] source, byte[] command, byte[] status) {
        return CommonStatus.getEnum(status);
    }

    /**
     * Continuous time for a 32-bit device timestamp: the reference's continuous time plus the
     * device ticks since the reference's raw value, counted across the counter's wrap.
     */
    public static long getUpdatedTimestamp(long referenceCurrentTimestamp, long referencePreviousTimestamp, long currentTimestamp) {
        return referenceCurrentTimestamp + ((currentTimestamp - referencePreviousTimestamp) & 0xFFFFFFFFL);
    }
}
