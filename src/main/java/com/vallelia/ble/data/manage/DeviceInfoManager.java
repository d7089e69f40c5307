package com.vallelia.ble.data.manage;

/**
 * Holds the user info of the device in use. mDeviceId scopes every HealthDataManager call; the
 * connect/bind sets it.
 */
public class DeviceInfoManager {
    private static DeviceInfoManager instance;
    private final UserInfo userInfo = new UserInfo();

    private DeviceInfoManager() {
    }

    public static synchronized DeviceInfoManager getInstance() {
        if (null == instance) {
            instance = new DeviceInfoManager();
        }
        return instance;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public static class UserInfo {
        public long mDeviceId;
    }
}
