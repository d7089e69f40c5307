/*
 * Moves events and data buffers from any thread onto the Android main thread, then routes each one
 * by its type to the first handler class that accepts it. postEvent and postData only queue a
 * Runnable on a Handler bound to the main Looper. handleEvent and handleData then run there in the
 * order they were posted, walking a fixed if-else chain of isSupport checks. sendData passes
 * outgoing bytes straight to BluetoothSender. The class keeps no state besides the shared Handler.
 */
package com.vallelia.ble.protocol.handler;

import android.os.Handler;
import android.os.Looper;

import com.vallelia.ble.bluetooth.BluetoothSender;

public class EventDispatcher {

    /**
     * Built once at class load and bound to the main Looper, so every posted Runnable runs on the
     * UI thread, one at a time and first in, first out.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Always returns 0, whatever BluetoothSender.send does, so the result says nothing about
     * delivery.
     */
    public static int sendData(byte[] data) {
        BluetoothSender.send(data);
        return 0;
    }


    /**
     * The arguments are final so the anonymous Runnable can capture them. Dispatch is deferred
     * even when called on the main thread, so this returns before any handler has run.
     */
    public static void postEvent(final int category, final int type, final int param1, final int param2) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                handleEvent(category, type, param1, param2);
            }
        });
    }

    /**
     * The array reference is captured, not copied, so changes the caller makes to the buffer
     * before the Runnable runs are seen by the handler. length travels separately, so a handler
     * may be meant to read only a prefix of data.
     */
    public static void postData(final byte[] data, final int type, final int length) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                handleData(data, type, length);
            }
        });
    }


    /**
     * The first matching branch wins, so branch order decides ownership of a type claimed by more
     * than one handler. For example, category 0x2600 with type 403 goes to SystemEventHandler,
     * because the category test comes first.
     */
    private static void handleEvent(int category, int type, int param1, int param2) {
        if (category == 0x2600) {
            SystemEventHandler.onEvent(type);
        } else if (type == 403) {
            ErrorHandler.handleEvent(type, param1, param2);
        } else if (SportDataHandler.isSupport(type)) {
            SportDataHandler.handleEvent(type, param1, param2);
        } else if (HealthDataHandler.isSupport(type)) {
            HealthDataHandler.handleEvent(type, param1, param2);
        } else if (SleepDataHandler.isSupport(type)) {
            SleepDataHandler.handleEvent(type, param1, param2);
        } else if (ConfigDataHandler.isSupport(type)) {
            ConfigDataHandler.handleEvent(type, param1, param2);
        } else if (DeviceInfoHandler.isSupport(type)) {
            DeviceInfoHandler.handleEvent(type, param1, param2);
        } else if (ActivityDataHandler.isSupport(type)) {
            ActivityDataHandler.handleEvent(type, param1, param2);
        } else if (AlarmHandler.isSupport(type)) {
            AlarmHandler.handleEvent(type, param1, param2);
        } else if (ContactHandler.isSupport(type)) {
            ContactHandler.handleEvent(type, param1, param2);
        } else if (SyncHandler.isSupport(type)) {
            SyncHandler.handleEvent(type, param1, param2);
        } else if (MessageHandler.isSupport(type)) {
            MessageHandler.handleEvent(type, param1, param2);
        } else {
            // the last two handlers are checked independently of each other
            if (CallHandler.isSupport(type)) {
                CallHandler.handleEvent(type, param1, param2);
            }
            // A type accepted by both CallHandler and ErrorHandler reaches both, with CallHandler
            // first. A type accepted by neither is silently dropped.
            if (ErrorHandler.isSupport(type)) {
                ErrorHandler.handleEvent(type, param1, param2);
            }
        }

    }

    /**
     * Same order as handleEvent, but with no category test and no special case for 403. A data
     * payload of type 403 therefore goes to whichever handler's isSupport claims it first.
     */
    private static void handleData(byte[] data, int type, int length) {
        if (SportDataHandler.isSupport(type)) {
            SportDataHandler.handleData(type, data, length);
        } else if (HealthDataHandler.isSupport(type)) {
            HealthDataHandler.handleData(type, data, length);
        } else if (SleepDataHandler.isSupport(type)) {
            SleepDataHandler.handleData(type, data, length);
        } else if (ConfigDataHandler.isSupport(type)) {
            ConfigDataHandler.handleData(type, data, length);
        } else if (DeviceInfoHandler.isSupport(type)) {
            DeviceInfoHandler.handleData(type, data, length);
        } else if (ActivityDataHandler.isSupport(type)) {
            ActivityDataHandler.handleData(type, data, length);
        } else if (AlarmHandler.isSupport(type)) {
            AlarmHandler.handleData(type, data, length);
        } else if (ContactHandler.isSupport(type)) {
            ContactHandler.handleData(type, data, length);
        } else if (SyncHandler.isSupport(type)) {
            SyncHandler.handleData(type, data, length);
        } else if (MessageHandler.isSupport(type)) {
            MessageHandler.handleData(type, data, length);
        } else {
            // the last two handlers are checked independently of each other
            if (CallHandler.isSupport(type)) {
                CallHandler.handleData(type, data, length);
            }
            // As in handleEvent, a type claimed by no handler is dropped without any log.
            if (ErrorHandler.isSupport(type)) {
                ErrorHandler.handleData(type, data, length);
            }
        }
    }
}
