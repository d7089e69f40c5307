/*
 * Base for an SpO2 device driver that writes command bytes through a Transport, keeps one
 * communication session flagged at a time, and passes results to registered callbacks.
 * startCommunicate and requestStorageInfo set failCode and arm a 5000 ms primary timer. If nothing
 * cancels that timer, PrimaryFailTask reports failCode, resets the driver and drops the request
 * callbacks. The realtime and realtime SpO2 timeouts use their own timers and fixed codes, and
 * they keep the callbacks. Subclasses supply the device-specific commands and start, and the
 * protected on... helpers deliver results to communicateCallback.
 */
package com.valberia.spo2.code.device;

import com.valberia.spo2.code.bean.DataTypeCode;
import com.valberia.spo2.code.bean.DayStepsData;
import com.valberia.spo2.code.bean.EcgData;
import com.valberia.spo2.code.bean.FiveMinStepsData;
import com.valberia.spo2.code.bean.PieceData;
import com.valberia.spo2.code.bean.SpO2PointData;
import com.valberia.spo2.code.bean.SystemParameter;
import com.valberia.spo2.code.callback.CommunicateCallback;
import com.valberia.spo2.code.callback.CommunicateFailCallback;
import com.valberia.spo2.code.callback.ConnectCallback;
import com.valberia.spo2.code.callback.DataStorageInfoCallback;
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

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Timer;
import java.util.concurrent.ConcurrentLinkedQueue;

public abstract class SpO2Driver {

    /**
     * Null until setTransport is called; while it is null, write drops bytes, connect does nothing
     * and release skips stopping it.
     */
    protected Transport transport;
    protected SetStepsTimeCallback stepsTimeCallback;
    protected SetWeightCallback weightCallback;
    protected SetHeightCallback heightCallback;
    protected SetCalorieCallback calorieCallback;
    /**
     * Receives session results through the on... helpers and the primary timeout; startCommunicate
     * sets it and PrimaryFailTask clears it.
     */
    protected CommunicateCallback communicateCallback;
    protected OriginalDataCallback originalDataCallback;
    protected StorageModeCallback storageModeCallback;
    protected GetStorageModeCallback getStorageModeCallback;
    protected DataStorageInfoCallback dataStorageInfoCallback;
    protected DeleteDataCallback deleteDataCallback;
    protected Timer idleTimer;
    protected RealtimeCallback realtimeCallback;
    public RealtimeSpO2Callback realtimeSpO2Callback;
    /**
     * Each holds a Timer while its 5000 ms timeout is armed and is nulled by the matching cancel
     * method; a timer that has already fired stays here until the next schedule or cancel.
     */
    protected Timer primaryFailTimer, realtimeFailTimer, realtimeSpO2FailTimer;
    protected Timer spareTimer;
    protected boolean enabled = false;
    /**
     * Set to 2 by requestStorageInfo and to 3 by startCommunicate; reset leaves it unchanged.
     */
    protected int state = -1;
    /**
     * The code that PrimaryFailTask passes to onFail; each request sets it before arming the
     * timer, and reset returns it to -1.
     */
    protected int failCode = -1;
    /**
     * Fixed codes reported by the realtime timeouts; reset does not change them.
     */
    protected int realtimeFailCode = CommandBuilder.REALTIME;
    protected int realtimeSpO2FailCode = CommandBuilder.REALTIME_SPO2;
    /**
     * True from startCommunicate until reset; while it is true, requestStorageInfo does nothing
     * and startCommunicate only updates communicateCallback.
     */
    protected boolean communicating = false;
    /**
     * When true, startCommunicate stores its callback but sends nothing; reset clears it.
     */
    protected boolean pending = false;
    /**
     * Concurrent byte queue, emptied by reset together with receivedCount.
     */
    protected ConcurrentLinkedQueue<Byte> byteQueue = new ConcurrentLinkedQueue<>();
    protected int receivedCount = 0;
    protected int stepIndex = 0;
    protected int dataIndex = 0;
    protected int pageIndex = 0;
    protected int retryCount = 0;
    protected int sequenceNumber = 1;
    protected int maxRetries = 10;
    protected int pointCount = 0;
    protected int dayCount = 0;
    protected int fiveMinCount = 0;
    protected int ecgCount = 0;
    protected int pieceCount = 0;
    protected int channelA = 1;
    protected int channelB = 1;
    protected int channelC = 1;
    protected int channelD = 1;
    protected boolean finished = false;
    protected int[] pointValues = null;
    protected int[] pointTimes = null;
    protected int[] stepsCounts = null;
    protected int[] stepsTimes = null;
    protected int[] fiveMinSteps = null;
    protected int[] fiveMinTimes = null;
    protected int[] dayStepsValues = null;
    protected int[] dayStepsTimes = null;
    protected int[] ecgSamples = null;
    protected int[] ecgTimes = null;
    protected int[] pieceValues = null;
    protected int[] pieceTimes = null;
    protected int[] codeValues = null;
    protected int dataCount = 0;
    protected int totalLength = 0;
    protected int offset = 0;
    protected int remaining = 0;
    protected String deviceId = "";
    protected String deviceModel = "";
    protected int lastError = 0;
    protected ArrayList<SpO2PointData> pointSpO2List = null;
    protected boolean dataReady = false;
    protected int dataType = 0;
    protected SystemParameter.DataStorageInfo storageInfo = null;
    protected ArrayList<DayStepsData> dayStepsList = null;
    protected ArrayList<FiveMinStepsData> fiveMinStepsList = null;
    protected FiveMinStepsData currentFiveMinSteps = null;
    protected short[] pulseWave = null;
    protected EcgData currentEcg = null;
    protected int[] spO2Offsets = null;
    protected int blockSize = 1;

