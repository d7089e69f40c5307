/*
 * Stand-in for the ECG/fitness band that the band SDK (com.melrenia.zhbraceletsdk) and the Corx
 * plugin talk to. It plays the band over Robolectric's Bluetooth shadows and speaks the protocol
 * documented at the top of com.melrenia.zhbraceletsdk.service.BraceletCommands:
 * - it advertises as NAME / ADDRESS to every LE scan (every 100 ms of looper time);
 * - it accepts each GATT connection to ADDRESS and offers the sys, ECG and PPG services;
 * - it answers: time sync (key 1) with the history records it holds, then key 21; device
 *   information (key 8) with key 8; opening a measurement (key 11, 1) with live ECG and PPG
 *   packets (a 75 bpm trace) until it is closed (key 11, 0), then key 22 with the measured heart
 *   rate and SpO2; the bootloader command (key 12) by dropping the link and advertising as
 *   BOOTLOADER_ADDRESS / BOOTLOADER_NAME; every other frame is kept (find, restore, settings,
 *   alarms, notifications) and can be read back.
 *
 * Java API for tests (after attach):
 *   addMotion("2026-12-17", hourlySteps)            a day's motion (up to 24 hourly step counts)
 *   addSleep("2026-12-16", "2@23:00", "1@0:30", "0@6:30")   a night's stretches, type@H:mm
 *   addHeart(date, hourly) / addRestingHeart(date, hourly)  a day's (resting) heart rates
 *   addSpo2("2026-12-17 08:30", 97, 70)              an SpO2 record: SpO2 %, heart rate (all
 *                                                    records go in one key-20 frame)
 *   setResult(heartRate, spo2)                       what key 22 reports after a measurement
 *   setVersion(type, head, tail)                     what key 8 reports
 *   sos(), findPhone(), offlineEcg("2026-12-17 08:30:00", packets)   band events
 *   drop()               the band leaves the link (out of range) and goes on advertising
 *   frames(key)          payloads of every frame received with that key, in order
 *   lastSettings(key)    payload of the last frame with that key, or null
 *   notifications()      the notification frames as "type:text"
 *   alarms()             the alarm list last sent, as {id, hour, minute, day bits} each
 *   isConnected()
 * Console lines (device band ...): motion <date> <steps,...>; sleep <date> <type@H:mm> ...;
 *   heart|resting-heart <date> <values,...>; spo2 <date> <HH:mm> <spo2> <hr>; result <hr> <spo2>;
 *   version <type> <head> <tail>; sos; find-phone; drop; offline-ecg <date> <HH:mm:ss> <packets>;
 *   received (prints the frames received).
 */
