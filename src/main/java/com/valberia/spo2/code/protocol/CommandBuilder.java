package com.valberia.spo2.code.protocol;

import com.valberia.spo2.code.bean.SystemParameter;

/**
 * Commands of the oximeter protocol. Commands and replies share one plain frame:
 * <pre>
 *   0xAA | id (3 bytes) | n (2 bytes, big-endian) | payload (n bytes)
 * </pre>
 * id is the command id the driver's fail codes name; the device answers a command with frames of
 * the same id. A payload is a run of 4-byte big-endian signed ints; times are seconds since
 * 1970-01-01 UTC.
 * <pre>
 *   id        command            command payload           reply payload
 *   0x90010N  storage info N     -                         count (N: 0 SpO2 points, 1 day steps,
 *                                                          2 five-minute steps, 3 ECGs, 4 pulse wave
 *                                                          samples, 5 records of all kinds, 6 pieces)
 *   0x810101  download           -                         one frame a batch: kind, then
 *                                                          kind 0: (time, SpO2)...  all SpO2 points
 *                                                          kind 1: (time, steps)... all day steps
 *                                                          kind 2: (time, steps)... all five-minute steps
 *                                                          kind 3: time, sample...  one ECG
 *                                                          kind 6: time, SpO2...    one piece
 *                                                          then one frame of kind -1: the end
 *   0x910101  set weight         weight (kg)               -
 *   0x910102  set height         height (cm)               -
 *   0x910103  set steps time     interval (min), start     -
 *   0x910104  set sensitivity    height, weight, sensitivity ordinal   -
 *   0x920101  set storage mode   mode ordinal              -
 *   0x920102  query storage mode -                         mode ordinal
 *   0x930101  delete data        -                         -
 *   0x940101  original data      -                         pulse wave sample...
 *   0x9B0100  realtime           -                         steps
 *   0x9B0101  realtime SpO2      -                         SpO2, pulse rate
 * </pre>
 */
public class CommandBuilder {
    public static final byte HEAD = (byte) 0xAA;
    public static final int HEADER_LENGTH = 6;

    public static final int STORAGE_INFO = 0x900100;
    public static final int COMMUNICATE = 0x810101;
    public static final int WEIGHT = 0x910101;
    public static final int HEIGHT = 0x910102;
    public static final int STEPS_TIME = 0x910103;
    public static final int SENSITIVITY = 0x910104;
    public static final int STORAGE_MODE = 0x920101;
    public static final int QUERY_STORAGE_MODE = 0x920102;
    public static final int DELETE_DATA = 0x930101;
    public static final int ORIGINAL_DATA = 0x940101;
    public static final int REALTIME = 0x9B0100;
    public static final int REALTIME_SPO2 = 0x9B0101;

    public static final int KIND_POINT = 0;
    public static final int KIND_DAY_STEPS = 1;
    public static final int KIND_FIVE_MIN_STEPS = 2;
    public static final int KIND_ECG = 3;
    public static final int KIND_PIECE = 6;
    public static final int KIND_END = -1;

    public static byte[] storageInfoCommand(int index) {
        return frame(STORAGE_INFO + index);
    }

    public static byte[] communicateCommand() {
        return frame(COMMUNICATE);
    }

    public static byte[] weightCommand(int weight) {
        return frame(WEIGHT, weight);
    }

    public static byte[] heightCommand(int height) {
        return frame(HEIGHT, height);
    }

    public static byte[] stepsTimeCommand(int interval, int startTime) {
        return frame(STEPS_TIME, interval, startTime);
    }

    public static byte[] sensitivityCommand(int height, int weight, SystemParameter.StepsSensitivity sensitivity) {
        return frame(SENSITIVITY, height, weight, sensitivity.ordinal());
    }

    public static byte[] storageModeCommand(SystemParameter.StorageMode mode) {
        return frame(STORAGE_MODE, mode.ordinal());
    }

    public static byte[] queryStorageModeCommand() {
        return frame(QUERY_STORAGE_MODE);
    }

    public static byte[] deleteDataCommand() {
        return frame(DELETE_DATA);
    }

    public static byte[] originalDataCommand() {
        return frame(ORIGINAL_DATA);
    }

    public static byte[] realtimeCommand() {
        return frame(REALTIME);
    }

    public static byte[] realtimeSpO2Command() {
        return frame(REALTIME_SPO2);
    }

    /**
     * One frame of the given id carrying the values.
     */
    public static byte[] frame(int id, int... values) {
        byte[] frame = new byte[HEADER_LENGTH + values.length * 4];
        frame[0] = HEAD;
        frame[1] = (byte) (id >> 16);
        frame[2] = (byte) (id >> 8);
        frame[3] = (byte) id;
        frame[4] = (byte) (values.length * 4 >> 8);
        frame[5] = (byte) (values.length * 4);
        for (int i = 0; i < values.length; i++) {
            for (int b = 0; b < 4; b++) {
                frame[HEADER_LENGTH + i * 4 + b] = (byte) (values[i] >> (24 - 8 * b));
            }
        }
        return frame;
    }

    public static int id(byte[] frame) {
        return (frame[1] & 0xFF) << 16 | (frame[2] & 0xFF) << 8 | frame[3] & 0xFF;
    }

    /**
     * The payload of a whole frame as ints.
     */
    public static int[] values(byte[] frame) {
        int[] values = new int[(frame.length - HEADER_LENGTH) / 4];
        for (int i = 0; i < values.length; i++) {
            for (int b = 0; b < 4; b++) {
                values[i] = values[i] << 8 | frame[HEADER_LENGTH + i * 4 + b] & 0xFF;
            }
        }
        return values;
    }
}
