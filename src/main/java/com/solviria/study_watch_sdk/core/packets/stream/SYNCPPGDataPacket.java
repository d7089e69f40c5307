/*
 * Decodes a stream packet that carries four synchronized samples, each pairing a PPG reading and
 * its timestamp with a three-axis ADXL reading and its timestamp. The constructor maps field names
 * to byte ranges and parsers. The streamData parser walks one shared offset through a fixed
 * 60-byte block and fills the four StreamData entries of the nested Payload in place.
 * updateTimestamp must run after that decode, because it reads those entries, and it chains all
 * four samples through a four-entry list that the caller keeps between packets. Only command and
 * status have a non-empty get, so the other fields are decode-only.
 */
package com.solviria.study_watch_sdk.core.packets.stream;

import com.solviria.study_watch_sdk.core.Utils;
import com.solviria.study_watch_sdk.core.enums.Application;
import com.solviria.study_watch_sdk.core.packets.Config;
import com.solviria.study_watch_sdk.core.packets.Packet;
import com.solviria.study_watch_sdk.interfaces.Command;
import com.solviria.study_watch_sdk.interfaces.GetterSetter;

import java.util.ArrayList;
import java.util.Arrays;

public class SYNCPPGDataPacket extends Packet {
    public Payload payload = new Payload();

