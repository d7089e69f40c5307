package com.dorbevan.tempsitter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;

import com.salubermd.saluber.host.Bridge;
import com.salubermd.saluber.host.StandInThermometer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TempSitterTest {
    private static final String CONNECT_ARGS = "[\"" + StandInThermometer.SERIAL + "\",\""
            + StandInThermometer.SERVICE + "\"]";

    private Bridge bridge;
    private StandInThermometer thermometer;

    @Before
    public void setUp() {
        // the plugin keeps its device list and flag in statics, which outlive a test in Robolectric
        TempSitter.preipheralCopy.clear();
        TempSitter.isConnected = false;
        bridge = new Bridge();
        thermometer = new StandInThermometer();
        thermometer.attach(bridge.activity.getApplicationContext());
    }

    private ShadowBluetoothLeScanner scanner() {
        // The shadow exposes the scan callbacks the plugin has registered.
        return Shadow.extract(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner());
    }

    private List<BluetoothGatt> gatts() {
        ShadowBluetoothDevice device = Shadow.extract(
                BluetoothAdapter.getDefaultAdapter().getRemoteDevice(StandInThermometer.ADDRESS));
        // Every GATT connection opened to the thermometer's address; connect() inspects the first.
        return device.getBluetoothGatts();
    }

    private ShadowBluetoothGatt connect() {
        // The scan must find the thermometer before connectTo can look up its serial.
        bridge.await(bridge.exec("TempSitter", "scan", "[]"), 1000);
        assertEquals("{\"connected\":true}", bridge.await(bridge.exec("TempSitter", "connectTo", CONNECT_ARGS), 100).message);
        // 200 ms let the notification setup and handshake writes go out before the shadow is
        // inspected.
        bridge.waitFor(200);
        return Shadow.extract(gatts().get(0));
    }

    @Test
    public void scanListsAdvertisedThermometersOnlyAndStopScanEndsIt() throws Exception {
        String scan = bridge.exec("TempSitter", "scan", "[]");
        // an advertisement without the thermometer's manufacturer data is not reported
        ScanResult other = new ScanResult(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55"),
                ScanRecord.parseFromBytes(new byte[] { 2, 0x01, 0x06, 4, 0x09, 'F', 'o', 'o' }), -70, 0);
        // Handed straight to the plugin's registered callback as a match.
        scanner().getScanCallbacks().iterator().next().onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, other);
        assertNull(bridge.last(scan));
        Bridge.Result found = bridge.await(scan, 1000);
        // keep stays true because the scan keeps reporting until stopScan.
        assertTrue(found.keep);
        JSONObject json = new JSONObject(found.message);
        assertFalse(json.getBoolean("connected"));
        JSONArray devices = json.getJSONArray("devices");
        assertEquals(1, devices.length());
        assertEquals(StandInThermometer.SERIAL, devices.getJSONObject(0).getString("sn"));
        assertEquals(StandInThermometer.ADDRESS, devices.getJSONObject(0).getString("mac"));
        // Exactly one scan is registered while scanning, and none after stopScan.
        assertEquals(1, scanner().getScanCallbacks().size());

        Bridge.Result stopped = bridge.await(bridge.exec("TempSitter", "stopScan", "[]"), 100);
        assertEquals("{\"message\":\"stopScan\"}", stopped.message);
        assertTrue(scanner().getScanCallbacks().isEmpty());
    }

    @Test
    public void connectToOpensTheConnectionAndStartsTheThermometer() {
        bridge.await(bridge.exec("TempSitter", "scan", "[]"), 1000);
        // a serial that no scan reported picks nothing and connects nothing
        assertEquals("{\"connected\":false}",
                bridge.await(bridge.exec("TempSitter", "connectTo", "[\"nobody\",\"x\"]"), 100).message);
        assertTrue(gatts().isEmpty());

        ShadowBluetoothGatt gatt = connect();
        assertTrue(gatt.isConnected());
        // notifications on (CCC descriptor written first), then the handshake
        assertEquals("send data->", new String(gatt.getLatestWrittenBytes()));
    }

    @Test
    public void aThermometerThatReportsNoBluetoothNameConnectsAndStartsToo() {
        ((ShadowBluetoothDevice) Shadow.extract(BluetoothAdapter.getDefaultAdapter()
                .getRemoteDevice(StandInThermometer.ADDRESS))).setName(null);
        // With the device's name cleared above, connect() must still get through to the handshake
        // write.
        assertEquals("send data->", new String(connect().getLatestWrittenBytes()));
    }

    @Test
    public void acquireTempReportsEveryReading() {
        connect();
        String temp = bridge.exec("TempSitter", "acquireTemp", "[]");
        Bridge.Result first = bridge.await(temp, 1500);
        assertEquals("{\"temp\":36.6}", first.message);
        assertTrue(first.keep);

        // A new reading pushed from the thermometer reaches the same open callback.
        thermometer.command(new String[] { "temp", "38.4", "4" });
        assertEquals("{\"temp\":38.4}", bridge.await(temp, 1500).message);
    }

    @Test
    public void disconnectClosesTheConnectionAndReadingsStop() {
        ShadowBluetoothGatt gatt = connect();
        String temp = bridge.exec("TempSitter", "acquireTemp", "[]");
        bridge.await(temp, 1500);

        Bridge.Result done = bridge.await(bridge.exec("TempSitter", "disconnect", "[]"), 100);
        assertEquals("{\"connected\":false,\"message\":\"Disconnected successfully\"}", done.message);
        assertTrue(gatt.isClosed());
        // disconnect also empties the static device list that connectTo searches.
        assertTrue(TempSitter.preipheralCopy.isEmpty());
        assertFalse(gatt.isConnected());
        Bridge.Result lastTemp = bridge.last(temp);
        bridge.waitFor(2500);
        // assertSame compares identity, so any reading after disconnect, even one with the same
        // value, would be a new result and fail.
        assertSame(lastTemp, bridge.last(temp));
    }
}
