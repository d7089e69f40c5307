package com.dorbevan.corxNew;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Vibrator;

import com.salubermd.saluber.R;
import com.salubermd.saluber.host.Bridge;
import com.salubermd.saluber.host.StandInBand;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

/** The band's features that are one call and its answer. */
@RunWith(RobolectricTestRunner.class)
public class CorxBandJobsTest extends CorxTestBase {

    @Test
    public void discoverListsTheAdvertisingBandOnce() throws Exception {
        // Waits up to 3 s of looper time for the scan; the answer is a JSON array that must list
        // the band a single time, with its name and address.
        JSONArray devices = new JSONArray(call("discover", "[]", 3000).message);
        assertEquals(1, devices.length());
        assertEquals(StandInBand.NAME, devices.getJSONObject(0).getString("name"));
        assertEquals(StandInBand.ADDRESS, devices.getJSONObject(0).getString("address"));
    }

    @Test
    public void connectBindsTheBandAndDisconnectUnbindsIt() {
        connect();
        assertTrue(band.isConnected());
        // Connecting again to an already bound band still answers Connected; after disconnect, the
        // 1 s wait lets the unbinding finish before isConnected is checked.
        assertEquals("Connected", call("connect", BAND, 100).message);
        assertEquals("Disconnected", call("disconnect", "[]", 100).message);
        bridge.waitFor(1000);
        assertFalse(band.isConnected());
    }

    @Test
    public void settersReachTheBandAndGetParametersReadsThemBack() throws Exception {
        connect();
        for (String action : new String[]{"setTimeFormat", "setUnit", "setLanguage", "setCheckPoHeart",
                "setTurnWristOn", "setSwitchWristOn", "setDND"}) {
            assertTrue(action, call(action, "[true]", 200).ok);
        }
        call("setDeviceHeartInterval", "[30]", 200);
        call("setSportTarget", "[12000]", 200);
        call("setUserCalibration", "[72,125,82]", 500);
        JSONObject parameters = new JSONObject(call("getParameters", "[]", 200).message);
        for (String key : new String[]{"timeFormat", "unit", "language", "poHeart", "turnWristOn", "switchWristOn", "dnd"}) {
            assertTrue(key, parameters.getBoolean(key));
        }
        assertEquals(12000, parameters.getInt("stepsGoal"));
        // setCheckPoHeart is the heart switch (key 34), not the heart setting (key 36)
        assertArrayEquals(new byte[]{1}, band.lastSettings(34));
        assertArrayEquals(new byte[]{30}, band.lastSettings(36));
        // The step goal reaches key 37 as four big-endian bytes: 0x2EE0 = 2*4096 + 14*256 + 14*16
        // = 12000.
        assertArrayEquals(new byte[]{0, 0, 0x2E, (byte) 0xE0}, band.lastSettings(37));
        // Key 16 takes the first two calibration values swapped, 125 then 72, while key 42 takes
        // all three in the given order.
        assertArrayEquals(new byte[]{125, 72}, band.lastSettings(16));
        assertArrayEquals(new byte[]{72, 125, 82}, band.lastSettings(42));
    }

    @Test
    public void syncFindRestoreAndTheDeviceVersion() {
        // getDeviceVersion answers only the last part of the band's version 2.1.35, that is 35.
        band.setVersion(2, 1, 35);
        connect();
        assertEquals(35, Integer.parseInt(call("getDeviceVersion", "[]", 200).message));
        int[] keys = {1, 24, 14};
        int[] before = new int[keys.length];
        // The counts are taken after connect because the connect sequence itself sends frames;
        // after the three calls, each key must have exactly one more frame.
        for (int i = 0; i < keys.length; i++) {
            before[i] = band.frames(keys[i]).size();
        }
        assertTrue(call("syncTime", "[]", 200).ok);
        assertTrue(call("findBracelet", "[]", 200).ok);
        assertTrue(call("restoreFactory", "[]", 200).ok);
        bridge.waitFor(200);
        for (int i = 0; i < keys.length; i++) {
            assertEquals("key " + keys[i], before[i] + 1, band.frames(keys[i]).size());
        }
    }

