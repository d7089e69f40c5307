/*
 * Finds thermometers by their advertisements, keeps one GATT connection at a time and passes its
 * events and data to listeners the caller sets. initialize() must succeed before scanning or
 * connecting. setBluetoothGattCallback() must run before connect(), because connect() hands
 * mGattCallback to the platform. Reads, characteristic writes and descriptor writes wait in
 * mOperations: enqueue starts one at once when none is pending, and each completion callback calls
 * nextOperation to start the next. close() ends the connection and empties that queue, and
 * connect() calls it first, so a new connection never inherits the old one's queue or pending
 * flag.
 */
package com.dorbevan.bluetoothlibrary;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.util.Log;

import com.dorbevan.bluetoothlibrary.entity.ConnectBleServiceInfo;

import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

/**
 * BLE client of the thermometers: scan, connect, service discovery, notifications, reads and writes
 * over the plain Android BluetoothGatt API. GATT operations are queued and issued one at a time, each
 * after the callback of the one before.
 *
 * Advertisement layout: a device reports itself in a manufacturer specific data field (AD type 0xFF)
 * with company identifier 0xFFFF, whose data is
 *   byte 0       model code (1 WT1, 2 WT2, 3 WT3, 48 M70C, 51 WBP202, 57 WBP204, 70 WF100, 71 WF200)
 *   byte 1       protocol version x 10 (10 = 1.0)
 *   bytes 2..    serial number, ASCII
 * Advertisements without that field, or with less than 2 bytes in it, are not reported.
 */
public class BluetoothLeClass {
    private static final String TAG = "BluetoothLeClass";
    private static final int MANUFACTURER_ID = 0xFFFF;
    /**
     * The standard Client Characteristic Configuration descriptor; writing it tells the peripheral
     * whether to send notifications.
     */
    private static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /** UUID of the characteristic whose notifications were last set. */
    public static String GetCharacteristicID;

    /**
     * Receives each accepted advertisement. modelCode is byte 0 read unsigned (0..255), and
     * protocolVer is byte 1 divided by 10. sn is the ASCII of bytes 2 onward, and is empty when
     * the field has exactly 2 bytes.
     */
    public interface OnsetDevicePreipheral {
        void setDevicePreipheral(BluetoothDevice device, int modelCode, String sn, float protocolVer);
    }

    /**
     * Called from the GATT callback when the link comes up, before service discovery is requested.
     */
    public interface OnConnectListener {
        void onConnect(BluetoothGatt gatt);
    }

    /**
     * Called on every change to STATE_DISCONNECTED, whatever the status; the callback does not
     * close the gatt, so the caller's close() is what releases it.
     */
    public interface OnDisconnectListener {
        void onDisconnect(BluetoothGatt gatt);
    }

    /**
     * Called only when discovery succeeds; a failed discovery reports nothing.
     */
    public interface OnServiceDiscoverListener {
        void onServiceDiscover(BluetoothGatt gatt);
    }

    /** onCharacteristicRead receives both read results and notifications. */
    public interface OnDataAvailableListener {
        void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic);