    public abstract void setSensitivity(int height, int weight, SystemParameter.StepsSensitivity sensitivity,
                                        SetCalorieCallback callback);

    public abstract void setStepsTime(int interval, int startTime, SetStepsTimeCallback callback);

    public abstract void setHeight(int height, SetHeightCallback callback);

    public abstract void setWeight(int weight, SetWeightCallback callback);

    public void setTransport(Transport transport) {
        this.transport = transport;
    }

    /**
     * Sleeps on the calling thread; an interrupt is printed and swallowed, so the call returns
     * early and the thread's interrupt status stays cleared.
     */
    protected void pause(int ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Like the other on... helpers, this forwards to communicateCallback only when one is set;
     * otherwise the result is dropped silently.
     */
    protected void onEachEcgData(EcgData data) {
        if (communicateCallback != null) {
            communicateCallback.onEachEcgDataResult(data);
        }
    }

    protected void onEachPiece(PieceData data) {
        if (communicateCallback != null) {
            communicateCallback.onEachPieceDataResult(data);
        }
    }

    /**
     * Ignored while communicating. Otherwise it stores info and keeps a non-null callback; a null
     * one leaves the earlier dataStorageInfoCallback in place. It then sets state 2, writes the
     * matching command and arms the primary timeout.
     */
    public void requestStorageInfo(SystemParameter.DataStorageInfo info, DataStorageInfoCallback callback) {
        if (!communicating) {
            storageInfo = info;
            if (callback != null) {
                WeakReference<DataStorageInfoCallback> ref = new WeakReference<>(callback);
                dataStorageInfoCallback = ref.get();
            }
            state = 2;
            // Each constant maps to an index from 0 to 6 for storageInfoCommand and to failCode
            // 0x900100 plus that index; for example, ECGDATAINFO writes index 3 and sets 0x900103.
            // A null info throws NullPointerException here, after storageInfo and state are
            // already set.
            switch (info) {
                case POINTDATAINFO:
                    write(CommandBuilder.storageInfoCommand(0));
                    failCode = 0x900100;
                    break;
                case DAYSTEPSINFO:
                    write(CommandBuilder.storageInfoCommand(1));
                    failCode = 0x900101;
                    break;
                case DAYFIVEMINUTESSTEPSINFO:
                    write(CommandBuilder.storageInfoCommand(2));
                    failCode = 0x900102;
                    break;
                case ECGDATAINFO:
                    write(CommandBuilder.storageInfoCommand(3));
                    failCode = 0x900103;
                    break;
                case PULSEWAVEDATAINFO:
                    write(CommandBuilder.storageInfoCommand(4));
                    failCode = 0x900104;
                    break;
                case WITHSTORAGEINFO:
                    write(CommandBuilder.storageInfoCommand(5));
                    failCode = 0x900105;
                    break;
                case PIECESPO2DATAINFO:
                    write(CommandBuilder.storageInfoCommand(6));
                    failCode = 0x900106;
                    break;
                // An unmatched value returns before any timer is armed, leaving state at 2 with
                // nothing sent.
                default:
                    return;
            }

            // The timeout reports failCode to dataStorageInfoCallback; if that field is null, the
            // task does nothing when it fires.
            schedulePrimaryFail(dataStorageInfoCallback);
        }
    }

    /**
     * Maps the enum to a DataTypeCode value; a null type, or any constant without a case, leaves
     * dataType unchanged.
     */
    public void setDataType(SystemParameter.DataType type) {
        if (type != null) {
            switch (type) {
                case CODEDATA:
                    dataType = DataTypeCode.CODE_DATA;
                    break;
                case ORIGINALDATA:
                    dataType = DataTypeCode.ORIGINAL_DATA;
                    break;
                case DIFFERENCEDATA:
                    dataType = DataTypeCode.DIFFERENCE_DATA;
                    break;
                case CONTINUEDATA:
                    dataType = DataTypeCode.CONTINUE_DATA;
                    break;
                case POINTDATA:
                    dataType = DataTypeCode.POINT_DATA;
                    break;
            }

        }
    }

    public abstract void setStorageMode(SystemParameter.StorageMode mode, StorageModeCallback callback);

    /**
     * A non-null callback replaces communicateCallback even when a session is already running or
     * pending.
     */
    public void startCommunicate(CommunicateCallback callback) {
        if (callback != null) {
            WeakReference<CommunicateCallback> ref = new WeakReference<>(callback);
            communicateCallback = ref.get();
        }

        if (!communicating) {
            if (pending) {
                return;
            }

            // reset runs first because it clears communicating and failCode, which the next lines
            // then set for this session.
            reset();
            communicating = true;
            state = 3;
            failCode = CommandBuilder.COMMUNICATE;
            // The timeout is armed before the command is written, so the 5000 ms window starts
            // before the bytes go out.
            schedulePrimaryFail(communicateCallback);
            write(CommandBuilder.communicateCommand());
        }
    }

    /**
     * cancelRealtimeSpO2Fail always leaves the field null, so a new call replaces any pending timeout; at
     * most one runs.
     */
    public void scheduleRealtimeSpO2Fail(CommunicateFailCallback callback) {
        cancelRealtimeSpO2Fail();
        if (realtimeSpO2FailTimer == null) {
            realtimeSpO2FailTimer = new Timer();
            realtimeSpO2FailTimer.schedule(new RealtimeSpO2FailTask(this, callback), 5000L);
        }
    }

    /**
     * Delegates to the transport; with no transport set, the callback is never called.
     */
    public void connect(ConnectCallback callback) {
        if (transport != null) {
            transport.connect(callback);
        }
    }

    public abstract void deleteData(DeleteDataCallback callback);

    public abstract void queryStorageMode(GetStorageModeCallback callback);

    public abstract void getOriginalData(OriginalDataCallback callback);

    public abstract void startRealtime(RealtimeCallback callback);

    public abstract void startRealtimeSpO2(RealtimeSpO2Callback callback);

    protected void onDaySteps(ArrayList<DayStepsData> list) {
        if (communicateCallback != null) {
            communicateCallback.onDayStepsDataResult(list);
        }
    }

    /**
     * A plain flag read by getEnabled; reset does not touch it.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public abstract void sendBytes(byte[] data);

    /**
     * Does nothing when no timer is armed; Timer.cancel also ends that timer's thread and discards
     * its pending task.
     */
    public void cancelRealtimeSpO2Fail() {
        if (realtimeSpO2FailTimer != null) {
            realtimeSpO2FailTimer.cancel();
            realtimeSpO2FailTimer = null;
        }
    }

    /**
     * Follows the same replace-then-arm rule as schedulePrimaryFail, using realtimeFailTimer and
     * RealtimeFailTask.
     */
    protected void scheduleRealtimeFail(CommunicateFailCallback callback) {
        cancelRealtimeFail();
        if (realtimeFailTimer == null) {
            realtimeFailTimer = new Timer();
            realtimeFailTimer.schedule(new RealtimeFailTask(this, callback), 5000L);
        }
    }

    protected void onFiveMinSteps(ArrayList<FiveMinStepsData> list) {
        if (communicateCallback != null) {
            communicateCallback.onFiveMinStepsDataResult(list);
        }
    }

    /**
     * Sends through the transport when one is set; without one the buffer is dropped with no
     * error.
     */
    public void write(byte[] buffer) {
        if (transport != null) {
            transport.send(buffer);
        }

    }

    public void cancelRealtimeFail() {
        if (realtimeFailTimer != null) {
            realtimeFailTimer.cancel();
            realtimeFailTimer = null;
        }
    }

    /**
     * Same replace-then-arm rule as scheduleRealtimeSpO2Fail; fires after 5000 ms unless
     * cancelPrimaryFail runs first.
     */
    protected void schedulePrimaryFail(CommunicateFailCallback callback) {
        cancelPrimaryFail();
        if (primaryFailTimer == null) {
            primaryFailTimer = new Timer();
            primaryFailTimer.schedule(new PrimaryFailTask(this, callback), 5000L);
        }
    }

    protected void onPointSpO2(ArrayList<SpO2PointData> list) {
        if (communicateCallback != null) {
            communicateCallback.onPointSpO2DataResult(list);
        }
    }

    /**
     * Empty hook that each fail task calls on the Timer thread before onFail; subclasses may
     * override it.
     */
    public void onStart() {
    }

    public abstract void start();

    /**
     * Empty hook for subclasses.
     */
    public void onStop() {
    }

    public void cancelPrimaryFail() {
        if (primaryFailTimer != null) {
            primaryFailTimer.cancel();
            primaryFailTimer = null;
        }
    }

    protected void onDataEnd() {
        if (communicateCallback != null) {
            communicateCallback.onDataResultEnd();
        }
    }

    protected void onDataEmpty() {
        if (communicateCallback != null) {
            communicateCallback.onDataResultEmpty();
        }
    }

    /**
     * Cancels all three timeouts so none fires after release, then stops the transport; callbacks
     * and session fields are left as they are, since reset is not called.
     */
    public void release() {
        cancelPrimaryFail();
        cancelRealtimeFail();
        cancelRealtimeSpO2Fail();
        if (transport != null) {
            transport.stop();
        }

    }

    /**
     * Clears per-session counters, flags, buffers and failCode so a new request starts fresh; it
     * leaves state, enabled, dataType, callbacks, timers and the data arrays and lists untouched.
     */
    public void reset() {
        failCode = -1;
        communicating = false;
        pending = false;
        sequenceNumber = 1;
        stepIndex = 0;
        dataIndex = 0;
        pageIndex = 0;
        retryCount = 0;
        maxRetries = 10;
        pointCount = 0;
        dayCount = 0;
        fiveMinCount = 0;
        ecgCount = 0;
        pieceCount = 0;
        // The channels go back to 1 and maxRetries to 10, their declaration values.
        channelA = 1;
        channelB = 1;
        channelC = 1;
        channelD = 1;
        finished = false;
        if (byteQueue != null) {
            byteQueue.clear();
        }
        receivedCount = 0;

        dataCount = 0;
        totalLength = 0;
        offset = 0;
        remaining = 0;
        deviceId = "";
        deviceModel = "";
        lastError = 0;
        dataReady = false;
    }

    public boolean getEnabled() {
        return enabled;
    }

}
