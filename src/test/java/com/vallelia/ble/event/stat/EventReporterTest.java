package com.vallelia.ble.event.stat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorbevan.veryfit.VeryfitTest;
import com.salubermd.saluber.host.Bridge;
import com.salubermd.saluber.host.VeryfitBand;
import com.statlog.client.core.report.LogReportClient;
import com.statlog.client.core.report.model.LogRecord;
import com.vallelia.ble.event.stat.faildata.FailDataEntry;
import com.vallelia.ble.event.stat.faildata.FailDataStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EventReporterTest {
    /**
     * A shared singleton, so setUp and tearDown reset its failing flag and the uploaded list for
     * each test.
     */
    private final LogReportClient client = LogReportClient.getInstance();
    private Bridge bridge;
    private VeryfitBand band;

    @Before
    public void setUp() {
        client.setFailing(false);
        client.getUploaded().clear();
        VeryfitTest.forgetEarlierPlugins();
        bridge = new Bridge();
        band = new VeryfitBand();
        band.attach(bridge.activity.getApplicationContext());
    }

    @After
    public void tearDown() {
        client.setFailing(false);
        bridge.cordovaWebView.handleDestroy();
    }

    private void connect() {
        // Waits up to 1000 ms for the connect callback's first result.
        bridge.await(bridge.exec("Veryfit", "connect", "[\"" + band.address() + "\"]"), 1000);
    }

    /**
     * Only the content strings are compared; the joined list also serves as the assertion message.
     */
    private static List<String> contents(List<LogRecord> records) {
        List<String> contents = new ArrayList<>();
        for (LogRecord record : records) {
            contents.add(record.getContent());
        }
        return contents;
    }

    @Test
    public void aManualConnectIsReported() {
        connect();
        String sent = contents(client.getUploaded()).toString();
        // status 0 with newState 2 is a successful GATT connection (STATE_CONNECTED).
        assertTrue(sent, sent.contains("\"feedback_type\":\"status=0,newState=2\""));
        assertTrue(sent, sent.contains("\"protocol_status\":\"" + EventConstants.CONNECT_MANUAL + "\""));
    }

    @Test
    public void aManualConnectThatFindsNoBandIsReportedAsNotFound() {
        // The 12000 ms wait gives the connect attempt time to give up before the uploads are read.
        bridge.await(bridge.exec("Veryfit", "connect", "[\"E8:11:22:33:44:77\"]"), 12000);
        String sent = contents(client.getUploaded()).toString();
        // The report must carry the not-found message and not the service-discovery failure.
        assertTrue(sent, sent.contains("未扫描到已绑定的设备"));
        assertFalse(sent, sent.contains("发现服务失败"));
    }

    @Test
    public void failedUploadsAreKeptAndResentWhenTheSenderStarts() {
        client.setFailing(true);
        connect();
        List<FailDataEntry> kept = FailDataStore.getInstance().getAll();
        assertEquals(3, kept.size()); // state change, duration, full event
        client.setFailing(false);
        // Must resend every kept entry and empty the store.
        EventReporter.reportStart();
        assertTrue(FailDataStore.getInstance().getAll().isEmpty());
        List<String> resent = new ArrayList<>();
        for (LogRecord record : client.getUploaded()) {
            // Id and content are paired so that each kept entry must match on both.
            resent.add(record.getId() + " " + record.getContent());
        }
        for (FailDataEntry entry : kept) {
            assertTrue(resent.contains(entry.getId() + " " + entry.getData()));
        }
    }
}
