/*
 * Decodes one PPG stream packet by registering a Config for each payload field in
 * payloadConfiguration. Each Config holds the field's byte range and a GetterSetter that stores
 * the parsed value into the shared payload. Only command and status return bytes from get; the
 * data fields return an empty array. After decoding, updateTimestamp rewrites the raw 32-bit
 * device timestamp as a continuous time, using storage shared across one stream's packets.
 */
package com.solviria.study_watch_sdk.core.packets.stream;

import com.solviria.study_watch_sdk.core.Utils;
import com.solviria.study_watch_sdk.core.packets.Config;
import com.solviria.study_watch_sdk.core.packets.Packet;
import com.solviria.study_watch_sdk.interfaces.GetterSetter;

import java.util.ArrayList;

/**
 * Stream packet carrying one PPG sample with its device timestamp. Layout after the header,
 * little-endian, unsigned: 8 command, 9 status, 10-12 sequence number, 12-16 timestamp, 16-20 PPG
 * value.
 */
public class PPGDataPacket extends Packet {
    /**
     * Public and written in place by the setters below, so the decoded values are read from it
     * after parsing.
     */
    public Payload payload = new Payload();

    public PPGDataPacket() {
        payloadConfiguration.put("command", new Config(8, 9, new GetterSetter() {
            @Override
            public void set(byte[] bytes) { payload.setCommand(command); }
            @Override
            public byte[] get() { return payload.getCommand().getID(); }
        }));
        payloadConfiguration.put("status", new Config(9, 10, new GetterSetter() {
            @Override
            public void set(byte[] bytes) { payload.setStatus(status); }
            @Override
            public byte[] get() { return payload.getStatus().getID(); }
        }));
        // Two bytes, low byte first: 0x00 0x02 give 0x0200, which is 512.
        payloadConfiguration.put("sequenceNumber", new Config(10, 12, new GetterSetter() {
            @Override
            public void set(byte[] bytes) { payload.sequenceNumber = (int) Utils.joinMultiLengthPackets(bytes, false, false); }
            @Override
            public byte[] get() { return new byte[0]; }
        }));
        // Read unsigned into a long, so a counter near its top, such as 0xFFFFFFF0, stays positive
        // at 4294967280.
        payloadConfiguration.put("timestamp", new Config(12, 16, new GetterSetter() {
            @Override
            public void set(byte[] bytes) { payload.timestamp = Utils.joinMultiLengthPackets(bytes, false, false); }
            @Override
            public byte[] get() { return new byte[0]; }
        }));
        // The PPG value is also unsigned in a long and so never negative.
        payloadConfiguration.put("ppgData", new Config(16, 20, new GetterSetter() {
            @Override
            public void set(byte[] bytes) { payload.ppgData = Utils.joinMultiLengthPackets(bytes, false, false); }
            @Override
            public byte[] get() { return new byte[0]; }
        }));
    }

    /**
     * Rewrites the device timestamp as in TemperatureDataPacket: storage holds the last updated
     * and the last raw timestamp, starts as {0, 0} and is shared by the packets of one stream.
     */
    public void updateTimestamp(ArrayList<Long> storage) {
        // Kept before being overwritten, because storage needs the raw value for the next packet's
        // difference.
        long currentTimestamp = payload.timestamp;
        // Example: storage {0, 0} and raw 2000 give 0 + 2000 = 2000, so the first packet keeps its
        // raw value.
        payload.timestamp = Utils.getUpdatedTimestamp(storage.get(0), storage.get(1), currentTimestamp);
        // The updated time is the base for the next packet, and the raw value stored after it is
        // the reference the next difference is taken from.
        storage.set(0, payload.timestamp);
        storage.set(1, currentTimestamp);
    }

    /**
     * Private fields written only through the enclosing packet's GetterSetters.
     */
    public static class Payload extends Packet.Payload {
        private int sequenceNumber;
        private long timestamp;
        private long ppgData;

        public int getSequenceNumber() { return sequenceNumber; }

        public long getTimestamp() { return timestamp; }

        public long getPPGData() { return ppgData; }
    }
}
