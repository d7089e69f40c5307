/*
 * Describes a packet for batched register operations: after the header come a command byte, a
 * status byte, an operation count byte and a block of address/value pairs. Every pair has a 2-byte
 * address and a 2-byte value, 4 bytes per operation whatever the application. The constructor
 * registers the fields in wire order, so the data setter can rely on the count decoded just before
 * it. The Payload keeps the count and the pairs as separate values, and the caller must set both.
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
public class RegisterPacket extends Packet {
    public Payload payload = new Payload();

    /**
     * The no-argument constructor registers the layout first, then destination and command are set
     * for an outgoing packet.
     */
    public RegisterPacket(Application application, Command command) {
        this();
        header.setDestination(application);
        payload.setCommand(command);
    }

    public RegisterPacket() {
        /*
        //          Read/Write Register Command (In>Out)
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
            // Decoding copies the command and status that decodePacket resolved, not the bytes at
            // offsets 8 and 9.
            @Override
            public void set(byte[] payloadField) { payload.setCommand(command); }
            @Override
            public byte[] get() { return payload.getCommand().getID();}
        }));
        payloadConfiguration.put("status", new Config(9, 10, new GetterSetter() {
            @Override
            public void set(byte[] payloadField) {
                payload.setStatus(status);
            }
            @Override
            public byte[] get() { return payload.getStatus().getID(); }
        }));
        // One byte at offset 10; it must be decoded before the data field, which reads it as the
        // number of pairs to split.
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
        // An end of -1 makes decodeConfig pass all bytes from offset 11 to the end of the packet.
        payloadConfiguration.put("data", new Config(11, -1, new GetterSetter() {
            @Override
            public void set(byte[] payloadField) {
                int variableSize = 2;
                int startOfData = 0;
                int length = payload.numberOfOperations;
                payload.data = new long[length][];
                // A running offset advances by 4 per operation: operation 0 reads the address from
                // bytes 0–1 and the value from 2–3, and operation 1 reads them from 4–5 and 6–7.
                for (int i = 0; i < length; i++) {
                    int startOfAddr = startOfData;
                    int endOfAddr = startOfAddr + variableSize;
                    int endOfData = endOfAddr + variableSize;
                    long reg = Utils.joinMultiLengthPackets(payloadField, false, false, startOfAddr, endOfAddr);
                    long val = Utils.joinMultiLengthPackets(payloadField, false, false, endOfAddr, endOfData);
                    startOfData = endOfData;
                    payload.data[i] = new long[]{reg, val};
                }
            }
            @Override
            public byte[] get() {
                int startOfAddr, endOfAddr, startOfData, stride, range;
                int length = payload.numberOfOperations;
                byte[] buffer;
                stride = 4;
                // The size is count times 4, e.g. 3 operations give 12 bytes; data must hold at
                // least numberOfOperations rows.
                buffer = new byte[length * stride];
                long reg, val;
                byte[] regBuffer, valBuffer;
                for (int i = 0; i < length; i++) {
                    startOfAddr = i * stride;
                    endOfAddr = startOfAddr + 2;
                    startOfData = endOfAddr;
                    range = 2;
                    reg = payload.data[i][0];
                    val = payload.data[i][1];
                    regBuffer = Utils.splitIntInBytes(reg, range, false);
                    valBuffer = Utils.splitIntInBytes(val, range, false);
                    // Writes 2 address bytes at i*4 and the 2 value bytes directly after them.
                    System.arraycopy(regBuffer, 0, buffer, startOfAddr, endOfAddr - startOfAddr);
                    System.arraycopy(valBuffer, 0, buffer, startOfData, range);
                }
                return buffer;
            }
        }));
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
         * Pairs each given address with value 0, e.g. {5, 6} with count 2 gives {{5, 0}, {6, 0}}.
         * The array needs at least variablesCount entries, and numberOfOperations is not updated
         * here.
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
            return "Payload: {command=" + command + ", status=" + status + ", numberOfOperations=" + numberOfOperations + ", data=" + Arrays.deepToString(data) + "}";
        }

    }


}
