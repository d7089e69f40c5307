/*
 * Decodes a stream packet that carries one signal-quality reading. The constructor registers,
 * under a name per field, a Config holding a byte range and a GetterSetter whose set parses that
 * slice into the nested Payload. Command and status can also be read back through get, while every
 * other field's get returns an empty array, so those fields are decode-only. After decoding,
 * updateTimestamp rewrites the raw timestamp using two running values kept in a caller-owned list,
 * and that list must be passed back in for each later packet of the stream. toString joins the
 * inherited header with the payload fields.
 */
package com.solviria.study_watch_sdk.core.packets.stream;

import com.solviria.study_watch_sdk.core.Utils;
import com.solviria.study_watch_sdk.core.enums.Application;
import com.solviria.study_watch_sdk.core.packets.Config;
import com.solviria.study_watch_sdk.core.packets.Packet;
import com.solviria.study_watch_sdk.interfaces.Command;
import com.solviria.study_watch_sdk.interfaces.GetterSetter;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class SQIDataPacket extends Packet {
    /**
     * Created with the packet, before the constructor body runs, so every GetterSetter below can
     * write into it. The anonymous classes reach this field through the enclosing instance, so
     * replacing it redirects later decoding.
     */
    public Payload payload = new Payload();

    public SQIDataPacket() {
        // The set callbacks for command and status ignore their byte slice and copy the inherited
        // command and status values into the payload.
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
        payloadConfiguration.put("sequenceNumber", new Config(10, 12, new GetterSetter() {
            @Override
            public void set(byte[] bytes) { payload.setSequenceNumber((int)Utils.joinMultiLengthPackets(bytes, false, false)); }
            @Override
            public byte[] get() { return new byte[0]; }
        }));
        payloadConfiguration.put("sqi", new Config(12, 16, new GetterSetter() {
            @Override
            public void set(byte[] bytes) {
                // ByteBuffer.wrap starts in big-endian order, so the four bytes of this slice are
                // read as a big-endian IEEE 754 float.
                ByteBuffer byteBuffer = ByteBuffer.wrap(bytes);
                float sqi = byteBuffer.getFloat();
                payload.setSQI(sqi);
            }
            @Override
            public byte[] get() { return new byte[0]; }
        }));
        payloadConfiguration.put("sqiSlot", new Config(16, 18, new GetterSetter() {
            @Override
            public void set(byte[] bytes) { payload.setSQISlot((int)Utils.joinMultiLengthPackets(bytes, false, false)); }
            @Override
            public byte[] get() { return new byte[0]; }
        }));
        payloadConfiguration.put("algoStatus", new Config(18, 20, new GetterSetter() {
            @Override
            public void set(byte[] bytes) { payload.setAlgoStatus((int)Utils.joinMultiLengthPackets(bytes, false, false)); }
            @Override
            public byte[] get() { return new byte[0]; }
        }));
        payloadConfiguration.put("timestamp", new Config(20, 24, new GetterSetter() {
            @Override
            public void set(byte[] bytes) {
                payload.setTimestamp(Utils.joinMultiLengthPackets(bytes, false, false));
            }
            @Override
            public byte[] get() { return new byte[0]; }
        }));
        payloadConfiguration.put("reserved", new Config(24, 25, new GetterSetter() {
            // The slice is a single byte, and the joined value is narrowed to a byte, keeping only
            // its low 8 bits.
            @Override
            public void set(byte[] bytes) { payload.setReserved((byte) Utils.joinMultiLengthPackets(bytes, false, false)); }
            @Override
            public byte[] get() { return new byte[0]; }
        }));
    }

    /**
     * Calls this() first so the field table and payload exist, then sets the header destination
     * and the command to send.
     */
    public SQIDataPacket(Application destination, Command command) {
        this();
        this.header.setDestination(destination);
        payload.setCommand(command);
    }

    /**
     * Expects a list of at least two entries, otherwise get throws IndexOutOfBoundsException.
     * Entry 0 carries the last adjusted timestamp and entry 1 the last raw one; both are
     * overwritten here so the next packet continues from this one.
     */
    public void updateTimestamp(ArrayList<Long> storage) {
        // storage.get(0) should be referenceCurrentTimestamp
        // storage.get(1) should be referencePreviousTimestamp
        long referenceCurrentTimestamp = storage.get(0);
        long referencePreviousTimestamp = storage.get(1);
        long currentTimestamp, previousTimestamp, updatedTimestamp;
        // The raw device timestamp is kept before it is replaced, because entry 1 must receive the
        // raw value, not the adjusted one. For example, a raw 5000 adjusted to some value T leaves
        // storage as [T, 5000].
        previousTimestamp = currentTimestamp = this.payload.getTimestamp();
        updatedTimestamp = Utils.getUpdatedTimestamp(referenceCurrentTimestamp, referencePreviousTimestamp, currentTimestamp);
        this.payload.setTimestamp(updatedTimestamp);
        storage.set(0, updatedTimestamp);
        storage.set(1, previousTimestamp);
    }

    @Override
    public String toString() {
        return header.toString() + ", " + payload.toString();
    }

    public static class Payload extends Packet.Payload {
        private int sequenceNumber;
        private float sqi;
        private int sqiSlot;
        private int algoStatus;
        private long timestamp;
        private byte reserved;

        public Payload() {
            this.sequenceNumber = 0;
            this.sqi = 0.0F;
            this.sqiSlot = 0;
            this.algoStatus = 0;
            this.timestamp = 0L;
            this.reserved = 0;
        }

        public int getSequenceNumber() { return sequenceNumber; }
        public void setSequenceNumber(int sequenceNumber) { this.sequenceNumber = sequenceNumber; }

        public float getSQI() { return sqi; }
        public void setSQI(float sqi) { this.sqi = sqi; }

        public int getSQISlot() { return sqiSlot; }
        public void setSQISlot(int sqiSlot) { this.sqiSlot = sqiSlot; }

        public int getAlgoStatus() { return algoStatus; }
        public void setAlgoStatus(int algoStatus) { this.algoStatus = algoStatus; }

        public long getTimestamp() { return timestamp; }
        public void setTimestamp(long timestamp) { this.timestamp = timestamp; }

        public byte getReserved() { return reserved; }
        public void setReserved(byte reserved) { this.reserved = reserved; }

        @Override
        public String toString() {
            return "Payload{" +
                    "command=" + this.getCommand() +
                    ", status=" + this.getStatus() +
                    ", sequenceNumber=" + sequenceNumber +
                    ", sqi=" + sqi +
                    ", sqiSlot=" + sqiSlot +
                    ", algoStatus=" + algoStatus +
                    ", timestamp=" + timestamp +
                    ", reserved=" + reserved +
                    '}';
        }
    }
}
