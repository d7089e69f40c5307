/*
 * Decodes one BCM impedance stream packet by registering a Config for each payload field in
 * payloadConfiguration. Each Config pairs a byte range with a GetterSetter that writes the parsed
 * value into the shared payload. Only command and status return bytes from get; the other fields
 * return an empty array. The two impedance parts are turned into signed ints. The raw 32-bit
 * device timestamp is later made continuous by updateTimestamp, using storage shared by one
 * stream's packets.
 */
package com.solviria.study_watch_sdk.core.packets.stream;

import com.solviria.study_watch_sdk.core.Utils;
import com.solviria.study_watch_sdk.core.packets.Config;
import com.solviria.study_watch_sdk.core.packets.Packet;
import com.solviria.study_watch_sdk.interfaces.GetterSetter;

import java.util.ArrayList;

/**
 * Stream packet carrying one BCM impedance sample with its device timestamp. Layout after the
 * header, little-endian: 8 command, 9 status, 10-12 sequence number, 12-16 timestamp (unsigned),
 * 16-20 real and 20-24 imaginary part of the impedance (signed through the (int) cast).
 */
public class BCMDataPacket extends Packet {
    /**
     * Public and filled in place while the packet is decoded, so callers read the results from it.
     */
    public Payload payload = new Payload();

    public BCMDataPacket() {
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
        // Two unsigned bytes, low first, so the int stays within 0 to 65535.
        payloadConfiguration.put("sequenceNumber", new Config(10, 12, new GetterSetter() {
            @Override
            public void set(byte[] bytes) { payload.sequenceNumber = (int) Utils.joinMultiLengthPackets(bytes, false, false); }
            @Override
            public byte[] get() { return new byte[0]; }
        }));
        // Kept as an unsigned long: the top bit of the fourth byte adds 2^31 instead of making the
        // value negative.
        payloadConfiguration.put("timestamp", new Config(12, 16, new GetterSetter() {
            @Override
            public void set(byte[] bytes) { payload.timestamp = Utils.joinMultiLengthPackets(bytes, false, false); }
            @Override
            public byte[] get() { return new byte[0]; }
        }));
        // Read unsigned and then cast to int, which turns the top bit into a sign. For example,
        // 0xFE 0xFF 0xFF 0xFF join to 4294967294, which becomes -2.
        payloadConfiguration.put("impedanceReal", new Config(16, 20, new GetterSetter() {
            @Override
            public void set(byte[] bytes) { payload.impedanceReal = (int) Utils.joinMultiLengthPackets(bytes, false, false); }
            @Override
            public byte[] get() { return new byte[0]; }
        }));
        // Same signed conversion as the real part, over the next four bytes.
        payloadConfiguration.put("impedanceImaginary", new Config(20, 24, new GetterSetter() {
            @Override
            public void set(byte[] bytes) { payload.impedanceImaginary = (int) Utils.joinMultiLengthPackets(bytes, false, false); }
            @Override
            public byte[] get() { return new byte[0]; }
        }));
    }

    /**
     * Rewrites the device timestamp as in TemperatureDataPacket: storage holds the last updated
     * and the last raw timestamp, starts as {0, 0} and is shared by the packets of one stream.
     */
    public void updateTimestamp(ArrayList<Long> storage) {
        // The raw timestamp is kept before being replaced, because it becomes the reference for
        // the next packet.
        long currentTimestamp = payload.timestamp;
        // Example: storage {5000, 100} and raw 350 give 5000 + (250 & 0xFFFFFFFF) = 5250. A raw
        // value below the reference counts as a wrap rather than going backwards.
        payload.timestamp = Utils.getUpdatedTimestamp(storage.get(0), storage.get(1), currentTimestamp);
        // Both storage slots must be updated on every packet; skipping one would offset every
        // later timestamp.
        storage.set(0, payload.timestamp);
        storage.set(1, currentTimestamp);
    }

    /**
     * Private fields set only by the enclosing packet's GetterSetters; the getters expose them
     * read-only.
     */
    public static class Payload extends Packet.Payload {
        private int sequenceNumber;
        private long timestamp;
        private int impedanceReal;
        private int impedanceImaginary;

        public int getSequenceNumber() { return sequenceNumber; }

        public long getTimestamp() { return timestamp; }

        public int getImpedanceReal() { return impedanceReal; }

        public int getImpedanceImaginary() { return impedanceImaginary; }
    }
}
