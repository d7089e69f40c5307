/*
 * Gets the device's storage mode, turned from the ordinal it replies with into a StorageMode, or
 * onFail when no reply comes.
 */
package com.valberia.spo2.code.callback;

import com.valberia.spo2.code.bean.SystemParameter;

/**
 * Answer to queryStorageMode.
 */
public interface GetStorageModeCallback extends CommunicateFailCallback {
    void onGetStorageModeResult(SystemParameter.StorageMode mode);
}
