/*
 * Runs ZhBraceletService under Robolectric against a band object attached to the application. The
 * band answers the frames the service writes and records them for inspection by number through
 * frames, lastSettings, alarms and notifications. Setup loads twenty SpO2 records, binds and runs
 * the main looper for four seconds, so each test starts connected with the set-up exchange done.
 * Listener callbacks are appended to events as beans or short strings, and some tests feed
 * hand-built notifications straight into gattCallback. tearDown clears the service registered on
 * ZhbraceletApplication.
 */
package com.melrenia.zhbraceletsdk.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;

import com.melrenia.zhbraceletsdk.ZhBraceletUtils;
import com.melrenia.zhbraceletsdk.application.ZhbraceletApplication;
import com.melrenia.zhbraceletsdk.bean.AlarmInfo;
import com.melrenia.zhbraceletsdk.bean.AuthenticationEcgInfo;
import com.melrenia.zhbraceletsdk.bean.BleDeviceWrapper;
import com.melrenia.zhbraceletsdk.bean.DeviceInfo;
import com.melrenia.zhbraceletsdk.bean.EcgInfo;
import com.melrenia.zhbraceletsdk.bean.MedicalInfo;
import com.melrenia.zhbraceletsdk.bean.OffLineBloodOxygenInfo;
import com.melrenia.zhbraceletsdk.bean.OffLineEcgInfo;
import com.melrenia.zhbraceletsdk.linstener.SimplePerformerListener;
import com.salubermd.saluber.host.StandInBand;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The band service against the stand-in band: connect sequence, frame assembly, measurement, events, settings. */
@RunWith(RobolectricTestRunner.class)
public class ZhBraceletServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final StandInBand band = new StandInBand();
    /**
     * Every listener callback below lands here in arrival order; scalar callbacks become strings
     * such as "heart 75", so they can be compared with plain lists.
     */
    private final List<Object> events = new ArrayList<>();
    private ZhBraceletService service;

    private final SimplePerformerListener listener = new SimplePerformerListener() {
        @Override
        public void onResponseDeviceInfo(DeviceInfo info) {
            events.add(info);
        }

        @Override
        public void onResponseOffLineBloodOxygen(List<OffLineBloodOxygenInfo> infos) {
            events.add(infos);
        }

        @Override
        public void onResponseComplete() {
            events.add("complete");
        }

        @Override
        public void onResponseEcgInfo(EcgInfo info) {
            events.add(info);
        }

        @Override
        public void onResponseAuthenticationEcgInfo(AuthenticationEcgInfo info) {
            events.add(info);
        }

        @Override
        public void onResponseMeasureHeart(int heart) {
            events.add("heart " + heart);
        }

        @Override
        public void onResponseMeasureBloodOxygen(int bloodOxygen) {
            events.add("spo2 " + bloodOxygen);
        }

        @Override
        public void onResponseSOS() {
            events.add("sos");
        }

        @Override
        public void onResponseOffLineStart() {
            events.add("offline start");
        }

        @Override
        public void onResponseOffLineInfo(OffLineEcgInfo info) {
            events.add(info);
        }

        @Override
        public void onResponseOffLineEnd() {
            events.add("offline end");
        }
    };

    /**
     * Advances the main looper clock 10 ms at a time up to ms, rounded up to a multiple of 10,
     * running whatever falls due at each step.
     */
    private static void idle(long ms) {
        for (long t = 0; t < ms; t += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    @SuppressWarnings("unchecked")
    private <T> List<T> events(Class<T> kind) {
        List<T> found = new ArrayList<>();
        for (Object event : events) {
            if (kind.isInstance(event)) {
                found.add((T) event);
            }
        }
        return found;
    }

    @Before
    public void connect() {
        band.attach(app);
        for (int i = 0; i < 20; i++) {
            // Twenty records at 08:10 to 08:29 with percentages 90 + i % 10, all at heart rate 70;
            // the last, i = 19, gives 08:29 and 99.
            band.addSpo2("2026-12-17 08:" + (10 + i), 90 + i % 10, 70);
        }
        service = Robolectric.buildService(ZhBraceletService.class).create().get();
        // The listener is added before binding, so the DeviceInfo and SpO2 events of the connect
        // sequence are captured.
        service.addSimplePerformerListenerLis(listener);
        service.BindDevice(new BleDeviceWrapper(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(StandInBand.ADDRESS), 0));
        idle(4000);
    }

    @After
    public void forgetTheService() {
        // ZhbraceletApplication holds the service statically and the notification test sets it, so
        // it is cleared after every test.
        ZhbraceletApplication.setZhBraceletService(null);
    }

    @Test
    public void connectSendsTheSetUpAndReadsTheDeviceInformation() {
        assertTrue(service.getBleConnectState());
        assertTrue(ZhBraceletUtils.DeviceIsBand(app));
        // The connect sequence sends exactly one frame numbered 8 and one numbered 1. The settings
        // under 16 carry 120 and 72, the pair calibrationCommand puts in its payload.
        assertEquals(1, band.frames(8).size());
        assertEquals(35, events(DeviceInfo.class).get(0).getDeviceVersionNumber());
        assertEquals("2.4.5", events(DeviceInfo.class).get(0).getDeviceVersionName());
        assertArrayEquals(new byte[]{1, 0, 0, 0, 0, 0}, band.lastSettings(15));
        assertArrayEquals(new byte[]{120, 72}, band.lastSettings(16));
        assertEquals(1, band.frames(1).size());
    }

    @Test
    public void recordFramesLongerThan127BytesAreAssembled() {
        // 20 SpO2 records: a 153-byte frame whose length byte is 0x91
        List<OffLineBloodOxygenInfo> records = events(List.class).get(0);
        // 13 leading bytes plus 20 records of 7 bytes make the 153, which the service assembles
        // from the notifications carrying it before parsing.
        assertEquals(20, records.size());
        assertEquals("2026-12-17 08:29", records.get(19).getOffLineBloodOxygenDate());
        assertEquals(99, records.get(19).getOffLineBloodOxygenPercentage());
        assertEquals("complete", events.get(events.size() - 1));
    }

    @Test
    public void bandFramesFailingTheirCrcAreDropped() {
        // Drops the connect-time events, so only this test's list events count.
        events.clear();
        byte[] frame = BraceletCommands.frame(20, 26, 12, 17, 8, 5, 97, 64);
        frame[8] = 0x03;
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(BraceletCommands.sysNotifyUuid, 0, 0);
        // The first pass sends the frame as built and is accepted. The second raises its last
        // byte, the heart rate 64, to 65 with the CRC unchanged, so that copy is dropped and only
        // one list event results.
        for (int corrupt = 0; corrupt < 2; corrupt++) {
            frame[19] += corrupt;
            notify.setValue(frame);
            service.gattCallback.onCharacteristicChanged(null, notify);
        }
        assertEquals(1, events(List.class).size());
    }

    @Test
    public void liveMeasurementGivesSamplesHeartRateAndResult() {
        events.clear();
        service.openMeasurement();
        // Eight seconds give over 200 ECG packets of nine samples each, a heart rate settling near
        // 75, an SBP of 120 and an AuthenticationEcgInfo.
        idle(8000);
        List<EcgInfo> ecg = events(EcgInfo.class);
        assertTrue(ecg.size() > 200);
        assertEquals(9, ecg.get(0).getEcgData().size());
        assertEquals(75, ecg.get(ecg.size() - 1).getEcgHR(), 2);
        assertEquals(120, ecg.get(ecg.size() - 1).getEcgSBP());
        AuthenticationEcgInfo auth = events(AuthenticationEcgInfo.class).get(0);
        assertEquals(9, auth.getEcgData().size());
        service.closeMeasurement();
        // Closing yields the summary events heart 75 and spo2 98 within half a second.
        idle(500);
        assertTrue(events.containsAll(Arrays.asList("heart 75", "spo2 98")));
    }

    @Test
    public void sosIsAcknowledgedAndAnOfflineSessionIsCollected() {
        events.clear();
        band.sos();
        idle(200);
        // a notification that starts no frame, and ECG packets outside any session, change nothing
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(BraceletCommands.sysNotifyUuid, 0, 0);
        // Two bytes that start no frame, and an ECG packet with no offline session open, must add
        // no events.
        notify.setValue(new byte[]{0x00, 0x01});
        service.gattCallback.onCharacteristicChanged(null, notify);
        BluetoothGattCharacteristic ecg = new BluetoothGattCharacteristic(BraceletCommands.ecgCharacteristicUuid, 0, 0);
        ecg.setValue(new byte[19]);
        service.gattCallback.onCharacteristicChanged(null, ecg);
        idle(200);
        assertEquals(Arrays.asList("sos"), events);
        // The SOS is acknowledged with exactly one frame numbered 4.
        assertEquals(1, band.frames(4).size());
        band.offlineEcg("2026-12-17 08:30:05", 5);
        idle(1000);
        // Index 1, because sos is event 0; the session's info carries the start time given, and
        // offline end closes the list.
        assertEquals("offline start", events.get(1));
        OffLineEcgInfo session = events(OffLineEcgInfo.class).get(0);
        assertEquals("2026-12-17 08:30:05", session.getOffLineEcgDate());
        assertEquals(9, session.getOffLineEcgData().size());
        assertEquals("offline end", events.get(events.size() - 1));
        idle(500);
        // Half a second after the session, exactly one frame numbered 42 has reached the band.
        assertEquals(1, band.frames(42).size());
    }

    @Test
    public void settingsAreClampedSavedAndSent() {
        service.setSportTarget(500);
        service.setDeviceHeartInterval(90);
        service.setPoHeart(true);
        idle(100);
        // 500 is raised to 1000 and sent as four big-endian bytes (0x03E8); the interval 90 is
        // lowered to 60 and sent as one byte.
        assertEquals(1000, service.getSportTarget());
        assertArrayEquals(new byte[]{0, 0, 3, (byte) 0xE8}, band.lastSettings(37));
        assertEquals(60, service.getDeviceHeartInterval());
        assertArrayEquals(new byte[]{60}, band.lastSettings(36));
        // A newly created service reads the switch back as true, so the value is persisted rather
        // than held only by this service.
        assertTrue(Robolectric.buildService(ZhBraceletService.class).create().get().getPoHeart());

        // Both alarms carry 9 in their first field. Deleting index 0 leaves the 8:00 one, which
        // the band receives with 0 in that field.
        ArrayList<AlarmInfo> alarms = service.addAlarmData(new ArrayList<>(), new AlarmInfo(9, 7, 30, 0x1F));
        alarms = service.addAlarmData(alarms, new AlarmInfo(9, 8, 0, 0x60));
        service.saveAlarmData(service.deleteAlarmData(alarms, 0));
        idle(100);
        ArrayList<AlarmInfo> saved = service.getAlarmData();
        assertEquals(1, saved.size());
        assertEquals(8, saved.get(0).getAlarmtHour());
        assertArrayEquals(new int[]{0, 8, 0, 0x60}, band.alarms().get(0));

        // Kept so the check below shows that setMedicalInfo sends its six values under 45 and
        // leaves the settings under 15 as they were.
        byte[] settings = band.lastSettings(15);
        service.setMedicalInfo(new MedicalInfo(8, 0, 20, 30, 120, 1));
        idle(100);
        assertArrayEquals(new byte[]{8, 0, 20, 30, 120, 1}, band.lastSettings(45));
        assertArrayEquals(settings, band.lastSettings(15));
    }

    @Test
    public void notificationsOfSwitchedOnAppsAndCallsReachTheBand() {
        // The listener service reaches the band through the service registered here.
        ZhbraceletApplication.setZhBraceletService(service);
        NotificationSetting setting = new NotificationSetting(app);
        // Only the first package's switch is on, so only its notification reaches the band, as
        // type 11 with title and text joined by a colon.
        setting.set_whatsapp(true);
        NotificationsListenerService listenerService = Robolectric.buildService(NotificationsListenerService.class).create().get();
        for (String pkg : new String[]{"com.whatsapp", "com.viber.voip"}) {
            Notification notification = new Notification.Builder(app, "c").setContentTitle("Anna").setContentText("hi").build();
            listenerService.onNotificationPosted(new StatusBarNotification(pkg, pkg, 1, null, 0, 0, notification,
                    Process.myUserHandle(), null, 0));
        }
        Intent ringing = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "+391234");
        // Calls are switched on before the ringing broadcast, which reaches the band as type 1
        // with the caller's number.
        setting.set_call(true);
        app.sendBroadcast(ringing);
        idle(100);
        assertEquals(Arrays.asList("11:Anna: hi", "1:+391234"), band.notifications());
    }
}
