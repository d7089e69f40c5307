/*
 * Exposes the SDK as static calls over shared static state. Listeners are added to and removed
 * from the REGISTERED collections of the callback classes, and every event is fanned out to each
 * of them in turn. Scanning drives Android's BluetoothLeScanner, with scanner non-null while a
 * scan runs and scanTaskId naming the DelayTaskUtil timeout that ends it. Connection work goes to
 * the StraightConnectPresenter, whose events come back through presenterCallback, while binding
 * and health sync go to ProtocolWrapper. AppContext must be set up by onApplicationCreate before
 * scanning, since startScanDevices reads its context.
 */
package com.vallelia.ble;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;

import com.vallelia.ble.bluetooth.connect.ConnectLog;
import com.vallelia.ble.bluetooth.device.BLEDevice;
import com.vallelia.ble.bluetooth.presenter.ConnectPresenterCallback;
import com.vallelia.ble.bluetooth.presenter.IConnectPresenter;
import com.vallelia.ble.bluetooth.presenter.StraightConnectPresenter;
import com.vallelia.ble.callback.BindCallBack;
import com.vallelia.ble.callback.ConnectCallBack;
import com.vallelia.ble.callback.ScanCallBack;
import com.vallelia.ble.callback.SyncCallBack;
import com.vallelia.ble.callback.UnbindCallBack;
import com.vallelia.ble.common.AppContext;
import com.vallelia.ble.common.DelayTaskUtil;
import com.vallelia.ble.event.stat.EventReporter;
import com.vallelia.ble.logs.LogTool;
import com.vallelia.ble.protocol.handler.ProtocolWrapper;

/**
 * The SDK's entry: scan, connect, bind and sync with the band. Results reach the registered
 * callbacks on the main thread.
 */
public class BLEManager {
    /**
     * The length of each scan, handed to DelayTaskUtil.schedule as the timeout after which
     * stopScanDevices runs.
     */
    private static final long SCAN_PERIOD = 10000;
    /** SysEvtSet code of the bind request (see the protocol library's frame layout). */
    private static final int CAL_BIND = 0x0101;

    /**
     * Non-null only while a scan runs; stopScanDevices uses it to tell whether there is anything
     * to stop.
     */
    private static BluetoothLeScanner scanner;
    /**
     * The id of the pending scan timeout, -1 until the first scan schedules one.
     */
    private static int scanTaskId = -1;

    /** Called from the application's onCreate, before init. */
    public static void onApplicationCreate(Application application) {
        AppContext.init(application);
        EventReporter.reportStart();
    }

    public static void init() {
        ProtocolWrapper.enableCallback();
    }

    public static void destroy() {
        // The scan is stopped first, which reports onScanFinished if one was running; then
        // disConnect drops the link and stops health sync.
        stopScanDevices();
        disConnect();
    }

    public static void registerScanCallBack(ScanCallBack.ICallBack callBack) {
        // Listeners sit in static collections shared by the whole process and stay there until
        // unregistered, so each register call needs a matching unregister.
        ScanCallBack.REGISTERED.add(callBack);
    }

    public static void unregisterScanCallBack(ScanCallBack.ICallBack callBack) {
        ScanCallBack.REGISTERED.remove(callBack);
    }

    public static void registerConnectCallBack(ConnectCallBack.ICallBack callBack) {
        ConnectCallBack.REGISTERED.add(callBack);
    }

    public static void unregisterConnectCallBack(ConnectCallBack.ICallBack callBack) {
        ConnectCallBack.REGISTERED.remove(callBack);
    }

    public static void registerBindCallBack(BindCallBack.ICallBack callBack) {
        BindCallBack.REGISTERED.add(callBack);
    }

    public static void unregisterBindCallBack(BindCallBack.ICallBack callBack) {
        BindCallBack.REGISTERED.remove(callBack);
    }

    public static void registerUnbindCallBack(UnbindCallBack.ICallBack callBack) {
        UnbindCallBack.REGISTERED.add(callBack);
    }

    public static void unregisterUnbindCallBack(UnbindCallBack.ICallBack callBack) {
        UnbindCallBack.REGISTERED.remove(callBack);
    }

    public static void registerSyncConfigCallBack(SyncCallBack.IConfigCallBack callBack) {
        SyncCallBack.CONFIG_REGISTERED.add(callBack);
    }

    public static void unregisterSyncConfigCallBack(SyncCallBack.IConfigCallBack callBack) {
        SyncCallBack.CONFIG_REGISTERED.remove(callBack);
    }

    public static void registerSyncHealthCallBack(SyncCallBack.IHealthCallBack callBack) {
        SyncCallBack.HEALTH_REGISTERED.add(callBack);
    }

    public static void unregisterSyncHealthCallBack(SyncCallBack.IHealthCallBack callBack) {
        SyncCallBack.HEALTH_REGISTERED.remove(callBack);
    }

    public static void registerSyncActivityCallBack(SyncCallBack.IActivityCallBack callBack) {
        SyncCallBack.ACTIVITY_REGISTERED.add(callBack);
    }

    public static void unregisterSyncActivityCallBack(SyncCallBack.IActivityCallBack callBack) {
        SyncCallBack.ACTIVITY_REGISTERED.remove(callBack);
    }

