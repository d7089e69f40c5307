/*
 * Stand-in for the band maker's native protocol library (com.veryfit.multi.nativeprotocol), which no
 * registry serves: plain Java, no native code, with the members ProtocolWrapper calls. It encodes the
 * commands it is asked for and sends them through EventDispatcher.sendData, and decodes what
 * ReceiveDatafromBle is given into EventDispatcher.postEvent / postData calls (once callBackEnable
 * has run), in the one plain frame layout below.
 *
 * One frame per GATT write or notification; integers are little-endian.
 * Phone to band (sent through EventDispatcher.sendData):
 *   0x01 event      cal u16, value A i32, value B i32, value C i32   (SysEvtSet; cal 0x0101 = bind)
 *   0x02 JSON       type u16, UTF-8 JSON text
 *   0x03 sync start kind u8 (1 health, 2 config, 3 activity), year u16, month u8
 *                   (the health offset set by SetSyncHealthOffset; 0 = everything the band holds)
 *   0x04 sync stop  kind u8
 *   0x05 notice     type u8, then name, number, content, each as length u8 + bytes
 *   0x06 call       name, number, each as length u8 + bytes
 *   0x07 call stop, 0x08 alarms cleared, 0x09 alarm list ended (no payload)
 * Band to phone (given to ReceiveDatafromBle):
 *   0x81 event      category u16, type u16, param1 i32, param2 i32   -> postEvent
 *   0x82 data       type u16, record bytes                           -> postData(record, type, length)
 *   0x83 sync end   kind u8 -> that sync stops; postEvent(0x2600, kind, 0, 0)
 * Event and data types (routed by EventDispatcher):
 *   category 0x2600 (this library): type 1 health sync done, 2 config sync done, 3 activity sync done
 *   600 bind answer: param1 0 bound, 1 rejected, other failed; param2 the band's device id
 *   403 error: param1 the band's error code
 * Records (0x82 payloads), each one day of one kind:
 *   type 100 sport:      year u16, month u8 (1-12), day u8, then per item minute of day u16, steps u16
 *   type 200 heart rate: year u16, month u8, day u8, then per item minute of day u16, beats/min u8
 *   type 300 sleep:      year u16, month u8, day u8, then per item minute of day u16, sleep status u8
 */
package com.veryfit.multi.nativeprotocol;

import android.util.Log;

