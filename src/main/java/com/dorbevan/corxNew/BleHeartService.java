/*
 * Bound service that holds at most one GATT connection and reports connect and disconnect through
 * local broadcasts. BleConnect starts an attempt, and the connected callback records the device,
 * stores the handle and schedules service discovery 500 ms later. Discovery caches the service and
 * write characteristic with the fixed UUIDs. findDevice and inputDfu send fixed frames through
 * writeRXCharacteristic, which needs a live handle. onUnbind and onDesConnectBle close the handle,
 * and mBluetoothGatt, SERVICE_BLE_STATE and the device name and address are shared by these paths.
 */
package com.dorbevan.corxNew;

import android.app.Service;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.List;
import java.util.UUID;

public class BleHeartService extends Service {

    /**
     * Set on each connect and not cleared on disconnect, so they keep the last connected device.
     */
    public  String BleMac = "";
    public  String BleName = "";

    /**
     * True from the connected callback until a disconnected callback or onDesConnectBle.
     */
    private boolean SERVICE_BLE_STATE = false;
    public  boolean getSERVICE_BLE_STATE(){ return SERVICE_BLE_STATE;}
    public  String getBleMac(){ return BleMac; }
    public  void setBleMac(String mac){ BleMac = mac; }
    public  String getBleName(){ return BleName; }
    public  void setBleName(String name){ BleName = name; }

    private BluetoothGatt mBluetoothGatt ;
    private BluetoothGattService mSystemService = null;

    /**
     * Bound to the main looper, so the delayed discoverServices runs on the main thread and not on
     * the thread that delivered the GATT callback.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private final LocalBinder mBinder = new LocalBinder();

    ////////////////////////////////////////////////////////////////////////////////////////////
    //对外接口
    public class LocalBinder extends Binder {
        /**
         * Gives clients in the same process the service object itself, so they call its methods
         * directly.
         */
        public BleHeartService getService() {
            return BleHeartService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Closes the connection when clients unbind, but unlike onDesConnectBle it sends no
        // disconnect broadcast.
        if (mBluetoothGatt != null){
            // the disconnected callback may come within disconnect() and clear the field
            BluetoothGatt gatt = mBluetoothGatt;
            gatt.disconnect();
            gatt.close();
            mBluetoothGatt = null;
        }
        return super.onUnbind(intent);
    }
    ////////////////////////////////////////////////////////////////////////////////////////////

    public  void onDesConnectBle(){
        if (mBluetoothGatt != null){
            // the disconnected callback may come within disconnect() and clear the field
            BluetoothGatt gatt = mBluetoothGatt;
            gatt.disconnect();
            gatt.close();
            mBluetoothGatt = null;
            // The disconnect broadcast is sent only if a connection was actually held. Closed
            // at once, the GATT gives no disconnected callback, so the state is cleared here.
            broadcastUpdate(ACTION_GATT_DISCONNECTED);
            SERVICE_BLE_STATE = false;
        }
    }

