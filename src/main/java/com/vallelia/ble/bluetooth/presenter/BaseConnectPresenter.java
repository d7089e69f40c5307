/*
 * Each GATT callback starts the next connect step: a connection starts service discovery,
 * discovery enables the normal notification, its descriptor write enables the health one, and the
 * health descriptor write links BluetoothSender and reports the link up. Every failure on the way
 * calls close() before the matching abstract hook. The steps share gatt, connected and
 * timeoutTaskId, and close() resets all three along with the sender's link.
 */
package com.vallelia.ble.bluetooth.presenter;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import com.vallelia.ble.bluetooth.BluetoothSender;
import com.vallelia.ble.bluetooth.device.BLEDevice;
import com.vallelia.ble.common.AppContext;
import com.vallelia.ble.common.DelayTaskUtil;
import com.vallelia.ble.protocol.handler.ProtocolWrapper;

import java.util.UUID;

/**
 * The connect flow: GATT connect, service discovery, then the notifications of the normal and the
 * health channel; then the link is up. The band's GATT service holds a write characteristic (frames
 * to the band) and two notify characteristics (frames from it, normal and health); frames from
 * either go to the protocol library. A band that does not answer within CONNECT_TIMEOUT counts as
 * not found. Subclasses report each step.
 */
public abstract class BaseConnectPresenter implements IConnectPresenter {
    public static final UUID SERVICE_UUID = UUID.fromString("a0e10001-5b3c-4c1f-9c2e-7e1f0b2d3c4a");
    public static final UUID WRITE_UUID = UUID.fromString("a0e10002-5b3c-4c1f-9c2e-7e1f0b2d3c4a");
    public static final UUID NOTIFY_NORMAL_UUID = UUID.fromString("a0e10003-5b3c-4c1f-9c2e-7e1f0b2d3c4a");
    public static final UUID NOTIFY_HEALTH_UUID = UUID.fromString("a0e10004-5b3c-4c1f-9c2e-7e1f0b2d3c4a");
    /**
     * The standard Client Characteristic Configuration descriptor; writing
     * ENABLE_NOTIFICATION_VALUE to it turns a characteristic's notifications on.
     */
    private static final UUID CCC_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /**
     * Milliseconds, as DelayTaskUtil hands it to Handler.postDelayed: 10 seconds from doConnect
     * until the health descriptor write succeeds, not just until GATT connects.
     */
    private static final long CONNECT_TIMEOUT = 10000;

    protected final ConnectPresenterCallback callback;
    private BluetoothGatt gatt;
    private BLEDevice device;
    /**
     * Set to true only in onConnected, so it is true only after both notifications are on; close()
     * and a disconnect clear it.
     */
    private boolean connected;
    /**
     * -1 before the first schedule; DelayTaskUtil ids start at 1, so cancelling -1 does nothing.
     */
    private int timeoutTaskId = -1;

    protected BaseConnectPresenter(ConnectPresenterCallback callback) {
        this.callback = callback;
    }

    protected abstract void startConnect();

    protected abstract void onGattError(int status, int newState);

    protected abstract void onServiceDiscoverFailed();

    protected abstract void onDeviceNotFound();

    protected abstract void onNotifyNormalFailed();

    protected abstract void onNotifyHealthFailed();

    /**
     * Closing first drops any earlier link, its timeout and the sender's queue; the timeout is
     * armed before connectGatt so a band that never answers still ends in onDeviceNotFound.
     */
    protected void doConnect(BLEDevice bleDevice) {
        close();
        device = bleDevice;
        startConnect();
        timeoutTaskId = DelayTaskUtil.schedule(new DelayTaskUtil.Task() {
            @Override
            public void onTimeout() {
                close();
                onDeviceNotFound();
            }
        }, CONNECT_TIMEOUT);
        Context context = AppContext.getContext();
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        gatt = manager.getAdapter().getRemoteDevice(bleDevice.mDeviceAddress).connectGatt(context, false, gattCallback);
    }

    /**
     * Reports a break only for a link that had reached onConnected; a drop during setup reports
     * none.
     */
    protected void onConnectionStateChanged(int status, int newState) {
        if (newState == BluetoothProfile.STATE_DISCONNECTED && connected) {
            connected = false;
            callback.notifyConnectBreak();
        }
    }

    protected void onConnected(BLEDevice bleDevice) {
        DelayTaskUtil.cancel(timeoutTaskId);
        connected = true;
        callback.notifyConnected(bleDevice);
    }

    @Override
    public void disconnect() {
        // Because close() clears connected and nulls gatt, a disconnect asked for here reports no
        // break, and the old gatt's later state callback is dropped by the identity check.
        if (gatt != null) {
            gatt.disconnect();
        }
        close();
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    private void close() {
        DelayTaskUtil.cancel(timeoutTaskId);
        BluetoothSender.setLink(null, null);
        connected = false;
        if (gatt != null) {
            gatt.close();
            gatt = null;
        }
    }

    @SuppressWarnings("deprecation")
    private static boolean enableNotify(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        BluetoothGattDescriptor descriptor = characteristic == null ? null : characteristic.getDescriptor(CCC_UUID);
        return descriptor != null && gatt.setCharacteristicNotification(characteristic, true)
                && descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)
                && gatt.writeDescriptor(descriptor);
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt linkGatt, int status, int newState) {
            if (linkGatt != gatt) {
                return; // a link closed before
            }
            // Runs before any close() below, while connected still holds its old value, so a drop
            // of an up link is reported as a break.
            onConnectionStateChanged(status, newState);
            if (status != BluetoothGatt.GATT_SUCCESS) {
                close();
                onGattError(status, newState);
            } else if (newState == BluetoothProfile.STATE_CONNECTED) {
                if (!linkGatt.discoverServices()) {
                    close();
                    onServiceDiscoverFailed();
                }
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                close();
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt linkGatt, int status) {
            BluetoothGattService service = linkGatt.getService(SERVICE_UUID);
            // Checking the write characteristic here means the setLink at the end of the chain
            // does not get null.
            if (status != BluetoothGatt.GATT_SUCCESS || service == null || service.getCharacteristic(WRITE_UUID) == null) {
                close();
                onServiceDiscoverFailed();
            } else if (!enableNotify(linkGatt, service.getCharacteristic(NOTIFY_NORMAL_UUID))) {
                close();
                onNotifyNormalFailed();
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt linkGatt, BluetoothGattDescriptor descriptor, int status) {
            BluetoothGattService service = descriptor.getCharacteristic().getService();
            boolean normal = descriptor.getCharacteristic().getUuid().equals(NOTIFY_NORMAL_UUID);
            if (status != BluetoothGatt.GATT_SUCCESS) {
                close();
                if (normal) {
                    onNotifyNormalFailed();
                } else {
                    onNotifyHealthFailed();
                }
            } else if (normal) {
                if (!enableNotify(linkGatt, service.getCharacteristic(NOTIFY_HEALTH_UUID))) {
                    close();
                    onNotifyHealthFailed();
                }
            } else {
                // Linked only now, so no frame reaches the band before both notifications are on.
                BluetoothSender.setLink(linkGatt, service.getCharacteristic(WRITE_UUID));
                onConnected(device);
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt linkGatt, BluetoothGattCharacteristic characteristic, int status) {
            // Called whatever the status, so a failed write still frees the sender for the next
            // frame.
            BluetoothSender.onWritten();
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onCharacteristicChanged(BluetoothGatt linkGatt, BluetoothGattCharacteristic characteristic) {
            ProtocolWrapper.receiveBleData(characteristic.getValue());
        }
    };
}
