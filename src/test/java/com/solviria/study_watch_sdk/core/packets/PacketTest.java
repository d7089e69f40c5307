/*
 * Checks packet encoding and decoding byte for byte: requests built from setters must match fixed
 * hex, a system-info reply must decode to known values, the Utils helpers must keep byte order and
 * sign, and DCB entries must pack in a layout that depends on the destination kind. The header's
 * length and checksum read big-endian, while multi-byte payload fields are little-endian.
 */
package com.solviria.study_watch_sdk.core.packets;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.solviria.study_watch_sdk.core.Utils;
import com.solviria.study_watch_sdk.core.enums.Application;
import com.solviria.study_watch_sdk.core.enums.CommonCommand;
import com.solviria.study_watch_sdk.core.enums.CommonStatus;
import com.solviria.study_watch_sdk.core.enums.Stream;

import org.junit.Test;

import java.util.Arrays;

public class PacketTest {
    /**
     * Spaces are stripped and each pair of hex digits becomes one byte, so a pair above 7F wraps
     * to a negative byte; a trailing odd digit is ignored because the length is halved.
     */
    static byte[] hex(String s) {
        s = s.replace(" ", "");
        byte[] bytes = new byte[s.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    @Test
    public void encodesARequestToItsBytes() {
        RegisterPacket write = new RegisterPacket(Application.ADXL, CommonCommand.WRITE_REGISTER);
        write.header.setSource(Stream.NULL);
        write.header.setChecksum(0xBEEF);
        write.payload.setNumberOfOperations(2);
        write.payload.setData(new long[][]{{0x10, 0x1234}, {0x11, 0xABCD}});
        // The length field counts the whole packet: 8 header bytes plus command, status, count and
        // two 4-byte entries make 0x13 = 19, and each 16-bit address and value goes low byte
        // first, so 0x1234 becomes 34 12.
        assertArrayEquals(hex("0000 C105 0013 BEEF 06 00 02 1000 3412 1100 CDAB"), write.getPacket());

        StreamPacket subscribe = new StreamPacket(Application.ADXL, CommonCommand.SUBSCRIBE_STREAM);
        subscribe.header.setSource(Stream.NULL);
        subscribe.payload.setStreamAddress(Stream.ADXL);
        // The checksum is never set, so it stays 0000, and 8 header bytes plus 4 payload bytes
        // give length 0x0C.
        assertArrayEquals(hex("0000 C105 000C 0000 11 00 05C2"), subscribe.getPacket());
    }

    @Test
    public void decodesAReplyToItsValues() {
        SystemInfoPacket reply = new SystemInfoPacket();
        reply.decodePacket(hex("C107 0000 0024 0000 03 00 0201 0AF001020304 010000F0 FFFFFFFF"
                + " 3412 0100 07 04030201 02"));
        assertSame(Application.PM, reply.header.getSource());
        // The decoded length 36 equals the byte count of the vector: 8 header bytes and 28 payload
        // bytes.
        assertEquals(36, reply.header.getLength());
        assertSame(CommonCommand.GET_SYSTEM_INFO, reply.payload.getCommand());
        assertSame(CommonStatus.OK, reply.payload.getStatus());
        assertEquals(0x0102, reply.payload.getVersion());
        // Each MAC byte is printed as a signed decimal and the numbers are joined by hyphens, so
        // 0A F0 gives 10 and -16, written 10--16.
        assertEquals("10--16-1-2-3-4", reply.payload.getMacAddress());
        assertEquals(0xF0000001L, reply.payload.getDeviceID());
        assertEquals(0xFFFFFFFFL, reply.payload.getModelNumber());
        assertEquals(0x1234, reply.payload.getHwID());
        assertEquals(1, reply.payload.getBowID());
        assertEquals(7, reply.payload.getBatchID());
        assertEquals(0x01020304L, reply.payload.getDate());
        assertEquals(2, reply.payload.getBoardType());
    }

    @Test
    public void helpersKeepByteOrderAndSign() {
        assertEquals(-2, Utils.joinMultiLengthPackets(hex("FFFE"), true, true));
        assertEquals(0xFFFE, Utils.joinMultiLengthPackets(hex("FFFE"), true, false));
        assertEquals(0xFEFF, Utils.joinMultiLengthPackets(hex("FFFE"), false, false));
        assertEquals(0xFFFFFFFFL, Utils.joinMultiLengthPackets(hex("FFFFFFFF"), false, false));
        // With bounds 1 and 3, only bytes 02 and 03 are joined, low byte first, giving 0x0302.
        assertEquals(0x0302, Utils.joinMultiLengthPackets(hex("01020304"), false, false, 1, 3));
        assertArrayEquals(hex("FFFE"), Utils.splitIntInBytes(-2, 2, true));
        assertArrayEquals(hex("0C0B"), Utils.splitIntInBytes(0x0A0B0C, 2, false));
        byte[] bytes = hex("010203");
        Utils.reverse(bytes);
        assertArrayEquals(hex("030201"), bytes);
    }

    /** Encodes rows for the destination kind, checks the bytes after the status, decodes them back. */
    private static DCBPacket dcbRoundTrip(Application kind, int size, long[][] rows, String entryBytes) {
        DCBPacket request = new DCBPacket(kind, CommonCommand.WRITE_DCB);
        request.header.setSource(kind);
        request.payload.setSize(size);
        request.payload.setData(rows);
        request.payload.setNumberOfPackets(2);
        byte[] bytes = request.getPacket();
        // Offset 10 skips the 8 header bytes and the command and status bytes.
        assertArrayEquals(hex(entryBytes), Arrays.copyOfRange(bytes, 10, bytes.length));
        DCBPacket decoded = new DCBPacket();
        decoded.decodePacket(bytes);
        return decoded;
    }

    @Test
    public void dcbRowsFollowTheLayoutOfEachDestinationKind() {
        // PPG entries are bare 4-byte values and the row's first number picks the slot, so the
        // unused slot 0 encodes as zeros and decodes as {0, 0}.
        DCBPacket ppg = dcbRoundTrip(Application.PPG, 2, new long[][]{{1, 0x11223344}}, "0200 00000000 44332211");
        assertArrayEquals(new long[][]{{0, 0}, {1, 0x11223344}}, ppg.payload.getData());
        DCBPacket adxl = dcbRoundTrip(Application.ADXL, 1, new long[][]{{0x12, 0x34}}, "0100 34120000");
        assertArrayEquals(new long[][]{{0x12, 0x34}}, adxl.payload.getData());
        // Only the ADPD layout writes the packet count (0200) after the size; each kind packs
        // address and value into one little-endian word, ADXL with the address 8 bits up and ADPD
        // and ECG with it 16 bits up.
        DCBPacket adpd = dcbRoundTrip(Application.ADPD, 1, new long[][]{{0x1234, 0x5678}}, "0100 0200 78563412");
        assertArrayEquals(new long[][]{{0x1234, 0x5678}}, adpd.payload.getData());
        assertEquals(2, adpd.payload.getNumberOfPackets());
        DCBPacket ecg = dcbRoundTrip(Application.ECG, 1, new long[][]{{0x12, 0x3456}}, "0100 56341200");
        assertArrayEquals(new long[][]{{0x12, 0x3456}}, ecg.payload.getData());
    }

    @Test
    public void aReplyShorterThanItsDeclaredEntriesKeepsOnlyWholeOnes() {
        DCBPacket adpd = new DCBPacket();
        // The declared size stays 3, but only one whole 4-byte entry follows, so the stray 9A byte
        // is dropped.
        adpd.decodePacket(hex("C102 0000 0014 0000 09 00 0300 0100 78563412 9A"));
        assertEquals(3, adpd.payload.getSize());
        assertArrayEquals(new long[][]{{0x1234, 0x5678}}, adpd.payload.getData());

        DCBPacket ecg = new DCBPacket();
        // Two bytes are too few for one 4-byte ECG entry, so no rows come back.
        ecg.decodePacket(hex("C101 0000 000E 0000 09 00 0200 5634"));
        assertEquals(0, ecg.payload.getData().length);
    }
}
