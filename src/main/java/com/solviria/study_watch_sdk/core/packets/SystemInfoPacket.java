/*
 * Decodes a system information reply into the nested Payload. After the command and status bytes,
 * fixed spans from 10 to 36 carry version and identity numbers, a MAC address, a date and a board
 * type. Each span is registered in payloadConfiguration with a GetterSetter. Apart from command
 * and status, the getters return an empty array, so these fields are read from incoming bytes and
 * not written back out. Numeric spans are joined with Utils.joinMultiLengthPackets and stored as
 * long when four bytes wide; narrower ones are cast to int.
 */
package com.solviria.study_watch_sdk.core.packets;

import com.solviria.study_watch_sdk.core.Utils;
import com.solviria.study_watch_sdk.core.enums.Application;
import com.solviria.study_watch_sdk.interfaces.Command;
import com.solviria.study_watch_sdk.interfaces.GetterSetter;

public class SystemInfoPacket extends Packet {
    public Payload payload = new Payload();

    public SystemInfoPacket() {
        payloadConfiguration.put("command", new Config(8, 9, new GetterSetter() {
            @Override
            public void set(byte[] data) {
                payload.setCommand(command);
            }

            @Override
            public byte[] get() {
                return payload.getCommand().getID();
            }
        }));

        payloadConfiguration.put("status", new Config(9, 10, new GetterSetter() {
            @Override
            public void set(byte[] data) {
                payload.setStatus(status);
            }

            @Override
            public byte[] get() {
                return payload.getStatus().getID();
            }
        }));

        payloadConfiguration.put("version", new Config(10, 12, new GetterSetter() {
            @Override
            public void set(byte[] data) {
                // Version comes from two bytes (10–12), narrowed from the joined long to int.
                payload.setVersion((int) Utils.joinMultiLengthPackets(data, false, false));
            }

            @Override
            public byte[] get() {
                return new byte[0];
            }
        }));

        payloadConfiguration.put("macAddress", new Config(12, 18, new GetterSetter() {
            @Override
            public void set(byte[] data) {
                // Turns the six bytes of span 12–18 into decimal numbers joined by dashes. Each
                // byte is appended as a signed decimal, so {1, 2, 3, 4, 5, 6} becomes
                // "1-2-3-4-5-6" and a byte of 0xFF becomes "-1".
                StringBuilder sb = new StringBuilder();
                for (byte macByte : data) {
                    sb.append(macByte);
                    sb.append("-");
                }
                // Drops the trailing dash left by the loop. With empty data the end index would be
                // -1 and substring would throw, so data must hold at least one byte.
                payload.macAddress = sb.substring(0, sb.length() - 1);
            }

            @Override
            public byte[] get() {
                return new byte[0];
            }
        }));

        payloadConfiguration.put("deviceID", new Config(18, 22, new GetterSetter() {
            @Override
            public void set(byte[] data) {
                // The device ID is a four-byte span (18–22) kept as a long without narrowing, as
                // are modelNumber and date.
                payload.setDeviceID(Utils.joinMultiLengthPackets(data, false, false));
            }

            @Override
            public byte[] get() {
                return new byte[0];
            }
        }));

        payloadConfiguration.put("modelNumber", new Config(22, 26, new GetterSetter() {
            @Override
            public void set(byte[] data) {
                // The model number, like the device ID, is joined from four bytes (22–26) into a
                // long.
                payload.setModelNumber(Utils.joinMultiLengthPackets(data, false, false));
            }

            @Override
            public byte[] get() {
                return new byte[0];
            }
        }));

        payloadConfiguration.put("hwID", new Config(26, 28, new GetterSetter() {
            @Override
            public void set(byte[] data) {
                // hwID and bowID are two-byte spans (26–28 and 28–30), cast down to int.
                payload.setHwID((int) Utils.joinMultiLengthPackets(data, false, false));
            }

            @Override
            public byte[] get() {
                return new byte[0];
            }
        }));

        payloadConfiguration.put("bowID", new Config(28, 30, new GetterSetter() {
            @Override
            public void set(byte[] data) {
                payload.setBowID((int) Utils.joinMultiLengthPackets(data, false, false));
            }

            @Override
            public byte[] get() {
                return new byte[0];
            }
        }));

        payloadConfiguration.put("batchID", new Config(30, 31, new GetterSetter() {
            @Override
            public void set(byte[] data) {
                // batchID and boardType are single bytes (30–31 and 35–36).
                payload.setBatchID((int) Utils.joinMultiLengthPackets(data, false, false));
            }

            @Override
            public byte[] get() {
                return new byte[0];
            }
        }));

        payloadConfiguration.put("date", new Config(31, 35, new GetterSetter() {
            @Override
            public void set(byte[] data) {
                // The four-byte span 31–35 is stored as a raw number; no date conversion is done
                // here.
                payload.setDate(Utils.joinMultiLengthPackets(data, false, false));
            }

            @Override
            public byte[] get() {
                return new byte[0];
            }
        }));

        payloadConfiguration.put("boardType", new Config(35, 36, new GetterSetter() {
            @Override
            public void set(byte[] data) {
                payload.setBoardType((int) Utils.joinMultiLengthPackets(data, false, false));
            }

            @Override
            public byte[] get() {
                return new byte[0];
            }
        }));
    }

    /**
     * Chains to this() first, so the field mappings are registered before the destination and
     * command are set.
     */
    public SystemInfoPacket(Application dst, Command command) {
        this();
        header.setDestination(dst);
        payload.setCommand(command);
    }

    @Override
    public String toString() {
        return header.toString() + ", " + payload.toString();
    }

    public static class Payload extends Packet.Payload {
        /**
         * Holds the values filled by the setters registered above. Numbers start at zero and
         * macAddress at null until a packet is parsed.
         */
        long deviceID;
        int version;
        /**
         * Holds the dash-separated signed decimal text built by the macAddress setter, not the raw
         * bytes.
         */
        String macAddress;
        long modelNumber;
        int hwID;
        int bowID;
        int batchID;
        long date;
        int boardType;

        public long getDeviceID() {
            return deviceID;
        }

        public void setDeviceID(long deviceID) {
            this.deviceID = deviceID;
        }

        public int getVersion() {
            return version;
        }

        public void setVersion(int version) {
            this.version = version;
        }

        public String getMacAddress() {
            return macAddress;
        }

        public void setMacAddress(String macAddress) {
            this.macAddress = macAddress;
        }

        public long getModelNumber() {
            return modelNumber;
        }

        public void setModelNumber(long modelNumber) {
            this.modelNumber = modelNumber;
        }

        public int getHwID() {
            return hwID;
        }

        public void setHwID(int hwID) {
            this.hwID = hwID;
        }

        public int getBowID() {
            return bowID;
        }

        public void setBowID(int bowID) {
            this.bowID = bowID;
        }

        public int getBatchID() {
            return batchID;
        }

        public void setBatchID(int batchID) {
            this.batchID = batchID;
        }

        public long getDate() {
            return date;
        }

        public void setDate(long date) {
            this.date = date;
        }

        public int getBoardType() {
            return boardType;
        }

        public void setBoardType(int boardType) {
            this.boardType = boardType;
        }

        @Override
        public String toString() {
            return "Payload{" +
                    "command=" + command +
                    ", status=" + status +
                    ", version=" + version +
                    ", macAddress=" + macAddress +
                    ", modelNumber=" + modelNumber +
                    ", hwID=" + hwID +
                    ", bowID=" + bowID +
                    ", batchID=" + batchID +
                    ", date=" + date +
                    ", boardType=" + boardType +
                    '}';
        }
    }
}