import com.vallelia.ble.protocol.handler.EventDispatcher;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class Protocol {
    static final int SYNC_HEALTH = 1;
    static final int SYNC_CONFIG = 2;
    static final int SYNC_ACTIVITY = 3;
    private static final int SYSTEM_CATEGORY = 0x2600;
    private static final String TAG = "Protocol";

    private static Protocol instance;

    private final boolean[] syncing = new boolean[4];
    private boolean callbacks;
    private boolean log;
    private int mode;
    private int healthYear;
    private int healthMonth;

    public static synchronized Protocol getInstance() {
        if (instance == null) {
            instance = new Protocol();
        }
        return instance;
    }

    public int SysEvtSet(int cal, int valueA, int valueB, int valueC) {
        return send(frame(0x01, 14).putShort((short) cal).putInt(valueA).putInt(valueB).putInt(valueC));
    }

    public int WriteJsonData(byte[] data, int type) {
        return send(frame(0x02, 2 + data.length).putShort((short) type).put(data));
    }

    public int StartSyncHealthData() {
        return startSync(SYNC_HEALTH, healthYear, healthMonth);
    }

    public int StopSyncHealthData() {
        return stopSync(SYNC_HEALTH);
    }

    public int SetSyncHealthOffset(int year, int month) {
        healthYear = year;
        healthMonth = month;
        return ProtocolErrorCode.SUCCESS.getCode();
    }

    public boolean isSyncHealthDataing() {
        return syncing[SYNC_HEALTH];
    }

    public int StartSyncConfigInfo() {
        return startSync(SYNC_CONFIG, 0, 0);
    }

    public int StopSyncConfigInfo() {
        return stopSync(SYNC_CONFIG);
    }

    public boolean isSyncConfigInfoing() {
        return syncing[SYNC_CONFIG];
    }

    public int startSyncActivityData() {
        return startSync(SYNC_ACTIVITY, 0, 0);
    }

    public int stopSyncActivityData() {
        return stopSync(SYNC_ACTIVITY);
    }

    public boolean getSyncActivityDataStatus() {
        return syncing[SYNC_ACTIVITY];
    }

    public void SetMode(int mode) {
        this.mode = mode;
    }

    public int GetMode() {
        return mode;
    }

    /** Patches switch behaviour of the native library that the stand-in does not have. */
    public void SetPatch(int type, boolean status) {
    }

    public void ProtocolSetLogEnable(boolean enable) {
        log = enable;
    }

    /** The stand-in keeps no encrypted log: it only turns its plain log on. */
    public void EnableLog(boolean bytePos, boolean newCrc, byte[] key) {
        log = true;
    }

    /** The stand-in runs no timers of its own, so a tick has nothing to advance. */
    public int ProtocolLibTimerHandler(int ms) {
        return ProtocolErrorCode.SUCCESS.getCode();
    }

    /** Until this is called, decoded frames are dropped instead of reaching EventDispatcher. */
    public void callBackEnable() {
        callbacks = true;
    }

    public int ReceiveDatafromBle(byte[] data) {
        if (log) {
            Log.i(TAG, "received " + Arrays.toString(data));
        }
        if (data == null || data.length < 2) {
            return ProtocolErrorCode.INVALID_FRAME.getCode();
        }
        ByteBuffer in = ByteBuffer.wrap(data, 1, data.length - 1).order(ByteOrder.LITTLE_ENDIAN);
        switch (data[0] & 0xff) {
            case 0x81:
                if (in.remaining() != 12) {
                    return ProtocolErrorCode.INVALID_FRAME.getCode();
                }
                int category = in.getShort() & 0xffff;
                int type = in.getShort() & 0xffff;
                int param1 = in.getInt();
                int param2 = in.getInt();
                if (callbacks) {
                    EventDispatcher.postEvent(category, type, param1, param2);
                }
                return ProtocolErrorCode.SUCCESS.getCode();
            case 0x82:
                if (in.remaining() < 2) {
                    return ProtocolErrorCode.INVALID_FRAME.getCode();
                }
                int dataType = in.getShort() & 0xffff;
                byte[] record = Arrays.copyOfRange(data, 3, data.length);
                if (callbacks) {
                    EventDispatcher.postData(record, dataType, record.length);
                }
                return ProtocolErrorCode.SUCCESS.getCode();
            case 0x83:
                int kind = in.get();
                if (kind < SYNC_HEALTH || kind > SYNC_ACTIVITY) {
                    return ProtocolErrorCode.INVALID_FRAME.getCode();
                }
                syncing[kind] = false;
                if (callbacks) {
                    EventDispatcher.postEvent(SYSTEM_CATEGORY, kind, 0, 0);
                }
                return ProtocolErrorCode.SUCCESS.getCode();
            default:
                return ProtocolErrorCode.INVALID_FRAME.getCode();
        }
    }

    private int startSync(int kind, int year, int month) {
        if (syncing[kind]) {
            return ProtocolErrorCode.BUSY.getCode();
        }
        syncing[kind] = true;
        return send(frame(0x03, 4).put((byte) kind).putShort((short) year).put((byte) month));
    }

    private int stopSync(int kind) {
        syncing[kind] = false;
        return send(frame(0x04, 1).put((byte) kind));
    }

    static ByteBuffer frame(int command, int size) {
        return ByteBuffer.allocate(1 + size).order(ByteOrder.LITTLE_ENDIAN).put((byte) command);
    }

    static void putText(ByteBuffer out, byte[] text) {
        int length = text == null ? 0 : Math.min(text.length, 255);
        out.put((byte) length);
        if (length > 0) {
            out.put(text, 0, length);
        }
    }

    int send(ByteBuffer out) {
        byte[] frame = Arrays.copyOf(out.array(), out.position());
        if (log) {
            Log.i(TAG, "sent " + Arrays.toString(frame));
        }
        return EventDispatcher.sendData(frame);
    }
}
