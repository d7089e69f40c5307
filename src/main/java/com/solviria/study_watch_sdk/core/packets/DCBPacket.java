/*
 * Converts a data-block packet between raw bytes and a Payload that holds an entry count, a packet
 * count and rows of two-element samples. The constructor registers four GetterSetter handlers in
 * the inherited payloadConfiguration: "command", "status", "size" and "data". Each handler's set
 * method decodes incoming bytes into the payload, and its get method encodes the payload back into
 * bytes. Decoding picks the sample layout from the header source, while encoding picks it from the
 * header destination, so the header must be filled in before either runs. The "data" decoder reads
 * payload.size, so "size" has to be decoded first or no rows are produced.
 */
package com.solviria.study_watch_sdk.core.packets;

import com.solviria.study_watch_sdk.core.Utils;
import com.solviria.study_watch_sdk.core.enums.Application;
import com.solviria.study_watch_sdk.interfaces.Command;
import com.solviria.study_watch_sdk.interfaces.GetterSetter;

import java.util.Arrays;

public class DCBPacket extends Packet {
    public static class Payload extends Packet.Payload {
        /**
         * Entry count as decoded from or written to the size field. The data decoder caps its row
         * count at this value, so 0 yields no rows.
         */
        private int size = 0;
        /**
         * Read and written only on the ADPD paths, and starts at 1.
         */
        private int numberOfPackets = 1;
        /**
         * Each row is a two-element pair whose meaning depends on the application; see the data
         * handler below.
         */
        private long[][] data = new long[0][];

        public int getSize() {
            return size;
        }

        public void setSize(int size) {
            this.size = size;
        }

        public int getNumberOfPackets() {
            return numberOfPackets;
        }

        public void setNumberOfPackets(int numberOfPackets) {
            this.numberOfPackets = numberOfPackets;
        }

        public long[][] getData() {
            return data;
        }

        public void setData(long[][] data) {
            this.data = data;
        }

        @Override
        public String toString() {
            return "Payload: " + "{" +
                    "command=" + command +
                    ", status=" + status +
                    ", size=" + size +
                    ", numberOfPackets=" + numberOfPackets +
                    ", data=" + Arrays.deepToString(data) +
                    "}";
        }
    }

    /**
     * Shared by every handler registered below, which reads or writes its fields directly.
     */
    public Payload payload;

