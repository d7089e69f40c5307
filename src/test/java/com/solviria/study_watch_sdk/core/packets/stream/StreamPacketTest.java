/*
 * Decodes stream packets from hex and checks their fields and the 64-bit timestamps that
 * updateTimestamp builds from 32-bit raw ones. A storage list carries state from one packet to the
 * next, so the second packet of each pair is corrected only because the first one updated the same
 * list. Timestamps and the PPG, ADPD and BCM values read little-endian, while the ADXL axes read
 * big-endian as signed 16-bit numbers.
 */
package com.solviria.study_watch_sdk.core.packets.stream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.solviria.study_watch_sdk.core.enums.CommonCommand;
import com.solviria.study_watch_sdk.core.enums.Stream;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

public class StreamPacketTest {
    /**
     * This is the same hex-to-bytes helper as in PacketTest: pairs of digits, spaces ignored.
     */
    static byte[] hex(String s) {
        s = s.replace(" ", "");
        byte[] bytes = new byte[s.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    /** A synchronized PPG packet with these first timestamps, deltas 8 (PPG) and 16 (ADXL). */
    private static SYNCPPGDataPacket syncPpg(String ppgTimestamp, String adxlTimestamp) {
        SYNCPPGDataPacket packet = new SYNCPPGDataPacket();
        // After the 8 header bytes come command, status and sequence, then both first timestamps,
        // three PPG and three ADXL deltas, four PPG values, four X values and 16 zero bytes, which
        // adds up to the declared length 0x48 = 72.
        packet.decodePacket(hex("C203 0000 0048 0000 14 00 0100" + ppgTimestamp + adxlTimestamp
                + "080008000800 100010001000 01000000 02000000 03000000 04000000"
                + "FFFF 0001 8000 7FFF 0000000000000000 0000000000000000"));
        return packet;
    }

    @Test
    public void decodesStreamPacketsWithTimestampsContinuingAcrossTheWrap() {
        ArrayList<Long> storage = new ArrayList<>(Arrays.asList(0L, 0L, 0L, 0L));
        // The PPG timestamp starts at 0xFFFFFFF0, so with steps of 8 the third sample crosses 2^32
        // and reads 0x100000000 instead of wrapping to 0.
        SYNCPPGDataPacket first = syncPpg("F0FFFFFF", "E0FFFFFF");
        assertSame(Stream.SYNC_PPG, first.header.getSource());
        assertSame(CommonCommand.STREAM_DATA, first.payload.getCommand());
        first.updateTimestamp(storage);
        // The raw timestamp 0x10 is below the previous one, so 2^32 is added and the timestamps
        // continue at 0x100000010, which is 0x20 after the first packet's start.
        SYNCPPGDataPacket second = syncPpg("10000000", "20000000");
        second.updateTimestamp(storage);

        long[] ppg = {0xFFFFFFF0L, 0xFFFFFFF8L, 0x100000000L, 0x100000008L};
        long[] adxl = {0xFFFFFFE0L, 0xFFFFFFF0L, 0x100000000L, 0x100000010L};
        short[] x = {-1, 1, -32768, 32767};
        for (int i = 0; i < 4; i++) {
            SYNCPPGDataPacket.Payload.StreamData data = first.payload.getStreamData()[i];
            assertEquals(ppg[i], data.getPPGTimestamp());
            assertEquals(adxl[i], data.getADXLTimestamp());
            assertEquals(i + 1, data.getPPGData());
            assertEquals(x[i], data.getAdxlX());
            assertEquals(ppg[i] + 0x20, second.payload.getStreamData()[i].getPPGTimestamp());
            assertEquals(adxl[i] + 0x40, second.payload.getStreamData()[i].getADXLTimestamp());
        }
    }

    @Test
    public void decodesThePpgAdxlAdpdAndBcmStreams() {
        String head = " 0000 0000 0000 14 00 0700 FEFFFFFF ";
        PPGDataPacket ppg = new PPGDataPacket();
        // The header's length field is zero here and decoding still succeeds; FE FF FF FF is the
        // little-endian timestamp 0xFFFFFFFE.
        ppg.decodePacket(hex("C204" + head + "FFFFFFFF"));
        assertEquals(7, ppg.payload.getSequenceNumber());
        assertEquals(0xFFFFFFFFL, ppg.payload.getPPGData());
        ArrayList<Long> storage = new ArrayList<>(Arrays.asList(0L, 0L));
        ppg.updateTimestamp(storage);
        PPGDataPacket next = new PPGDataPacket();
        next.decodePacket(hex("C204 0000 0000 0000 14 00 0800 01000000 00000000"));
        next.updateTimestamp(storage);
        // Raw timestamp 1 follows 0xFFFFFFFE, so the wrap is counted and the timestamp becomes
        // 0x100000001.
        assertEquals(0x100000001L, next.payload.getTimestamp());

        ADXLDataPacket adxl = new ADXLDataPacket();
        adxl.decodePacket(hex("C205" + head + "FFFE 0102 8000"));
        assertEquals(0xFFFFFFFEL, adxl.payload.getTimestamp());
        assertEquals(-2, adxl.payload.getX());
        assertEquals(0x0102, adxl.payload.getY());
        assertEquals(-32768, adxl.payload.getZ());

        ADPDDataPacket adpd = new ADPDDataPacket();
        adpd.decodePacket(hex("C206" + head + "04030201"));
        assertEquals(0x01020304L, adpd.payload.getADPDData());

        BCMDataPacket bcm = new BCMDataPacket();
        bcm.decodePacket(hex("C207" + head + "FFFFFFFF 01000000"));
        assertSame(Stream.BCM, bcm.header.getSource());
        assertEquals(-1, bcm.payload.getImpedanceReal());
        assertEquals(1, bcm.payload.getImpedanceImaginary());
    }
}
