/*
 * Checks the records that AutoConnectStat uploads through the shared LogReportClient for one
 * auto-connect attempt. An end before the minute passes produces two records, the outcome and the
 * counted failures, while a timeout produces the outcome alone and a later end produces only the
 * full event.
 */
package com.vallelia.ble.bluetooth.presenter.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.statlog.client.core.report.LogReportClient;
import com.statlog.client.core.report.model.LogRecord;
import com.vallelia.ble.common.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AutoConnectStatTest {
    private final LogReportClient client = LogReportClient.getInstance();

    /**
     * Returns the contents uploaded so far and clears them, so each check sees only records made
     * since the last call.
     */
    private List<String> sent() {
        List<String> contents = new ArrayList<>();
        for (LogRecord record : client.getUploaded()) {
            contents.add(record.getContent());
        }
        client.getUploaded().clear();
        return contents;
    }

    @Test
    public void anAttemptReportsItsFailureCountsAndWhetherItEndedWithinAMinute() {
        AppContext.init(RuntimeEnvironment.getApplication());
        client.setFailing(false);
        client.getUploaded().clear();
        AutoConnectStat stat = new AutoConnectStat();

        stat.onDeviceNotFound();      // before the attempt: not counted
        stat.startConnect();
        stat.onGattError(133, 0);
        stat.onGattError(133, 0);
        stat.onServiceDiscoverFailed();
        // Drops anything reported before the end, so the counts below come from onConnectEnd
        // alone.
        sent();
        stat.onConnectEnd();
        List<String> ended = sent();
        assertEquals(2, ended.size());
        assertTrue(ended.get(0), ended.get(0).contains("\"complete_state\":\"成功\""));
        // The counts sit in a JSON string nested in the record, hence the escaped quotes; two GATT
        // errors with the same codes share one key.
        assertTrue(ended.get(1), ended.get(1).contains("\\\"GATT错误(133,0)\\\":2"));
        assertTrue(ended.get(1), ended.get(1).contains("\\\"发现服务失败\\\":1"));
        assertTrue(ended.get(1), !ended.get(1).contains("未扫描到"));
        assertTrue(ended.get(1), ended.get(1).contains("\"protocol_status\":\"系统自动连接\""));

        stat.startConnect();
        // Advancing the looper by 61 s passes the one-minute limit, so the attempt is reported
        // with the other complete_state.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        List<String> timedOut = sent();
        assertEquals(1, timedOut.size());
        assertTrue(timedOut.get(0), timedOut.get(0).contains("\"complete_state\":\"失败\""));
        stat.onConnectEnd();
        List<String> late = sent();
        assertEquals(1, late.size()); // the full event only: the switch was reported at the timeout
        assertTrue(late.get(0), late.get(0).contains("\"protocol_cause\":\"null\""));
    }
}
