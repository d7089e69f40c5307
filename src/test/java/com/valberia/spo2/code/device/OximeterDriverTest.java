/*
 * Runs OximeterDriver against a device object whose lists and fields hold what it reports, and
 * records every callback in a Log as short strings. The device's replies reach the driver only
 * when the main looper runs, so each call is followed by answer(). Tests that need a connection
 * first call connect(), which sets the transport, connects and starts the driver. Besides the
 * order of callbacks, the tests check that each fail timer is cleared once its reply arrives, that
 * a reply arriving after a timeout is dropped, and that each setting reaches the device.
 */
package com.valberia.spo2.code.device;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.valberia.spo2.code.bean.DayStepsData;
import com.valberia.spo2.code.bean.EcgData;
import com.valberia.spo2.code.bean.FiveMinStepsData;
import com.valberia.spo2.code.bean.PieceData;
import com.valberia.spo2.code.bean.SpO2PointData;
import com.valberia.spo2.code.bean.SystemParameter.DataStorageInfo;
import com.valberia.spo2.code.bean.SystemParameter.StepsSensitivity;
import com.valberia.spo2.code.bean.SystemParameter.StorageMode;
import com.valberia.spo2.code.callback.*;
import com.valberia.spo2.code.protocol.CommandBuilder;
import com.valberia.spo2.stub.StandInOximeter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OximeterDriverTest {
    /**
     * JUnit makes a new instance for each test, so every test gets its own driver, device and log.
     */
    private final OximeterDriver driver = new OximeterDriver();
    private final StandInOximeter device = new StandInOximeter(driver);
    private final Log log = new Log();

    @After
    public void release() {
        // This runs after every test, including the one that has already released the driver
        // itself.
        driver.release();
    }

    @Test
    public void connectsAndReleasesThroughTheTransport() {
        driver.setTransport(device);
        driver.connect(log);
        answer();
        // The connect result reaches the callback once, and the device stays connected until
        // release.
        assertEquals(List.of("connected true"), log.events);
        assertTrue(device.connected);
        driver.release();
        assertFalse(device.connected);
    }

    @Test
    public void asksStorageInfo() {
        // Each point record is {time, value}, as the 1000:97 entries in the log show.
        device.points.add(new int[]{1000, 97});
        device.points.add(new int[]{1060, 96});
        connect();
        driver.requestStorageInfo(DataStorageInfo.POINTDATAINFO, log);
        answer();
        assertEquals(List.of("POINTDATAINFO 2"), log.events);
        // Once its reply arrives, the driver has no pending timeout left for the main request.
        assertNull(driver.primaryFailTimer);
    }

    @Test
    public void downloadsEveryKindOfStoredRecordInPieces() {
        device.points.add(new int[]{1000, 97});
        device.points.add(new int[]{1060, 95});
        device.daySteps.add(new int[]{86400, 5321});
        device.fiveMinSteps.add(new int[]{86700, 120});
        device.fiveMinSteps.add(new int[]{87000, 64});
        // For ECG and piece records, the first number is the time and the rest are the samples or
        // values.
        device.ecgs.add(new int[]{2000, 1, -2, 300, 4, 5, 6});
        device.ecgs.add(new int[]{3000, 7});
        device.pieces.add(new int[]{4000, 98, 97, 99});
        connect();
        driver.startCommunicate(log);
        answer();
        // Points, day steps and five-minute steps each arrive as one list, ECG and piece records
        // arrive one callback each, and end comes last.
        assertEquals(List.of("points 1000:97 1060:95", "day 86400:5321", "five 86700:120 87000:64",
                "ecg 2000 [1, -2, 300, 4, 5, 6]", "ecg 3000 [7]", "piece 4000 [98, 97, 99]", "end"), log.events);
        assertFalse(driver.communicating);
        assertNull(driver.primaryFailTimer);
    }

    @Test
    public void emptyStorageEndsWithEmpty() {
        connect();
        driver.startCommunicate(log);
        answer();
        // With nothing stored, only empty is reported and end is not.
        assertEquals(List.of("empty"), log.events);
    }

    @Test
    public void startCommunicateDuringASessionSendsNothingButTakesItsResults() {
        device.points.add(new int[]{1000, 97});
        connect();
        Log first = new Log();
        driver.startCommunicate(first);
        // The second call comes while the first session is running; results reach only the
        // callback given last, and the first log stays empty.
        driver.startCommunicate(log);
        answer();
        assertEquals(List.of(), first.events);
        assertEquals(List.of("points 1000:97", "end"), log.events);
    }

    @Test
    public void anUnansweredRequestReportsItsFailCodeAndALateReplyIsDropped() throws InterruptedException {
        connect();
        Log weight = new Log();
        // answered, but only once the main looper runs: after the 5 s timeout (java.util.Timer
        // threads keep real time, which Robolectric's clock does not move)
        driver.setWeight(70, weight);
        // Polls in real time and gives up after 15 s, so a missing fail ends in the assertion
        // below instead of hanging the test.
        long end = System.currentTimeMillis() + 15000;
        while (weight.events.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertEquals(List.of("fail 910101"), weight.events);
        // Running the looper now delivers the device's answer, but the log still holds only the
        // fail, so the late reply was dropped.
        answer();
        assertEquals(List.of("fail 910101"), weight.events);
    }

    @Test
    public void deviceCallsReachTheDeviceAndAreAnswered() {
        device.points.add(new int[]{1000, 97});
        // These fields are what the device reports for the wave, realtime steps and realtime SpO2
        // calls.
        device.pulseWave = new int[]{100, -200, 32767};
        device.steps = 4321;
        device.spO2 = 97;
        device.pulseRate = 72;
        connect();
        driver.setWeight(70, log);
        answer();
        driver.setHeight(175, log);
        answer();
        driver.setStepsTime(10, 3600, log);
        answer();
        driver.setSensitivity(175, 70, StepsSensitivity.HIGH, log);
        answer();
        driver.setStorageMode(StorageMode.ONCE, log);
        answer();
        driver.queryStorageMode(log);
        answer();
        driver.getOriginalData(log);
        answer();
        driver.deleteData(log);
        answer();
        driver.startRealtime(log);
        answer();
        driver.startRealtimeSpO2(log);
        answer();
        assertEquals(List.of("weight set", "height set", "steps time set", "sensitivity set", "mode set",
                "mode ONCE", "wave [100, -200, 32767]", "deleted", "steps 4321",
                "spo2 97 72"), log.events);
        assertArrayEquals(new int[]{70}, device.settings.get(CommandBuilder.WEIGHT));
        assertArrayEquals(new int[]{175}, device.settings.get(CommandBuilder.HEIGHT));
        assertArrayEquals(new int[]{10, 3600}, device.settings.get(CommandBuilder.STEPS_TIME));
        // HIGH sensitivity reaches the device as 2, after height and weight.
        assertArrayEquals(new int[]{175, 70, 2}, device.settings.get(CommandBuilder.SENSITIVITY));
        // All three timer kinds used by these calls are cleared after their replies.
        assertNull(driver.primaryFailTimer);
        assertNull(driver.realtimeFailTimer);
        assertNull(driver.realtimeSpO2FailTimer);
    }

    private void connect() {
        driver.setTransport(device);
        // Starts the driver from the connect callback, then runs the looper so the connection
        // completes before the test goes on.
        driver.connect(connected -> driver.start());
        answer();
    }

    private static void answer() {
        // Runs every task queued on the main looper, which delivers the device's replies to the
        // driver.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Every callback of the library, noting what reaches it. */
    static class Log implements CommunicateCallback, ConnectCallback, DataStorageInfoCallback, DeleteDataCallback,
            GetStorageModeCallback, StorageModeCallback, OriginalDataCallback, RealtimeCallback, RealtimeSpO2Callback,
            SetCalorieCallback, SetHeightCallback, SetStepsTimeCallback, SetWeightCallback {
        /**
         * The list is synchronized because a timeout fail can come from a java.util.Timer thread
         * while the test thread reads the list.
         */
        final List<String> events = Collections.synchronizedList(new ArrayList<>());

        public void onFail(int code) {
            // The fail code is logged in hex, as in fail 910101.
            events.add("fail " + Integer.toHexString(code));
        }

        public void onConnectResult(boolean connected) {
            events.add("connected " + connected);
        }

        public void onDataStorageInfoResult(DataStorageInfo info, int count) {
            events.add(info + " " + count);
        }

        public void onPointSpO2DataResult(ArrayList<SpO2PointData> list) {
            StringBuilder s = new StringBuilder("points");
            list.forEach(d -> s.append(" ").append(d.time).append(":").append(d.value));
            events.add(s.toString());
        }

        public void onDayStepsDataResult(ArrayList<DayStepsData> list) {
            StringBuilder s = new StringBuilder("day");
            list.forEach(d -> s.append(" ").append(d.time).append(":").append(d.steps));
            events.add(s.toString());
        }

        public void onFiveMinStepsDataResult(ArrayList<FiveMinStepsData> list) {
            StringBuilder s = new StringBuilder("five");
            list.forEach(d -> s.append(" ").append(d.time).append(":").append(d.steps));
            events.add(s.toString());
        }

        public void onEachEcgDataResult(EcgData data) {
            events.add("ecg " + data.time + " " + Arrays.toString(data.samples));
        }

        public void onEachPieceDataResult(PieceData data) {
            events.add("piece " + data.time + " " + Arrays.toString(data.values));
        }

        public void onDataResultEnd() {
            events.add("end");
        }

        public void onDataResultEmpty() {
            events.add("empty");
        }

        public void onSetWeightResult() {
            events.add("weight set");
        }

        public void onSetHeightResult() {
            events.add("height set");
        }

        public void onSetStepsTimeResult() {
            events.add("steps time set");
        }

        /**
         * setSensitivity reports through this callback, which is why the label is sensitivity set.
         */
        public void onSetCalorieResult() {
            events.add("sensitivity set");
        }

        public void onStorageModeResult() {
            events.add("mode set");
        }

        public void onGetStorageModeResult(StorageMode mode) {
            events.add("mode " + mode);
        }

        public void onDeleteDataResult() {
            events.add("deleted");
        }

        public void onOriginalDataResult(short[] pulseWave) {
            events.add("wave " + Arrays.toString(pulseWave));
        }

        public void onRealtimeResult(int steps) {
            events.add("steps " + steps);
        }

        public void onRealtimeSpO2Result(int spO2, int pulseRate) {
            events.add("spo2 " + spO2 + " " + pulseRate);
        }
    }
}
