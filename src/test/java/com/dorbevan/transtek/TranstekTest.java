/*
 * Drives the Transtek plugin through Bridge.exec against devices registered on TranstekDevices,
 * and checks each answer that Bridge.await collects for the returned callback id. Scans pair the
 * first pairable device of the right kind. Connect picks the one device that measurements come
 * from, and startMeasurement keeps its callback open for readings until stopMeasurement or
 * disconnect. The error cases check the exact failure messages. Each test starts from a new Bridge
 * and a new TranstekDevices attached to its activity, so no device or connection carries over.
 */
package com.dorbevan.transtek;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.salubermd.saluber.host.Bridge;
import com.salubermd.saluber.host.TranstekDevices;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TranstekTest {
    private Bridge bridge;
    private TranstekDevices devices;

    @Before
    public void setUp() {
        bridge = new Bridge();
        devices = new TranstekDevices();
        devices.attach(bridge.activity);
    }

    /**
     * Waits up to ms for the callback's answer and fails unless one arrived as a success; the
     * assertion message is the result's string form, so a timeout shows as "null".
     */
    private JSONObject ok(String callbackId, long ms) throws Exception {
        Bridge.Result result = bridge.await(callbackId, ms);
        assertTrue(String.valueOf(result), result != null && result.ok);
        return new JSONObject(result.message);
    }

    /**
     * Passes only if the answer is a failure whose message equals the given text exactly.
     */
    private void assertError(String callbackId, long ms, String message) {
        Bridge.Result result = bridge.await(callbackId, ms);
        assertFalse(result.ok);
        assertEquals(message, result.message);
    }

    /**
     * Sends the device as a one-element JSON array holding its JSON string, and expects a success
     * with connected true within 100 ms; deviceId repeats broadcastId, as in the scan result
     * below.
     */
    private void connect(String broadcastId, String deviceType, String protocolType) throws Exception {
        // the device as the pairing result gives it and the page sends it back
        String device = "{\"broadcastId\":\"" + broadcastId + "\",\"deviceId\":\"" + broadcastId
                + "\",\"deviceType\":\"" + deviceType + "\",\"protocolType\":\"" + protocolType + "\",\"pairStatus\":0}";
        JSONObject json = ok(bridge.exec("Transtek", "connect", new JSONArray().put(device).toString()), 100);
        assertTrue(json.getBoolean("connected"));
    }

    @Test
    public void scansFindAndPairTheFirstPairableDeviceOfTheirKind() throws Exception {
        // pairStatus 1 marks a device a scan may still pair. Pairing sets it to 0, as the second
        // scan below shows for bp.
        TranstekDevices.Device bp = devices.bp("BP01", "03", "A2");
        TranstekDevices.Device scale = devices.scale("SC01", "02", "A3");

        // The scale scan passes over the monitor (type 03) and pairs SC01, leaving bp still at 1.
        JSONObject json = ok(bridge.exec("Transtek", "startScanScalx", "[]"), 3000);
        assertTrue(json.getBoolean("connected"));
        JSONObject device = json.getJSONObject("device");
        assertEquals("SC01", device.getString("broadcastId"));
        assertEquals("SC01", device.getString("deviceId"));
        assertEquals("02", device.getString("deviceType"));
        assertEquals(1, scale.userNumber); // the offered users: number 1 bound
        assertEquals(1, bp.pairStatus);

        json = ok(bridge.exec("Transtek", "startScanPresx", "[]"), 3000);
        assertEquals("BP01", json.getJSONObject("device").getString("broadcastId"));
        assertEquals(0, bp.pairStatus);
    }

    @Test
    public void connectMakesTheGivenDeviceTheOnlyMeasureDeviceWithTheScaleProfile() throws Exception {
        // Scales of types 01 and 02; connecting SC02 after SC01 must replace SC01 as the measure
        // device.
        TranstekDevices.Device first = devices.scale("SC01", "01", "A2");
        TranstekDevices.Device second = devices.scale("SC02", "02", "A3");
        connect("SC01", "01", "A2");
        connect("SC02", "02", "A3");
        first.weigh(70.5);
        second.weigh(81.25);

        String measuring = bridge.exec("Transtek", "startMeasurement", "[]");
        JSONObject data = ok(measuring, 2000).getJSONObject("data");
        assertEquals("SC02", data.getString("broadcastId"));
        assertEquals(81.25, data.getDouble("weight"), 0);
        // A further second still shows exactly one answer, so SC01's 70.5 never arrives; the scale
        // profile is set on SC02 alone.
        bridge.waitFor(1000);
        assertEquals(1, bridge.results.stream().filter(r -> r.callbackId.equals(measuring)).count());
        assertNull(first.userInfo);
        assertEquals("SC02", second.userInfo.getDeviceId());
    }

    @Test
    public void measurementStreamsReadingsOnAKeptCallbackUntilStopped() throws Exception {
        TranstekDevices.Device bp = devices.bp("BP01", "03", "A2");
        connect("BP01", "03", "A2");
        String measuring = bridge.exec("Transtek", "startMeasurement", "[]");
        bp.pressure(121, 79, 64);
        Bridge.Result first = bridge.await(measuring, 2000);
        // keep true leaves the callback open, so the second reading below arrives under the same
        // id.
        assertTrue(first.keep);
        JSONObject data = new JSONObject(first.message).getJSONObject("data");
        assertEquals(121, data.getInt("systolic"));
        assertEquals(79, data.getInt("diastolic"));
        assertEquals(64, data.getInt("pulseRate"));
        assertNull(bp.userInfo); // no scale profile for a monitor
        bp.pressure(118, 76, 70);
        assertEquals(118, ok(measuring, 2000).getJSONObject("data").getInt("systolic"));

        // stopMeasurement still answers connected true: readings stop while the link stays up.
        assertTrue(ok(bridge.exec("Transtek", "stopMeasurement", "[]"), 100).getBoolean("connected"));
        // Counts all answers so far; a reading after the stop must add none within 1.5 s.
        int seen = bridge.results.size();
        bp.pressure(130, 85, 72);
        bridge.waitFor(1500);
        assertEquals(seen, bridge.results.size());
    }

    @Test
    public void disconnectStopsReceivingAndDropsTheMeasureDevice() throws Exception {
        TranstekDevices.Device scale = devices.scale("SC01", "02", "A2");
        connect("SC01", "02", "A2");
        bridge.exec("Transtek", "startMeasurement", "[]");
        // Lets the receiving start before the disconnect.
        bridge.waitFor(1000);

        assertFalse(ok(bridge.exec("Transtek", "disconnect", "[]"), 100).getBoolean("connected"));
        scale.weigh(70);
        // The new startMeasurement is not refused, but with the measure device dropped, SC01's
        // weighing of 70 never reaches it.
        String measuring = bridge.exec("Transtek", "startMeasurement", "[]");
        bridge.waitFor(1500);
        assertNull(bridge.last(measuring)); // free again, but no measure device to hear from
    }

    @Test
    public void scanReportsNoDeviceFoundWhenNoneOfItsKindIsPairableWithinTenSeconds() throws Exception {
        // A scale scan can pair none of these: the monitor is the wrong kind, SC01 is already at
        // status 0, and SC02 has protocol A5.
        devices.bp("BP01", "03", "A3");
        devices.scale("SC01", "01", "A3").pairStatus = 0;
        devices.scale("SC02", "02", "A5");
        String scanning = bridge.exec("Transtek", "startScanScalx", "[]");
        // Nothing is answered before the tenth second; the failure must land between 9.5 s and
        // 10.5 s.
        bridge.waitFor(9500);
        assertNull(bridge.last(scanning));
        assertError(scanning, 1000, "No device found");
    }

    @Test
    public void refusedPairingIsReported() throws Exception {
        // SC01 would be found, but it refuses the pairing.
        devices.scale("SC01", "02", "A3").refusesPairing = true;
        assertError(bridge.exec("Transtek", "startScanScalx", "[]"), 3000, "Failed to pairing, please retry");
    }

    @Test
    public void startMeasurementFailsWhileTheManagerSearches() throws Exception {
        bridge.exec("Transtek", "startScanScalx", "[]");
        // 200 ms into the scan the manager is still searching, so starting measurement is refused
        // at once.
        bridge.waitFor(200);
        assertError(bridge.exec("Transtek", "startMeasurement", "[]"), 100, "Failed to start receiving measurement");
    }
}