    @Test
    public void dndTimeIsParsedFromHoursAndMinutesAndSitReminderIsSent() {
        connect();
        call("setDNDTime", "[\"22:05\",\"07:30\"]", 200);
        call("setSitReminder", "[9,15,18,0,45,true]", 200);
        bridge.waitFor(200);
        // "22:05" and "07:30" are split into hours and minutes, so the leading zeros vanish: 22,
        // 5, 7, 30.
        assertArrayEquals(new byte[]{22, 5, 7, 30}, band.lastSettings(38));
        // The six sit-reminder values arrive in order, with true sent as 1.
        assertArrayEquals(new byte[]{9, 15, 18, 0, 45, 1}, band.lastSettings(39));
    }

    @Test
    public void alarmsAreAddedUpdatedDeletedAndListed() throws Exception {
        connect();
        call("addAlarm", "[{\"AlarmtHour\":7,\"AlarmtMin\":0,\"AlarmtData\":31}]", 200);
        call("addAlarm", "[{\"AlarmtHour\":8,\"AlarmtMin\":30,\"AlarmtData\":96}]", 200);
        JSONArray alarms = new JSONArray(call("getAlarmList", "[]", 200).message);
        assertEquals(2, alarms.length());
        // The ids are assigned by the plugin, so they are read from the list rather than assumed.
        int first = alarms.getJSONObject(0).getInt("AlarmId");
        int second = alarms.getJSONObject(1).getInt("AlarmId");
        call("updateAlarm", "[{\"AlarmId\":" + second + ",\"AlarmtHour\":9,\"AlarmtMin\":45,\"AlarmtData\":96}]", 200);
        call("deleteAlarm", "[" + first + "]", 200);
        bridge.waitFor(200);
        alarms = new JSONArray(call("getAlarmList", "[]", 200).message);
        assertEquals(1, alarms.length());
        // the saved list is read back through addAlarm, which numbers the ids afresh
        assertEquals(9, alarms.getJSONObject(0).getInt("AlarmtHour"));
        assertEquals(45, alarms.getJSONObject(0).getInt("AlarmtMin"));
        List<int[]> onBand = band.alarms();
        assertEquals(1, onBand.size());
        // On the band, the surviving alarm keeps the id second and carries the updated hour,
        // minute and 96.
        assertArrayEquals(new int[]{second, 9, 45, 96}, onBand.get(0));
    }

    @Test
    public void panicButtonHearsEverySosUntilDisabled() {
        connect();
        // exec returns the callback id without waiting, so one listener stays registered and
        // collects one result per SOS.
        String panic = bridge.exec("Corx", "panicButton", "[]");
        band.sos();
        bridge.waitFor(300);
        band.sos();
        bridge.waitFor(300);
        assertEquals(2, results(panic).size());
        assertTrue(bridge.last(panic).keep);
        assertEquals("Panic button pressed", bridge.last(panic).message);
        band.drop(); // out of range and back: the service connects again while the panic button listens
        // Five seconds of looper time let the service reconnect by itself; the SOS after that must
        // still reach the same callback.
        bridge.waitFor(5000);
        assertTrue(band.isConnected());
        band.sos();
        bridge.waitFor(300);
        assertEquals(3, results(panic).size());
        assertEquals("Ok", call("disablePanicButton", "[]", 200).message);
        band.sos();
        bridge.waitFor(300);
        // After disablePanicButton the count stays at 3, so the fourth SOS produced nothing.
        assertEquals(3, results(panic).size());
    }

    @Test
    public void bandFindingThePhoneVibratesAndRings() {
        List<DataSource> played = new ArrayList<>();
        // Records every data source a MediaPlayer is given and reports it as 300 ms long with no
        // preparation delay, so the test can tell which sound was started.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(300, 0);
        });
        connect();
        band.findPhone();
        bridge.waitFor(200);
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        // The first sound played must be the raw fail resource, addressed by an android.resource
        // URI.
        assertEquals(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.fail),
                played.get(0));
    }

    /**
     * Every result sent to one callback, in the order the bridge received them.
     */
    private List<Bridge.Result> results(String callbackId) {
        List<Bridge.Result> list = new ArrayList<>();
        for (Bridge.Result result : bridge.results) {
            if (result.callbackId.equals(callbackId)) {
                list.add(result);
            }
        }
        return list;
    }
}
