/*
 * Base class for all packet types: it converts between a byte array and header/payload objects
 * through two insertion-ordered maps of named Configs. Each Config holds a byte range and a
 * getter/setter pair. The constructor fills the header map with four 2-byte fields at offsets 0 to
 * 8, and subclasses fill payloadConfiguration from offset 8. decodePacket first resolves command,
 * source and status from fixed bytes, then walks the header map and then the payload map, so
 * setters can use those resolved values and the header fields decoded before them. getPacket joins
 * every getter's bytes in map order and writes the total length into bytes 4 and 5.
 */
package com.solviria.study_watch_sdk.core.packets;

import com.solviria.study_watch_sdk.core.Utils;
import com.solviria.study_watch_sdk.core.enums.Application;
import com.solviria.study_watch_sdk.core.enums.CommonStatus;
import com.solviria.study_watch_sdk.interfaces.Command;
import com.solviria.study_watch_sdk.interfaces.GetterSetter;
import com.solviria.study_watch_sdk.interfaces.Source;
import com.solviria.study_watch_sdk.interfaces.Status;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * It is generic and in protocol version independent form abstract representation of the packet itself. Implements all needed methods of
 * conversion a data structure to the set of bytes, which could be sent to the device, and vice versa.
 */
public class Packet {
    public Header header = new Header();
    /**
     * Filled by decodePacket before any setter runs; the source, command and status setters copy
     * these fields instead of parsing their own bytes.
     */
    protected Source source;
    protected Command command;
    protected Status status;
    /**
     * LinkedHashMap keeps insertion order, which sets the byte order on encoding and the decode
     * order that later fields depend on.
     */
    private final LinkedHashMap<String, Config> headerConfiguration = new LinkedHashMap<>();
    protected final LinkedHashMap<String, Config> payloadConfiguration = new LinkedHashMap<>();

    protected Packet() {
        /*
          ----------------------------------------
          | Source |Destination| Length | Checksum |
          ----------------------------------------
          | 2 bytes | 2 bytes | 2 bytes | 2 bytes |
          ----------------------------------------
         */
        headerConfiguration.put("source", new Config(0, 2, new GetterSetter() {
            // Ignores its two bytes and takes the source that decodePacket derived from the source
            // and command bytes.
            @Override
            public void set(byte[] headerField) { header.setSource(source); }
            @Override
            public byte[] get() { return header.getSource().getID();}
        }));
        headerConfiguration.put("destination", new Config(2, 4, new GetterSetter() {
            @Override
            public void set(byte[] headerField) {
                Application destination = Application.getEnum(headerField);
                header.setDestination(destination);
            }
            @Override
            public byte[] get() { return header.getDestination().getID();}
        }));
        // On decode the stored length comes from bytes 4 and 5; on encode its value is emitted but
        // getPacket then overwrites it with the real size.
        headerConfiguration.put("length", new Config(4, 6, new GetterSetter() {
            @Override
            public void set(byte[] headerField) {
                int length = (int) Utils.joinMultiLengthPackets(headerField, true, true);
                header.setLength(length);
            }
            @Override
            public byte[] get() { return Utils.splitIntInBytes(header.getLength(), 2, true);}
        }));
        // The checksum is only copied in and out as stored; nothing in this class computes it.
        headerConfiguration.put("checksum", new Config(6, 8, new GetterSetter() {
            @Override
            public void set(byte[] headerField) {
                int checksum = (int) Utils.joinMultiLengthPackets(headerField, true, true);
                header.setChecksum(checksum);
            }
            @Override
            public byte[] get() { return Utils.splitIntInBytes(header.getChecksum(), 2, true);}
        }));
    }

    public static class Header {
        private int length = 0;
        private int checksum = 0;
        private Source source;
        private Source destination;

        /**
         * Casts the stored Source to Application, so the destination must be an Application when
         * this getter is used.
         */
        public Application getDestination() {
            return (Application) destination;
        }

        public void setDestination(Source destination) {
            this.destination = destination;
        }

        public int getLength() {
            return length;
        }

        public void setLength(int length) {
            this.length = length;
        }

        public int getChecksum() {
            return checksum;
        }

