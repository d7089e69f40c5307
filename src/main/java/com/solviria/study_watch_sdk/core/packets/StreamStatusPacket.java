/*
 * Models a stream status reply: command and status bytes, the two-byte stream address at 10–12,
 * then one byte each for the subscriber count (12–13) and the start-registered count (13–14). Each
 * field is registered in payloadConfiguration with a GetterSetter that moves it between raw bytes
 * and the nested Payload, which toString prints after the header. The two-argument constructor
 * calls the no-argument one first, so the mappings exist before it sets the destination and
 * command.
 */
package com.solviria.study_watch_sdk.core.packets;

import com.solviria.study_watch_sdk.core.Utils;
import com.solviria.study_watch_sdk.core.enums.Application;
import com.solviria.study_watch_sdk.core.enums.Stream;
import com.solviria.study_watch_sdk.interfaces.Command;
import com.solviria.study_watch_sdk.interfaces.GetterSetter;

import java.util.Arrays;

public class StreamStatusPacket extends Packet {
    public Payload payload = new Payload();

    public StreamStatusPacket() {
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
                // Reversal happens in place on data before the lookup and is mirrored by the
                // reversal of the copy in get(), so decoding and encoding agree on byte order.
                Utils.reverse(data);
                payload.setStreamAddress(Stream.getEnum(data));
            }

            @Override
            public byte[] get() {
                // copyOf pins the output to the two bytes of span 10–12, zero-padding a shorter
                // ID. Working on the copy keeps the reversal off the enum's own array.
                byte[] res = Arrays.copyOf(payload.getStreamAddress().getID(), 2);
                Utils.reverse(res);
                return res;
            }
        }));

        payloadConfiguration.put("numberOfSubscribers", new Config(12, 13, new GetterSetter() {
            @Override
            public void set(byte[] data) {
                // The span is one byte wide, so the count is read from a single byte. The cast
                // narrows the long result of joinMultiLengthPackets to the int field.
                payload.numberOfSubscribers = (int) Utils.joinMultiLengthPackets(data, false, false);
            }

            @Override
            public byte[] get() {
                // Asks splitIntInBytes for a one-byte result to match the 12–13 span, so a count
                // that needs more than one byte can't be carried in this field.
                return Utils.splitIntInBytes(payload.numberOfSubscribers, 1, false);
            }
        }));

        payloadConfiguration.put("numberOfStartRegistered", new Config(13, 14, new GetterSetter() {
            @Override
            public void set(byte[] data) {
                payload.numberOfStartRegistered = (int) Utils.joinMultiLengthPackets(data, false, false);
            }

            @Override
            public byte[] get() {
                // Uses the same one-byte encoding as the subscriber count, here for span 13–14.
                return Utils.splitIntInBytes(payload.numberOfStartRegistered, 1, false);
            }
        }));
    }

    public StreamStatusPacket(Application dst, Command command) {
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
         * The address defaults to Stream.NULL and both counts to zero, so the getters have values
         * to encode before any set() call.
         */
        Stream streamAddress = Stream.NULL;
        int numberOfSubscribers = 0;
        int numberOfStartRegistered = 0;

        /**
         * returns number of subscribers registered for streamed data
         *
         * @return number of subscribers registered for streamed data
         */
        public int getNumberOfSubscribers() {
            return numberOfSubscribers;
        }

        /**
         * set number of subscribers registered for streamed data
         *
         * @param numberOfSubscribers number of subscribers registered for streamed data
         */
        public void setNumberOfSubscribers(int numberOfSubscribers) {
            this.numberOfSubscribers = numberOfSubscribers;
        }

        public int getNumberOfStartRegistered() {
            return numberOfStartRegistered;
        }

        public void setNumberOfStartRegistered(int numberOfStartRegistered) {
            this.numberOfStartRegistered = numberOfStartRegistered;
        }

        public Stream getStreamAddress() {
            return streamAddress;
        }

        public void setStreamAddress(Stream streamAddress) {
            this.streamAddress = streamAddress;
        }

        @Override
        public String toString() {
            return "Payload{" +
                    "command=" + command +
                    ", status=" + status +
                    ", streamAddress=" + streamAddress +
                    ", numberOfSubscribers=" + numberOfSubscribers +
                    ", numberOfStartRegistered=" + numberOfStartRegistered +
                    '}';
        }
    }
}
