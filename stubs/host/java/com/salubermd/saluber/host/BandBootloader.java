/*
 * Stand-in for the band's firmware-update bootloader, played over Robolectric's Bluetooth shadows
 * (the stand-in band, told to enter it, advertises it at BOOTLOADER_ADDRESS). It accepts the GATT
 * connection there and speaks Nordic's Secure DFU protocol on the DFU service (0xFE59): select,
 * create, packet-receipt setting, checksum (CRC-32 of what it received) and execute, the answers
 * coming back as control point notifications. The init packet's plain layout here: the firmware's
 * size, 4 bytes little-endian; once that many bytes are executed the bootloader resets
 * (disconnects) and holds the firmware. Console line (device bootloader ...): firmware.
 */
package com.salubermd.saluber.host;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.UUID;
import java.util.zip.CRC32;

public class BandBootloader implements ConsoleHost.StandInDevice {
    static final UUID DFU_SERVICE = UUID.fromString("0000fe59-0000-1000-8000-00805f9b34fb");
    static final UUID CONTROL_POINT = UUID.fromString("8ec90001-f315-4f60-9fb8-838830daea50");
    static final UUID PACKET = UUID.fromString("8ec90002-f315-4f60-9fb8-838830daea50");
    static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final int MAX_OBJECT_SIZE = 4096;

    public final String address;
    /** The firmware received and executed so far. */
    public final ByteArrayOutputStream firmware = new ByteArrayOutputStream();
    public boolean updated;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ByteArrayOutputStream command = new ByteArrayOutputStream();
    private final ByteArrayOutputStream data = new ByteArrayOutputStream();
    private ByteArrayOutputStream current = command;
    private int firmwareSize = -1;

    public BandBootloader(String address) {
        this.address = address;
    }

    @Override
    public String name() {
        return "bootloader";
    }

    /** Takes the connections to its address from now on. */
    @Override
    public void attach(Context context) {
        shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address)).setGattConnectionInterceptor(this::accept);
    }

    /** "firmware": prints how many bytes of firmware it holds. */
    @Override
    public void command(String[] words) {
        System.out.println("bootloader firmware " + firmware.size() + " bytes" + (updated ? ", updated" : ""));
    }

    private void accept(BluetoothGatt gatt) {
        BluetoothGattService service = new BluetoothGattService(DFU_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic controlPoint = new BluetoothGattCharacteristic(CONTROL_POINT,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        controlPoint.addDescriptor(new BluetoothGattDescriptor(CCCD,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(controlPoint);
        service.addCharacteristic(new BluetoothGattCharacteristic(PACKET,
                BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(gatt).allowCharacteristicNotification(controlPoint);
        BluetoothGattCallback app = shadowOf(gatt).getGattCallback();
        shadowOf(gatt).setGattCallback(new Link(app, controlPoint));
        handler.postDelayed(() -> shadowOf(gatt).notifyConnection(address), 50);
    }

    /** Answers one control point request. */
    private byte[] request(byte[] value) {
        int op = value[0];
        ByteBuffer answer = ByteBuffer.allocate(15).order(ByteOrder.LITTLE_ENDIAN);
        answer.put((byte) 0x60).put((byte) op).put((byte) 0x01);
        switch (op) {
            case 0x06: // select: max size, offset, CRC of the object type's data
                ByteArrayOutputStream selected = value[1] == 1 ? command : data;
                answer.putInt(MAX_OBJECT_SIZE).putInt(selected.size()).putInt(crc(selected));
                current = selected;
                break;
            case 0x01: // create
                current = value[1] == 1 ? command : data;
                if (value[1] == 1) {
                    command.reset();
                }
                break;
            case 0x02: // packet receipt notifications
                break;
            case 0x03: // checksum
                answer.putInt(current.size()).putInt(crc(current));
                break;
            case 0x04: // execute
                if (current == command && command.size() >= 4) {
                    firmwareSize = ByteBuffer.wrap(command.toByteArray()).order(ByteOrder.LITTLE_ENDIAN).getInt();
                } else if (current == data) {
                    firmware.reset();
                    firmware.write(data.toByteArray(), 0, data.size());
                }
                break;
            default:
                answer.put(2, (byte) 0x02); // op code not supported
        }
        byte[] bytes = new byte[answer.position()];
        answer.flip();
        answer.get(bytes);
        return bytes;
    }

    private static int crc(ByteArrayOutputStream bytes) {
        CRC32 crc = new CRC32();
        crc.update(bytes.toByteArray());
        return (int) crc.getValue();
    }

    /**
     * Sits between the phone's GATT client and the app's callback: the bootloader's side of the link.
     * Robolectric calls back inside the GATT call; the radio answers later, so every callback is
     * posted.
     */
    private class Link extends BluetoothGattCallback {
        private final BluetoothGattCallback app;
        private final BluetoothGattCharacteristic controlPoint;

        Link(BluetoothGattCallback app, BluetoothGattCharacteristic controlPoint) {
            this.app = app;
            this.controlPoint = controlPoint;
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            byte[] value = characteristic.getValue();
            if (characteristic.getUuid().equals(PACKET)) {
                current.write(value, 0, value.length);
                handler.post(() -> app.onCharacteristicWrite(gatt, characteristic, status));
                return;
            }
            byte[] answer = request(value);
            handler.post(() -> app.onCharacteristicWrite(gatt, characteristic, status));
            handler.post(() -> {
                controlPoint.setValue(answer);
                app.onCharacteristicChanged(gatt, controlPoint);
            });
            if (value[0] == 0x04 && firmwareSize >= 0 && firmware.size() >= firmwareSize) {
                updated = true;
                handler.postDelayed(() -> shadowOf(gatt).notifyDisconnection(address), 100);
            }
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            handler.post(() -> app.onConnectionStateChange(gatt, status, newState));
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            handler.post(() -> app.onServicesDiscovered(gatt, status));
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            handler.post(() -> app.onDescriptorWrite(gatt, descriptor, status));
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            handler.post(() -> app.onMtuChanged(gatt, mtu, status));
        }
    }
}
