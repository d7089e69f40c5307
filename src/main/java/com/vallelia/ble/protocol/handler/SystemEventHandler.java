package com.vallelia.ble.protocol.handler;

import com.vallelia.ble.callback.SyncCallBack;
import com.vallelia.ble.logs.LogTool;

/**
 * Events of the protocol library itself (category 0x2600): the end of a sync, by kind, reported
 * to that sync's callbacks after the data the band sent before it has been handled.
 */
class SystemEventHandler {
    private static final int HEALTH_SYNC_DONE = 1;
    private static final int CONFIG_SYNC_DONE = 2;
    private static final int ACTIVITY_SYNC_DONE = 3;

    static void onEvent(int type) {
        if (type == HEALTH_SYNC_DONE) {
            for (SyncCallBack.IHealthCallBack callBack : SyncCallBack.HEALTH_REGISTERED) {
                callBack.onSuccess();
            }
        } else if (type == CONFIG_SYNC_DONE) {
            for (SyncCallBack.IConfigCallBack callBack : SyncCallBack.CONFIG_REGISTERED) {
                callBack.onSuccess();
            }
        } else if (type == ACTIVITY_SYNC_DONE) {
            for (SyncCallBack.IActivityCallBack callBack : SyncCallBack.ACTIVITY_REGISTERED) {
                callBack.onSuccess();
            }
        } else {
            LogTool.f("SystemEventHandler", "system event " + type);
        }
    }
}
