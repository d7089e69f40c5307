/*
 * Stand-in for the Veryfit plugin's fitness band, played over Robolectric's Bluetooth shadows. It
 * advertises its name, accepts a GATT connection offering the service the SDK looks for (see
 * BaseConnectPresenter: a write characteristic, a normal and a health notify characteristic), and
 * answers the frames of the protocol library stand-in (layout at the top of
 * com.veryfit.multi.nativeprotocol.Protocol): a bind request with its device id, a health sync start
 * with the steps and heart-rate day records it holds, then the sync end. Other frames go unanswered.
 * Console lines set what it holds, one day a line (a day given again is replaced):
 *   device veryfit steps <yyyyMMdd> <minute of day>:<steps> ...
 *   device veryfit heart <yyyyMMdd> <minute of day>:<beats per minute> ...
 */
package com.salubermd.saluber.host;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.vallelia.ble.bluetooth.presenter.BaseConnectPresenter;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

public class VeryfitBand implements ConsoleHost.StandInDevice {
    private static final UUID CCC_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final String name;
    private final String address;
    private final int rssi;
    private final int deviceId;
    /** day (yyyyMMdd) to minute of day to value */
    private final Map<String, TreeMap<Integer, Integer>> steps = new TreeMap<>();
    private final Map<String, TreeMap<Integer, Integer>> heart = new TreeMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BluetoothGatt link;
    private BluetoothGattCallback app;
    private BluetoothGattService service;

    public VeryfitBand() {
        this("veryfit", "E8:11:22:33:44:55", -50, 1001);
    }

    public VeryfitBand(String name, String address, int rssi, int deviceId) {
        this.name = name;
        this.address = address;
        this.rssi = rssi;
        this.deviceId = deviceId;
    }

    @Override
    public String name() {
        return name;
    }

    public String address() {
        return address;
    }

    @Override
    public void attach(Context context) {
        BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice(address);
        shadowOf(device).setGattConnectionInterceptor(this::accept);
        byte[] nameBytes = name.getBytes(StandardCharsets.UTF_8);
        byte[] advertisement = ByteBuffer.allocate(5 + nameBytes.length)
                .put(new byte[] {2, 0x01, 0x06, (byte) (nameBytes.length + 1), 0x09}).put(nameBytes).array();
        shadowOf(adapter.getBluetoothLeScanner())
                .addScanResult(new ScanResult(device, ScanRecord.parseFromBytes(advertisement), rssi, 0));
    }

    @Override
    public void command(String[] words) {
        Map<String, TreeMap<Integer, Integer>> records = words[0].equals("steps") ? steps
                : words[0].equals("heart") ? heart : null;
        if (records == null || words.length < 2 || !words[1].matches("\\d{8}")) {
            throw new IllegalArgumentException("usage: steps|heart <yyyyMMdd> <minute>:<value> ...");
        }
        TreeMap<Integer, Integer> day = new TreeMap<>();
        for (int i = 2; i < words.length; i++) {
            String[] pair = words[i].split(":");
            day.put(Integer.parseInt(pair[0]), Integer.parseInt(pair[1]));
        }
        records.put(words[1], day);
    }

    private void accept(BluetoothGatt gatt) {
        ShadowBluetoothGatt shadow = shadowOf(gatt);
        service = new BluetoothGattService(BaseConnectPresenter.SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(BaseConnectPresenter.WRITE_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        for (UUID uuid : new UUID[] {BaseConnectPresenter.NOTIFY_NORMAL_UUID, BaseConnectPresenter.NOTIFY_HEALTH_UUID}) {
            BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(uuid,
                    BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
            notify.addDescriptor(new BluetoothGattDescriptor(CCC_UUID, BluetoothGattDescriptor.PERMISSION_WRITE));
            service.addCharacteristic(notify);
            shadow.allowCharacteristicNotification(notify);
        }
        shadow.addDiscoverableService(service);
        app = shadow.getGattCallback();
        shadow.setGattCallback(new Link());
        link = gatt;
        handler.post(() -> shadow.notifyConnection(address));
    }

    /** Sits between the shadow and the app's callback: sees the frames the app writes. */
    private class Link extends BluetoothGattCallback {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_DISCONNECTED && gatt == link) {
                link = null;
            }
            app.onConnectionStateChange(gatt, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            app.onServicesDiscovered(gatt, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            app.onDescriptorWrite(gatt, descriptor, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            byte[] frame = characteristic.getValue().clone();
            app.onCharacteristicWrite(gatt, characteristic, status);
            handler.post(() -> answer(gatt, frame));
        }
    }

    private void answer(BluetoothGatt gatt, byte[] frame) {
        ByteBuffer in = ByteBuffer.wrap(frame).order(ByteOrder.LITTLE_ENDIAN);
        int command = in.get() & 0xff;
        if (command == 0x01 && in.getShort() == 0x0101) { // bind
            notify(gatt, BaseConnectPresenter.NOTIFY_NORMAL_UUID, frame(0x81, 12)
                    .putShort((short) 0).putShort((short) 600).putInt(0).putInt(deviceId));
        } else if (command == 0x03 && in.get() == 1) { // health sync
            for (Map.Entry<String, TreeMap<Integer, Integer>> day : steps.entrySet()) {
                notify(gatt, BaseConnectPresenter.NOTIFY_HEALTH_UUID, record(100, day.getKey(), day.getValue(), 2));
            }
            for (Map.Entry<String, TreeMap<Integer, Integer>> day : heart.entrySet()) {
                notify(gatt, BaseConnectPresenter.NOTIFY_HEALTH_UUID, record(200, day.getKey(), day.getValue(), 1));
            }
            notify(gatt, BaseConnectPresenter.NOTIFY_HEALTH_UUID, frame(0x83, 1).put((byte) 1));
        }
    }

    private static ByteBuffer record(int type, String day, TreeMap<Integer, Integer> items, int valueSize) {
        ByteBuffer out = frame(0x82, 6 + items.size() * (2 + valueSize)).putShort((short) type)
                .putShort(Short.parseShort(day.substring(0, 4))).put(Byte.parseByte(day.substring(4, 6)))
                .put(Byte.parseByte(day.substring(6, 8)));
        for (Map.Entry<Integer, Integer> item : items.entrySet()) {
            out.putShort(item.getKey().shortValue());
            if (valueSize == 2) {
                out.putShort(item.getValue().shortValue());
            } else {
                out.put(item.getValue().byteValue());
            }
        }
        return out;
    }

    private static ByteBuffer frame(int kind, int size) {
        return ByteBuffer.allocate(1 + size).order(ByteOrder.LITTLE_ENDIAN).put((byte) kind);
    }

    @SuppressWarnings("deprecation")
    private void notify(BluetoothGatt gatt, UUID uuid, ByteBuffer frame) {
        // The frame reaches the app's callback whether or not the app ever wrote the client
        // characteristic configuration descriptor that the characteristic carries; under the
        // Bluetooth standard, a real peripheral sends notifications only after that descriptor has
        // been enabled.
        if (gatt != link) {
            return; // the link is gone
        }
        BluetoothGattCharacteristic characteristic = service.getCharacteristic(uuid);
        characteristic.setValue(frame.array());
        app.onCharacteristicChanged(gatt, characteristic, frame.array());
    }
}