    public DCBPacket() {
        this.payload = new Payload();
        // The decoder ignores its bytes argument and stores the command value in scope. The
        // encoder emits that command's ID bytes.
        this.payloadConfiguration.put("command", new Config(8, 9, new GetterSetter() {
            @Override
            public void set(byte[] bytes) {
                payload.setCommand(command);
            }

            @Override
            public byte[] get() {
                return payload.getCommand().getID();
            }
        }));
        this.payloadConfiguration.put("status", new Config(9, 10, new GetterSetter() {
            @Override
            public void set(byte[] bytes) {
                payload.setStatus(status);
            }

            @Override
            public byte[] get() {
                return payload.getStatus().getID();
            }
        }));
        this.payloadConfiguration.put("size", new Config(10, 12, new GetterSetter() {
            @Override
            public void set(byte[] bytes) {
                // Joins the whole byte range it is given. The result later bounds how many rows
                // the data decoder builds.
                payload.size = (int) Utils.joinMultiLengthPackets(bytes, false, false);
            }

            @Override
            public byte[] get() {
                // For ADPD the row count is split into 4 bytes, and the third byte is overwritten
                // with 1 or 2; any numberOfPackets other than 2 writes 1. PPG echoes payload.size
                // rather than the row count, because PPG rows are placed by slot index.
                if (header.getDestination() == Application.ADPD) {
                    byte[] countBytes = Utils.splitIntInBytes(payload.data.length, 4, false);
                    
                    // third byte carries the number of ADPD packets
                    if (payload.numberOfPackets == 2) {
                        countBytes[2] = 2;
                    } else {
                        countBytes[2] = 1;
                    }
                    
                    return countBytes;
                }
                else if (header.getDestination() == Application.PPG) {
                    return Utils.splitIntInBytes(payload.size, 2, false);
                }
                return Utils.splitIntInBytes(payload.data.length, 2, false);
            }
        }));
        this.payloadConfiguration.put("data", new Config(12, -1, new GetterSetter() {
            @Override
            public void set(byte[] bytes) {
                long timestamp;
                long value;
                // Starts from the decoded size field. bytes.length then caps it for each listed
                // source, and an unlisted source keeps the size unchanged.
                int size = payload.size;

                if (header.getSource() == Application.PPG) {
                    // The last argument is how many bytes one entry needs, measured from the start
                    // of its 4-byte group. A trailing partial entry is therefore dropped rather
                    // than read past the end of the array.
                    size = entryCount(size, bytes.length, 4);
                } else if (header.getSource() == Application.ADXL || header.getSource() == Application.AD7156 || header.getSource() == Application.PM) {
                    size = entryCount(size, bytes.length, 2);
                } else if (header.getSource() == Application.ADPD) {
                    size = entryCount(size, bytes.length, 6);
                } else if (header.getSource() == Application.ECG || header.getSource() == Application.EDA) {
                    size = entryCount(size, bytes.length, 3);
                }

                // For a source that none of the branches below handles, every row stays null.
                payload.data = new long[size][];

                if (header.getSource() == Application.PPG) {
                    for (int i = 0; i < size; i++) {
                        int index = i * 4;
                        value = Utils.joinMultiLengthPackets(bytes, false, false, index, index + 4);
                        // Row i is {slot index, value}, which lets the PPG encoder put each value
                        // back into slot i.
                        payload.data[i] = new long[]{i, value};
                    }
                }

                else if (header.getSource() == Application.ADXL || header.getSource() == Application.AD7156 || header.getSource() == Application.PM) {
                    for (int i = 0; i < size; i++) {
                        int index = i * 4;
                        // Byte 0 of each 4-byte group lands in element 1 and byte 1 in element 0,
                        // while bytes 2 and 3 are skipped. The ADXL/AD7156/PM encoder writes the
                        // same placement back.
                        timestamp = Utils.joinMultiLengthPackets(bytes, false, false, index, index + 1);
                        value = Utils.joinMultiLengthPackets(bytes, false, false, index + 1, index + 2);                    
                        payload.data[i] = new long[]{value, timestamp};
                    }
                }

                else if (header.getSource() == Application.ADPD) {
                    // first two bytes hold the number of packets
                    if (bytes.length >= 2) {
                        // numberOfPackets comes from bytes 0–1, and each entry's fields begin two
                        // bytes into its 4-byte group and end at index+6. That is why entryCount
                        // is given 6 for ADPD.
                        payload.numberOfPackets = (int) Utils.joinMultiLengthPackets(new byte[]{bytes[0], bytes[1]}, false, false);
                    }
                    for (int i = 0; i < size; i++) {
                        int index = i * 4;
                        timestamp = Utils.joinMultiLengthPackets(bytes, false, false, index + 2, index + 4);
                        value = Utils.joinMultiLengthPackets(bytes, false, false, index + 4, index + 6);
                        payload.data[i] = new long[]{value, timestamp};
                    }
                } else if (header.getSource() == Application.ECG || header.getSource() == Application.EDA) {
                    for (int i = 0; i < size; i++) {
                        int index = i * 4;
                        // Bytes 0–1 of each group go to element 1 and byte 2 goes to element 0,
                        // the same placement the ECG/EDA encoder writes.
                        timestamp = Utils.joinMultiLengthPackets(bytes, false, false, index, index + 2);
                        value = Utils.joinMultiLengthPackets(bytes, false, false, index + 2, index + 3);
                        payload.data[i] = new long[]{value, timestamp};
                    }
                }
            }

            @Override
            public byte[] get() {
                int size = payload.size;
                byte[] data = new byte[0];
                byte[] timestampBytes, valueBytes;
                long timestamp;
                long value;
                
                if (header.getDestination() == Application.PPG) {
                    // Slots with no row stay 0, and a row whose slot index is negative or not
                    // below size throws ArrayIndexOutOfBoundsException. Example: size 3 with the
                    // single row {2, 7} encodes as 12 bytes, where only the third 4-byte value is
                    // 7.
                    long[] slotValues = new long[size];

                    for (int i = 0; i < payload.data.length; i++) {
                        slotValues[(int) payload.data[i][0]] = payload.data[i][1];
                    }
                    data = new byte[size * 4];
                    for (int i = 0; i < size; i++) {
                        valueBytes = Utils.splitIntInBytes(slotValues[i], 4, false);
                        System.arraycopy(valueBytes, 0, data, i * 4, 4);
                    }
                }

                else if (header.getDestination() == Application.ADXL || header.getDestination() == Application.AD7156 || header.getDestination() == Application.PM) {
                    // The output length is size*4 whatever the row count. Missing rows leave zero
                    // groups, and rows beyond size make arraycopy throw.
                    data = new byte[size * 4];
                    
                    for (int i = 0; i < payload.data.length; i++) {
                        int index = i * 4;
                        timestamp = payload.data[i][0];
                        value = payload.data[i][1];
                        timestampBytes = Utils.splitIntInBytes(timestamp, 1, false);
                        valueBytes = Utils.splitIntInBytes(value, 1, false);
                        System.arraycopy(valueBytes, 0, data, index, 1);
                        System.arraycopy(timestampBytes, 0, data, index + 1, 1);
                    }
                }

                else if (header.getDestination() == Application.ADPD) {
                    data = new byte[size * 4];
                    for (int i = 0; i < payload.data.length; i++) {
                        int index = i * 4;
                        timestamp = payload.data[i][0];
                        value = payload.data[i][1];
                        timestampBytes = Utils.splitIntInBytes(timestamp, 2, false);
                        valueBytes = Utils.splitIntInBytes(value, 2, false);
                        // Element 1 fills bytes 0–1 of each group and element 0 fills bytes 2–3.
                        System.arraycopy(valueBytes, 0, data, index, 2);
                        System.arraycopy(timestampBytes, 0, data, index + 2, 2);
                    }
                } else if (header.getDestination() == Application.ECG || header.getDestination() == Application.EDA) {
                    data = new byte[size * 4];
                    for (int i = 0; i < payload.data.length; i++) {
                        int index = i * 4;
                        timestamp = payload.data[i][0];
                        value = payload.data[i][1];
                        timestampBytes = Utils.splitIntInBytes(timestamp, 1, false);
                        valueBytes = Utils.splitIntInBytes(value, 2, false);
                        System.arraycopy(valueBytes, 0, data, index, 2);
                        System.arraycopy(timestampBytes, 0, data, index + 2, 1);
                    }
                }

                // Empty for any destination not handled above.
                return data;
            }
        }));
    }


    /**
     * Counts how many 4-byte-strided entries fit, each needing lastByte bytes from its start, and
     * limits the result to size. Example: size 10, length 14, lastByte 6 gives (14-6)/4+1 = 3
     * entries. A size of 0 or a length below lastByte gives 0.
     */
    private static int entryCount(int size, int length, int lastByte) {
        if (size <= 0 || length < lastByte) {
            return 0;
        }
        return Math.min(size, (length - lastByte) / 4 + 1);
    }


    /**
     * Calls this() first so the payload and handlers exist before the destination and command are
     * set.
     */
    public DCBPacket(Application destination, Command command) {
        this();
        
        this.header.setDestination(destination);
        this.payload.setCommand(command);
    }


    @Override
    public String toString() {
        return header.toString() + ", " + payload.toString();
    }
}
