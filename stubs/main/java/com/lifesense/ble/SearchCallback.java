/*
 * Stands in for the vendor SDK com.lifesense.ble (served by no registry), written from the Transtek
 * plugin's calls only. What LsBleManager.searchLsDevice reports.
 */
package com.lifesense.ble;

import com.lifesense.ble.bean.LsDeviceInfo;

public interface SearchCallback {
    /** A device of a searched type broadcast: called on the main thread, again at each broadcast. */
    void onSearchResults(LsDeviceInfo info);
}
