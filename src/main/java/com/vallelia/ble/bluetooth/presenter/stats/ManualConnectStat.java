/*
 * Reports one manual connection attempt. startConnect stamps the start time, and onConnectEnd
 * reports the elapsed seconds with an empty stat description and remembers the end time. Each
 * failure hook reports its error and then a reportDfuPercent tagged CONNECT_MANUAL. Unlike
 * AutoConnectStat, it keeps no counts and arms no timeout.
 */
package com.vallelia.ble.bluetooth.presenter.stats;

import com.vallelia.ble.event.stat.EventConstants;
import com.vallelia.ble.event.stat.EventReporter;

public class ManualConnectStat implements ConnectStatCallback {

    private long lastEndTime = 0;
    private long connectStartTime = 0;

    @Override
    public void startConnect() {
        connectStartTime = System.currentTimeMillis();
    }

    @Override
    public void onConnectionStateChanged(int status, int newState) {
        EventReporter.reportFeedbackType("status=" + status + ",newState=" + newState);
        // Whole minutes since the last end, by integer division; because lastEndTime is then set
        // to 0, only the first state change after an end measures from that end.
        EventReporter.reportDuration((System.currentTimeMillis() - lastEndTime) / 1000 / 60);

        lastEndTime = 0;
    }

    @Override
    public void onConnectEnd() {
        String extra = (System.currentTimeMillis() + "--" + connectStartTime);
        // Seconds are truncated, so 12500 ms becomes 12; no counts are kept, so the description is
        // empty.
        EventReporter.reportFullEvent((System.currentTimeMillis() - connectStartTime) / 1000,
                "", EventConstants.CONNECT_MANUAL, extra);
        lastEndTime = System.currentTimeMillis();
        // Cleared so that the next attempt's duration depends on a fresh startConnect.
        connectStartTime = 0;
    }

    @Override
    public void onGattError(int status, int newState) {
        String statusValue = "(" + status + "," + newState + ")";
        EventReporter.reportDfuError(EventConstants.GATT_ERROR + statusValue);
        // Every failure hook pairs its error report with this CONNECT_MANUAL call.
        EventReporter.reportDfuPercent(EventConstants.CONNECT_MANUAL);
    }

    @Override
    public void onServiceDiscoverFailed() {
        EventReporter.reportDfuError(EventConstants.DISCOVER_SERVICE_FAILED);
        EventReporter.reportDfuPercent(EventConstants.CONNECT_MANUAL);
    }

    @Override
    public void onDeviceNotFound() {
        EventReporter.reportDfuError(EventConstants.BOUND_DEVICE_NOT_FOUND);
        EventReporter.reportDfuPercent(EventConstants.CONNECT_MANUAL);
    }

    @Override
    public void onNotifyNormalFailed() {
        EventReporter.reportDfuError(EventConstants.ENABLE_NOTIFY_FAILED_NORMAL);
        EventReporter.reportDfuPercent(EventConstants.CONNECT_MANUAL);
    }

    @Override
    public void onNotifyHealthFailed() {
        EventReporter.reportDfuError(EventConstants.ENABLE_NOTIFY_FAILED_HEALTH);
        EventReporter.reportDfuPercent(EventConstants.CONNECT_MANUAL);
    }
}
