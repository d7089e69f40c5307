/*
 * Describes a packet whose payload carries a batch of register operations. After the shared 8-byte
 * header come a command byte, a status byte, an operation count byte and a block of address/value
 * pairs. The constructor registers one Config per payload field in wire order, and Packet walks
 * them in that order, so the count at offset 10 is stored before the data block at offset 11 is
 * split. Each pair has a 1-byte address and a value that is 2 bytes wide for the ECG, ADPD and
 * LT_APP applications and 4 bytes wide for every other application.
 */
package com.solviria.study_watch_sdk.core.packets;

import com.solviria.study_watch_sdk.core.Utils;
import com.solviria.study_watch_sdk.core.enums.Application;
import com.solviria.study_watch_sdk.interfaces.Command;
import com.solviria.study_watch_sdk.interfaces.GetterSetter;

import java.util.Arrays;

/**
 * Specific implementation of the {@link Packet} with considering the format of the  particular {@link Packet} payload format.
 */
public class LibraryConfigReadWritePacket extends Packet {
    /**
     * Holds the payload values; the getters and setters registered in the constructor read from
     * and write to this object.
     */
    public Payload payload = new Payload();

    /**
     * Calling the no-argument constructor first registers the payload layout; the destination set
     * here then picks the data block width that encoding uses.
     */
    public LibraryConfigReadWritePacket(Application application, Command command) {
        this();
        header.setDestination(application);
        payload.setCommand(command);
    }

    /**
     * Registers only the field layout; values arrive later through decodePacket or through the
     * Payload setters.
     */
    public LibraryConfigReadWritePacket() {
        /*
//          Library Read/Write Register Command (in>out)
//          ---------------------------------------
//          | Command | Status  | Number of Ops    |
//          ---------------------------------------
//          | 1 bytes | 1 bytes |     1 byte       |
//          ---------------------------------------
//          |           Data Block                 |
//          ----------------------------------------
//          |              #data                   |
//          ----------------------------------------
         */
        payloadConfiguration.put("command", new Config(8, 9, new GetterSetter() {
            // Ignores the raw byte and copies the command that decodePacket resolved into the
            // inherited field before walking the fields, so this setter only gives a value when
            // called from decodePacket.
            @Override
            public void set(byte[] payloadField) { payload.setCommand(command); }
            @Override
            public byte[] get() { return payload.getCommand().getID();}
        }));
        // Like the command field, decoding copies the status that decodePacket already resolved
        // instead of parsing the byte at offset 9.
        payloadConfiguration.put("status", new Config(9, 10, new GetterSetter() {
            @Override
            public void set(byte[] payloadField) {
                payload.setStatus(status);
            }
            @Override
            public byte[] get() { return payload.getStatus().getID(); }
        }));
        // The data setter reads this count to know how many pairs to split, so this field must be
        // registered and decoded before it. On encoding the count also sets how many data rows are
        // written, so it has to be set together with setData.
        payloadConfiguration.put("numberOfOperations", new Config(10, 11, new GetterSetter() {
            @Override
            public void set(byte[] payloadField) {
                payload.numberOfOperations = (int) Utils.joinMultiLengthPackets(payloadField, false, false);
            }
            @Override
            public byte[] get() {
                return Utils.splitIntInBytes(payload.numberOfOperations, 1, false);
            }
        }));
        // An end offset of -1 makes decodeConfig pass every byte from offset 11 to the end of the
        // packet, so index 0 of payloadField is packet byte 11.
        payloadConfiguration.put("data", new Config(11, -1, new GetterSetter() {
            @Override
            public void set(byte[] payloadField) {
                int length = payload.numberOfOperations;
                payload.data = new long[length][];
                // Decoding picks the width by the header source, which the header fields set
                // before any payload field is decoded.
                if (header.getSource() == Application.ECG || header.getSource() == Application.ADPD || header.getSource() == Application.LT_APP) {
                    for (int i = 0; i < length; i++) {
                        // Three bytes per operation: for operation 2 the address is byte 6 of the
                        // block and the value is bytes 7 and 8.
                        int stride = 3;
                        int startOfAddr = i * stride;
                        int endOfAddr = startOfAddr + 1;
                        int startOfData = endOfAddr;
                        int endOfData = startOfData + 2;
                        long reg = Utils.joinMultiLengthPackets(payloadField, false, false, startOfAddr, endOfAddr);
                        long val =  Utils.joinMultiLengthPackets(payloadField, false, false, startOfData, endOfData);
                        payload.data[i] = new long[]{reg, val};
                    }
                }
                else {
                    for (int i = 0; i < length; i++) {
                        // Five bytes per operation: for operation 2 the address is byte 10 of the
                        // block and the value is bytes 11 to 14.
                        int stride = 5;
                        int startOfAddr = i * stride;
                        int endOfAddr = startOfAddr + 1;
                        int startOfData = endOfAddr;
                        int endOfData = startOfData + 4;
                        long reg = Utils.joinMultiLengthPackets(payloadField, false, false, startOfAddr, endOfAddr);
                        long val =  Utils.joinMultiLengthPackets(payloadField, false, false, startOfData, endOfData);
                        payload.data[i] = new long[]{reg, val};
                    }
                }
            }
            @Override
            public byte[] get() {
                // The buffer holds count times stride bytes, e.g. 4 operations to an ECG
                // destination give 12 bytes. The data field must hold at least numberOfOperations
                // rows of two values, or the indexing below fails.
                int length = payload.numberOfOperations;
                byte[] buffer;
                int startOfAddr, endOfAddr, startOfData, stride, range;
                long reg, val;
                byte[] regBuffer, valBuffer;
                // Encoding picks the width by the destination, while decoding uses the source of
                // the incoming packet.
                if (header.getDestination() == Application.ECG || header.getDestination() == Application.ADPD || header.getDestination() == Application.LT_APP) {
                    stride = 3;
                    buffer = new byte[length * stride];
                    for (int i = 0; i < length; i++) {
                        startOfAddr = i * stride;
                        endOfAddr = startOfAddr + 1;
                        startOfData = endOfAddr;
                        range = 2;
                        reg = payload.data[i][0];
                        val = payload.data[i][1];
                        regBuffer = Utils.splitIntInBytes(reg, 1, false);
                        valBuffer = Utils.splitIntInBytes(val, range, false);
                        // Copies the single address byte and then the value bytes directly after
                        // it, so the pairs sit back to back with no padding.
                        System.arraycopy(regBuffer, 0, buffer, startOfAddr, endOfAddr - startOfAddr);
                        System.arraycopy(valBuffer, 0, buffer, startOfData, range);
                    }
                }
                else {
                    stride = 5;
                    buffer = new byte[length * stride];
                    for (int i = 0; i < length; i++) {
                        startOfAddr = i * stride;
                        endOfAddr = startOfAddr + 1;
                        startOfData = endOfAddr;
                        range = 4;
                        reg = payload.data[i][0];
                        val = payload.data[i][1];
                        regBuffer = Utils.splitIntInBytes(reg, 1, false);
                        valBuffer = Utils.splitIntInBytes(val, range, false);
                        System.arraycopy(regBuffer, 0, buffer, startOfAddr, endOfAddr - startOfAddr);
                        System.arraycopy(valBuffer, 0, buffer, startOfData, range);
                    }
                }
                return buffer;

        }}));
    }

