/*
 * Describes a packet that names one data stream: after the command and status bytes it holds a
 * two-byte stream address at span 10–12, converted between bytes and the Stream enum. The
 * no-argument constructor registers the three field mappings in payloadConfiguration. The
 * two-argument constructor runs it first and then fills in the header destination and the command.
 * The nested Payload holds the values and feeds toString.
 */
package com.solviria.study_watch_sdk.core.packets;

import com.solviria.study_watch_sdk.core.Utils;
import com.solviria.study_watch_sdk.core.enums.Application;
import com.solviria.study_watch_sdk.core.enums.Stream;
import com.solviria.study_watch_sdk.interfaces.Command;
import com.solviria.study_watch_sdk.interfaces.GetterSetter;

import java.util.Arrays;

public class StreamPacket extends Packet {
    public Payload payload = new Payload();

    public StreamPacket() {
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

        payloadConfiguration.put("streamAddress", new Config(10, 12, new GetterSetter() {
            @Override
            public void set(byte[] data) {
                // The incoming bytes are reversed in place before the Stream lookup, and get()
                // reverses its copy back, so decoding and encoding use the same byte order on the
                // wire.
                Utils.reverse(data);
                payload.setStreamAddress(Stream.getEnum(data));
            }

            @Override
            public byte[] get() {
                // Arrays.copyOf fixes the result at two bytes, zero-padding a shorter ID or
                // cutting a longer one. Reversing the copy leaves the enum's own ID array
                // untouched.
                byte[] res = Arrays.copyOf(payload.getStreamAddress().getID(), 2);
                Utils.reverse(res);
                return res;
            }
        }));
    }

    public StreamPacket(Application dst, Command command) {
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
         * Starts at Stream.NULL rather than null, so get() has an ID to copy before any address is
         * set.
         */
        Stream streamAddress = Stream.NULL;

        public Stream getStreamAddress() {
            return streamAddress;
        }

        public void setStreamAddress(Stream streamAddress) {
            this.streamAddress = streamAddress;
        }

        @Override
        public String toString() {
            return "Payload: {" +
                    "command=" + command +
                    ", status=" + status +
                    ", streamAddress=" + streamAddress +
                    '}';
        }
    }
}