    public SYNCPPGDataPacket() {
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
            public void set(byte[] bytes) {
                int sequenceNumber = (int) Utils.joinMultiLengthPackets(bytes, false, false);
                payload.setSequenceNumber(sequenceNumber);
            }
            @Override
            public byte[] get() { return new byte[0]; }
        }));
        // This range starts at byte 12 with -1 as its end bound, and the parser indexes from 0
        // within the bytes it receives. It reads exactly 60 bytes: two 4-byte base timestamps,
        // three 2-byte PPG deltas and three 2-byte ADXL deltas, four 4-byte PPG values, then four
        // X, four Y and four Z values of 2 bytes each.
        payloadConfiguration.put("streamData", new Config(12, -1, new GetterSetter() {
            @Override
            public void set(byte[] bytes) {
                // First PPG and ADXL timestamps are 4 bytes each, followed by
                // three 2-byte deltas for each of them
                long ppgTimestamp = Utils.joinMultiLengthPackets(bytes, false, false, 0, 4);
                // The deltas begin right after the two 4-byte base timestamps, so offset starts at
                // 8 even though the ADXL base is read after offset is set.
                int offset = 8;
                long adxlTimestamp = Utils.joinMultiLengthPackets(bytes, false, false, 4, 8);
                // Update PPG Timestamp
                for(int i = 0; i < 4; i++) {
                    // Sample 0 takes the base timestamp as is, and each later sample adds a 2-byte
                    // delta to the one before it. For example, a base of 1000 with deltas 32, 32
                    // and 33 gives 1000, 1032, 1064 and 1097.
                    if (i > 0) {
                        ppgTimestamp = ppgTimestamp + Utils.joinMultiLengthPackets(bytes, false, false, offset, offset+2);
                        offset = offset + 2;
                    }
                    // StreamData objects are created only in this loop, and the later loops assume
                    // all four slots were filled here.
                    Payload.StreamData streamData = new Payload.StreamData();
                    streamData.setPPGTimestamp(ppgTimestamp);
                    payload.streamData[i] = streamData;
                }
                // Update ADXL Timestamp
                for(int i = 0; i < 4; i++) {
                    // offset is 14 here, after the three PPG deltas, and reaches 20 once the ADXL
                    // deltas are read.
                    if (i > 0) {
                        adxlTimestamp = adxlTimestamp + Utils.joinMultiLengthPackets(bytes, false, false, offset, offset+2);
                        offset = offset + 2;
                    }
                    payload.streamData[i].setADXLTimestamp(adxlTimestamp);
                }
                // Update PPG Data
                for(int i = 0; i < 4; i++) {
                    // Each PPG value is 4 bytes, so the four samples cover offsets 20 to 36.
                    long data = Utils.joinMultiLengthPackets(bytes, false, false, offset, offset+4);
                    payload.streamData[i].setPPGData(data);
                    offset = offset + 4;
                }
                // ADXL Data
                for(int i = 0; i < 4; i++) {
                    // Axis values use the helper with its first flag set and are narrowed to
                    // short. X covers offsets 36 to 44, Y 44 to 52 and Z 52 to 60, so the data is
                    // grouped by axis, not by sample.
                    short data = (short) Utils.joinMultiLengthPackets(bytes, true, false, offset, offset+2);
                    payload.streamData[i].setAdxlX(data);
                    offset = offset + 2;
                }
                for(int i = 0; i < 4; i++) {
                    short data = (short) Utils.joinMultiLengthPackets(bytes, true, false, offset, offset+2);
                    payload.streamData[i].setAdxlY(data);
                    offset = offset + 2;
                }
                for(int i = 0; i < 4; i++) {
                    short data = (short) Utils.joinMultiLengthPackets(bytes, true, false, offset, offset+2);
                    payload.streamData[i].setAdxlZ(data);
                    offset = offset + 2;
                }
            }
            @Override
            public byte[] get() { return new byte[0]; }
        }));
    }

    public SYNCPPGDataPacket(Application destination, Command command) {
        this();
        this.header.setDestination(destination);
        payload.setCommand(command);
    }

    /**
     * Expects at least four list entries and a payload that has already been decoded, since a
     * fresh Payload holds four null slots. PPG and ADXL timestamps are adjusted independently with
     * the same helper.
     */
    public void updateTimestamp(ArrayList<Long> storage) {
        // storage.get(0) should be referencePPGCurrentTimestamp
        // storage.get(1) should be referencePPGPreviousTimestamp
        // storage.get(2) should be referenceADXLCurrentTimestamp
        // storage.get(3) should be referenceADXLPreviousTimestamp
        for(int i = 0; i < payload.streamData.length; i++) {
            // The references are re-read on every pass because the previous pass overwrote them.
            // Sample i is therefore adjusted against sample i-1, and sample 0 against the last
            // sample of the previous packet.
            long referencePPGCurrentTimestamp = storage.get(0);
            long referencePPGPreviousTimestamp = storage.get(1);
            long referenceADXLCurrentTimestamp = storage.get(2);
            long referenceADXLPreviousTimestamp = storage.get(3);
            long ppgCurrentTimestamp = payload.streamData[i].getPPGTimestamp();
            long adxlCurrentTimestamp = payload.streamData[i].getADXLTimestamp();
            long updatedTimestampPPG = Utils.getUpdatedTimestamp(referencePPGCurrentTimestamp, referencePPGPreviousTimestamp, ppgCurrentTimestamp);
            long updatedTimestampADXL = Utils.getUpdatedTimestamp(referenceADXLCurrentTimestamp, referenceADXLPreviousTimestamp, adxlCurrentTimestamp);
            payload.streamData[i].setPPGTimestamp(updatedTimestampPPG);
            payload.streamData[i].setADXLTimestamp(updatedTimestampADXL);
            // Entries 0 and 2 receive the adjusted timestamps, and entries 1 and 3 the raw ones
            // read before adjustment.
            storage.set(0, updatedTimestampPPG);
            storage.set(1, ppgCurrentTimestamp);
            storage.set(2, updatedTimestampADXL);
            storage.set(3, adxlCurrentTimestamp);
        }
    }

    @Override
    public String toString() {
        return header.toString() + ", " + payload.toString();
    }

    public static class Payload extends Packet.Payload {
        private int sequenceNumber;
        /**
         * Public, and set to four slots by the constructor. The streamData parser writes indexes 0
         * to 3 directly, so a shorter array set through setStreamData would make it throw.
         */
        public StreamData[] streamData;

        public Payload() {
            this.sequenceNumber = 0;
            this.streamData = new StreamData[4];
        }

        public int getSequenceNumber() { return sequenceNumber; }
        public void setSequenceNumber(int sequenceNumber) { this.sequenceNumber = sequenceNumber; }

        public StreamData[] getStreamData() { return streamData; }
        public void setStreamData(StreamData[] streamData) { this.streamData = streamData; }

        public static class StreamData {
            private long ppgTimestamp;
            private long adxlTimestamp;
            private long ppgData;
            private short adxlX;
            private short adxlY;
            private short adxlZ;

            public StreamData() {
                this.ppgTimestamp = 0;
                this.adxlTimestamp = 0;
                this.ppgData = 0;
                this.adxlX = 0;
                this.adxlY = 0;
                this.adxlZ = 0;
            }

            public long getPPGTimestamp() { return ppgTimestamp; }
            public void setPPGTimestamp(long ppgTimestamp) { this.ppgTimestamp = ppgTimestamp; }

            public long getADXLTimestamp() { return adxlTimestamp; }
            public void setADXLTimestamp(long adxlTimestamp) { this.adxlTimestamp = adxlTimestamp; }

            public long getPPGData() { return ppgData; }
            public void setPPGData(long ppgData) { this.ppgData = ppgData; }

            public short getAdxlX() { return adxlX; }
            public void setAdxlX(short adxlX) { this.adxlX = adxlX; }

            public short getAdxlY() { return adxlY; }
            public void setAdxlY(short adxlY) { this.adxlY = adxlY; }

            public short getAdxlZ() { return adxlZ; }
            public void setAdxlZ(short adxlZ) { this.adxlZ = adxlZ; }

            @Override
            public String toString() {
                return "StreamData{" +
                        "ppgTimestamp=" + ppgTimestamp +
                        ", adxlTimestamp=" + adxlTimestamp +
                        ", ppgData=" + ppgData +
                        ", adxlX=" + adxlX +
                        ", adxlY=" + adxlY +
                        ", adxlZ=" + adxlZ +
                        '}';
            }
        }

        @Override
        public String toString() {
            return "Payload{" +
                    "command=" + this.getCommand() +
                    ", status=" + this.getStatus() +
                    ", sequenceNumber=" + sequenceNumber +
                    ", streamData=" + Arrays.toString(streamData) +
                    '}';
        }
    }
}
