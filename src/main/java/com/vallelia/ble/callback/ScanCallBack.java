/*
 * Keeps scan listeners in a copy-on-write set: adding one twice keeps a single entry, and
 * iteration sees a snapshot.
 */
package com.vallelia.ble.callback;

import com.vallelia.ble.bluetooth.device.BLEDevice;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class ScanCallBack {
    /** The registered callbacks, each kept once. */
    public static final Set<ICallBack> REGISTERED = new CopyOnWriteArraySet<>();

    public interface ICallBack {
        void onStart();

        void onFindDevice(BLEDevice bleDevice);

        void onScanFinished();
    }
}