package com.salubermd.saluber.host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class StandInBand implements ConsoleHost.StandInDevice {
    public static final String NAME = "ECG Band";
    public static final String ADDRESS = "C4:7C:8D:6A:2B:10";
    public static final String BOOTLOADER_NAME = "DfuTarg";
    public static final String BOOTLOADER_ADDRESS = "C4:7C:8D:6A:2B:11";

    private static final UUID SYS = uuid(1), SYS_WRITE = uuid(2), SYS_NOTIFY = uuid(3);
    private static final UUID ECG = uuid(4), ECG_NOTIFY = uuid(5), PPG = uuid(6), PPG_NOTIFY = uuid(7);
    private static final UUID CONFIG = uuid(0x2902);
    private static final int SAMPLE_RATE = 250;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<byte[]> history = new ArrayList<>();
    private final List<byte[]> received = new ArrayList<>();
    private int[] spo2Records = new int[0];
    private BluetoothAdapter adapter;
    private BluetoothDevice device;
    private BluetoothDevice bootloader;
    private boolean inBootloader;
    private Link link;
    private int resultHeartRate = 75;
    private int resultSpo2 = 98;
    private int[] version = {1, 2, 35};
    private int sampleIndex;
    private boolean measuring;

    /** One GATT connection: the app's callback and the band's characteristics on it. */
    private static class Link {
        BluetoothGatt gatt;
        BluetoothGattCallback app;
        BluetoothGattCharacteristic sysNotify, ecgNotify, ppgNotify;
        ByteArrayOutputStream incoming = new ByteArrayOutputStream();
        int expected;
    }

    private static UUID uuid(int shortUuid) {
        return UUID.fromString(String.format("%08x-0000-1000-8000-00805f9b34fb", shortUuid));
    }

    @Override
    public String name() {
        return "band";
    }

    @Override
    public void attach(Context context) {
        shadowOf((Application) context.getApplicationContext()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.ACCESS_FINE_LOCATION);
        // the phone plays R.raw.fail when the band asks for it: give Robolectric's player a length
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        device = adapter.getRemoteDevice(ADDRESS);
        shadowOf(device).setName(NAME);
        shadowOf(device).setGattConnectionInterceptor(this::connected);
        bootloader = adapter.getRemoteDevice(BOOTLOADER_ADDRESS);
        shadowOf(bootloader).setName(BOOTLOADER_NAME);
        handler.post(this::advertise);
    }

    private void advertise() {
        for (BluetoothAdapter.LeScanCallback callback : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
            callback.onLeScan(inBootloader ? bootloader : device, -60, new byte[0]);
        }
        handler.postDelayed(this::advertise, 100);
    }

    private void connected(BluetoothGatt gatt) {
        if (inBootloader) {
            return;
        }
        Link link = new Link();
        link.gatt = gatt;
        ShadowBluetoothGatt shadow = shadowOf(gatt);
        link.app = shadow.getGattCallback();
        BluetoothGattService sys = new BluetoothGattService(SYS, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        sys.addCharacteristic(new BluetoothGattCharacteristic(SYS_WRITE, BluetoothGattCharacteristic.PROPERTY_WRITE,
                BluetoothGattCharacteristic.PERMISSION_WRITE));
        link.sysNotify = notifying(sys, SYS_NOTIFY);
        BluetoothGattService ecg = new BluetoothGattService(ECG, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        link.ecgNotify = notifying(ecg, ECG_NOTIFY);
        BluetoothGattService ppg = new BluetoothGattService(PPG, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        link.ppgNotify = notifying(ppg, PPG_NOTIFY);
        shadow.addDiscoverableService(sys);
        shadow.addDiscoverableService(ecg);
        shadow.addDiscoverableService(ppg);
        shadow.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                if (newState == BluetoothProfile.STATE_DISCONNECTED && StandInBand.this.link == link) {
                    StandInBand.this.link = null;
                    measuring = false;
                }
                link.app.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                link.app.onServicesDiscovered(g, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                if (c.getUuid().equals(SYS_WRITE)) {
                    chunk(link, c.getValue());
                }
                link.app.onCharacteristicWrite(g, c, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
                link.app.onDescriptorWrite(g, d, status);
            }
        });
        this.link = link;
        handler.postDelayed(gatt::connect, 50);
    }

    private static BluetoothGattCharacteristic notifying(BluetoothGattService service, UUID uuid) {
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid, BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_READ);
        c.addDescriptor(new BluetoothGattDescriptor(CONFIG,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(c);
        return c;
    }

    private static boolean enabled(BluetoothGattCharacteristic c) {
        byte[] value = c.getDescriptor(CONFIG).getValue();
        return value != null && Arrays.equals(value, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
    }

    /** Sends a notification, if the app switched it on. */
    private void notify(BluetoothGattCharacteristic c, byte[] value) {
        if (link != null && enabled(c)) {
            c.setValue(value);
            link.app.onCharacteristicChanged(link.gatt, c);
        }
    }

    private void chunk(Link link, byte[] value) {
        if (link.incoming.size() == 0) {
            if (value.length < 4 || (value[0] & 0xff) != 0xAB) {
                return;
            }
            link.expected = (((value[2] & 0xff) << 8) | (value[3] & 0xff)) + 8;
        }
        link.incoming.write(value, 0, value.length);
        if (link.incoming.size() >= link.expected) {
            byte[] frame = link.incoming.toByteArray();
            link.incoming.reset();
            handler.post(() -> handle(frame));
        }
    }

    private void handle(byte[] frame) {
        received.add(frame);
        byte[] payload = Arrays.copyOfRange(frame, 13, frame.length);
        switch (frame[10]) {
            case 1:
                long at = 50;
                List<byte[]> records = new ArrayList<>(history);
                for (int from = 0; from < spo2Records.length; from += 35 * 7) { // 35 records a frame
                    records.add(frame(20, Arrays.copyOfRange(spo2Records, from, Math.min(spo2Records.length, from + 35 * 7))));
                }
                for (byte[] record : records) {
                    handler.postDelayed(() -> send(record), at);
                    at += 50;
                }
                handler.postDelayed(() -> send(frame(21)), at);
                break;
            case 8:
                send(frame(8, version[0], version[1], version[2], 0xC0));
                break;
            case 11:
                if (payload.length > 0 && payload[0] == 1 && !measuring) {
                    measuring = true;
                    handler.postDelayed(this::stream, 36);
                } else if (payload.length > 0 && payload[0] == 0 && measuring) {
                    measuring = false;
                    send(frame(22, resultHeartRate, resultSpo2));
                }
                break;
            case 12:
                inBootloader = true;
                if (link != null) {
                    link.gatt.disconnect();
                }
                break;
            default:
                break;
        }
    }

    /** One live packet of nine ECG samples (and one PPG packet) every 36 ms while measuring. */
    private void stream() {
        if (!measuring || link == null) {
            measuring = false;
            return;
        }
        notify(link.ecgNotify, ecgPacket());
        byte[] ppg = new byte[18];
        for (int i = 0; i < 9; i++) {
            int v = 1000 + (int) (200 * Math.sin(2 * Math.PI * (sampleIndex + i) / SAMPLE_RATE));
            ppg[2 * i] = (byte) (v >> 8);
            ppg[2 * i + 1] = (byte) v;
        }
        notify(link.ppgNotify, ppg);
        handler.postDelayed(this::stream, 36);
    }

    /** Nine samples of a 75 bpm trace: baseline 2000, R peak 5000, small T wave; leads on. */
    private byte[] ecgPacket() {
        byte[] packet = new byte[19];
        for (int i = 0; i < 9; i++, sampleIndex++) {
            double t = (sampleIndex % (SAMPLE_RATE * 4 / 5)) / (double) SAMPLE_RATE;
            double v = 2000 + 3000 * Math.exp(-Math.pow((t - 0.2) / 0.012, 2)) + 300 * Math.exp(-Math.pow((t - 0.45) / 0.05, 2));
            packet[2 * i] = (byte) ((int) v >> 8);
            packet[2 * i + 1] = (byte) v;
        }
        return packet;
    }

    private void send(byte[] frame) {
        if (link == null) {
            return;
        }
        for (int at = 0; at < frame.length; at += 20) {
            notify(link.sysNotify, Arrays.copyOfRange(frame, at, Math.min(frame.length, at + 20)));
        }
    }

    /** A band-to-app frame: see BraceletCommands. */
    static byte[] frame(int key, int... payload) {
        byte[] frame = new byte[13 + payload.length];
        frame[0] = (byte) 0xAB;
        frame[2] = (byte) ((frame.length - 8) >> 8);
        frame[3] = (byte) (frame.length - 8);
        int crc = 0;
        for (int i = 0; i < payload.length; i++) {
            frame[13 + i] = (byte) payload[i];
            crc ^= payload[i] & 0xff;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 0x80) != 0 ? ((crc << 1) ^ 0x97) & 0xff : (crc << 1) & 0xff;
            }
        }
        frame[4] = (byte) crc;
        frame[8] = 0x03;
        frame[10] = (byte) key;
        return frame;
    }

    /** "2026-12-17" as the band's two date bytes. */
    private static int[] date(String date) {
        String[] p = date.split("-");
        int year = Integer.parseInt(p[0]) - 2000, month = Integer.parseInt(p[1]), day = Integer.parseInt(p[2]);
        return new int[]{(year << 1) | (month >> 3), ((month & 7) << 5) | day};
    }

    private static int[] concat(int[] head, int[] tail) {
        int[] all = Arrays.copyOf(head, head.length + tail.length);
        System.arraycopy(tail, 0, all, head.length, tail.length);
        return all;
    }

    public void addMotion(String date, int... hourlySteps) {
        int[] steps = new int[48];
        for (int i = 0; i < hourlySteps.length && i < 24; i++) {
            steps[2 * i] = hourlySteps[i] >> 8;
            steps[2 * i + 1] = hourlySteps[i];
        }
        history.add(frame(2, concat(date(date), steps)));
    }

    public void addSleep(String eveningDate, String... stretches) {
        int[] bytes = new int[3 * stretches.length];
        for (int i = 0; i < stretches.length; i++) {
            String[] s = stretches[i].split("[@:]");
            bytes[3 * i] = Integer.parseInt(s[0]);
            bytes[3 * i + 1] = Integer.parseInt(s[1]);
            bytes[3 * i + 2] = Integer.parseInt(s[2]);
        }
        history.add(frame(3, concat(date(eveningDate), bytes)));
    }

    public void addHeart(String date, int... hourly) {
        history.add(frame(5, concat(date(date), Arrays.copyOf(hourly, 24))));
    }

    public void addRestingHeart(String date, int... hourly) {
        history.add(frame(13, concat(date(date), Arrays.copyOf(hourly, 24))));
    }

    public void addSpo2(String dateTime, int spo2, int heartRate) {
        String[] p = dateTime.split("[- :]");
        int[] record = {Integer.parseInt(p[0]) - 2000, Integer.parseInt(p[1]), Integer.parseInt(p[2]),
                Integer.parseInt(p[3]), Integer.parseInt(p[4]), spo2, heartRate};
        spo2Records = concat(spo2Records, record);
    }

    public void setResult(int heartRate, int spo2) {
        resultHeartRate = heartRate;
        resultSpo2 = spo2;
    }

    public void setVersion(int type, int head, int tail) {
        version = new int[]{type, head, tail};
    }

    public void sos() {
        send(frame(4));
    }

    public void findPhone() {
        send(frame(7));
    }

    public void drop() {
        if (link != null) {
            link.gatt.disconnect();
        }
    }

    /** An offline ECG session: its header, then the sample packets, one every 36 ms. */
    public void offlineEcg(String dateTime, int packets) {
        String[] p = dateTime.split("[- :]");
        int[] f = new int[6];
        for (int i = 0; i < 6; i++) {
            f[i] = Integer.parseInt(p[i]);
        }
        long stamp = ((long) (f[0] - 2000) << 26) | ((long) f[1] << 22) | ((long) f[2] << 17) | ((long) f[3] << 12)
                | ((long) f[4] << 6) | f[5];
        byte[] header = {(byte) 0xAA, (byte) 0xAA, (byte) 0xAA, (byte) 0xAA, (byte) (stamp >> 24), (byte) (stamp >> 16),
                (byte) (stamp >> 8), (byte) stamp, (byte) ((packets + 1) >> 8), (byte) (packets + 1)};
        if (link != null) {
            notify(link.ecgNotify, header);
            for (int i = 1; i <= packets; i++) {
                handler.postDelayed(() -> {
                    if (link != null) {
                        notify(link.ecgNotify, ecgPacket());
                    }
                }, 36L * i);
            }
        }
    }

    public List<byte[]> frames(int key) {
        List<byte[]> payloads = new ArrayList<>();
        for (byte[] frame : received) {
            if (frame[10] == key) {
                payloads.add(Arrays.copyOfRange(frame, 13, frame.length));
            }
        }
        return payloads;
    }

    public byte[] lastSettings(int key) {
        List<byte[]> payloads = frames(key);
        return payloads.isEmpty() ? null : payloads.get(payloads.size() - 1);
    }

    public List<String> notifications() {
        List<String> texts = new ArrayList<>();
        for (byte[] p : frames(44)) {
            texts.add(p[0] + ":" + new String(p, 1, p.length - 1, StandardCharsets.UTF_8));
        }
        return texts;
    }

    public List<int[]> alarms() {
        List<int[]> alarms = new ArrayList<>();
        byte[] p = lastSettings(43);
        for (int i = 0; p != null && i + 3 < p.length; i += 4) {
            alarms.add(new int[]{p[i], p[i + 1], p[i + 2], p[i + 3] & 0xff});
        }
        return alarms;
    }

    public boolean isConnected() {
        return link != null;
    }

    @Override
    public void command(String[] words) {
        switch (words[0]) {
            case "motion":
                addMotion(words[1], ints(words[2]));
                break;
            case "sleep":
                addSleep(words[1], Arrays.copyOfRange(words, 2, words.length));
                break;
            case "heart":
                addHeart(words[1], ints(words[2]));
                break;
            case "resting-heart":
                addRestingHeart(words[1], ints(words[2]));
                break;
            case "spo2":
                addSpo2(words[1] + " " + words[2], Integer.parseInt(words[3]), Integer.parseInt(words[4]));
                break;
            case "result":
                setResult(Integer.parseInt(words[1]), Integer.parseInt(words[2]));
                break;
            case "version":
                setVersion(Integer.parseInt(words[1]), Integer.parseInt(words[2]), Integer.parseInt(words[3]));
                break;
            case "sos":
                sos();
                break;
            case "find-phone":
                findPhone();
                break;
            case "drop":
                drop();
                break;
            case "offline-ecg":
                offlineEcg(words[1] + " " + words[2], Integer.parseInt(words[3]));
                break;
            case "received":
                for (byte[] frame : received) {
                    System.out.println("band received key " + frame[10] + " "
                            + Arrays.toString(Arrays.copyOfRange(frame, 13, frame.length)));
                }
                break;
            default:
                throw new IllegalArgumentException("band: unknown " + words[0]);
        }
    }

    private static int[] ints(String list) {
        return Arrays.stream(list.split(",")).mapToInt(Integer::parseInt).toArray();
    }
}
