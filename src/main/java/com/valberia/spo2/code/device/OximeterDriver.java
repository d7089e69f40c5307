/*
 * Turns the oximeter protocol into callback calls. Each public request stores its callback in a
 * SpO2Driver field, arms a fail timer and writes a CommandBuilder frame. Incoming bytes are queued
 * by sendBytes, cut into whole frames by nextFrame and routed by onFrame. Download frames go to
 * onRecords and realtime frames to their own callbacks under their own timers; every other reply
 * reaches onReply only while failCode names its id. failCode, the byte queue and the callback
 * fields are shared with the fail tasks, which run on a timer thread, and start() must run before
 * any bytes are parsed.
 */
package com.valberia.spo2.code.device;

import com.valberia.spo2.code.bean.DayStepsData;
import com.valberia.spo2.code.bean.EcgData;
import com.valberia.spo2.code.bean.FiveMinStepsData;
import com.valberia.spo2.code.bean.PieceData;
import com.valberia.spo2.code.bean.SpO2PointData;
import com.valberia.spo2.code.bean.SystemParameter;
import com.valberia.spo2.code.callback.CommunicateFailCallback;
import com.valberia.spo2.code.callback.DeleteDataCallback;
import com.valberia.spo2.code.callback.GetStorageModeCallback;
import com.valberia.spo2.code.callback.OriginalDataCallback;
import com.valberia.spo2.code.callback.RealtimeCallback;
import com.valberia.spo2.code.callback.RealtimeSpO2Callback;
import com.valberia.spo2.code.callback.SetCalorieCallback;
import com.valberia.spo2.code.callback.SetHeightCallback;
import com.valberia.spo2.code.callback.SetStepsTimeCallback;
import com.valberia.spo2.code.callback.SetWeightCallback;
import com.valberia.spo2.code.callback.StorageModeCallback;
import com.valberia.spo2.code.protocol.CommandBuilder;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The driver: writes CommandBuilder frames through the Transport and parses the frames the
 * Transport hands to sendBytes (in pieces of any size, after send has returned) once start() has
 * run. One request at a time: a reply to a request the primary fail timer guards counts only while
 * failCode still names that request, so a reply after its timeout is dropped; download records count
 * only while communicating, each batch re-arming the 5 s timer until the end frame.
 */
public class OximeterDriver extends SpO2Driver {

    /**
     * Clears bytes left from an earlier session before parsing is switched on, so a stale partial
     * frame cannot be joined to the first new bytes; until start runs, sendBytes drops all input.
     */
    @Override
    public void start() {
        byteQueue.clear();
        enabled = true;
    }

    /**
     * Holds the driver's lock, so two concurrent calls cannot interleave their bytes in byteQueue
     * or parse frames at the same time.
     */
    @Override
    public synchronized void sendBytes(byte[] data) {
        // Null input, and any input before start(), is dropped without being queued.
        if (!enabled || data == null) {
            return;
        }
        for (byte b : data) {
            byteQueue.add(b);
        }
        // Bytes are queued first and frames taken after, so a frame split over several calls is
        // parsed once its last piece arrives, and one call carrying several frames handles them
        // all in order.
        for (byte[] frame = nextFrame(); frame != null; frame = nextFrame()) {
            onFrame(CommandBuilder.id(frame), CommandBuilder.values(frame));
        }
    }

    /**
     * Takes one whole frame off byteQueue, dropping bytes ahead of a frame head; null while none is
     * whole.
     */
    private byte[] nextFrame() {
        // Skips noise up to the next 0xAA head byte; an emptied queue then yields null at the
        // length check below.
        while (!byteQueue.isEmpty() && byteQueue.peek() != CommandBuilder.HEAD) {
            byteQueue.poll();
        }
        // Copies the queue so the header can be read without removing anything, which keeps an
        // incomplete frame queued for the next call.
        Byte[] queued = byteQueue.toArray(new Byte[0]);
        if (queued.length < CommandBuilder.HEADER_LENGTH) {
            return null;
        }
        // The length is the 6 header bytes plus the big-endian payload size in bytes 4 and 5; e.g.
        // a header AA 9B 01 01 00 08 gives 6 + 8 = 14 bytes, a realtime SpO2 frame carrying two
        // ints.
        byte[] frame = new byte[CommandBuilder.HEADER_LENGTH + ((queued[4] & 0xFF) << 8 | queued[5] & 0xFF)];
        // The payload has not fully arrived yet, so this waits for more bytes.
        if (queued.length < frame.length) {
            return null;
        }
        // Only now are the frame's bytes removed, which leaves the bytes of any following frame
        // queued for the next round of the loop.
        for (int i = 0; i < frame.length; i++) {
            Byte b = byteQueue.poll();
            if (b == null) {
                // a fail task's reset() emptied the queue meanwhile
                return null;
            }
            frame[i] = b;
        }
        return frame;
    }

