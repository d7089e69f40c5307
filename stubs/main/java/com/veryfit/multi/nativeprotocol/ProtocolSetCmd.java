/*
 * Stand-in for the setting commands of the band maker's native protocol library: they are encoded in
 * the frame layout documented in Protocol and sent through it.
 */
package com.veryfit.multi.nativeprotocol;

import java.nio.ByteBuffer;

public class ProtocolSetCmd {
    private static ProtocolSetCmd instance;

    public static synchronized ProtocolSetCmd getInstance() {
        if (instance == null) {
            instance = new ProtocolSetCmd();
        }
        return instance;
    }

    public void ProtocolSetNoticeEvt(int type, byte[] name, byte[] number, byte[] content) {
        ByteBuffer out = Protocol.frame(0x05, 1 + 3 * 256).put((byte) type);
        Protocol.putText(out, name);
        Protocol.putText(out, number);
        Protocol.putText(out, content);
        Protocol.getInstance().send(out);
    }

    public void ProtocolSetCallEvt(byte[] name, byte[] number) {
        ByteBuffer out = Protocol.frame(0x06, 2 * 256);
        Protocol.putText(out, name);
        Protocol.putText(out, number);
        Protocol.getInstance().send(out);
    }

    public void ProtocolStopCallEvt() {
        Protocol.getInstance().send(Protocol.frame(0x07, 0));
    }

    public void ProtooclCleanAlarm() {
        Protocol.getInstance().send(Protocol.frame(0x08, 0));
    }

    public void ProtocolSetAlarmEnd() {
        Protocol.getInstance().send(Protocol.frame(0x09, 0));
    }
}