        public void setChecksum(int checksum) {
            this.checksum = checksum;
        }

        public Source getSource() {
            return source;
        }

        public void setSource(Source source) {
            this.source = source;
        }

        @Override
        public String toString() {
            return "Header: {" + "source=" + source + ", destination=" + destination + ", length=" + Utils.getHexString(length) + ", checksum=" + Utils.getHexString(checksum) +"}";
        }
    }

    public static class Payload {
        Command command;
        /**
         * Defaults to OK, so an outgoing packet encodes a status even when none is set.
         */
        Status status = CommonStatus.OK;

        public Command getCommand() {
            return command;
        }

        public void setCommand(Command command) {
            this.command = command;
        }

        public Status getStatus() {
            return status;
        }

        public void setStatus(Status status) { this.status = status; }
    }

    /**
     * Decodes the raw packet bytes and fills up the header and payload values
     *
     * @param byteArray raw packet bytes
     */
    public void decodePacket(byte[] byteArray) {
        // Reads bytes 0, 1, 8 and 9 directly, so byteArray must be at least 10 bytes long.
        byte[] sourceBuff = new byte[]{byteArray[0], byteArray[1]};
        byte[] commandBuff = new byte[]{byteArray[8]};
        byte[] statusBuff = new byte[]{byteArray[9]};
        // These must be resolved before decodeConfig runs, because the source, command and status
        // setters read them.
        command = Utils.getCommand(sourceBuff, commandBuff);
        source = Utils.getSource(sourceBuff, commandBuff);
        status = Utils.getStatus(sourceBuff, commandBuff, statusBuff);
        // The header is decoded before the payload because payload setters, such as register data
        // splitting, read header.getSource().
        decodeConfig(byteArray, headerConfiguration);
        decodeConfig(byteArray, payloadConfiguration);
    }
    /**
     * Copies each field's byte range into a new array and passes it to the setter. A range of -1
     * to -1 is skipped, and an end of -1 means the end of the array, e.g. start 11 in a 20-byte
     * packet gives 9 bytes.
     */
    void decodeConfig(byte[] byteArray, HashMap<String, Config> configHashMap) {
        for (String key : configHashMap.keySet()) {
            Config config = configHashMap.get(key);
            if (config != null) {
                int start = config.getStart();
                int end = config.getEnd();
                if (start == -1 && end == -1) { continue; }
                byte[] bytes;
                if (end == -1) {
                    end = byteArray.length;
                }
                bytes = new byte[end - start];
                int counter = 0;
                while (start < end) {
                    bytes[counter] = byteArray[start];
                    counter += 1;
                    start += 1;
                }
                config.set(bytes);
            }
        }
    }

    /**
     * Encodes the header and payload fields into packet bytes, with the total size written into the length field
     *
     * @return packet bytes
     */
    public byte[] getPacket() {
        ArrayList<Byte> buffer = new ArrayList<>();
        encodeConfig(buffer, headerConfiguration, 0);
        encodeConfig(buffer, payloadConfiguration, 8);
        // Counts every byte from the header and payload getters, e.g. 8 header bytes plus command,
        // status and count bytes plus 12 data bytes give 23.
        int length = buffer.size();
        byte[] lengthBytes = Utils.splitIntInBytes(length, 2, true);
        byte[] result = new byte[length];
        int index = 0;
        for (byte item : buffer) {result[index] = item; index++;}
        // Overwrites bytes 4 and 5 with this size, replacing whatever the length getter emitted;
        // the checksum is not recalculated.
        System.arraycopy(lengthBytes, 0, result, 4, 2);
        return result;
    }
    /**
     * Appends each getter's bytes in map order without consulting the Config offsets, so a field's
     * position depends only on order and byte counts.
     */
    void encodeConfig(ArrayList<Byte> buffer, HashMap<String, Config> configHashMap, int startIndex) {
        for (String key : configHashMap.keySet()) {
            Config config = configHashMap.get(key);
            if (config != null) {
                byte[] bytes = config.get();
                for (int i = 0; i < bytes.length; i++) {
                    buffer.add(bytes[i]);
                }
            }
        }
    }


}
