/*
 * Decodes a storage volume reply into the nested Payload. After the command and status bytes, span
 * 10–14 holds total memory, 14–18 used memory and 18–20 available memory. Each span is registered
 * in payloadConfiguration with a GetterSetter. The three memory setters join the bytes with
 * Utils.joinMultiLengthPackets, while their getters return an empty array. The two-argument
 * constructor calls the no-argument one first, then sets the header destination and command.
 */
package com.solviria.study_watch_sdk.core.packets;

import com.solviria.study_watch_sdk.core.Utils;
import com.solviria.study_watch_sdk.core.enums.Application;
import com.solviria.study_watch_sdk.interfaces.Command;
import com.solviria.study_watch_sdk.interfaces.GetterSetter;

public class VolumeInfoPacket extends Packet {
    public Payload payload = new Payload();

    public VolumeInfoPacket() {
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

        payloadConfiguration.put("totalMemory", new Config(10, 14, new GetterSetter() {
            @Override
            public void set(byte[] data) {
                // Four-byte spans are stored as long without narrowing; total and used memory both
                // take this path.
                payload.setTotalMemory(Utils.joinMultiLengthPackets(data, false, false));
            }

            @Override
            public byte[] get() {
                return new byte[0];
            }
        }));

        payloadConfiguration.put("usedMemory", new Config(14, 18, new GetterSetter() {
            @Override
            public void set(byte[] data) {
                payload.setUsedMemory(Utils.joinMultiLengthPackets(data, false, false));
            }

            @Override
            public byte[] get() {
                return new byte[0];
            }
        }));

        payloadConfiguration.put("availableMemory", new Config(18, 20, new GetterSetter() {
            @Override
            public void set(byte[] data) {
                // Available memory spans only two bytes and is cast to int, so its width differs
                // from the two totals before it.
                payload.setAvailableMemory((int) Utils.joinMultiLengthPackets(data, false, false));
            }

            @Override
            public byte[] get() {
                return new byte[0];
            }
        }));
    }

    /**
     * this() runs first, so the field mappings exist before the header and payload are changed.
     */
    public VolumeInfoPacket(Application dst, Command command) {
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
         * Widths follow the spans: two four-byte values as long and one two-byte value as int; no
         * unit conversion is applied.
         */
        long totalMemory;
        long usedMemory;
        int availableMemory;

        public long getTotalMemory() {
            return totalMemory;
        }

        public void setTotalMemory(long totalMemory) {
            this.totalMemory = totalMemory;
        }

        public long getUsedMemory() {
            return usedMemory;
        }

        public void setUsedMemory(long usedMemory) {
            this.usedMemory = usedMemory;
        }

        public int getAvailableMemory() {
            return availableMemory;
        }

        public void setAvailableMemory(int availableMemory) {
            this.availableMemory = availableMemory;
        }

        @Override
        public String toString() {
            return "Payload: {" +
                    "command=" + command +
                    ", status=" + status +
                    ", totalMemory=" + totalMemory +
                    ", usedMemory=" + usedMemory +
                    ", availableMemory=" + availableMemory +
                    '}';
        }
    }
}
