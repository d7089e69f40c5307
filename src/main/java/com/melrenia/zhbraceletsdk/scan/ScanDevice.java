/*
 * Runs a Bluetooth LE scan with the default adapter and passes each sighting to every registered
 * listener, each getting its own BleDeviceWrapper of the device and RSSI. startSCan and stopSCan
 * must pass the same callback object, which the final field provides.
 */
package com.melrenia.zhbraceletsdk.scan;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.melrenia.zhbraceletsdk.bean.BleDeviceWrapper;
import com.melrenia.zhbraceletsdk.linstener.ScannerListener;

import java.util.ArrayList;

/**
 * A Bluetooth LE scan that hands every device it sees, with its RSSI, to each listener.
 */
public class ScanDevice {

    private final ArrayList<ScannerListener> scannerListeners = new ArrayList<>();

    private final BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            // Iterates a copy, so a listener may add or remove listeners inside onScan without a
            // ConcurrentModificationException.
            for (ScannerListener listener : new ArrayList<>(scannerListeners)) {
                listener.onScan(new BleDeviceWrapper(device, rssi));
            }
        }
    };

    public void addScannerListener(ScannerListener listener) {
        // A second registration of the same listener is ignored, so one sighting never reaches a
        // listener twice.
        if (!scannerListeners.contains(listener)) {
            scannerListeners.add(listener);
        }
    }

    public void removeScannerListener(ScannerListener listener) {
        scannerListeners.remove(listener);
    }

    public void startSCan() {
        BluetoothAdapter.getDefaultAdapter().startLeScan(leScanCallback);
    }

    public void stopSCan() {
        BluetoothAdapter.getDefaultAdapter().stopLeScan(leScanCallback);
    }
}
