/*
 * Describes a packet whose payload holds a command byte, a status byte and a logging type.
 * Decoding fills command and status from the values that decodePacket resolved. The logging type
 * field has no offsets, so decoding skips it, but encoding still appends its ID bytes after the
 * status byte. loggingType must therefore be set before getPacket is called.
 */
package com.solviria.study_watch_sdk.core.packets;

import com.solviria.study_watch_sdk.core.enums.Application;
import com.solviria.study_watch_sdk.core.enums.FSLogging;
import com.solviria.study_watch_sdk.interfaces.Command;
import com.solviria.study_watch_sdk.interfaces.GetterSetter;

/**
 * Specific implementation of the {@link Packet} with considering the format of the  particular {@link Packet} payload format.
 */
public class LoggingPacket extends Packet {
    public Payload payload = new Payload();


    /**
     * The no-argument constructor registers the field layout first; destination and command are
     * then set for an outgoing packet.
     */
    public LoggingPacket(Application application, Command command) {
        this();
        header.setDestination(application);
        payload.setCommand(command);
    }

    public LoggingPacket() {
        // The command setter copies the command that decodePacket resolved instead of reading its
        // byte.
        payloadConfiguration.put("command", new Config(8, 9, new GetterSetter() {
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
        // Offsets -1 and -1 make decodeConfig skip this field, so the empty setter is never
        // reached. encodeConfig ignores offsets and appends the ID bytes in registration order,
        // directly after status.
        payloadConfiguration.put("loggingType", new Config(-1, -1, new GetterSetter() {
            @Override
            public byte[] get() { return payload.getLoggingType().getID();}
            @Override
            public void set(byte[] payloadField) {}
        }));
    }

    public static class Payload extends Packet.Payload {
        FSLogging loggingType;

        public FSLogging getLoggingType() {
            return loggingType;
        }
        public void setLoggingType(FSLogging loggingType) {
            this.loggingType = loggingType;
        }
        @Override
        public String toString() {
            return "Payload: {command=" + command + ", status=" + status + ", loggingType=" + loggingType + "}";
        }
    }

    @Override
    public String toString() {
        return header.toString() + ", " + payload.toString();
    }
}
