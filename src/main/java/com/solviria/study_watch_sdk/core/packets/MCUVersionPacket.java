/*
 * Describes a packet whose payload carries a command byte, a status byte and one byte naming an
 * MCU type. Decoding maps the byte at offset 10 to an MCUType. Encoding writes an empty array for
 * that field, so an outgoing packet holds only the header, command and status.
 */
package com.solviria.study_watch_sdk.core.packets;

import com.solviria.study_watch_sdk.core.enums.Application;
import com.solviria.study_watch_sdk.core.enums.MCUType;
import com.solviria.study_watch_sdk.interfaces.Command;
import com.solviria.study_watch_sdk.interfaces.GetterSetter;

public class MCUVersionPacket extends Packet {
    public Payload payload = new Payload();

    /**
     * The no-argument constructor registers the layout first, then destination and command are set
     * for an outgoing packet.
     */
    public MCUVersionPacket(Application application, Command command) {
        this();
        header.setDestination(application);
        payload.setCommand(command);
    }

    public MCUVersionPacket() {
        // Decoding copies the command and status that decodePacket already resolved rather than
        // parsing offsets 8 and 9.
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
        // MCUType.getEnum maps the single byte at offset 10; get returns zero bytes, so this field
        // adds nothing to getPacket.
        payloadConfiguration.put("mcu", new Config(10, 11, new GetterSetter() {
            @Override
            public void set(byte[] payloadField) { payload.setMcu(MCUType.getEnum(payloadField)); }
            @Override
            public byte[] get() {
                return new byte[0];
            }
        }));
    }

    public static class Payload extends Packet.Payload {
        MCUType mcu;

        public MCUType getMcu() {
            return mcu;
        }
        public void setMcu(MCUType mcu) {
            this.mcu = mcu;
        }

        @Override
        public String toString() {
            return "Payload: {command=" + command + ", status=" + status + ", mcu=" + mcu + "}";
        }
    }

    @Override
    public String toString() {
        return header.toString() + ", " + payload.toString();
    }
}
