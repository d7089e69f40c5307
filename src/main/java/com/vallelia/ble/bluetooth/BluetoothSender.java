package com.vallelia.ble.bluetooth;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import java.util.ArrayDeque;
import java.util.Queue;

/**
 * Writes protocol frames to the band's write characteristic, one at a time: the next frame goes out
 * when the previous write is confirmed.
 */
public class BluetoothSender {
    private static final Queue<byte[]> queue = new ArrayDeque<>();
    private static BluetoothGatt gatt;
    private static BluetoothGattCharacteristic characteristic;
    private static boolean writing;

    /** The link frames go to; null when there is none. Frames still waiting are dropped. */
    public static synchronized void setLink(BluetoothGatt linkGatt, BluetoothGattCharacteristic writeCharacteristic) {
        gatt = linkGatt;
        characteristic = writeCharacteristic;
        reset();
    }

    /** Returns false when there is no link to send on. */
    public static synchronized boolean send(byte[] data) {
        if (gatt == null) {
            return false;
        }
        queue.add(data);
        if (!writing) {
            writeNext();
        }
        return true;
    }

    /** The band confirmed the last write. */
    public static synchronized void onWritten() {
        writing = false;
        writeNext();
    }

    /** True while a write is unconfirmed or frames wait. */
    public static synchronized boolean isActive() {
        return writing || !queue.isEmpty();
    }

    public static synchronized void reset() {
        queue.clear();
        writing = false;
    }

    @SuppressWarnings("deprecation")
    private static void writeNext() {
        byte[] next;
        while (gatt != null && (next = queue.poll()) != null) {
            writing = true;
            characteristic.setValue(next);
            if (gatt.writeCharacteristic(characteristic)) {
                return;
            }
            writing = false;
        }
    }
}
