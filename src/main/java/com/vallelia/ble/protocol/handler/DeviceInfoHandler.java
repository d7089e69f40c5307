package com.vallelia.ble.protocol.handler;

import com.vallelia.ble.callback.BindCallBack;
import com.vallelia.ble.data.manage.DeviceInfoManager;
import com.vallelia.ble.logs.LogTool;

/**
 * Device events and data (types 600-699). The bind answer (600) carries the result in param1 (0
 * bound, 1 rejected, other failed) and the band's device id in param2: once bound, the health data
 * is stored and read under that id.
 */
class DeviceInfoHandler {
    private static final int BIND_ANSWER = 600;

    static boolean isSupport(int type) {
        return type >= 600 && type < 700;
    }

    static void handleEvent(int type, int param1, int param2) {
        if (type != BIND_ANSWER) {
            LogTool.f("DeviceInfoHandler", "event " + type + ", param1=" + param1 + ", param2=" + param2);
            return;
        }
        if (param1 == 0) {
            DeviceInfoManager.getInstance().getUserInfo().mDeviceId = param2;
        }
        for (BindCallBack.ICallBack callBack : BindCallBack.REGISTERED) {
            if (param1 == 0) {
                callBack.onSuccess();
            } else if (param1 == 1) {
                callBack.onReject();
            } else {
                callBack.onFailed(BindCallBack.BindFailedError.DEVICE_ERROR);
            }
        }
    }

    static void handleData(int type, byte[] data, int length) {
        LogTool.f("DeviceInfoHandler", "data " + type + ", " + length + " bytes");
    }
}