    /**
     * Download and realtime frames are routed by id alone, outside failCode, because they have
     * their own handling; any other id counts only if it is the outstanding request, and frames of
     * an unmatched id are dropped.
     */
    private void onFrame(int id, int[] values) {
        if (id == CommandBuilder.COMMUNICATE) {
            onRecords(values);
        } else if (id == CommandBuilder.REALTIME) {
            // The realtime reply stops only its own timer; the callback field stays set, so later
            // realtime frames also reach it.
            cancelRealtimeFail();
            if (realtimeCallback != null) {
                realtimeCallback.onRealtimeResult(values[0]);
            }
        } else if (id == CommandBuilder.REALTIME_SPO2) {
            cancelRealtimeSpO2Fail();
            if (realtimeSpO2Callback != null) {
                realtimeSpO2Callback.onRealtimeSpO2Result(values[0], values[1]);
            }
        } else if (id == failCode) {
            // The timer is cancelled and failCode cleared before the callback runs. A repeated
            // frame of the same id is then dropped, and a request made from inside the callback
            // sets a fresh failCode that nothing here overwrites.
            cancelPrimaryFail();
            failCode = -1;
            onReply(id, values);
        }
    }

    /**
     * Handles a reply already matched to the outstanding request; most ids carry no payload and
     * only confirm, and when the matching callback field is null the reply is consumed silently.
     */
    private void onReply(int id, int[] values) {
        switch (id) {
            case CommandBuilder.WEIGHT:
                if (weightCallback != null) {
                    weightCallback.onSetWeightResult();
                }
                break;
            case CommandBuilder.HEIGHT:
                if (heightCallback != null) {
                    heightCallback.onSetHeightResult();
                }
                break;
            case CommandBuilder.STEPS_TIME:
                if (stepsTimeCallback != null) {
                    stepsTimeCallback.onSetStepsTimeResult();
                }
                break;
            case CommandBuilder.SENSITIVITY:
                if (calorieCallback != null) {
                    calorieCallback.onSetCalorieResult();
                }
                break;
            case CommandBuilder.STORAGE_MODE:
                if (storageModeCallback != null) {
                    storageModeCallback.onStorageModeResult();
                }
                break;
            case CommandBuilder.QUERY_STORAGE_MODE:
                if (getStorageModeCallback != null) {
                    // The reply's first int is taken as a StorageMode ordinal: 0 gives CYCLE and 1
                    // gives ONCE.
                    getStorageModeCallback.onGetStorageModeResult(SystemParameter.StorageMode.values()[values[0]]);
                }
                break;
            case CommandBuilder.DELETE_DATA:
                if (deleteDataCallback != null) {
                    deleteDataCallback.onDeleteDataResult();
                }
                break;
            case CommandBuilder.ORIGINAL_DATA:
                // Each 4-byte value is narrowed to short, keeping its low 16 bits; the array is
                // kept in pulseWave as well as handed to the callback.
                pulseWave = new short[values.length];
                for (int i = 0; i < values.length; i++) {
                    pulseWave[i] = (short) values[i];
                }
                if (originalDataCallback != null) {
                    originalDataCallback.onOriginalDataResult(pulseWave);
                }
                break;
            default:
                // storage info: failCode named this id, so requestStorageInfo sent it
                if (dataStorageInfoCallback != null) {
                    // storageInfo holds the kind requestStorageInfo asked for, so the count is
                    // reported under that kind.
                    dataStorageInfoCallback.onDataStorageInfoResult(storageInfo, values[0]);
                }
        }
    }

