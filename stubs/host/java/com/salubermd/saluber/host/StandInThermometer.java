/*
 * Stand-in for the BLE thermometer (model WT1) that the TempSitter plugin talks to, played over
 * Robolectric's Bluetooth shadows. It advertises every half second to the running scans, in the layout
 * documented in BluetoothLeClass (name BLT_WT1, model code 1, serial WT1A0001), accepts a GATT connection, offers service ffe0 with
 * characteristic ffe1 (notify, write), and once notifications are on and "send data->" is written,
 * notifies a temperature frame (layout in ResolveWt1) every second until disconnected.
 * Console host: "device thermometer temp <degrees C> [state]" sets the reading (state 4 = high).
 */
package com.salubermd.saluber.host;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;

/**
 * Plays the WT1 thermometer over Robolectric's Bluetooth shadows, advertising the same fixed
 * record every 500 ms with RSSI -60 and timestamp 0, unlike a real device, whose received signal
 * strength varies.
 */
public class StandInThermometer implements ConsoleHost.StandInDevice {
    public static final String ADDRESS = "A4:C1:38:00:00:01";
    public static final String NAME = "BLT_WT1";
    public static final String SERIAL = "WT1A0001";
    public static final String SERVICE = "0000ffe0-0000-1000-8000-00805f9b34fb";
    private static final UUID DATA = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    private static final UUID CCC = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Unlike a real thermometer, which reports what it measures, each frame carries this fixed
     * 36.6 °C and state 0 until a console temp line changes them.
     */
    private double temp = 36.6;
    private int state;

    @Override
    public String name() {
        return "thermometer";
    }

    @Override
    public void attach(Context context) {
        BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        BluetoothDevice device = adapter.getRemoteDevice(ADDRESS);
        ShadowBluetoothDevice shadowDevice = Shadow.extract(device);
        shadowDevice.setName(NAME);
        shadowDevice.setGattConnectionInterceptor(gatt -> new Connection(gatt));
        ScanResult advertisement = new ScanResult(device, ScanRecord.parseFromBytes(advertisement()), -60, 0);
        ShadowBluetoothLeScanner scanner = Shadow.extract(adapter.getBluetoothLeScanner());
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (ScanCallback callback : scanner.getScanCallbacks()) {
                    callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, advertisement);
                }
                handler.postDelayed(this, 500);
            }
        });
    }

    @Override
    public void command(String[] words) {
        if (words.length < 2 || !words[0].equals("temp")) {
            throw new IllegalArgumentException("thermometer: temp <degrees C> [state]");
        }
        temp = Double.parseDouble(words[1]);
        state = words.length > 2 ? Integer.parseInt(words[2]) : 0;
    }

    /** Flags, complete local name, manufacturer data 0xFFFF: model 1, protocol 1.0, serial. */
    private static byte[] advertisement() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[] { 2, 0x01, 0x06 });
        out.writeBytes(new byte[] { (byte) (NAME.length() + 1), 0x09 });
        out.writeBytes(NAME.getBytes(StandardCharsets.US_ASCII));
        out.writeBytes(new byte[] { (byte) (SERIAL.length() + 5), (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, 1, 10 });
        out.writeBytes(SERIAL.getBytes(StandardCharsets.US_ASCII));
        return out.toByteArray();
    }

    /** One GATT connection: hears what the phone sends, passes every callback on, and notifies. */
    private class Connection extends BluetoothGattCallback implements Runnable {
        private final BluetoothGatt gatt;
        private final ShadowBluetoothGatt shadowGatt;
        private final BluetoothGattCallback phone;
        private final BluetoothGattCharacteristic data = new BluetoothGattCharacteristic(DATA,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_WRITE,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        private boolean notifying;
        private boolean streaming;

        Connection(BluetoothGatt gatt) {
            this.gatt = gatt;
            shadowGatt = Shadow.extract(gatt);
            phone = shadowGatt.getGattCallback();
            BluetoothGattService service = new BluetoothGattService(UUID.fromString(SERVICE),
                    BluetoothGattService.SERVICE_TYPE_PRIMARY);
            data.addDescriptor(new BluetoothGattDescriptor(CCC,
                    BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
            service.addCharacteristic(data);
            shadowGatt.addDiscoverableService(service);
            shadowGatt.allowCharacteristicNotification(data);
            shadowGatt.setGattCallback(this);
            handler.post(() -> shadowGatt.notifyConnection(ADDRESS));
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                streaming = false;
            }
            phone.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            phone.onServicesDiscovered(g, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            notifying = Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            phone.onDescriptorWrite(g, descriptor, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            if (notifying && !streaming && "send data->".equals(new String(characteristic.getValue(),
                    StandardCharsets.US_ASCII))) {
                streaming = true;
                handler.post(this);
            }
            phone.onCharacteristicWrite(g, characteristic, status);
        }

        /** Notifies one temperature frame, then again a second later while streaming. */
        @Override
        public void run() {
            if (!streaming || !shadowGatt.isConnected()) {
                return;
            }
            int hundredths = (int) Math.round(temp * 100);
            byte[] frame = { 0x01, 3, (byte) (hundredths >> 8), (byte) hundredths, (byte) state };
            data.setValue(frame);
            phone.onCharacteristicChanged(gatt, data, frame);
            handler.postDelayed(this, 1000);
        }
    }
}
