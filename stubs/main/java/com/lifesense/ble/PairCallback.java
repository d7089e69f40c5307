/*
 * Stands in for the vendor SDK com.lifesense.ble (served by no registry), written from the Transtek
 * plugin's calls only. What LsBleManager.pairingWithDevice reports, on the main thread.
 */
package com.lifesense.ble;

import com.lifesense.ble.bean.LsDeviceInfo;

import java.util.List;

public interface PairCallback {
    /** The device offers these users: pairing goes on once one is bound with bindDeviceUser. */
    void onDiscoverUserInfo(String broadcastId, List userList);

    /** Pairing ended: state 0 with the paired device, or 1 with null when it failed. */
    void onPairResults(LsDeviceInfo deviceInfo, int broadcastState);
}
