package com.vallelia.ble.bluetooth.presenter.stats;

import com.vallelia.ble.event.stat.EventReporter;

/**
 * Reports each event at once; it keeps no per-attempt counters and schedules no timeout.
 */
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
        EventReporter.reportDuration((System.currentTimeMillis() - lastEndTime) / 1000 / 60);

        // Clearing lastEndTime means only the first state change after a connect end measures the
        // gap since that end.
        lastEndTime = 0;
    }

    @Override
    public void onConnectEnd() {
        String extra = (System.currentTimeMillis() + "--" + connectStartTime);
        // Seconds since startConnect, by integer division: 4500 ms gives 4.
        EventReporter.reportFullEvent((System.currentTimeMillis() - connectStartTime) / 1000,
                "", "用户手动连接", extra);
        lastEndTime = System.currentTimeMillis();
        connectStartTime = 0;
    }

    @Override
    public void onGattError(int status, int newState) {
        String statusValue = "(" + status + "," + newState + ")";
        EventReporter.reportDfuError("GATT错误" + statusValue);
        // Every failure is also tagged with the manual-connect label.
        EventReporter.reportDfuPercent("用户手动连接");
    }

    @Override
    public void onServiceDiscoverFailed() {
        EventReporter.reportDfuError("发现服务失败");
        EventReporter.reportDfuPercent("用户手动连接");
    }

    @Override
    public void onDeviceNotFound() {
        EventReporter.reportDfuError("未扫描到已绑定的设备");
        EventReporter.reportDfuPercent("用户手动连接");
    }

    @Override
    public void onNotifyNormalFailed() {
        EventReporter.reportDfuError("开启通知失败-normal");
        EventReporter.reportDfuPercent("用户手动连接");
    }

    @Override
    public void onNotifyHealthFailed() {
        EventReporter.reportDfuError("开启通知失败-health");
        EventReporter.reportDfuPercent("用户手动连接");
    }
}
