/*
 * Stands in for the vendor SDK com.lifesense.ble (served by no registry): the stand-in plays no
 * radio, so a device within its range is one of these, handed to LsBleManager.setDevicesInRange by
 * whoever plays the devices (a test or the console host). Called on the main thread.
 */
package com.lifesense.ble;

import com.lifesense.ble.bean.LsDeviceInfo;
import com.lifesense.ble.bean.WeightUserInfo;

import java.util.List;

public interface DeviceInRange {
    /** What it broadcasts now: broadcast id, name, device type code, protocol, pair status. */
    LsDeviceInfo getBroadcast();

    /** The users it offers to bind while pairing, null when it binds none. */
    List<?> getUsers();

    /** Pairs, binding the given user (0 and null when it offered none): its paired info, null when it refuses. */
    LsDeviceInfo pair(int userNumber, String userName);

    /** The data receive service connects to it, with the user profile set for it (null when none). */
    void connect(WeightUserInfo userInfo);

    /** The readings (com.lifesense.ble.bean objects) it took and has not handed over yet. */
    List<Object> takeReadings();
}
