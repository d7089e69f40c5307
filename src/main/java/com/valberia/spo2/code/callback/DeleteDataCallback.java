package com.valberia.spo2.code.callback;

/**
 * Answer to deleteData: the device erased its stored records.
 */
public interface DeleteDataCallback extends CommunicateFailCallback {
    void onDeleteDataResult();
}
