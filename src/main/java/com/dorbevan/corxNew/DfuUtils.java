/*
 * Runs a firmware update on a Bluetooth LE device through a chain of handlers. LoadDeviceFile
 * checks that the firmware file has a ZIP extension and, 500 ms later, starts an LE scan that
 * stops itself after 20 seconds. Each scan result goes as a message to mHandler, which compares
 * the first 14 address characters with the stored MAC. On a match it keeps the device, stops the
 * scan and starts DfuService through the Nordic DfuServiceInitiator. File path, file type, status
 * flag and chosen device are fields shared by these steps, and a listener registered at
 * construction logs progress.
 */
package com.dorbevan.corxNew;

import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.dorbevan.corxNew.dfu.DfuService;

import java.io.File;

import no.nordicsemi.android.dfu.DfuProgressListener;
import no.nordicsemi.android.dfu.DfuProgressListenerAdapter;
import no.nordicsemi.android.dfu.DfuServiceInitiator;
import no.nordicsemi.android.dfu.DfuServiceListenerHelper;

public class DfuUtils {
    private static final String TAG = "DfuUtils";

    /**
     * Set true by the delayed scan start in updateFileInfo and not cleared anywhere in the class;
     * the scan-result handler starts the upload only while it is true.
     */
    private boolean isOneUpdate = false;



    /**
     * Returns 1 only when the MAC is non-empty, the file passes the extension check and the
     * service is non-null, after calling inputDfu on it; otherwise returns 0. LoadDeviceFile
     * schedules the scan before the service null check, so the scan still starts 500 ms later when
     * 0 is returned for a null service.
     */
    public int initUpdate(String mac_address,String pathfile_name,BleHeartService mBleHeartService) {
        Log.i(TAG, "update");
        if(mac_address!=null && !mac_address.equals("")){
            Log.i(TAG, "mac_address: " + mac_address);
            if(LoadDeviceFile(pathfile_name,mac_address)){
               if(mBleHeartService!=null){
                    Log.i(TAG, "input dfu");
                    mBleHeartService.inputDfu();
                   return 1;
                }else{
                   Log.i(TAG, "mBleHeartService is null");
               }
            }else{
                Log.i(TAG, "update LoadDeviceFile is false");
            }
        }else{
            Log.i(TAG, "update mac address is null");
        }
        return 0;
    }

