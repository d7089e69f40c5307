package com.valberia.spo2.code.callback;

import com.valberia.spo2.code.bean.SystemParameter;

/**
 * Answer to requestStorageInfo: how many records of that kind the device holds.
 */
public interface DataStorageInfoCallback extends CommunicateFailCallback {
    void onDataStorageInfoResult(SystemParameter.DataStorageInfo info, int count);
}
