/*
 * Connects to a chosen device and relays each connection lifecycle hook from BaseConnectPresenter
 * to two places: the UI-facing ConnectPresenterCallback and a ManualConnectStat tracker.
 * connectDevice logs the request and hands off to doConnect, and the base class then drives the
 * protected hooks below. Most hooks notify the callback first and the stats tracker second. A
 * single shared instance is kept and handed out through getInstance.
 */
package com.vallelia.ble.bluetooth.presenter;

import com.vallelia.ble.bluetooth.BluetoothSender;
import com.vallelia.ble.bluetooth.connect.ConnectLog;
import com.vallelia.ble.bluetooth.device.BLEDevice;
import com.vallelia.ble.bluetooth.presenter.stats.ConnectStatCallback;
import com.vallelia.ble.bluetooth.presenter.stats.ManualConnectStat;
import com.vallelia.ble.logs.LogTool;

public class StraightConnectPresenter extends BaseConnectPresenter {

    private static IConnectPresenter instance;
    private ConnectStatCallback statTracker = new ManualConnectStat();

    private StraightConnectPresenter(ConnectPresenterCallback callback) {
        super(callback);
    }

    /**
     * Only the first call's callback is used; later calls return the existing instance and ignore
     * their argument.
     */
    public static IConnectPresenter getInstance(ConnectPresenterCallback callback) {
        if (instance == null) {
            instance = new StraightConnectPresenter(callback);
        }
        return instance;
    }

    @Override
    protected void onConnectionStateChanged(int status, int newState) {
        super.onConnectionStateChanged(status, newState);
        callback.notifyConnectStateChanged(status, newState);
        statTracker.onConnectionStateChanged(status, newState);

        // Every connection state change resets BluetoothSender when it is active; an inactive
        // sender is left untouched.
        if (BluetoothSender.isActive()) {
            BluetoothSender.reset();
        }
    }


    @Override
    protected void startConnect() {
        callback.notifyConnectStart();
        statTracker.startConnect();
    }

    @Override
    protected void onGattError(int status, int newState) {
        callback.notifyGattError(status, newState);
        statTracker.onGattError(status, newState);
    }

    @Override
    protected void onConnected(BLEDevice bleDevice) {
        // super runs first, then the stats tracker closes the attempt by reporting the elapsed
        // time since startConnect.
        super.onConnected(bleDevice);
        statTracker.onConnectEnd();

    }

    @Override
    protected void onServiceDiscoverFailed() {
        callback.notifyServiceDiscoverFailed();
        statTracker.onServiceDiscoverFailed();
    }

    @Override
    protected void onDeviceNotFound() {
        callback.notifyDeviceNotFound();
        statTracker.onDeviceNotFound();
    }

    @Override
    public void connectDevice(BLEDevice bleDevice) {
        // Because bleDevice.toString() is called here, a null device throws before doConnect runs.
        LogTool.f(ConnectLog.TAG, "[StraightConnectPresenter] to connect device, bleDevice is " + bleDevice.toString());
        doConnect(bleDevice);
    }

    @Override
    protected void onNotifyNormalFailed() {
        callback.notifyEnableNotifyFailed();
        statTracker.onNotifyNormalFailed();
    }

    @Override
    protected void onNotifyHealthFailed() {
        // This sends the same UI notification as onNotifyNormalFailed; only the stats tracker
        // tells the two failures apart.
        callback.notifyEnableNotifyFailed();
        statTracker.onNotifyHealthFailed();
    }
}
