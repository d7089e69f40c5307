/*
 * Timer task fired by the driver's primary timeout. With a callback it calls owner.onStart,
 * reports owner.failCode, resets the driver and clears its request callbacks. A null callback
 * makes the run do nothing.
 */
package com.valberia.spo2.code.device;

import com.valberia.spo2.code.callback.CommunicateFailCallback;

import java.util.TimerTask;

class PrimaryFailTask extends TimerTask {
    final SpO2Driver owner;
    final CommunicateFailCallback callback;

    PrimaryFailTask(SpO2Driver owner, CommunicateFailCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    public void run() {
        if (callback != null) {
            owner.onStart();
            callback.onFail(owner.failCode);
            owner.reset();
            // With these cleared, the driver's result helpers skip delivery to the request that
            // failed.
            owner.communicateCallback = null;
            owner.getStorageModeCallback = null;
            owner.storageModeCallback = null;
            owner.deleteDataCallback = null;
            owner.dataStorageInfoCallback = null;
        }
    }
}