        /**
         * Called after every write completion whatever its status, so a call does not mean the
         * write succeeded.
         */
        void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic);
    }

    private final Context mContext;
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * The one open connection, or null after close(); queued operations capture it when they are
     * queued.
     */
    private BluetoothGatt mBluetoothGatt;
    private BluetoothGattCallback mGattCallback;
    private String mServiceUuid;
    /**
     * GATT operations waiting to run, each returning whether the platform accepted it; guarded by
     * its own monitor, since callers and GATT callbacks reach it from different threads.
     */
    private final ArrayDeque<BooleanSupplier> mOperations = new ArrayDeque<>();
    /**
     * True while an accepted operation awaits its completion callback; read and written only while
     * holding mOperations.
     */
    private boolean mOperationPending;

    private OnsetDevicePreipheral mOnsetDevicePreipheral;
    private OnConnectListener mOnConnectListener;
    private OnDisconnectListener mOnDisconnectListener;
    private OnServiceDiscoverListener mOnServiceDiscoverListener;
    private OnDataAvailableListener mOnDataAvailableListener;

    public BluetoothLeClass(Context context) {
        mContext = context;
    }

    public void setOnsetDevicePreipheral(OnsetDevicePreipheral listener) {
        mOnsetDevicePreipheral = listener;
    }

    public void setOnConnectListener(OnConnectListener listener) {
        mOnConnectListener = listener;
    }

    public void setOnDisconnectListener(OnDisconnectListener listener) {
        mOnDisconnectListener = listener;
    }

    public void setOnServiceDiscoverListener(OnServiceDiscoverListener listener) {
        mOnServiceDiscoverListener = listener;
    }

    public void setOnDataAvailableListener(OnDataAvailableListener listener) {
        mOnDataAvailableListener = listener;
    }

    /** Returns false when the device has no Bluetooth adapter. */
    public boolean initialize() {
        // getSystemService may return null, so both it and getAdapter are checked; scanLeDevice
        // and connect dereference mBluetoothAdapter and need this to have returned true.
        BluetoothManager manager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = manager == null ? null : manager.getAdapter();
        return mBluetoothAdapter != null;
    }

    /** The service the caller chose for the next connection. */
    public void setBLEService(String serviceUuid) {
        mServiceUuid = serviceUuid;
    }

    private final ScanCallback mScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            ScanRecord record = result.getScanRecord();
            // getManufacturerSpecificData picks only the entry for that company id, so other
            // manufacturers' data is ignored.
            byte[] data = record == null ? null : record.getManufacturerSpecificData(MANUFACTURER_ID);
            if (data == null || data.length < 2 || mOnsetDevicePreipheral == null) {
                return;
            }
            // Bytes from index 2 to the end become the serial; e.g. {0x01, 0x0A, 'A', '7'} gives
            // model 1, protocol 1.0 and serial "A7".
            String sn = new String(data, 2, data.length - 2, StandardCharsets.US_ASCII);
            // & 0xFF reads the bytes unsigned, so a version byte of 0xC8 gives 200 / 10 = 20.0
            // rather than a negative number.
            mOnsetDevicePreipheral.setDevicePreipheral(result.getDevice(), data[0] & 0xFF, sn, (data[1] & 0xFF) / 10f);
        }
    };

    public void scanLeDevice(boolean enable) {
        // getBluetoothLeScanner returns null while Bluetooth is off, so both starting and stopping
        // are skipped then; stopScan must get the same mScanCallback as startScan so the platform
        // can match the scan.
        BluetoothLeScanner scanner = mBluetoothAdapter.getBluetoothLeScanner();
        if (scanner == null) {
            Log.e(TAG, "Bluetooth is off, no scan");
        } else if (enable) {
            scanner.startScan(mScanCallback);
        } else {
            scanner.stopScan(mScanCallback);
        }
    }

    /** Opens a GATT connection to the device with this address; services are discovered once connected. */
    public boolean connect(String address) {
        // Closing first releases any earlier connection and empties the queue, so only one
        // BluetoothGatt is held.
        close();
        Log.d(TAG, "connect " + address + " service " + mServiceUuid);
        // autoConnect false asks for a direct connection now; getRemoteDevice throws
        // IllegalArgumentException for a malformed address.
        mBluetoothGatt = mBluetoothAdapter.getRemoteDevice(address).connectGatt(mContext, false, mGattCallback);
        return mBluetoothGatt != null;
    }

    public void disconnect() {
        if (mBluetoothGatt != null) {
            // Only asks the link to drop; the gatt stays open until close(), and
            // onConnectionStateChange reports the disconnect.
            mBluetoothGatt.disconnect();
        }
    }

    public void close() {
        if (mBluetoothGatt != null) {
            mBluetoothGatt.close();
            mBluetoothGatt = null;
        }
        // A closed gatt delivers no more callbacks, so a pending flag left true would stall every
        // later operation.
        synchronized (mOperations) {
            mOperations.clear();
            mOperationPending = false;
        }
    }

    public List<BluetoothGattService> getSupportedGattServices() {
        // Null when not connected; the list stays empty until discovery has finished.
        return mBluetoothGatt == null ? null : mBluetoothGatt.getServices();
    }

    /** Sets notifications of the characteristic and writes its CCC descriptor (notify or off). */
    public void setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enabled) {
        setNotification(characteristic, enabled, enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
    }

    /** As above, but writes info's conectModel to the CCC descriptor. */
    public void setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enabled,
            ConnectBleServiceInfo info) {
        setNotification(characteristic, enabled, info.getConectModel());
    }

    private void setNotification(BluetoothGattCharacteristic characteristic, boolean enabled, byte[] value) {
        // The connection is read once, so the queued write targets the gatt that was current at
        // call time.
        final BluetoothGatt gatt = mBluetoothGatt;
        if (gatt == null) {
            return;
        }
        // Set before the descriptor lookup, so it changes even when the characteristic has no CCC
        // descriptor.
        GetCharacteristicID = characteristic.getUuid().toString();
        // This only switches local delivery of notifications and returns at once, so it is not
        // queued; the peripheral starts sending only after the descriptor write.
        gatt.setCharacteristicNotification(characteristic, enabled);
        final BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
        if (descriptor != null) {
            // If setValue returns false, && skips writeDescriptor and the queue treats the
            // operation as not started.
            enqueue(() -> descriptor.setValue(value) && gatt.writeDescriptor(descriptor));
        }
    }

    /** Writes the characteristic's current value. */
    public void writeCharacteristic(BluetoothGattCharacteristic characteristic) {
        final BluetoothGatt gatt = mBluetoothGatt;
        // The value is captured now and set again when the operation runs, because a later call
        // may change the shared characteristic's value before this queued write goes out.
        final byte[] value = characteristic.getValue();
        if (gatt != null) {
            enqueue(() -> characteristic.setValue(value) && gatt.writeCharacteristic(characteristic));
        }
    }

    public void readCharacteristic(BluetoothGattCharacteristic characteristic) {
        final BluetoothGatt gatt = mBluetoothGatt;
        if (gatt != null) {
            // The result comes to onCharacteristicRead, which also advances the queue.
            enqueue(() -> gatt.readCharacteristic(characteristic));
        }
    }

    private void enqueue(BooleanSupplier operation) {
        synchronized (mOperations) {
            mOperations.add(operation);
            // When an operation is pending, its callback will start this one; otherwise it starts
            // now, still under the lock.
            if (!mOperationPending) {
                nextOperation();
            }
        }
    }

    /** Issues queued operations until one is under way (its callback calls this again). */
    private void nextOperation() {
        synchronized (mOperations) {
            BooleanSupplier operation;
            // Reset first, because this runs after the pending operation's callback, when nothing
            // is in flight.
            mOperationPending = false;
            // Refused operations are skipped: with [A, B] queued, if A returns false it is logged
            // and B is tried; the loop stops at the first accepted operation or when the queue is
            // empty.
            while (!mOperationPending && (operation = mOperations.poll()) != null) {
                mOperationPending = true;
                if (!operation.getAsBoolean()) {
                    Log.e(TAG, "GATT operation not started");
                    mOperationPending = false;
                }
            }
        }
    }

    /** Makes a new GATT callback for the next connection; it reports to the listeners set here. */
    public void setBluetoothGattCallback() {
        // The callbacks read the listener fields at call time, so listeners set after this call
        // still receive events.
        mGattCallback = new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                // Only newState decides which branch runs; status is not checked.
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    if (mOnConnectListener != null) {
                        mOnConnectListener.onConnect(gatt);
                    }
                    // Discovery is requested on every connect, and its result comes to
                    // onServicesDiscovered.
                    gatt.discoverServices();
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    if (mOnDisconnectListener != null) {
                        mOnDisconnectListener.onDisconnect(gatt);
                    }
                }
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                if (status == BluetoothGatt.GATT_SUCCESS && mOnServiceDiscoverListener != null) {
                    mOnServiceDiscoverListener.onServiceDiscover(gatt);
                }
            }

            @Override
            public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic,
                    int status) {
                if (status == BluetoothGatt.GATT_SUCCESS && mOnDataAvailableListener != null) {
                    mOnDataAvailableListener.onCharacteristicRead(gatt, characteristic);
                }
                // The queue advances whatever the status, so a failed read does not block later
                // operations; only successful reads reach the listener.
                nextOperation();
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic,
                    int status) {
                if (mOnDataAvailableListener != null) {
                    mOnDataAvailableListener.onCharacteristicWrite(gatt, characteristic);
                }
                nextOperation();
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
                // Descriptor writes report to no listener; this callback only lets the queue move
                // on.
                nextOperation();
            }

            @Override
            public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
                // Notifications arrive unrequested rather than in answer to a queued operation, so
                // they do not advance the queue; they are delivered through onCharacteristicRead.
                if (mOnDataAvailableListener != null) {
                    mOnDataAvailableListener.onCharacteristicRead(gatt, characteristic);
                }
            }
        };
    }
}
