package com.valberia.spo2.code.callback;

/**
 * Answer to setStorageMode: the device took the mode.
 */
public interface StorageModeCallback extends CommunicateFailCallback {
    void onStorageModeResult();
}