    @Override
    public String toString() {
        return header.toString() + ", " + payload.toString();
    }

    public static class Payload extends Packet.Payload {
        /**
         * Number of address/value pairs; encoding writes only this many rows and decoding splits
         * only this many.
         */
        private int numberOfOperations;
        /**
         * Each row is {address, value}.
         */
        private long[][] data;

        public int getNumberOfOperations() {
            return numberOfOperations;
        }

        public void setNumberOfOperations(int numberOfOperations) {
            this.numberOfOperations = numberOfOperations;
        }

        public long[][] getData() {
            return data;
        }

        public void setData(long[][] data) {
            this.data = data;
        }

        /**
         * Pairs each given address with value 0, e.g. addresses {16, 32} with count 2 give {{16,
         * 0}, {32, 0}}. The data array needs at least variablesCount entries, and
         * numberOfOperations is left unchanged, so it must be set separately.
         */
        public void setData(long[] data, int variablesCount) {
            int variableSize = 2;
            long[][] result = new long[variablesCount][variableSize];
            for (int i = 0; i < variablesCount; i++) {
                long reg = data[i];
                long val = 0;
                result[i][0] = reg;
                result[i][1] = val;
            }
            this.data = result;
        }

        @Override
        public String toString() {
            // deepToString prints the nested pair arrays rather than their references.
            return "Payload: {command=" + command + ", status=" + status + ", numberOfOperations=" + numberOfOperations + ", data=" + Arrays.deepToString(data) + "}";
        }

    }


}
