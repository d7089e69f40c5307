/*
 * Turns GATT service types and the permission and property bit fields into readable text for logs.
 * Each bit-field method pairs a table of platform flag constants with their names and hands both
 * to flags, which joins the names of the bits that are set.
 */
package com.dorbevan.bluetoothlibrary;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

/** GATT constants as text, for logs. */
public class Utils {

    public static String getServiceType(int type) {
        // Any value other than SERVICE_TYPE_PRIMARY, unknown ones included, prints as SECONDARY.
        return type == BluetoothGattService.SERVICE_TYPE_PRIMARY ? "PRIMARY" : "SECONDARY";
    }

    public static String getCharPermission(int permission) {
        return flags(permission, new int[] {
                BluetoothGattCharacteristic.PERMISSION_READ, BluetoothGattCharacteristic.PERMISSION_READ_ENCRYPTED,
                BluetoothGattCharacteristic.PERMISSION_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE_ENCRYPTED,
                BluetoothGattCharacteristic.PERMISSION_WRITE_SIGNED },
                new String[] { "READ", "READ_ENCRYPTED", "WRITE", "WRITE_ENCRYPTED", "WRITE_SIGNED" });
    }

    public static String getCharPropertie(int property) {
        return flags(property, new int[] {
                BluetoothGattCharacteristic.PROPERTY_BROADCAST, BluetoothGattCharacteristic.PROPERTY_READ,
                BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PROPERTY_WRITE,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PROPERTY_INDICATE,
                BluetoothGattCharacteristic.PROPERTY_SIGNED_WRITE },
                new String[] { "BROADCAST", "READ", "WRITE_NO_RESPONSE", "WRITE", "NOTIFY", "INDICATE", "SIGNED_WRITE" });
    }

    public static String getDescPermission(int permission) {
        return flags(permission, new int[] {
                BluetoothGattDescriptor.PERMISSION_READ, BluetoothGattDescriptor.PERMISSION_WRITE },
                new String[] { "READ", "WRITE" });
    }

    /**
     * bits and names must be the same length and in matching order; the names come out in table
     * order, joined by '|'.
     */
    private static String flags(int value, int[] bits, String[] names) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < bits.length; i++) {
            // Bits not in the table are dropped, and zero gives an empty string; e.g. properties
            // 0x12 (READ 0x02, NOTIFY 0x10) give "READ|NOTIFY".
            if ((value & bits[i]) != 0) {
                text.append(text.length() > 0 ? "|" : "").append(names[i]);
            }
        }
        return text.toString();
    }
}
