/*
 * Decodes a stream packet with a timestamp, one skin temperature reading and one impedance
 * reading. It uses the same name-to-Config table as the other stream packets, where each set
 * parses its byte slice into the nested Payload. Raw integers are scaled on decode, so the payload
 * holds converted values rather than wire values. updateTimestamp then adjusts the timestamp
 * against two running values in a list the caller keeps across packets, and only command and
 * status have a non-empty get.
 */
package com.solviria.study_watch_sdk.core.packets.stream;

import com.solviria.study_watch_sdk.core.Utils;
import com.solviria.study_watch_sdk.core.enums.Application;
import com.solviria.study_watch_sdk.core.packets.Config;
import com.solviria.study_watch_sdk.core.packets.Packet;
import com.solviria.study_watch_sdk.interfaces.Command;
import com.solviria.study_watch_sdk.interfaces.GetterSetter;

import java.util.ArrayList;

public class TemperatureDataPacket extends Packet {
    public Payload payload = new Payload();

    public TemperatureDataPacket() {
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
            public void set(byte[] bytes) { payload.setSequenceNumber((int) Utils.joinMultiLengthPackets(bytes, false, false)); }
            @Override
            public byte[] get() { return new byte[0]; }
        }));
        payloadConfiguration.put("timestamp", new Config(12, 16, new GetterSetter() {
            @Override
            public void set(byte[] bytes) { payload.setTimestamp(Utils.joinMultiLengthPackets(bytes, false, false)); }
            @Override
            public byte[] get() { return new byte[0]; }
        }));
        payloadConfiguration.put("skinTemperature", new Config(16, 18, new GetterSetter() {
            @Override
            public void set(byte[] bytes) {
                // The 2-byte raw value is divided by 10.0 as a double and then narrowed to float,
                // so a raw 365 becomes 36.5. Dividing as a double keeps the tenths that integer
                // division would drop.
                float skinTemperature = (float) (Utils.joinMultiLengthPackets(bytes, false, false) / 10.0);
                payload.setSkinTemperature(skinTemperature);
            }
            @Override
            public byte[] get() { return new byte[0]; }
        }));
        payloadConfiguration.put("impedance", new Config(18, 20, new GetterSetter() {
            @Override
            public void set(byte[] bytes) { payload.setImpedance(Utils.joinMultiLengthPackets(bytes, false, false) * 100); }
            @Override
            public byte[] get() { return new byte[0]; }
        }));
    }

    /**
     * Calls this() so the field table exists before the destination and outgoing command are set.
     */
    public TemperatureDataPacket(Application destination, Command command) {
        this();
        this.header.setDestination(destination);
        payload.setCommand(command);
    }

    /**
     * Needs at least two entries in storage. Entry 0 ends up as the adjusted timestamp and entry 1
     * as this packet's raw one, and the next call uses both as its references, so a raw 2000
     * adjusted to T leaves [T, 2000].
     */
    public void updateTimestamp(ArrayList<Long> storage) {
        // storage.get(0) should be referenceCurrentTimestamp
        // storage.get(1) should be referencePreviousTimestamp
        long referenceCurrentTimestamp = storage.get(0);
        long referencePreviousTimestamp = storage.get(1);
        long currentTimestamp, previousTimestamp, updatedTimestamp;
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
        private long timestamp;
        private float skinTemperature;
        /**
         * Holds the scaled value written by the impedance parser, not the raw wire count.
         */
        private long impedance;

        public Payload() {
            this.sequenceNumber = 0;
            this.timestamp = 0L;
            this.skinTemperature = 0.0F;
            this.impedance = 0L;
        }

        public int getSequenceNumber() { return sequenceNumber; }
        public void setSequenceNumber(int sequenceNumber) { this.sequenceNumber = sequenceNumber; }

        public long getTimestamp() { return timestamp; }
        public void setTimestamp(long timestamp) { this.timestamp = timestamp; }

        public float getSkinTemperature() { return skinTemperature; }
        public void setSkinTemperature(float skinTemperature) { this.skinTemperature = skinTemperature; }

        public long getImpedance() { return impedance; }
        public void setImpedance(long impedance) { this.impedance = impedance; }

        @Override
        public String toString() {
            return "Payload{" +
                    "command=" + this.getCommand() +
                    ", status=" + this.getStatus() +
                    ", sequenceNumber=" + sequenceNumber +
                    ", timestamp=" + timestamp +
                    ", skinTemperature=" + skinTemperature +
                    ", impedance=" + impedance +
                    '}';
        }
    }
}
