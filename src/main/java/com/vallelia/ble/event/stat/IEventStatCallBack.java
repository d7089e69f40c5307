package com.vallelia.ble.event.stat;

/**
 * Outcome of one statistics upload.
 */
public interface IEventStatCallBack {
    void onSuccess();

    void onFailed();
}