    /**
     * One download frame: a batch of records (re-arming the 5 s fail timer) or the end.
     */
    private void onRecords(int[] values) {
        // Frames arriving outside a download are dropped, as are empty payloads that carry no
        // kind.
        if (!communicating || values.length == 0) {
            return;
        }
        if (values[0] == CommandBuilder.KIND_END) {
            // The end frame stops the timer and resets the driver before the end callback runs.
            // Whether any batch came is read from dataCount first, so a download whose first frame
            // is kind -1 reports empty.
            boolean empty = dataCount == 0;
            cancelPrimaryFail();
            reset();
            if (empty) {
                onDataEmpty();
            } else {
                onDataEnd();
            }
            return;
        }
        // Any batch, even one of a kind with no case below, re-arms the 5 s timer and adds to
        // dataCount, so the download stays alive while the device keeps sending.
        schedulePrimaryFail(communicateCallback);
        dataCount++;
        switch (values[0]) {
            case CommandBuilder.KIND_POINT:
                // A fresh list is made for each batch, so a callback still holding an earlier list
                // does not see it change.
                pointSpO2List = new ArrayList<>();
                // The payload after the kind is read as (time, value) pairs; e.g. [0, t1, 97, t2,
                // 98] gives two points, and a trailing odd int is skipped because i + 1 must stay
                // inside the array.
                for (int i = 1; i + 1 < values.length; i += 2) {
                    pointSpO2List.add(new SpO2PointData(values[i], values[i + 1]));
                }
                onPointSpO2(pointSpO2List);
                break;
            case CommandBuilder.KIND_DAY_STEPS:
                dayStepsList = new ArrayList<>();
                for (int i = 1; i + 1 < values.length; i += 2) {
                    dayStepsList.add(new DayStepsData(values[i], values[i + 1]));
                }
                onDaySteps(dayStepsList);
                break;
            case CommandBuilder.KIND_FIVE_MIN_STEPS:
                fiveMinStepsList = new ArrayList<>();
                for (int i = 1; i + 1 < values.length; i += 2) {
                    fiveMinStepsList.add(new FiveMinStepsData(values[i], values[i + 1]));
                }
                onFiveMinSteps(fiveMinStepsList);
                break;
            case CommandBuilder.KIND_ECG:
                // An ECG frame holds one record: values[1] is its start time and the rest are
                // samples; e.g. [3, t, 5, -2] gives EcgData(t, [5, -2]).
                currentEcg = new EcgData(values[1], Arrays.copyOfRange(values, 2, values.length));
                onEachEcgData(currentEcg);
                break;
            case CommandBuilder.KIND_PIECE:
                // A piece frame has the same layout as an ECG frame, with SpO2 percents as its
                // values.
                onEachPiece(new PieceData(values[1], Arrays.copyOfRange(values, 2, values.length)));
                break;
        }
    }

    /**
     * Sends a request the primary fail timer guards: failCode names it until its reply or timeout.
     */
    private void request(int code, CommunicateFailCallback callback, byte[] command) {
        // failCode is set before the timer is armed and the command written, so a reply parsed
        // right after the write already matches. A second request made before the first reply
        // replaces failCode, and the first reply is then dropped unless both share an id.
        failCode = code;
        schedulePrimaryFail(callback);
        write(command);
    }

    @Override
    public void setSensitivity(int height, int weight, SystemParameter.StepsSensitivity sensitivity,
                               SetCalorieCallback callback) {
        // The callback goes into the field onReply reads; this request shares the single primary
        // timer and failCode with every other setter.
        calorieCallback = callback;
        request(CommandBuilder.SENSITIVITY, callback, CommandBuilder.sensitivityCommand(height, weight, sensitivity));
    }

    @Override
    public void setStepsTime(int interval, int startTime, SetStepsTimeCallback callback) {
        stepsTimeCallback = callback;
        request(CommandBuilder.STEPS_TIME, callback, CommandBuilder.stepsTimeCommand(interval, startTime));
    }

    @Override
    public void setHeight(int height, SetHeightCallback callback) {
        heightCallback = callback;
        request(CommandBuilder.HEIGHT, callback, CommandBuilder.heightCommand(height));
    }

    @Override
    public void setWeight(int weight, SetWeightCallback callback) {
        weightCallback = callback;
        request(CommandBuilder.WEIGHT, callback, CommandBuilder.weightCommand(weight));
    }

    @Override
    public void setStorageMode(SystemParameter.StorageMode mode, StorageModeCallback callback) {
        storageModeCallback = callback;
        request(CommandBuilder.STORAGE_MODE, callback, CommandBuilder.storageModeCommand(mode));
    }

    @Override
    public void deleteData(DeleteDataCallback callback) {
        deleteDataCallback = callback;
        request(CommandBuilder.DELETE_DATA, callback, CommandBuilder.deleteDataCommand());
    }

    @Override
    public void queryStorageMode(GetStorageModeCallback callback) {
        getStorageModeCallback = callback;
        request(CommandBuilder.QUERY_STORAGE_MODE, callback, CommandBuilder.queryStorageModeCommand());
    }

    @Override
    public void getOriginalData(OriginalDataCallback callback) {
        originalDataCallback = callback;
        request(CommandBuilder.ORIGINAL_DATA, callback, CommandBuilder.originalDataCommand());
    }

    @Override
    public void startRealtime(RealtimeCallback callback) {
        realtimeCallback = callback;
        // Realtime uses its own timer and no failCode, so it can run while a primary request is
        // outstanding; onFrame matches its reply by the REALTIME id.
        scheduleRealtimeFail(callback);
        write(CommandBuilder.realtimeCommand());
    }

    @Override
    public void startRealtimeSpO2(RealtimeSpO2Callback callback) {
        realtimeSpO2Callback = callback;
        // Works like startRealtime with the SpO2 timer; the reply carries SpO2 first, then pulse
        // rate.
        scheduleRealtimeSpO2Fail(callback);
        write(CommandBuilder.realtimeSpO2Command());
    }
}