    /**
     * Marks the status as ready when a DfuService instance is already running, so that
     * uploadDevice does not return early.
     */
    private void DfuinitView() {
        if (isDfuServiceRunning()) {

            mStatusOk = true;

        }
    }
    /**
     * Walks the running services, with Integer.MAX_VALUE lifting the count limit, and looks for
     * one whose class name equals DfuService's.
     */
    private boolean isDfuServiceRunning() {
        final ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (final ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE))
            if (DfuService.class.getName().equals(service.service.getClassName()))
                return true;
        return false;
    }
    /**
     * Checks the file extension against the current file type and, if it fits,
     * starts scanning for the device after a short delay.
     */
    private boolean updateFileInfo(final String fileName, final long fileLength, final int fileType) {
        Log.i(TAG, "updateFileInfo");
        String pattern;
        // The pattern follows the field mFileType, not the fileType argument. LoadDeviceFile sets
        // the field to TYPE_AUTO, so on that path only a ZIP extension passes, in any case:
        // "fw.ZIP" matches, "fw.hex" does not.
        if (mFileType == DfuService.TYPE_AUTO)
            pattern = "(?i)ZIP";
        else
            pattern = "(?i)HEX|BIN";
        // getFileExtensionFromUrl gives an empty string for a name without an extension, and that
        // matches neither pattern.
        final String extension = MimeTypeMap.getFileExtensionFromUrl(fileName);
        boolean statusOk = extension.matches(pattern);
        // uploadDevice reads this stored result and does nothing while it is false.
        mStatusOk = statusOk;
        if (statusOk && fileType != DfuService.TYPE_AUTO) {
            Log.i(TAG, "updateFileInfo: statusOk && fileType != DfuService.TYPE_AUTO");
        }
        if (statusOk){
            // isOneUpdate is set before the scan starts, so a match found by this scan goes on to
            // the upload.
            mBleHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    isOneUpdate = true;
                    scanLeDevice(true);
                }
            },500);
        }

        return statusOk;
    }

    private BluetoothAdapter mScanfBluetoothAdapter = null;
    private Handler ScanfHandler;
    private Handler mBleHandler;
    private boolean isBLEScanning = false;

    /**
     * Scan timeout in milliseconds: a scan that finds no matching device stops after 20 seconds.
     */
    private static final long SCAN_PERIOD = 20000;
    private Handler mHandler;

    /**
     * Starting turns the adapter on if needed, queues the timed stop, then sets the flag and
     * scans. Stopping drops every pending ScanfHandler task before clearing the flag.
     */
    private void scanLeDevice(final boolean enable) {
        if (enable) {
            // enable() only asks the adapter to turn on and returns before it is on.
            if (!mScanfBluetoothAdapter.isEnabled())
                mScanfBluetoothAdapter.enable();

            // This timed stop is the only thing that ends a scan that finds no matching device.
            ScanfHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    stopSCanf();
                    mScanfBluetoothAdapter.stopLeScan(mLeScanCallback);
                }
            }, SCAN_PERIOD);
            // The flag is set before the scan starts, so the first results are not dropped by the
            // callback's check.
            startSCanf();
            mScanfBluetoothAdapter.startLeScan(mLeScanCallback);
        } else {
            // Clearing the flag first makes callbacks that arrive after the stop request get
            // ignored. The pending timeout goes too, so it cannot stop a later scan early.
            ScanfHandler.removeCallbacksAndMessages(null);
            stopSCanf();
            mScanfBluetoothAdapter.stopLeScan(mLeScanCallback);
        }
    }

    /**
     * Called by the adapter for each advertisement received. It only forwards the device, so the
     * address check happens on mHandler's thread.
     */
    private BluetoothAdapter.LeScanCallback mLeScanCallback =
            new BluetoothAdapter.LeScanCallback() {

                @Override
                public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
                    // Forward found devices only while a scan is running
                    if (isBLEScanning) {
                        sendDeviceData(device);
                    }
                }
            };
    /**
     * Clearing this flag makes both the callback and the handler ignore further results.
     */
    private void stopSCanf() {
        isBLEScanning = false;
    }
    private void startSCanf() {
        isBLEScanning = true;
    }

    /**
     * Wraps the device in a MESSAGE_BLE_SCANF message so that the address check and the upload run
     * on mHandler's thread rather than in the scan callback.
     */
    private void sendDeviceData(BluetoothDevice device) {
        Message msg = new Message();
        msg.what = MESSAGE_BLE_SCANF;
        msg.obj = device;
        mHandler.sendMessage(msg);
    }

    private Context context;
    /**
     * MAC stored by LoadDeviceFile; its first 14 characters are compared with each scanned
     * address.
     */
    private String DeviceMac;
    
    /**
     * Must be called on a thread with a Looper: initDfu builds Handlers with the no-argument
     * constructor, which binds them to the current thread's looper. Scan matches and the upload
     * are then handled on that thread.
     */
    public DfuUtils(Context mcontext){
        Log.i(TAG,"init DfuUtils");
        context=mcontext;
        initDfu();
    }

    /**
     * Resets the file type to TYPE_AUTO and records the MAC and path. Returns the result of
     * updateFileInfo's extension check, which looks only at the file name and also schedules the
     * scan when it passes.
     */
    public boolean LoadDeviceFile(String path,String mac){
        Log.i(TAG, "LoadDeviceFile");
        DeviceMac = mac;
        mFileType = DfuService.TYPE_AUTO;
        mFileTypeTmp = DfuService.TYPE_AUTO;
        final File file = new File(path);
        mFilePath = path;
        return updateFileInfo(file.getName(), file.length(), mFileType);
    }

    /**
     * 加载设备
     */
    void LoadDeviceBle(){
        // Needs mSelectedDevice to have been set by the scan-result handler; it stores the default
        // adapter and prints the device's address and name.
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        final String addr = mSelectedDevice.getAddress();
        final String name = mSelectedDevice.getName();

        System.out.println("DFU 升级 001 address = " +
                addr + "  name = " + name);
    }
    void uploadDevice(){
        Log.i(TAG, "uploadDevice");
        // Does nothing until the extension check, or DfuinitView, has set mStatusOk.
        if (!mStatusOk)
            return;

        final boolean keepBond = false;
        final boolean force = false;
        // Packet receipt notifications are turned on only below Android 6.0 (API 23).
        final boolean enablePRNs = Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
        // The count goes through a string and back, so parsing returns 12.
        int numberOfPackets = 12;
        String value = "" + numberOfPackets;
        try {
            numberOfPackets = Integer.parseInt(value);
        } catch (final NumberFormatException e) {

        }

        // The initiator targets the scanned device, not DeviceMac; because only the address prefix
        // is matched, the two can differ in their last characters.
        final DfuServiceInitiator starter = new DfuServiceInitiator(mSelectedDevice.getAddress())
                .setDeviceName(mSelectedDevice.getName())
                .setKeepBond(keepBond)
                .setForceDfu(force)
                .setPacketsReceiptNotificationsEnabled(enablePRNs)
                .setPacketsReceiptNotificationsValue(numberOfPackets)
                .setUnsafeExperimentalButtonlessServiceInSecureDfuEnabled(true);

        // TYPE_AUTO passes the package as a ZIP by path, with a null URI; the other branch also
        // passes the init file fields.
        if (mFileType == DfuService.TYPE_AUTO) {
            starter.setZip(null, mFilePath);
            System.out.println("DFU 升级 = "+"mFileStreamUri1 "+mFileStreamUri);
            System.out.println("DFU 升级 = "+"mFilePath1 "+mFilePath);
        } else {
            starter.setBinOrHex(mFileType, mFileStreamUri, mFilePath)
                    .setInitFile(mInitFileStreamUri, mInitFilePath);
        }
        Log.i(TAG, "uploadDevice INIZIO");
        // Starts DfuService with the context given to the constructor; progress goes to the
        // listener registered in setDfuProgressListener.
        starter.start(context, DfuService.class);
    }

    private Uri mFileStreamUri;
    private Uri mInitFileStreamUri;
    private int mFileType;
    private int mFileTypeTmp;
    private boolean mStatusOk;
    private BluetoothDevice mSelectedDevice;
    private String mFilePath;
    private String mInitFilePath;
    private BluetoothAdapter mBluetoothAdapter = null;

    private static final String DATA_DEVICE = "device";
    private static final String DATA_FILE_PATH = "file_path";
    private static final String DATA_FILE_STREAM = "file_stream";
    private static final String DATA_FILE_TYPE = "file_type";
    private static final String DATA_FILE_TYPE_TMP = "file_type_tmp";
    private static final String DATA_INIT_FILE_PATH = "init_file_path";
    private static final String DATA_INIT_FILE_STREAM = "init_file_stream";
    private static final String DATA_STATUS = "status";
    private static final String EXTRA_URI = "uri";

    private static final int SELECT_INIT_FILE_REQ = 2;

    /**
     * What code that marks a scan result in messages sent to mHandler.
     */
    private static final int MESSAGE_BLE_SCANF = 101;

    private void initHandle(){
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MESSAGE_BLE_SCANF){
                    Log.i(TAG, "MESSAGE_BLE_SCANF");
                    final BluetoothDevice scanedDevice = (BluetoothDevice)msg.obj;
                    // Only the first 14 characters are compared: for "AA:BB:CC:DD:EE:FF" that is
                    // "AA:BB:CC:DD:EE", so the last byte may differ. Both addresses need at least
                    // 14 characters, or substring throws.
                    String old_mac = DeviceMac.substring(0,14);
                    String now_mac = scanedDevice.getAddress().substring(0,14);
                    Log.i(TAG, "old_mac: "+old_mac);
                    Log.i(TAG, "now_mac: "+now_mac);
                    // Results queued before the scan stopped on a match are dropped.
                    if(old_mac.equals(now_mac) && isBLEScanning){
                        // The matched device is stored before the scan stops, because
                        // LoadDeviceBle and uploadDevice read it.
                        mSelectedDevice =scanedDevice;
                        scanLeDevice(false);
                        Log.i(TAG, "isOneUpdate: "+isOneUpdate);
                        // The upload starts only when the scan was launched from updateFileInfo,
                        // which sets isOneUpdate.
                        if(isOneUpdate){
                            LoadDeviceBle();
                            uploadDevice();
                        }
                    }
                }
                super.handleMessage(msg);
            }
        };
    }
    /**
     * The adapter and handlers must exist before any scan can start, and mHandler is created here
     * so that scan results have a receiver.
     */
    private void initDfu(){
        mScanfBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        ScanfHandler = new Handler();
        mBleHandler = new Handler();
        mFileType = DfuService.TYPE_AUTO;
        initHandle();
        setDfuProgressListener();

    }

    private final String PREFS_DEVICE_NAME = "no.nordicsemi.android.nrftoolbox.dfu.PREFS_DEVICE_NAME";
    private DfuProgressListener mDfuProgressListener = null;
    /**
     * Registers with DfuServiceListenerHelper using the stored context, so the context must
     * already be set. The callbacks mostly only log.
     */
    private void setDfuProgressListener(){
        mDfuProgressListener = new DfuProgressListenerAdapter() {
            @Override
            public void onDeviceConnecting(final String deviceAddress) {
                Log.i(TAG, "onDeviceConnecting");
            }

            @Override
            public void onDfuProcessStarting(final String deviceAddress) {
                Log.i(TAG, "onDfuProcessStarting");
            }

            @Override
            public void onEnablingDfuMode(final String deviceAddress) {
                Log.i(TAG, "onEnablingDfuMode");
            }

            @Override
            public void onFirmwareValidating(final String deviceAddress) {
                Log.i(TAG, "onFirmwareValidating");
            }

            @Override
            public void onDeviceDisconnecting(final String deviceAddress) {
                Log.i(TAG, "onDeviceDisconnecting");
            }

            @Override
            public void onDfuCompleted(final String deviceAddress) {
                Log.i(TAG, "onDfuCompleted");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    }
                }, 200);


            }

            @Override
            public void onDfuAborted(final String deviceAddress) {
                Log.i(TAG, "onDfuAborted");
                // Calls onUploadCanceled 200 ms later on a new Handler, which is bound to the
                // looper of the thread running this callback.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onUploadCanceled();
                    }
                }, 200);
            }

            @Override
            public void onProgressChanged(final String deviceAddress, final int percent, final float speed, final float avgSpeed, final int currentPart, final int partsTotal) {
            }

            @Override
            public void onError(final String deviceAddress, final int error, final int errorType, final String message) {
                Log.i(TAG, "onDfuError "+message);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    }
                }, 200);
            }
        };
        DfuServiceListenerHelper.registerProgressListener(context, mDfuProgressListener);
    }

    /**
     * Reached from onDfuAborted after a 200 ms delay; it does nothing here, so an abort changes no
     * state in this class.
     */
    public void onUploadCanceled() {
    }

    private void onTransferCompleted() {
    }

}
