package com.vallelia.ble.bluetooth.presenter.stats;

import com.vallelia.ble.common.DelayTaskUtil;
import com.vallelia.ble.event.stat.EventCounter;
import com.vallelia.ble.event.stat.EventReporter;

/**
 * Counts failure reasons per attempt and reports whether the attempt ended within one minute.
 */
public class AutoConnectStat implements ConnectStatCallback {

    private long lastEndTime = 0;
    private long connectStartTime = 0;
    private EventCounter statRecorder = new EventCounter();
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
        // Counts cover only the current attempt; failures recorded before this call are dropped.
        statRecorder.reset();

        // 1000 * 60 = 60000 ms. If onConnectEnd has not cancelled this task first,
        // reportSwitch(false) is sent.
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
        // Minutes since the last connect end, by integer division: 150000 ms gives 2.
        EventReporter.reportDuration((System.currentTimeMillis() - lastEndTime) / 1000 / 60);
    }

    @Override
    public void onConnectEnd() {
        // reportSwitch(true) is sent only when cancel returns true; the full event below is
        // reported either way.
        if (DelayTaskUtil.cancel(timeoutTaskId)) {
            EventReporter.reportSwitch(true);
            timeoutTaskId = -1;
        }

        String extra = (System.currentTimeMillis() + "--" + connectStartTime);
        // Duration in whole seconds since startConnect: 4500 ms gives 4.
        EventReporter.reportFullEvent((System.currentTimeMillis() - connectStartTime) / 1000,
                getStatDesc(), "系统自动连接", extra);
        lastEndTime = System.currentTimeMillis();
    }

    @Override
    public void onGattError(int status, int newState) {
        String statusValue = "(" + status + "," + newState + ")";
        EventReporter.reportDfuError("GATT错误" + statusValue);
        recordStat("GATT错误" + statusValue);
    }

    @Override
    public void onServiceDiscoverFailed() {
        EventReporter.reportDfuError("发现服务失败");
        recordStat("发现服务失败");
    }

    @Override
    public void onDeviceNotFound() {
        EventReporter.reportDfuError("未扫描到已绑定的设备");
        recordStat("未扫描到已绑定的设备");
    }

    @Override
    public void onNotifyNormalFailed() {
        EventReporter.reportDfuError("开启通知失败-normal");
        recordStat("开启通知失败-normal");
    }

    @Override
    public void onNotifyHealthFailed() {
        EventReporter.reportDfuError("开启通知失败-health");
        recordStat("开启通知失败-health");
    }
}
