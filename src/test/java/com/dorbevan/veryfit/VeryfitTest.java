/*
 * Drives the Veryfit plugin through Bridge.exec against VeryfitBand objects attached to the
 * application context, covering scan, connect, disconnect, state queries and sync. Sync asks the
 * band for records over an inclusive yyyyMMdd range and answers once with a data object holding
 * one entry per day, each with step items and heart-rate items under renamed keys. Every test
 * first clears the SDK's static callback registries and the health database. tearDown destroys the
 * web view so the plugin ends its scan and link before the next test.
 */
package com.dorbevan.veryfit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.salubermd.saluber.host.Bridge;
import com.salubermd.saluber.host.VeryfitBand;
import com.vallelia.ble.LocalDataManager;
import com.vallelia.ble.callback.BindCallBack;
import com.vallelia.ble.callback.ConnectCallBack;
import com.vallelia.ble.callback.ScanCallBack;
import com.vallelia.ble.callback.SyncCallBack;
import com.vallelia.ble.data.manage.HealthDataManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VeryfitTest {
    private Bridge bridge;
    private VeryfitBand band;

    /** Plugins of earlier tests' activities, never destroyed, stay registered with the SDK. */
    public static void forgetEarlierPlugins() {
        // Each list is static and outlives the test that filled it, so all six are cleared before
        // the new Bridge is made.
        ScanCallBack.REGISTERED.clear();
        ConnectCallBack.REGISTERED.clear();
        BindCallBack.REGISTERED.clear();
        SyncCallBack.CONFIG_REGISTERED.clear();
        SyncCallBack.HEALTH_REGISTERED.clear();
        SyncCallBack.ACTIVITY_REGISTERED.clear();
    }

    @Before
    public void setUp() {
        forgetEarlierPlugins();
        bridge = new Bridge();
        // Empties the stored health records, which syncs write and the disconnected-sync test
        // reads directly.
        HealthDataManager.getInstance().resetDatabase();
        // The default band, named veryfit, at -50 dBm, as the scan test expects.
        band = new VeryfitBand();
        band.attach(bridge.activity.getApplicationContext());
    }

    @After
    public void tearDown() {
        bridge.cordovaWebView.handleDestroy(); // the plugin's onDestroy: scan stopped, link closed
    }

    /**
     * Runs one action and waits up to ms for its answer; the result is null if nothing came in
     * time.
     */
    private Bridge.Result call(String action, String args, long ms) {
        return bridge.await(bridge.exec("Veryfit", action, args), ms);
    }

    private void connect() throws Exception {
        // Connects to the default band by its address, given as the single argument, and requires
        // success with connected true within 1 s.
        Bridge.Result result = call("connect", "[\"" + band.address() + "\"]", 1000);
        assertTrue(result.ok);
        assertTrue(new JSONObject(result.message).getBoolean("connected"));
    }

    @Test
    public void scanListsTheBandsFoundStrongestFirst() throws Exception {
        // A second, weaker band at -80, so the list order can be checked against the default
        // band's -50.
        new VeryfitBand("veryfit2", "E8:11:22:33:44:66", -80, 1002).attach(bridge.activity.getApplicationContext());
        String callbackId = bridge.exec("Veryfit", "startScanDevice", "[]");
        // Waiting 9 s and then up to 2 s more brackets the end of the scan.
        bridge.waitFor(9000);
        assertNull(bridge.last(callbackId)); // results come once, when the scan ends
        Bridge.Result result = bridge.await(callbackId, 2000);
        JSONArray devices = new JSONObject(result.message).getJSONArray("devices");
        assertEquals(2, devices.length());
        // Strongest first: veryfit at -50 before veryfit2 at -80, with the address reported under
        // the key UUID.
        assertEquals("veryfit", devices.getJSONObject(0).getString("name"));
        assertEquals(band.address(), devices.getJSONObject(0).getString("UUID"));
        assertEquals(-50, devices.getJSONObject(0).getInt("RSSI"));
        assertEquals("veryfit2", devices.getJSONObject(1).getString("name"));
    }

    @Test
    public void connectAnswersConnected() throws Exception {
        connect();
        assertTrue(new JSONObject(call("isConnected", "[]", 500).message).getBoolean("connected"));
    }

    @Test
    public void connectToNoBandFailsWithConnectedFalse() throws Exception {
        // No band has this address. The 12 s wait covers the connect attempt, and the failure
        // still carries a JSON body with connected false.
        Bridge.Result result = call("connect", "[\"E8:11:22:33:44:77\"]", 12000);
        assertFalse(result.ok);
        assertFalse(new JSONObject(result.message).getBoolean("connected"));
    }

    @Test
    public void disconnectAnswersNotConnected() throws Exception {
        connect();
        assertFalse(new JSONObject(call("disconnect", "[]", 500).message).getBoolean("connected"));
        assertFalse(new JSONObject(call("isConnected", "[]", 500).message).getBoolean("connected"));
    }

    @Test
    public void isConnectedAndBluetoothStateAnswerBeforeAnyConnect() throws Exception {
        assertFalse(new JSONObject(call("isConnected", "[]", 500).message).getBoolean("connected"));
        // The state comes back as a bare string, not JSON.
        assertEquals("5", call("getBluetoothState", "[]", 500).message);
    }

    @Test
    public void syncReturnsTheBandsRecordsPerDayWithRenamedKeys() throws Exception {
        // Each command gives a kind, a yyyyMMdd day and offset:value pairs. Here that is two step
        // items of 1200 and 300 and one heart reading of 72 at offset 600, read back below.
        band.command(new String[] {"steps", "20261215", "480:1200", "495:300"});
        band.command(new String[] {"heart", "20261215", "600:72"});
        connect();
        // The range is inclusive, so the 15th to the 16th gives two day entries; the 16th has no
        // records but still gets empty arrays.
        String callbackId = bridge.exec("Veryfit", "sync", "[\"20261215\",\"20261216\"]");
        bridge.waitFor(1000);
        // Exactly one answer after a second, so the sync callback is not kept open.
        assertEquals(1, bridge.results.stream().filter(r -> r.callbackId.equals(callbackId)).count());
        JSONObject data = new JSONObject(bridge.last(callbackId).message).getJSONObject("data");
        assertEquals(2, data.length());
        JSONArray steps = data.getJSONObject("20261215").getJSONObject("step").getJSONArray("sportItem");
        assertEquals(2, steps.length());
        int total = steps.getJSONObject(0).getInt("sport_count") + steps.getJSONObject(1).getInt("sport_count");
        assertEquals(1500, total);
        // stepCount is renamed to sport_count, not copied alongside it.
        assertFalse(steps.getJSONObject(0).has("stepCount"));
        JSONObject beat = data.getJSONObject("20261215").getJSONObject("heart").getJSONArray("HeartRateArray")
                .getJSONObject(0);
        assertEquals(72, beat.getInt("data"));
        assertEquals(600, beat.getInt("offset"));
        JSONObject emptyDay = data.getJSONObject("20261216");
        assertEquals(0, emptyDay.getJSONObject("step").getJSONArray("sportItem").length());
        assertEquals(0, emptyDay.getJSONObject("heart").getJSONArray("HeartRateArray").length());
    }

    @Test
    public void aSyncIsAnsweredThoughAnotherCallCameWhileItRan() throws Exception {
        band.command(new String[] {"steps", "20261214", "480:1200"});
        connect();
        String callbackId = bridge.exec("Veryfit", "sync", "[\"20261214\",\"20261214\"]");
        // A zero-ms wait: isConnected is answered at once while the sync runs, and the sync's own
        // answer must still follow.
        assertTrue(new JSONObject(call("isConnected", "[]", 0).message).getBoolean("connected"));
        JSONObject data = new JSONObject(bridge.await(callbackId, 1000).message).getJSONObject("data");
        assertEquals(1200, data.getJSONObject("20261214").getJSONObject("step").getJSONArray("sportItem")
                .getJSONObject(0).getInt("sport_count"));
    }

    @Test
    public void aSyncWithADateThatIsNotYyyyMMddAnswersAnError() throws Exception {
        connect();
        // Dashes make the start date not yyyyMMdd, so the sync answers a failure within a second.
        assertFalse(bridge.await(bridge.exec("Veryfit", "sync", "[\"2026-12-14\",\"20261214\"]"), 1000).ok);
    }

    @Test
    public void aSecondSyncReplacesTheDaysItems() throws Exception {
        band.command(new String[] {"steps", "20261220", "480:1200", "495:300"});
        connect();
        // The first sync stores two items for the 20th. The band then holds only 1500, and the
        // second answer must show that single item rather than adding it to the stored ones.
        bridge.exec("Veryfit", "sync", "[\"20261220\",\"20261220\"]");
        bridge.waitFor(500);
        band.command(new String[] {"steps", "20261220", "480:1500"});
        String callbackId = bridge.exec("Veryfit", "sync", "[\"20261220\",\"20261220\"]");
        JSONArray steps = new JSONObject(bridge.await(callbackId, 1000).message).getJSONObject("data")
                .getJSONObject("20261220").getJSONObject("step").getJSONArray("sportItem");
        assertEquals(1, steps.length());
        assertEquals(1500, steps.getJSONObject(0).getInt("sport_count"));
    }

    @Test
    public void aSyncCutShortByADisconnectLeavesTheNextOneFree() throws Exception {
        band.command(new String[] {"steps", "20261212", "480:1200"});
        connect();
        bridge.exec("Veryfit", "sync", "[\"20261212\",\"20261212\"]");
        // The disconnect follows the sync at once, so the band has no chance to answer first.
        call("disconnect", "[]", 500); // before the band answers the sync
        connect();
        // Only checks that the second sync gets some answer within a second of reconnecting.
        assertNotNull(bridge.await(bridge.exec("Veryfit", "sync", "[\"20261212\",\"20261212\"]"), 1000));
    }

    @Test
    public void syncWhileDisconnectedFailsAndStoresNothing() throws Exception {
        band.command(new String[] {"steps", "20261210", "480:1200"});
        // There is no connect, so the band is never reached.
        String callbackId = bridge.exec("Veryfit", "sync", "[\"20261210\",\"20261210\"]");
        bridge.waitFor(1000);
        assertEquals("Sync failed", bridge.last(callbackId).message);
        assertFalse(bridge.last(callbackId).ok);
        // Reads the store directly for 10 December 2026, given as year, month and day, to show
        // nothing was written.
        assertTrue(LocalDataManager.getHealthSportItemByDay(2026, 12, 10).isEmpty());
    }
}
