/*
 * Reports one automatic connection attempt. startConnect stamps the start time, clears the failure
 * counts and arms a one-minute timeout. Each failure hook both reports its error and counts it
 * under a key. onConnectEnd cancels the timeout and reports the total seconds together with the
 * counts as JSON. The timeout task and onConnectEnd share timeoutTaskId, and whichever acts first
 * decides whether reportSwitch is sent false or true.
 */
package com.vallelia.ble.bluetooth.presenter.stats;

import com.vallelia.ble.common.DelayTaskUtil;
import com.vallelia.ble.event.stat.EventCounter;
import com.vallelia.ble.event.stat.EventConstants;
import com.vallelia.ble.event.stat.EventReporter;

public class AutoConnectStat implements ConnectStatCallback {

    /**
     * Holds the time of the last onConnectEnd and stays 0 until the first end, so state-change
     * reports before then measure from the epoch.
     */
    private long lastEndTime = 0;
    private long connectStartTime = 0;
    private EventCounter statRecorder = new EventCounter();
    /**
     * A value of -1 means no timeout task is pending.
     */
    private int timeoutTaskId = -1;

    private void recordStat(String stat) {
        statRecorder.increment(stat);
    }

    private String getStatDesc() {
        if (statRecorder != null) {
            return statRecorder.getCountsJson();
        }
        return "null";
    }

    @Override
    public void startConnect() {
        connectStartTime = System.currentTimeMillis();
        // Clearing here makes the counts cover only the failures since this start.
        statRecorder.reset();

        // 1000 * 60 ms is one minute; if onConnectEnd has not cancelled the task by then,
        // reportSwitch(false) is sent and the id is cleared.
        timeoutTaskId = DelayTaskUtil.schedule(new DelayTaskUtil.Task() {
            @Override
            public void onTimeout() {
                EventReporter.reportSwitch(false);

                timeoutTaskId = -1;
            }
        }, 1000 * 60);
    }

    @Override
    public void onConnectionStateChanged(int status, int newState) {
        EventReporter.reportFeedbackType("status=" + status + ",newState=" + newState);
        // Gives whole minutes since the last end, truncated by integer division: 150000 ms becomes
        // 150 and then 2.
        EventReporter.reportDuration((System.currentTimeMillis() - lastEndTime) / 1000 / 60);
    }

    @Override
    public void onConnectEnd() {
        // reportSwitch(true) is sent only when cancel reports success for the pending task.
        if (DelayTaskUtil.cancel(timeoutTaskId)) {
            EventReporter.reportSwitch(true);
            timeoutTaskId = -1;
        }

        String extra = (System.currentTimeMillis() + "--" + connectStartTime);
        // Seconds since startConnect, truncated, so 12500 ms becomes 12; extra joins the current
        // and start millisecond timestamps with "--".
        EventReporter.reportFullEvent((System.currentTimeMillis() - connectStartTime) / 1000,
                getStatDesc(), EventConstants.CONNECT_AUTO, extra);
        lastEndTime = System.currentTimeMillis();
    }

    @Override
    public void onGattError(int status, int newState) {
        String statusValue = "(" + status + "," + newState + ")";
        EventReporter.reportDfuError(EventConstants.GATT_ERROR + statusValue);
        // The status pair is part of the key, so each distinct (status,newState) combination is
        // counted separately.
        recordStat(EventConstants.GATT_ERROR + statusValue);
    }

    @Override
    public void onServiceDiscoverFailed() {
        EventReporter.reportDfuError(EventConstants.DISCOVER_SERVICE_FAILED);
        recordStat(EventConstants.DISCOVER_SERVICE_FAILED);
    }

    @Override
    public void onDeviceNotFound() {
        EventReporter.reportDfuError(EventConstants.BOUND_DEVICE_NOT_FOUND);
        recordStat(EventConstants.BOUND_DEVICE_NOT_FOUND);
    }

    @Override
    public void onNotifyNormalFailed() {
        EventReporter.reportDfuError(EventConstants.ENABLE_NOTIFY_FAILED_NORMAL);
        recordStat(EventConstants.ENABLE_NOTIFY_FAILED_NORMAL);
    }

    @Override
    public void onNotifyHealthFailed() {
        EventReporter.reportDfuError(EventConstants.ENABLE_NOTIFY_FAILED_HEALTH);
        recordStat(EventConstants.ENABLE_NOTIFY_FAILED_HEALTH);
    }
}