    /** Scans for SCAN_PERIOD, reporting each band found, then onScanFinished. */
    public static void startScanDevices() {
        if (scanner != null) {
            // a new scan replaces the running one, whose list is not reported
            DelayTaskUtil.cancel(scanTaskId);
            // The old timeout was cancelled just above, so it cannot stop the new scan before its
            // full period has passed.
            scanner.stopScan(scanCallback);
        }
        // onStart goes out before the adapter check, so listeners see onStart and then
        // onScanFinished even when Bluetooth is off.
        for (ScanCallBack.ICallBack callBack : ScanCallBack.REGISTERED) {
            callBack.onStart();
        }
        BluetoothAdapter adapter = ((BluetoothManager) AppContext.getContext()
                .getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        // A device with no Bluetooth adapter also leaves scanner null and ends in the branch
        // below.
        scanner = adapter == null ? null : adapter.getBluetoothLeScanner();
        if (scanner == null) {
            // Bluetooth is off: nothing to scan.
            for (ScanCallBack.ICallBack callBack : ScanCallBack.REGISTERED) {
                callBack.onScanFinished();
            }
            return;
        }
        // The timeout is scheduled before startScan, so each scan started here has an end; when it
        // fires, stopScanDevices reports onScanFinished.
        scanTaskId = DelayTaskUtil.schedule(new DelayTaskUtil.Task() {
            @Override
            public void onTimeout() {
                stopScanDevices();
            }
        }, SCAN_PERIOD);
        scanner.startScan(scanCallback);
    }

    public static void stopScanDevices() {
        // Returns when no scan is running, so a manual stop after the timeout, or a second stop,
        // reports onScanFinished only once.
        if (scanner == null) {
            return;
        }
        DelayTaskUtil.cancel(scanTaskId);
        scanner.stopScan(scanCallback);
        // scanner is cleared before listeners are told, so a listener that starts a new scan from
        // onScanFinished begins with no scan running.
        scanner = null;
        for (ScanCallBack.ICallBack callBack : ScanCallBack.REGISTERED) {
            callBack.onScanFinished();
        }
    }

    public static void connect(BLEDevice bleDevice) {
        // Connection state lives in the presenter; each call fetches it through getInstance with
        // the same presenterCallback.
        presenter().connectDevice(bleDevice);
    }

    public static void disConnect() {
        presenter().disconnect();
        // Health sync is stopped along with the link, as notifyConnectBreak also does when the
        // link drops on its own.
        ProtocolWrapper.stopSyncHealth();
    }

    public static boolean isConnected() {
        return presenter().isConnected();
    }

    /** Asks the band to bind; its answer sets the device id the health data is stored under. */
    public static void bind() {
        // Returns at once; the band's answer comes back later through ProtocolWrapper rather than
        // from this call.
        ProtocolWrapper.sysEvtSetDefault(CAL_BIND, 0);
    }

    /** The band's health data is stored, reported to the health callbacks, then onSuccess. */
    public static void startSyncHealthData() {
        // Without a link, listeners get onFailed and no onStart, and no sync request is sent.
        if (!isConnected()) {
            for (SyncCallBack.IHealthCallBack callBack : SyncCallBack.HEALTH_REGISTERED) {
                callBack.onFailed();
            }
            return;
        }
        for (SyncCallBack.IHealthCallBack callBack : SyncCallBack.HEALTH_REGISTERED) {
            callBack.onStart();
        }
        ProtocolWrapper.startSyncHealth();
    }

    private static IConnectPresenter presenter() {
        // Every presenter call passes the same presenterCallback, so connect events always come
        // back through it.
        return StraightConnectPresenter.getInstance(presenterCallback);
    }

    private static void notifyConnectFailed() {
        // All four kinds of connect failure end here, so listeners get onConnectFailed without
        // learning which step failed.
        for (ConnectCallBack.ICallBack callBack : ConnectCallBack.REGISTERED) {
            callBack.onConnectFailed();
        }
    }

    private static final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            // A new BLEDevice is built for each result and nothing is de-duplicated, so a device
            // that keeps advertising is reported repeatedly during the scan.
            BLEDevice bleDevice = new BLEDevice();
            ScanRecord record = result.getScanRecord();
            // A result with no scan record gets a null name; the address and RSSI come from the
            // result itself.
            bleDevice.mDeviceName = record == null ? null : record.getDeviceName();
            bleDevice.mDeviceAddress = result.getDevice().getAddress();
            bleDevice.mRssi = result.getRssi();
            for (ScanCallBack.ICallBack callBack : ScanCallBack.REGISTERED) {
                callBack.onFindDevice(bleDevice);
            }
        }
    };

    private static final ConnectPresenterCallback presenterCallback = new ConnectPresenterCallback() {
        @Override
        public void notifyConnectStart() {
            for (ConnectCallBack.ICallBack callBack : ConnectCallBack.REGISTERED) {
                callBack.onConnectStart();
            }
        }

        @Override
        public void notifyConnectStateChanged(int status, int newState) {
            // State changes are only logged; success and failure reach listeners through the other
            // notifications.
            LogTool.f(ConnectLog.TAG, "[BLEManager] status=" + status + ", newState=" + newState);
        }

        @Override
        public void notifyGattError(int status, int newState) {
            // GATT errors count as connect failures; status and newState are not passed on to
            // listeners.
            notifyConnectFailed();
        }

        @Override
        public void notifyServiceDiscoverFailed() {
            notifyConnectFailed();
        }

        @Override
        public void notifyDeviceNotFound() {
            notifyConnectFailed();
        }

        @Override
        public void notifyEnableNotifyFailed() {
            notifyConnectFailed();
        }

        @Override
        public void notifyConnected(BLEDevice bleDevice) {
            for (ConnectCallBack.ICallBack callBack : ConnectCallBack.REGISTERED) {
                callBack.onConnectSuccess();
            }
        }

        @Override
        public void notifyConnectBreak() {
            // Health sync is stopped before listeners hear of the break, the same order disConnect
            // uses.
            ProtocolWrapper.stopSyncHealth();
            for (ConnectCallBack.ICallBack callBack : ConnectCallBack.REGISTERED) {
                callBack.onConnectBreak();
            }
        }
    };
}
