/*
 * Builds a request whose payload carries a command, a status and a file name, by registering one
 * GetterSetter per field in the inherited payloadConfiguration map. Command and status sit at the
 * single-byte spans 8–9 and 9–10, and their getters encode the ID of the command and status held
 * in the nested Payload; the file name has no fixed span. The two-argument constructor chains to
 * the no-argument one first, so the field mappings exist before the destination and command are
 * set.
 */
package com.solviria.study_watch_sdk.core.packets;

import com.solviria.study_watch_sdk.core.enums.Application;
import com.solviria.study_watch_sdk.interfaces.Command;
import com.solviria.study_watch_sdk.interfaces.GetterSetter;

public class StreamFilePacketReq extends Packet {        //TODO magic numbers
    public Payload payload = new Payload();

    public StreamFilePacketReq() {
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

        // The span is -1, -1 instead of a fixed range. get() encodes the name with the platform
        // default charset, so the byte count follows the name's length. fileName is null until
        // setFileName runs, and until then getBytes() throws a NullPointerException.
        payloadConfiguration.put("fileName", new Config(-1, -1, new GetterSetter() {
            @Override
            public byte[] get() {
                return payload.getFileName().getBytes();
            }

            @Override
            public void set(byte[] data) {

            }
        }));
    }

    public StreamFilePacketReq(Application dst, Command command) {
        this();
        header.setDestination(dst);
        payload.setCommand(command);
    }

    @Override
    public String toString() {
        return header.toString() + ", " + payload.toString();
    }

    public static class Payload extends Packet.Payload {
        String fileName;

        public String getFileName() {
            return fileName;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        @Override
        public String toString() {
            return "Payload: {" +
                    "command=" + command +
                    ", status=" + status +
                    ", fileName=" + fileName +
                    '}';
        }
    }
}