    public  void BleConnect( DeviceModle device ){
        // With autoConnect false this is a direct attempt. The handle is stored only when the
        // connected callback arrives; a failed attempt is closed in the disconnected callback.
        device.getDevice().connectGatt(this, false, mGattCallback);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////

    public static final String ACTION_GATT_CONNECTED           = "com.melrenia.dfu.ACTION_GATT_CONNECTED";
    public static final String ACTION_GATT_DISCONNECTED        = "com.melrenia.dfu.ACTION_GATT_DISCONNECTED";

    /**
     * Both UUIDs are 16-bit values placed in the Bluetooth base UUID.
     */
    public static final UUID UUID_SYSTEM_SERVICE = UUID.fromString("00000001-0000-1000-8000-00805f9b34fb");
    public static final UUID UUID_SYSTEM_WRITE = UUID.fromString("00000002-0000-1000-8000-00805f9b34fb");

    public static final int BLE_CONNECT_STATE_YES = 1;
    public static final int BLE_CONNECT_STATE_NO = 2;
    public static final int TAG_BLE_STATE = 1;

    private BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(final BluetoothGatt gatt, int status, int newState) {

            if (newState == BluetoothProfile.STATE_CONNECTED) {

                // Address and name are stored before the broadcast, so receivers that query
                // getBleMac or getBleName see the new device.
                setBleMac(gatt.getDevice().getAddress());
                setBleName(gatt.getDevice().getName());

                broadcastUpdate(ACTION_GATT_CONNECTED);
                System.out.println("stato connected");
                SERVICE_BLE_STATE = true;
                mBluetoothGatt = gatt;

                handler.postDelayed(  new Runnable() {
                    @Override
                    public void run() {
                        // onServicesDiscovered then fills mSystemService and
                        // characteristic_system_write.
                        gatt.discoverServices();
                    }
                },500 );

            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {

                // Status is not checked; every disconnected callback closes a handle, broadcasts
                // and clears the state flag.
                if (mBluetoothGatt != null) {
                    mBluetoothGatt.close();
                    mBluetoothGatt = null;
                } else {
                    // an attempt that never connected: its handle is the callback's own
                    gatt.close();
                }
                System.out.println("stato disconnected");
                broadcastUpdate(ACTION_GATT_DISCONNECTED);
                SERVICE_BLE_STATE = false;
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {

            // On failure nothing is cached and earlier values stay in place.
            if (status == BluetoothGatt.GATT_SUCCESS) {

                List<BluetoothGattService>   gattServices = BleHeartService.this.getSupportedGattServices();
                boolean hasSystemService = false;
                for (BluetoothGattService gattService : gattServices) {
                    // If more than one service matched, the last one found would be kept.
                    if (gattService.getUuid().equals(BleHeartService.UUID_SYSTEM_SERVICE)) {
                        hasSystemService = true;
                        mSystemService = gattService;
                    }
                }


                if (hasSystemService){
                    // Stays null if the service has no characteristic with that UUID.
                    characteristic_system_write = mSystemService.getCharacteristic(UUID_SYSTEM_WRITE);
                }


            }
        }

        // Notifications, read results and write results are ignored, so a write counts as done
        // once it is queued.
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt,
                                         BluetoothGattCharacteristic characteristic, int status) {
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt,
                                          BluetoothGattCharacteristic characteristic,
                                          int status) {

        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        }
    };


    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    BluetoothGattCharacteristic characteristic_system_write;


    /**
     * Returns null while no connection is held.
     */
    public List<BluetoothGattService> getSupportedGattServices() {
        if (mBluetoothGatt == null) return null;
        return mBluetoothGatt.getServices();
    }

    /**
     * Looks the service and characteristic up again on each call and returns false at the first
     * missing link; true only means the write was queued.
     */
    private boolean writeRXCharacteristic(byte[] value) {

        if (mBluetoothGatt == null) return false;

        BluetoothGattService RxService = mBluetoothGatt.getService(UUID_SYSTEM_SERVICE);

        if (RxService == null) return false;
        BluetoothGattCharacteristic RxChar = RxService.getCharacteristic(UUID_SYSTEM_WRITE);
        if (RxChar == null) return false;

        RxChar.setValue(value);
        return mBluetoothGatt.writeCharacteristic(RxChar);
    }


    public void findDevice() {
        // A 13-byte frame, zero except at four indexes; the result of the write is not checked.
        byte[] bytes = new byte[13];
        bytes[0] = (byte) 0xAB;
        bytes[3] = (byte) 5;
        bytes[8] = (byte) 0x01;
        bytes[10] = (byte) 24;
        writeRXCharacteristic(bytes);
    }

    public void inputDfu() {
        // Same layout as the findDevice frame except at index 10, which holds 12 instead of 24.
        byte[] data = new byte[]{(byte) 0xAB, 0, 0, 5, 0, 0, 0, 0, 1, 0, 12, 0, 0};
        writeRXCharacteristic(data);
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    //发送相关
    private void broadcastUpdate(final String action) {
        // The intent carries only the action and no extras, and it is delivered only inside this
        // app.
        final Intent intent = new Intent(action);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }




}
