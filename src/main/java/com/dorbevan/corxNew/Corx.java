/*
 * Bridges a Cordova JavaScript API to a wrist band reached over Bluetooth LE. execute maps each
 * action name to a call on the bound ZhBraceletService, or on BleHeartService and the DFU library
 * for firmware updates, and answers through a CallbackContext. Most replies are asynchronous: SDK
 * listener callbacks either fill shared JSONObject fields or post Messages to mHandler, whose
 * switch updates the measurement fields, streams live ECG samples and writes a finished recording
 * to a CSV file. The op field records which action is running and decides whether those callbacks
 * reply. A firmware update needs connectDfu first, then startDfu, which scans for the target
 * address and starts the DFU service.
 */
package com.dorbevan.corxNew;

import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dorbevan.corxNew.dfu.DfuService;
import com.melrenia.zhbraceletsdk.ZhBraceletUtils;
import com.melrenia.zhbraceletsdk.application.ZhbraceletApplication;
import com.melrenia.zhbraceletsdk.bean.AlarmInfo;
import com.melrenia.zhbraceletsdk.bean.BleDeviceWrapper;
import com.melrenia.zhbraceletsdk.bean.DeviceInfo;
import com.melrenia.zhbraceletsdk.bean.DoNotDisrubTimeInfo;
import com.melrenia.zhbraceletsdk.bean.EcgInfo;
import com.melrenia.zhbraceletsdk.bean.HeartInfo;
import com.melrenia.zhbraceletsdk.bean.MesureInfo;
import com.melrenia.zhbraceletsdk.bean.MotionInfo;
import com.melrenia.zhbraceletsdk.bean.OffLineBloodOxygenInfo;
import com.melrenia.zhbraceletsdk.bean.OffLineEcgInfo;
import com.melrenia.zhbraceletsdk.bean.PoHeartInfo;
import com.melrenia.zhbraceletsdk.bean.PpgInfo;
import com.melrenia.zhbraceletsdk.bean.SitInfo;
import com.melrenia.zhbraceletsdk.bean.SleepInfo;
import com.melrenia.zhbraceletsdk.bean.UserCalibration;
import com.melrenia.zhbraceletsdk.bean.WoHeartInfo;
import com.melrenia.zhbraceletsdk.linstener.ConnectorListener;
import com.melrenia.zhbraceletsdk.linstener.ScannerListener;
import com.melrenia.zhbraceletsdk.linstener.SimplePerformerListener;
import com.melrenia.zhbraceletsdk.scan.ScanDevice;
import com.melrenia.zhbraceletsdk.service.NotificationSetting;
import com.melrenia.zhbraceletsdk.service.NotificationsListenerService;
import com.melrenia.zhbraceletsdk.service.ZhBraceletService;
import com.melrenia.zhbraceletsdk.ui.CardiographView;
import com.melrenia.zhbraceletsdk.ui.EcgReportView;

import java.io.File;
import java.io.FileWriter;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import no.nordicsemi.android.dfu.DfuProgressListener;
import no.nordicsemi.android.dfu.DfuProgressListenerAdapter;
import no.nordicsemi.android.dfu.DfuServiceInitiator;
import no.nordicsemi.android.dfu.DfuServiceListenerHelper;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * Corx mobile app plugin
 *
 * Cordova plugin giving access to the features of the band device
 *
 */
public class Corx extends CordovaPlugin {
    private static final String EXTRA_URI = "uri";


    private static final String TAG = "CorxNew Plugin";

    private static final String DATA_STATUS = "status";
    private static final String DATA_DEVICE = "device";
    private static final String DATA_FILE_PATH = "file_path";
    private static final String DATA_FILE_STREAM = "file_stream";
    private static final String DATA_FILE_TYPE = "file_type";
    private static final String DATA_FILE_TYPE_TMP = "file_type_tmp";
    private static final String DATA_INIT_FILE_PATH = "init_file_path";
    private static final String DATA_INIT_FILE_STREAM = "init_file_stream";
    public static final String EcgViewWidth = "EcgViewWidth";
    public static final String EcgViewHeight = "EcgViewHeight";
    public static final String EcgViewGain = "EcgViewGain";

    private EcgReportView ecg_report_view;
    private CardiographView cardiographView;

    protected RelativeLayout main;
    protected ViewGroup root;

    /**
     * Static and public, so other classes can read it without a plugin reference; it holds the
     * package name set by the last instance that ran pluginInitialize.
     */
    public static String packageName;

    private static final int SELECT_INIT_FILE_REQ = 2;

    private final String PREFS_DEVICE_NAME = "no.nordicsemi.android.nrftoolbox.dfu.PREFS_DEVICE_NAME";

    /**
     * Replaced on every execute call, so any asynchronous result below (scan list, ECG summary,
     * sync data, DFU progress) goes to the most recent caller, not necessarily the one that
     * started the work. panicButton and disablePanicButton set it to null.
     */
    private CallbackContext callbackContext = null;
    /**
     * Kept open across calls to deliver SOS events; while it is null, onResponseSOS sends nothing.
     */
    private CallbackContext callbackContextPanicButton = null;
    /**
     * Replaced in pluginInitialize by a fresh instance.
     */
    private ScanDevice mScanDevice = new ScanDevice();
    /**
     * Length in milliseconds of a discover scan: the list is sent 2000 ms after scanning starts,
     * with whatever has arrived by then.
     */
    private int ScanDeviceTime = 2000;
    /**
     * Duration in milliseconds of the timed ecg action; after 30000 ms the measurement is closed
     * and the CSV is written.
     */
    private int ecgTime = 30000;
    /**
     * Local copy of the alarm list. updateAlarm and deleteAlarm search it by id, so it matches the
     * device only after getAlarmList has loaded it in this plugin instance.
     */
    private ArrayList<AlarmInfo> alarmInfoList = new ArrayList<>();
    /**
     * Static, so it is shared by all instances of the plugin and set or cleared by whichever DFU
     * service connection reported last.
     */
    private static BleHeartService mBleHeartService;




    // costanti variabili
    private static final int MSG_CONNECT = 0x10;
    /**
     * Message what codes for mHandler. They must stay distinct from each other and from
     * MESSAGE_BLE_SCANF (0x65), because one switch dispatches on all of them; MSG_CONNECT (0x10)
     * is declared just above.
     */
    private static final int MSG_DATA_ECG = 0x11;
    private static final int MSG_DATA_HEART = 0x13;
    private static final int MSG_DATA_PPG = 0x12;
    private static final int MSG_DATA_ORIGINAL_ECG = 0x111;
    private static final int MSG_FINISHED_ECG = 0x14;
    /**
     * Latest readings for the current ECG action. execute resets them to 0 before ecg and
     * startEcg, the MSG_DATA_ECG case overwrites heartRate through heartIndex with each sample's
     * bean, and the measure callbacks set spo2 and heartRateOxygen. All of them go into the live
     * results and the final summary.
     */
    private int heartRate = 0;
    private int SBP = 0;
    private int DBP = 0;
    private int healthIndex = 0;
    private int fatigueIndex = 0;
    private int loadIndex = 0;
    private int qualityIndex = 0;
    private int heartIndex = 0;
    private int spo2 = 0;
    private int heartRateOxygen = 0;



    private Intent mServiceIntent = null;
    private ServiceConnection mServiceConnection = null;
    private ServiceConnection mDfuServiceConnection = null;

    /**
     * One shared result object sent for every SOS event. panicButton sets its keepCallback flag to
     * true so the JavaScript callback stays open for repeated presses, and disablePanicButton
     * clears it.
     */
    PluginResult panicResult = new PluginResult(PluginResult.Status.OK, "Panic button pressed");

    /**
     * Null until onServiceConnected runs and again after onServiceDisconnected, which is why most
     * actions check it before use.
     */
    private ZhBraceletService mBleService;

    /**
     * Application context used for binding and unbinding; unbindService has to be called on the
     * same context that bound the connection.
     */
    private Context context;

    private NotificationSetting mNotificationSetting;

    private Toast toast = null;
    /**
     * Which action is in progress: 1 ecg, 6 startEcg, 2 wellness, 5 spo2, 3 panic button, -1
     * otherwise. Only 6 and 3 are tested. With 6 every ECG sample is sent at once; with 3 the sync
     * callbacks stay silent, because callbackContext is null in that mode.
     */
    int op = -1;

    int num_rilevazioni = 0;

    /**
     * Comma-terminated text of every ECG sample since the last reset, for example "0.12,0.5,"; the
     * finish handler splits it into CSV lines. It grows by one string concatenation per sample.
     */
    private String my_ecg_data;
    private String my_ecg_original_data;

    private DoNotDisrubTimeInfo mDoNotDisrubTimeInfo;
    private SitInfo mSitInfo;

    /**
     * Last percentage in the most recent offline blood oxygen batch, copied into the offline ECG
     * record. wellness and spo2 reset it to 0, so it stays 0 if the ECG record arrives before any
     * oxygen batch.
     */
    int lastSpo2 = 0;

    private DfuUtils dfuUtils = null;
    boolean lock = false;
    /**
     * response collects the sync reply. Each of the other response objects gathers one kind of
     * synced record, and they are attached to response in onResponseComplete and
     * onResponseOffLineEnd. wellness and spo2 replace them with empty objects before syncing.
     */
    private JSONObject response = new JSONObject();
    private JSONObject responseWellness = new JSONObject();
    private JSONObject responseSleep = new JSONObject();
    private JSONObject responseHeart = new JSONObject();
    private JSONObject responsePoHeart = new JSONObject();
    private JSONObject responseWoHeart = new JSONObject();
    private JSONObject responseEcg = new JSONObject();
    private JSONObject responseSpo2 = new JSONObject();

    /**
     * Filled by onResponseDeviceInfo; getDeviceVersion returns deviceVersionNumber, which stays 0
     * until the device has reported its info.
     */
    private int deviceBattery = 0;
    private int deviceType = 0;
    private int deviceVersionNumber = 0;
    private String deviceVersionName = "";

    @Override
    protected void pluginInitialize() {
        Log.d(TAG, "Plugin initialize");
        mScanDevice = new ScanDevice();
        // The context must be set before NotificationSetting and the service bindings below, since
        // both use it.
        context = cordova.getActivity().getApplicationContext();
        mNotificationSetting = new NotificationSetting(context);

        packageName = this.context.getPackageName();
        connectToCorxService();
    }

    private void connectToCorxService()
    {
        // initHandle runs on every call, including each discover and connect, so mHandler is
        // replaced each time. Messages already queued stay with the Handler they were posted to,
        // whose code works on the same fields.
        initHandle();
        // isServiceConnected only checks that the connection object exists. Binding therefore
        // happens once per plugin instance, even if the service later disconnects.
        if (!isServiceConnected()) {
            createServiceConnection();
            createDfuServiceConnection();
            // BIND_AUTO_CREATE starts the service if needed. onServiceConnected arrives later, so
            // mBleService is still null right after this call.
            context.bindService(new Intent(cordova.getActivity(), ZhBraceletService.class), mServiceConnection, Context.BIND_AUTO_CREATE);
            context.bindService(new Intent(cordova.getActivity(), BleHeartService.class), mDfuServiceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    private void enableNotificationListener() {
        PackageManager packageManager = context.getPackageManager();
        ComponentName componentName = new ComponentName(context, NotificationsListenerService.class);
        // Setting the listener component to its default state and then to enabled toggles it;
        // DONT_KILL_APP keeps the app process running through each change.
        packageManager.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DEFAULT,
                PackageManager.DONT_KILL_APP);

        packageManager.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    private boolean isServiceConnected() {
        return this.mServiceConnection != null;
    }

    /**
     * Open ECG report activity
     *
     * @param ecg_base64_data ecg data string value
     */
    public void openEcgReport(String ecg_base64_data) {
        // The ECG data travels to EcgReportActivity as a string extra under its
        // PRESENTATION_PUT_ECG_DATA key. The activity is started on the UI thread, and no plugin
        // result is sent from this method.
        Intent intent = new Intent(cordova.getActivity(), EcgReportActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(EcgReportActivity.PRESENTATION_PUT_ECG_DATA, ecg_base64_data);

        intent.putExtras(bundle);
        cordova.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                try {
                    cordova.getActivity().startActivity(intent);
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("success", true);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Open Authentication activity
     */
    public void openAuthtenticationMeasurement(){
        // Starts AuthenticationInitSet on the UI thread, like openEcgReport, without passing any
        // extras.
        Intent intent = new Intent(cordova.getActivity(), AuthenticationInitSet.class);
        cordova.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                try {
                    cordova.getActivity().startActivity(intent);
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("success", true);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Formats value with at most number fraction digits, rounding toward negative infinity:
     * getFormat(2, 3.456f) gives "3.45" and getFormat(0, 12.9f) gives "12". A grouping size of 0
     * leaves large numbers unseparated, and the decimal separator follows the default locale.
     */
    private String getFormat(int number , float value){
        DecimalFormat numberFormat = new DecimalFormat();
        numberFormat.setMaximumFractionDigits(number);
        numberFormat.setGroupingSize(0);
        numberFormat.setRoundingMode(RoundingMode.FLOOR);
        return numberFormat.format(value);
    }

    /**
     * Each send method wraps its argument in a Message for mHandler, so SDK callback data is
     * handled on the handler's thread in the order it was posted. mHandler must already exist,
     * which connectToCorxService ensures from pluginInitialize onward.
     */
    void sendEcgData(Object obj) {
        Message message = new Message();
        message.what = MSG_DATA_ECG;
        message.obj = obj;
        mHandler.sendMessage(message);
    }

    void sendOriginalEcgData(Object obj) {
        Message message = new Message();
        message.what = MSG_DATA_ORIGINAL_ECG;
        message.obj = obj;
        mHandler.sendMessage(message);
    }

    void sendPpgData(Object obj) {
        Message message = new Message();
        message.what = MSG_DATA_PPG;
        message.obj = obj;
        mHandler.sendMessage(message);
    }

    void sendHeartData(HeartInfo heartInfo) {
        Message message = new Message();
        message.what = MSG_DATA_HEART;
        message.obj = heartInfo;
        mHandler.sendMessage(message);
    }

    /**
     * Posts a bare code with no payload, as used for MSG_CONNECT.
     */
    void sendMsg(int tag) {
        Message message = new Message();
        message.what = tag;
        mHandler.sendMessage(message);
    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        // The context is stored first so that every later reply, including ones from callbacks,
        // goes to this call. op is cleared so that a value left from the previous action does not
        // steer the callbacks.
        this.callbackContext = callbackContext;
        op = -1;
        if (action.equals("ecg")) {
            op = 1;
            if(mBleService != null) {
                // Clears the previous recording and readings, so the summary reflects only this
                // measurement.
                this.my_ecg_data = "";
                this.my_ecg_original_data = "";
                this.heartRate = 0;
                this.SBP = 0;
                this.DBP = 0;
                this.healthIndex = 0;
                this.fatigueIndex = 0;
                this.loadIndex = 0;
                this.qualityIndex = 0;
                this.heartIndex = 0;
                this.num_rilevazioni = 0;
                this.spo2 = 0;
                this.heartRateOxygen = 0;

                Log.i(TAG, "inizio la misurazione");
                mBleService.openMeasurement();
                // The timed variant: after ecgTime the measurement is closed and MSG_FINISHED_ECG
                // writes the CSV and sends the single final result. Handler() binds to the Looper
                // of the thread that called execute, and the runnable runs there.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.i(TAG, "termino la misurazione");
                        mBleService.closeMeasurement();
                        Message message = new Message();
                        message.what = MSG_FINISHED_ECG;
                        mHandler.sendMessage(message);
                    }
                }, this.ecgTime);
            }
            else {
                callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, "Service is null"));
            }
        } else if (action.equals("startEcg")) {
            // Same reset as ecg but with no timer. With op 6, each sample goes out as a kept
            // result until stopEcg posts MSG_FINISHED_ECG.
            op = 6;
            if(mBleService != null) {
                this.my_ecg_data = "";
                this.my_ecg_original_data = "";
                this.heartRate = 0;
                this.SBP = 0;
                this.DBP = 0;
                this.healthIndex = 0;
                this.fatigueIndex = 0;
                this.loadIndex = 0;
                this.qualityIndex = 0;
                this.heartIndex = 0;
                this.num_rilevazioni = 0;
                this.spo2 = 0;
                this.heartRateOxygen = 0;


                Log.i(TAG, "inizio la misurazione");
                mBleService.openMeasurement();
            }
            else {
                callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, "Service is null"));
            }
        } else if (action.equals("stopEcg")){
            Log.i(TAG, "termino la misurazione");
            if(mBleService != null) {
                mBleService.closeMeasurement();
            }
            // The finish message is posted even when no service is bound, so whatever was
            // collected is still written and the summary is sent.
            Message message = new Message();
            message.what = MSG_FINISHED_ECG;
            mHandler.sendMessage(message);
        } else if(action.equals("wellness")) {
            Log.i(TAG, "chiamo wellness");
            // Nothing is replied here. The performer callbacks gather the sync results into these
            // fresh objects, send them with keepCallback in onResponseComplete, and close the call
            // in onResponseOffLineEnd.
            this.response = new JSONObject();
            this.responseWellness = new JSONObject();
            this.responseSpo2 = new JSONObject();
            this.responseSleep = new JSONObject();
            this.responsePoHeart = new JSONObject();
            this.responseWoHeart = new JSONObject();
            this.responseEcg = new JSONObject();
            this.lastSpo2 = 0;
            this.op = 2;

            if(mBleService != null) {
                mBleService.syncTime();
            }
            else {
                callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, "Disconnected"));
            }
        } else if(action.equals("spo2")) {
            // Identical to wellness except for op 5. No code in this class tests for 2 or 5, so
            // both actions produce the same reply.
            Log.i(TAG, "chiamo spo2");
            this.response = new JSONObject();
            this.responseWellness = new JSONObject();
            this.responseSpo2 = new JSONObject();
            this.responseSleep = new JSONObject();
            this.responsePoHeart = new JSONObject();
            this.responseWoHeart = new JSONObject();
            this.responseEcg = new JSONObject();
            this.lastSpo2 = 0;
            this.op = 5;

            if(mBleService != null) {
                mBleService.syncTime();
            }
            else {
                callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, "Disconnected"));
            }
        } else if (action.equals("discover")) {
            connectToCorxService();
            // Fresh lists each time, so devices from an earlier scan are not reported again;
            // isNewDevice drops duplicates within this scan by address.
            this.mLeDevices = new ArrayList<BleDeviceWrapper>();
            this.corxDevices = new ArrayList<HashMap<String, String>>();
            mScanDevice.addScannerListener(mScannerListener);
            scanDevice(true);
        } else if (action.equals("connect")) {
            connectToCorxService();
            // An already connected service answers at once. Otherwise the reply comes from
            // onConnect through MSG_CONNECT, and a failed connection only writes a log line.
            if(mBleService != null && mBleService.getBleConnectState() == true) {
                callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, "Connected"));
            }
            else {
                // args[0] and args[1] must be present, or getString throws JSONException out of
                // execute. The literal "undefined" coming from JavaScript counts as no address.
                String corxNumpadCode = args.getString(0);
                String deviceToConnect = args.getString(1);
                if (mBleService != null && deviceToConnect != null && !deviceToConnect.equals("undefined")) {
                    // A band already recorded as bound is reconnected by the service with
                    // tryConnectDevice, which does not use the given address. Otherwise the
                    // address is looked up on the default adapter and bound.
                    Boolean isBound = ZhBraceletUtils.DeviceIsBand(this.context);
                    Log.i(TAG, "" + isBound);
                    if (isBound) {
                        Log.i(TAG, "Connect a bound device");
                        mBleService.tryConnectDevice();
                    } else {
                        Log.i(TAG, "Binding device");
                        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(deviceToConnect);
                        mBleService.BindDevice(new BleDeviceWrapper(device, 0));
                    }
                } else {
                    callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, "Retry"));
                }
            }
        } else if (action.equals("disconnect")) {
            if(mBleService != null) {
                // Replies Disconnected immediately, even when no service is bound.
                mBleService.UnBindDevice();
            }
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, "Disconnected"));
        } else if (action.equals("panicButton")) {
            Log.i(TAG, "chiamo il panicButton");
            // The JavaScript callback is kept rather than answered, and onResponseSOS sends
            // panicResult to it on each press. Clearing callbackContext together with op 3 keeps
            // the sync callbacks from replying while panic mode is set.
            this.op = 3;
            this.callbackContext = null;
            panicResult.setKeepCallback(true);
            callbackContextPanicButton = callbackContext;
        } else if (action.equals("disablePanicButton")) {
            Log.i(TAG, "disabilito il panicButton");
            // The reply below goes through the method parameter, because the field has just been
            // cleared. With callbackContextPanicButton dropped, later SOS events are sent nowhere.
            this.op = 3;
            this.callbackContext = null;
            panicResult.setKeepCallback(false);
            callbackContextPanicButton = null;
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, "Ok"));
        } else if (action.equals("openEcgReport")) {
            String ecg_base64_data = args.getString(0);
            openEcgReport(ecg_base64_data);
        }
        else if (action.equals("openAuthtenticationMeasurement")) {
            openAuthtenticationMeasurement();
        }
        else if (action.equals("getParameters")) {
            // With no bound service, an empty object is still returned with status OK.
            JSONObject jsonObject = new JSONObject();
            if(mBleService != null) {
                jsonObject.put("timeFormat", mBleService.getTimeFormat());
                jsonObject.put("unit", mBleService.getUnit());
                jsonObject.put("language", mBleService.getLanguagen());
                jsonObject.put("poHeart", mBleService.getPoHeart());
                jsonObject.put("turnWristOn", mBleService.getTaiWan());
                jsonObject.put("switchWristOn", mBleService.getZhuanWan());
                jsonObject.put("dnd", mBleService.getNotDisturb());
                jsonObject.put("stepsGoal", mBleService.getSportTarget());
            }
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, jsonObject));
        } else if (action.equals("syncTime")) {
            Log.i(TAG, "syncTime");
            if(mBleService != null) {
                mBleService.syncTime();
            }
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, ""));
        } else if (action.equals("findBracelet")) {
            if(mBleService != null) {
                mBleService.findDevice();
            }
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, ""));
        } else if (action.equals("getDeviceVersion")) {
            // Cached from the last onResponseDeviceInfo; it is 0 before any device info has
            // arrived.
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, deviceVersionNumber));
        } else if (action.equals("restoreFactory")) {
            if(mBleService != null) {
                mBleService.restore_factory();
            }
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, ""));
        } else if (action.equals("setTimeFormat")) {
            if(mBleService != null) {
                // Like the setters that follow, this forwards args[0] to the service when one is
                // bound and replies OK in either case.
                mBleService.setTimeFormat(args.getBoolean(0));
            }
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, ""));
        } else if (action.equals("setUnit")) {
            if(mBleService != null) {
                mBleService.setUnit(args.getBoolean(0));
            }
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, ""));
        } else if (action.equals("setLanguage")) {
            if(mBleService != null) {
                mBleService.setLanguagen(args.getBoolean(0));
            }
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, ""));
        } else if (action.equals("setCheckPoHeart")) {
            if(mBleService != null) {
                mBleService.setPoHeart(args.getBoolean(0));
            }
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, ""));
        } else if (action.equals("setDeviceHeartInterval")) {
            if(mBleService != null) {
                mBleService.setDeviceHeartInterval(args.getInt(0));
            }
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, ""));
        } else if (action.equals("setTurnWristOn")) {
            if(mBleService != null) {
                mBleService.setTaiWan(args.getBoolean(0));
            }
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, ""));
        } else if (action.equals("setSwitchWristOn")) {
            if(mBleService != null) {
                mBleService.setZhuanWan(args.getBoolean(0));
            }
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, ""));
        } else if (action.equals("setDND")) {
            if(mBleService != null) {
                mBleService.setNotDisturb(args.getBoolean(0));
            }
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, ""));
        } else if (action.equals("setDND")) {
            if(mBleService != null) {
                mBleService.setNotDisturb(args.getBoolean(0));
            }
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, ""));
        } else if (action.equals("setDNDTime")) {
            // each time is given as "HH:mm"
            String startTime = args.getString(0);
            String endTime = args.getString(1);
            mDoNotDisrubTimeInfo = new DoNotDisrubTimeInfo();
            Log.i(TAG, "START TIME: " + startTime);
            Log.i(TAG, "END TIME: " + endTime);
            // Example: "22:30" splits into ["22", "30"], giving hour 22 and minute 30. A string
            // without a colon throws ArrayIndexOutOfBoundsException, and a non-numeric part throws
            // NumberFormatException; both are unchecked and leave execute without a reply.
            mDoNotDisrubTimeInfo.setDoNotDisrubStartHour(Integer.parseInt(startTime.split(":")[0]));
            mDoNotDisrubTimeInfo.setDoNotDisrubStartMin(Integer.parseInt(startTime.split(":")[1]));
            mDoNotDisrubTimeInfo.setDoNotDisrubEndHour(Integer.parseInt(endTime.split(":")[0]));
            mDoNotDisrubTimeInfo.setDoNotDisrubEndMin(Integer.parseInt(endTime.split(":")[1]));
            if(mBleService != null) {
                mBleService.setDoNotDistrubTime(mDoNotDisrubTimeInfo);
            }
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, ""));
        } else if (action.equals("setSitReminder")) {
            // Arguments by position: start hour, start minute, end hour, end minute, period and
            // the enable flag. They are passed to SitInfo without range checks.
            int sitStartHour = args.getInt(0);
            int sitStartMin = args.getInt(1);
            int sitEndHour = args.getInt(2);
            int sitEndMin = args.getInt(3);
            int sitPeriod = args.getInt(4);
            boolean sitWarn = args.getBoolean(5);
            mSitInfo = new SitInfo();
            mSitInfo.setSitStartHour(sitStartHour);
            mSitInfo.setSitStartMin(sitStartMin);
            mSitInfo.setSitEndHour(sitEndHour);
            mSitInfo.setSitEndMin(sitEndMin);
            mSitInfo.setSitPeriod(sitPeriod);
            mSitInfo.setSitEnable(sitWarn);
            if(mBleService != null) {
                mBleService.setSitInfo(mSitInfo);
            }
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, ""));
        } else if (action.equals("setCallNotification")) {
            // When notification access is not granted, the settings screen is opened, but the flag
            // is still stored and OK is returned at once, without waiting for the user.
            if (!ZhBraceletUtils.isEnabled(this.context)) {
                OpenNoticeDialog();
            }
            if (mNotificationSetting != null) {
                mNotificationSetting.set_call(args.getBoolean(0));
            }
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, ""));
        } else if (action.equals("setSMSNotification")) {
            if (!ZhBraceletUtils.isEnabled(this.context)) {
                OpenNoticeDialog();
            }
            if (mNotificationSetting != null) {
                mNotificationSetting.set_sms(args.getBoolean(0));
            }
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, ""));
        } else if (action.equals("setQQNotification")) {
            if (!ZhBraceletUtils.isEnabled(this.context)) {
                OpenNoticeDialog();
            }
            if (mNotificationSetting != null) {
                mNotificationSetting.set_qq(args.getBoolean(0));
            }
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, ""));
        } else if (action.equals("setWXNotification")) {
            if (!ZhBraceletUtils.isEnabled(this.context)) {
                OpenNoticeDialog();
            }
            if (mNotificationSetting != null) {
                mNotificationSetting.set_wx(args.getBoolean(0));
            }
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, ""));
        } else if (action.equals("setSkypeNotification")) {
            if (!ZhBraceletUtils.isEnabled(this.context)) {
                OpenNoticeDialog();
            }
            if (mNotificationSetting != null) {
                mNotificationSetting.set_skype(args.getBoolean(0));
            }
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, ""));
        } else if (action.equals("setFacebookNotification")) {
            if (!ZhBraceletUtils.isEnabled(this.context)) {
                OpenNoticeDialog();
            }
            if (mNotificationSetting != null) {
                mNotificationSetting.set_facebook(args.getBoolean(0));
            }
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, ""));
        } else if (action.equals("setLinkedinNotification")) {
            if (!ZhBraceletUtils.isEnabled(this.context)) {
                OpenNoticeDialog();
            }
            if (mNotificationSetting != null) {
                mNotificationSetting.set_linkedin(args.getBoolean(0));
            }
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, ""));
        } else if (action.equals("setTwitterNotification")) {
            if (!ZhBraceletUtils.isEnabled(this.context)) {
                OpenNoticeDialog();
            }
            if (mNotificationSetting != null) {
                mNotificationSetting.set_twitter(args.getBoolean(0));
            }
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, ""));
        } else if (action.equals("setViberNotification")) {
            if (!ZhBraceletUtils.isEnabled(this.context)) {
                OpenNoticeDialog();
            }
            if (mNotificationSetting != null) {
                mNotificationSetting.set_viber(args.getBoolean(0));
            }
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, ""));
        } else if (action.equals("setLineNotification")) {
            if (!ZhBraceletUtils.isEnabled(this.context)) {
                OpenNoticeDialog();
            }
            if (mNotificationSetting != null) {
                mNotificationSetting.set_line(args.getBoolean(0));
            }
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, ""));
        } else if (action.equals("setWhatsappNotification")) {
            if (!ZhBraceletUtils.isEnabled(this.context)) {
                OpenNoticeDialog();
            }
            if (mNotificationSetting != null) {
                mNotificationSetting.set_whatsapp(args.getBoolean(0));
            }
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, ""));
        } else if (action.equals("setSaluberNotification")) {
            if (!ZhBraceletUtils.isEnabled(this.context)) {
                OpenNoticeDialog();
            }
            if (mNotificationSetting != null) {
                mNotificationSetting.set_SaluberMD(args.getBoolean(0));
            }
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, ""));
        } else if (action.equals("setSportTarget")) {
            if(mBleService != null) {
                mBleService.setSportTarget(args.getInt(0));
            }
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, ""));
        } else if (action.equals("setUserCalibration")) {
            if(mBleService != null) {
                // The same three integers feed both UserCalibration and MesureInfo.
                mBleService.setUserCalibration(new UserCalibration(args.getInt(0), args.getInt(1), args.getInt(2)));
                mBleService.setMeasureInfo(new MesureInfo(args.getInt(0), args.getInt(1), args.getInt(2)));
            }
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, ""));
        }else if (action.equals("addAlarm")) {
            if(mBleService != null) {
                Gson gson = new Gson();
                // args[0] is a JSON string that Gson maps onto AlarmInfo by field name. The list
                // returned by the service replaces the local copy before it is saved.
                AlarmInfo alarm = gson.fromJson(args.getString(0), AlarmInfo.class);
                alarmInfoList = mBleService.addAlarmData(alarmInfoList, alarm);
                mBleService.saveAlarmData(alarmInfoList);
            }
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, ""));
        } else if (action.equals("updateAlarm")) {
            if(mBleService != null) {
                Gson gson = new Gson();
                AlarmInfo alarm = gson.fromJson(args.getString(0), AlarmInfo.class);
                // findAlarm returns null when no alarm in the local copy has this id, and
                // indexOf(null) then gives -1, which is passed on to the service as is.
                int index = alarmInfoList.indexOf(findAlarm(alarmInfoList, alarm.getAlarmId()));
                alarmInfoList = mBleService.updateAlarmData(alarmInfoList, alarm, index);
                mBleService.saveAlarmData(alarmInfoList);
            }
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, ""));
        } else if (action.equals("deleteAlarm")) {
            if(mBleService != null) {
                // args[0] is the alarm id, not a position; it is turned into an index through the
                // local copy in the same way as in updateAlarm.
                int index = alarmInfoList.indexOf(findAlarm(alarmInfoList, args.getInt(0)));
                alarmInfoList = mBleService.deleteAlarmData(alarmInfoList, index);
                mBleService.saveAlarmData(alarmInfoList);
            }
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, ""));
        } else if (action.equals("getAlarmList")) {
            // Starts from an empty list, so without a service an empty array is returned. With a
            // service, the service's list becomes the local copy that update and delete search.
            alarmInfoList = new ArrayList<>();
            if(mBleService != null) {
                alarmInfoList = mBleService.getAlarmData();
            }
            JSONArray jsonArray = null;
            Gson gson = new Gson();
            // Gson serialises the AlarmInfo objects, and the text is parsed again into an org.json
            // array that PluginResult accepts.
            String serializedArray = gson.toJson(alarmInfoList);
            jsonArray = new JSONArray(serializedArray);
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, jsonArray));
        } else if (action.equals("startDfu")) {
            Log.i(TAG, "UPLOAD DFU");
            // Relies on connectDfu having run first, because initDfu, called there, creates the
            // handlers and adapter used by initUpdate's scan. Results arrive later through the DFU
            // progress listener.
            String mac = args.getString(0);
            String filePath = args.getString(1);
            Log.i(TAG, "CHIAMO DFUUTILS UPDATE");
            initUpdate(mac, filePath, mBleHeartService);
        } else if (action.equals("connectDfu")) {
            if(mBleService != null) {
                // The band service releases the device first, leaving the link to BleHeartService.
                mBleService.UnBindDevice();
            }
            DeviceModle device = new DeviceModle();
            device.setDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(args.getString(0)));
            // initDfu rebuilds the DFU handlers and re-registers the progress listener on every
            // connectDfu.
            initDfu();
            if (mBleHeartService != null) {
                // Connecting runs on Cordova's thread pool so execute returns at once. An existing
                // BLE link is dropped first, and OK goes to the captured parameter after
                // BleConnect returns.
                cordova.getThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (mBleHeartService.getSERVICE_BLE_STATE()) {
                            mBleHeartService.onDesConnectBle();
                        }
                        mBleHeartService.BleConnect(device);
                        callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, ""));
                    }
                });
            } else {
                callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, "mBleHeartService is null"));
            }
        }
        else {
            // Returning false lets Cordova report the action as unknown.
            return false;
        }
        return true;
    }

    /**
     * Returns the first alarm with the id, or null if there is none. Collection.stream needs
     * Android API level 24 or later.
     */
    private AlarmInfo findAlarm(Collection<AlarmInfo> list, int alarmId) {
        return list.stream()
                .filter(e -> alarmId == e.getAlarmId())
                .findFirst()
                .orElse(null);
    }

    void OpenNoticeDialog() {
        ZhBraceletUtils.openNotificationAccess(this.context);
    }

    private void createDfuServiceConnection() {
        mDfuServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                mBleHeartService = null;

            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                BleHeartService.LocalBinder binder = (BleHeartService.LocalBinder) service;
                // Stored in the static field, so initUpdate and connectDfu can use the service
                // once the binding completes.
                mBleHeartService = binder.getService();
            }
        };
    }

    void scanDevice(boolean enable) {
        if (enable) {
            mScanDevice.startSCan();

            // After ScanDeviceTime the scan stops and the whole list collected so far is sent as
            // one result. The callbackContext field is read at that moment, so another execute
            // call made during the 2 s window receives the list instead.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mScanDevice.stopSCan();
                    try {
                        JSONArray jsonArray = null;
                        Gson gson = new Gson();
                        String serializedArray = gson.toJson(corxDevices);
                        jsonArray = new JSONArray(serializedArray);
                        callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, jsonArray));
                    }
                    catch(Exception e) {
                        callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, "JSON error"));
                    }
                }
            }, this.ScanDeviceTime);
        } else {
            mScanDevice.stopSCan();
        }

    }

    /**
     * Carries a BleDeviceWrapper. mHandlerDfu reuses MESSAGE_BLE_SCANF with a BluetoothDevice
     * payload, so the payload type depends on which handler receives the message.
     */
    void sendDeviceData(BleDeviceWrapper device) {
        Message message = new Message();
        message.what = MESSAGE_BLE_SCANF;
        message.obj = device;
        mHandler.sendMessage(message);
    }

    public final static int MESSAGE_BLE_SCANF = 0x65;

    void initHandle() {
        this.mHandler = new Handler() {

            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // Adds name and address for each address not seen yet. mLeDevices and
                    // corxDevices grow together and are created only by discover.
                    case MESSAGE_BLE_SCANF:
                        final BleDeviceWrapper device = (BleDeviceWrapper) msg.obj;
                        if (device != null) {
                            if (isNewDevice(mLeDevices, device)) {
                                HashMap<String, String> deviceEntry = new HashMap<String, String>();
                                deviceEntry.put("name", device.getDeviceName());
                                deviceEntry.put("address", device.getDeviceAddress());
                                corxDevices.add(deviceEntry);
                                mLeDevices.add(device);
                            }
                        }
                        break;
                    case MSG_CONNECT:
                        // The connect call is answered here, once the connector listener reports
                        // the link.
                        if (callbackContext != null)
                            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, "Connected"));
                        break;
                    case MSG_DATA_ECG:
                        // Each message holds one sample; the health values are overwritten with
                        // those of the newest bean.
                        EcgBean bean = (EcgBean) msg.obj;
                        double ecg_data = bean.getEcgBeanData();
                        heartRate = bean.getEcgBeanHR();
                        SBP = bean.getEcgBeanSBP();
                        DBP = bean.getEcgBeanDBP();
                        healthIndex = bean.getHealthHrvIndex();
                        fatigueIndex = bean.getHealthFatigueIndex();
                        loadIndex = bean.getHealthLoadIndex();
                        qualityIndex = bean.getHealthBodyIndex();
                        heartIndex = bean.getHealtHeartIndex();

                        Log.i(TAG,"heartRate: "+bean.getEcgBeanHR());
                        Log.i(TAG,"SBP: "+bean.getEcgBeanSBP());
                        Log.i(TAG,"DBP: "+bean.getEcgBeanDBP());
                        // The value is cast to float before appending, so the text has float
                        // precision: a double of 0.123456789 is stored as "0.12345679".
                        my_ecg_data += String.valueOf((float) ecg_data) + ",";
                        Log.i(TAG, "ECG DATA: "+ecg_data);
                        // In live mode each sample is its own result carrying one value;
                        // keepCallback leaves the startEcg callback open for the next one.
                        if(op == 6) {
                            try {
                                JSONObject jsonObject = new JSONObject();
                                JSONArray ecgValues = new JSONArray();
                                ecgValues.put(ecg_data);
                                jsonObject.put("ecgData", ecgValues);
                                jsonObject.put("heartRate", heartRate);
                                jsonObject.put("SBP", SBP);
                                jsonObject.put("DBP", DBP);
                                jsonObject.put("healthIndex", healthIndex);
                                jsonObject.put("fatigueIndex", fatigueIndex);
                                jsonObject.put("loadIndex", loadIndex);
                                jsonObject.put("qualityIndex", qualityIndex);
                                jsonObject.put("heartIndex", heartIndex);
                                jsonObject.put("spo2", spo2);
                                jsonObject.put("heartRateOxygen", heartRateOxygen);

                                PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, jsonObject);
                                pluginResult.setKeepCallback(true);
                                callbackContext.sendPluginResult(pluginResult);
                            }
                            catch (Exception e) {
                                e.printStackTrace();
                                callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, "Error getting ecg live data"));
                            }
                        }
                        break;
                    case Corx.MSG_DATA_ORIGINAL_ECG:
                        EcgBean bean_original = (EcgBean) msg.obj;
                        double ecg_original_data = bean_original.getEcgBeanData();
                        // Kept only in my_ecg_original_data, which the finish handler does not
                        // write.
                        my_ecg_original_data += String.valueOf((float) ecg_original_data) + ",";
                        Log.i(TAG, "ECG ORIGINAL DATA: "+ecg_original_data);
                        break;
                    case Corx.MSG_DATA_PPG:
                        Log.i(TAG, "MSG_DATA_PPG");
                        PpgBean bean_ppg = (PpgBean) msg.obj;
                        double ppg_data = bean_ppg.getPpgBeanData();
                        break;
                    case Corx.MSG_DATA_HEART:
                        Log.i(TAG, "MSG_DATA_HEART");
                        HeartInfo mHeartInfo = (HeartInfo) msg.obj;
                        break;
                    case Corx.MSG_FINISHED_ECG:
                        // generate file name
                        long currentTimeMillis = System.currentTimeMillis();
                        // The file is named after the current time in milliseconds plus ".csv",
                        // inside a CorxNew folder on external storage; mkdirs creates the folder
                        // on first use.
                        String fileName = currentTimeMillis + ".csv";
                        FileWriter fileWriter = null;
                        try {
                            File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/CorxNew/" + fileName);
                            file.getParentFile().mkdirs();
                            fileWriter = new FileWriter(file);
                            // Example: "0.12,0.5," splits into ["0.12", "0.5"] because split drops
                            // the trailing empty string, giving "0.12;\n0.5;\n". An empty
                            // recording splits into one empty string and writes the single line
                            // ";".
                            String[] ecg_data_array = my_ecg_data.split(",");
                            String data = "";
                            for(int  i = 0; i < ecg_data_array.length; i++) {
                                data += ecg_data_array[i] + ";\n";
                            }
                            fileWriter.append(data);
                        } catch (Exception e) {
                            System.out.println("Error in CsvFileWriter !!!");
                            e.printStackTrace();
                            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, "Error writing ecg file"));
                        } finally {
                            // The summary is sent from finally. If the FileWriter was never
                            // created, flush fails, the inner catch logs it, and the only result
                            // sent is the error from the catch above.
                            try {
                                fileWriter.flush();
                                fileWriter.close();
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("name", fileName);
                                jsonObject.put("heartRate", heartRate);
                                jsonObject.put("SBP", SBP);
                                jsonObject.put("DBP", DBP);
                                jsonObject.put("healthIndex", healthIndex);
                                jsonObject.put("fatigueIndex", fatigueIndex);
                                jsonObject.put("loadIndex", loadIndex);
                                jsonObject.put("qualityIndex", qualityIndex);
                                jsonObject.put("heartIndex", heartIndex);
                                jsonObject.put("spo2", spo2);
                                jsonObject.put("heartRateOxygen", heartRateOxygen);

                                callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, jsonObject));
                            } catch (Exception e) {
                                System.out.println("Error while flushing/closing fileWriter !!!");
                                e.printStackTrace();
                            }
                        }
                        break;
                }
                super.handleMessage(msg);
            }

        };
    }

    /**
     * Linear search by address, so a device reported many times during one scan is listed once.
     */
    boolean isNewDevice(ArrayList<BleDeviceWrapper> mLeDevices, BleDeviceWrapper device) {

        for (int i = 0; i < mLeDevices.size(); i++) {
            if (mLeDevices.get(i).getDeviceAddress().equals(device.getDeviceAddress())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Created anew by each discover, which must run before scan results reach mHandler; mHandler
     * itself is assigned by initHandle.
     */
    private ArrayList<BleDeviceWrapper> mLeDevices;
    private ArrayList<HashMap<String, String>> corxDevices;
    private Handler mHandler;

    private void createServiceConnection() {
        mServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                mBleService = null;
                ZhbraceletApplication.setZhBraceletService(null);
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                ZhBraceletService.LocalBinder binder = (ZhBraceletService.LocalBinder) service;
                // Both listeners are registered each time the service connects.
                // onServiceDisconnected clears the reference but does not remove them.
                mBleService = binder.getService();
                mBleService.addConnectorListener(mConnectorListener);
                mBleService.addSimplePerformerListenerLis(mPerformerListener);
                // ZhbraceletApplication gets the same service reference and is cleared along with
                // it on disconnect.
                ZhbraceletApplication.setZhBraceletService(mBleService);
                enableNotificationListener();
            }
        };
    }

    /**
     * Scan results from ScanDevice are forwarded to mHandler instead of being handled on the
     * callback's thread.
     */
    private ScannerListener mScannerListener = new ScannerListener() {
        @Override
        public void onScan(BleDeviceWrapper device) {
            sendDeviceData(device);
        }
    };

    private ConnectorListener mConnectorListener = new ConnectorListener() {
        @Override
        public void onConnect() {
            Log.i(TAG, "onConnect");
            sendMsg(MSG_CONNECT);
        }

        @Override
        public void onDisconnect() {
            Log.i(TAG, "onDisconnect");
        }

        @Override
        public void onConnectFailed() {
            Log.i(TAG, "onConnectFailed");
        }
    };

    /**
     * Receives what the device sends back. Live ECG and PPG samples go to mHandler one by one.
     * Synced records are turned into JSON and stored in the response objects under their dates,
     * and the complete and offline-end callbacks send the assembled response.
     */
    private SimplePerformerListener mPerformerListener = new SimplePerformerListener() {

        @Override
        public void onResponseDeviceInfo(DeviceInfo info) {
            Log.i(TAG, "onResponseDeviceInfo");
            // Cached for getDeviceVersion, which returns only deviceVersionNumber.
            deviceBattery = info.getDeviceBattery();
            deviceType = info.getDeviceType();
            deviceVersionNumber = info.getDeviceVersionNumber();
            deviceVersionName = info.getDeviceVersionName();
        }

        @Override
        public void onResponseEcgInfo(EcgInfo info) {
            // Posts one EcgBean per sample, each built from the same info and one value, in list
            // order.
            List<Double> ecgDataList = info.getEcgData();
            for (int i = 0; i < ecgDataList.size(); i++) {
                EcgBean bean = new EcgBean(info, ecgDataList.get(i));
                sendEcgData(bean);
            }
        }

        @Override
        public void onResponseOriginalEcgInfo(EcgInfo info) {
            List<Double> ecgDataList = info.getEcgData();
            for (int i = 0; i < ecgDataList.size(); i++) {
                EcgBean bean = new EcgBean(info, ecgDataList.get(i));
                sendOriginalEcgData(bean);
            }
        }

        @Override
        public void onResponsePpgInfo(PpgInfo info) {
            Log.i(TAG, "onResponsePpgInfo");
            List<Double> ppgDataList = info.getPpgData();
            for (int i = 0; i < ppgDataList.size(); i++) {
                PpgBean bean = new PpgBean(ppgDataList.get(i));
                sendPpgData(bean);
            }
        }

        @Override
        public void onResponseMotionInfo(MotionInfo info) {
            // Minutes to add to local time to get UTC, including daylight saving. At UTC+2 the
            // offset is 7200000 ms, 7200000 / 60000 = 120, and negation gives -120. Each sync
            // callback below computes it the same way when its record arrives.
            Calendar cal = Calendar.getInstance(Locale.getDefault());
            int offset = cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET);
            int offsetInMinutes = -(offset / (60 * 1000));

            try {
                JSONObject jsonObject = new JSONObject();
                // Calories get no decimals and distance gets two, both cut off by getFormat; a
                // distance of 2.499 becomes "2.49".
                jsonObject.put("calories", getFormat(0, info.getMotionCalorie()));
                jsonObject.put("distance", getFormat(2, info.getMotionDistance()));
                JSONArray steps = null;
                Gson gson = new Gson();
                String serializedArray = gson.toJson(info.getMotionData());
                steps = new JSONArray(serializedArray);
                jsonObject.put("steps", steps);
                jsonObject.put("timeZone", offsetInMinutes);
                // Keyed by the record's date, so a second record with the same date replaces the
                // first.
                responseWellness.put(info.getMotionDate(), jsonObject);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onResponseOffLineBloodOxygen(List<OffLineBloodOxygenInfo> info) {
            Calendar cal = Calendar.getInstance(Locale.getDefault());
            int offset = cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET);
            int offsetInMinutes = -(offset / (60 * 1000));
            try {
                JSONArray data = new JSONArray();
                // lastSpo2 ends up holding the last entry of the list. An empty list leaves it
                // unchanged and stores an empty data array.
                for(OffLineBloodOxygenInfo el : info) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("BloodOxygen", el.getOffLineBloodOxygenPercentage());
                    Corx.this.lastSpo2 = el.getOffLineBloodOxygenPercentage();
                    jsonObject.put("MeasuringTime", el.getOffLineBloodOxygenDate());
                    data.put(jsonObject);
                }
                // Each batch replaces the previous data array instead of adding to it, and any
                // exception here is discarded.
                responseSpo2.put("data", data);
                responseSpo2.put("timeZone", offsetInMinutes);
            }
            catch(Exception e) {}
        }

        @Override
        public void onResponseSleepInfo(SleepInfo info) {
            Calendar cal = Calendar.getInstance(Locale.getDefault());
            int offset = cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET);
            int offsetInMinutes = -(offset / (60 * 1000));

            try {
                JSONObject jsonObject = new JSONObject();
                // Sleep records are stored the same way as motion records: one object per date,
                // with the per-slot sleep types serialised through Gson.
                jsonObject.put("sleepTotalTime", info.getSleepTotalTime());
                jsonObject.put("sleepDeepTime", info.getSleepDeepTime());
                jsonObject.put("sleepLightTime", info.getSleepLightTime());
                jsonObject.put("sleepStayupTime", info.getSleepStayupTime());
                jsonObject.put("sleepWakingNumber", info.getSleepWakingNumber());
                jsonObject.put("totalTime", info.getTotalTime());
                JSONArray sleepTypes = null;
                Gson gson = new Gson();
                String serializedArray = gson.toJson(info.getSleepData());
                sleepTypes = new JSONArray(serializedArray);
                jsonObject.put("sleepType", sleepTypes);
                jsonObject.put("timeZone", offsetInMinutes);
                responseSleep.put(info.getSleepDate(), jsonObject);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onResponsePoHeartInfo(PoHeartInfo info) {
            Calendar cal = Calendar.getInstance(Locale.getDefault());
            int offset = cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET);
            int offsetInMinutes = -(offset / (60 * 1000));
            try{
                JSONObject jsonObject = new JSONObject();
                // The sleep and whole-day heart summaries use the same keys as
                // onResponseWoHeartInfo. The two kinds are told apart only by the section they
                // land in, poHeartRate or woHeartRate.
                jsonObject.put("sleepMaxHeart",info.getPoHeartSleepMax());
                jsonObject.put("sleepMinHeart",info.getPoHeartSleepMin());
                jsonObject.put("sleepAvgHeart",info.getPoHeartSleepAvg());
                jsonObject.put("allMaxHeart",info.getPoHeartDayMax());
                jsonObject.put("allMinHeart",info.getPoHeartDayMin());
                jsonObject.put("allAvgHeart",info.getPoHeartDayAvg());
                jsonObject.put("recentHeart",info.getPoHeartRecent());
                JSONArray heartData = null;
                Gson gson = new Gson();
                String serializedArray = gson.toJson(info.getPoHeartData());
                heartData = new JSONArray(serializedArray);
                jsonObject.put("heartData", heartData);
                jsonObject.put("timeZone", offsetInMinutes);
                responsePoHeart.put(info.getPoHeartDate(), jsonObject);
            }
            catch(Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void onResponseWoHeartInfo(WoHeartInfo info) {
            Calendar cal = Calendar.getInstance(Locale.getDefault());
            int offset = cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET);
            int offsetInMinutes = -(offset / (60 * 1000));
            try{
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("sleepMaxHeart",info.getWoHeartSleepMax());
                jsonObject.put("sleepMinHeart",info.getWoHeartSleepMin());
                jsonObject.put("sleepAvgHeart",info.getWoHeartSleepAvg());
                jsonObject.put("allMaxHeart",info.getWoHeartDayMax());
                jsonObject.put("allMinHeart",info.getWoHeartDayMin());
                jsonObject.put("allAvgHeart",info.getWoHeartDayAvg());
                jsonObject.put("recentHeart",info.getWoHeartRecent());
                JSONArray heartData = null;
                Gson gson = new Gson();
                String serializedArray = gson.toJson(info.getWoHeartData());
                heartData = new JSONArray(serializedArray);
                jsonObject.put("heartData", heartData);
                jsonObject.put("timeZone", offsetInMinutes);
                responseWoHeart.put(info.getWoHeartDate(), jsonObject);
            }
            catch(Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void onResponseOffLineInfo(OffLineEcgInfo info) {
            Calendar cal = Calendar.getInstance(Locale.getDefault());
            int offset = cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET);
            int offsetInMinutes = -(offset / (60 * 1000));
            try {
                JSONObject jsonObject = new JSONObject();
                // Each offline ECG record replaces responseEcg, so only the last one received is
                // sent. Its spo2 is the lastSpo2 value from whichever oxygen batch arrived before
                // it.
                jsonObject.put("ecgDate", info.getOffLineEcgDate());
                jsonObject.put("heartRate", info.getOffLineEcgHR());
                jsonObject.put("SBP", info.getOffLineEcgSBP());
                jsonObject.put("DBP", info.getOffLineEcgDBP());
                jsonObject.put("healthIndex", info.getOffLineHealthHrvIndex());
                jsonObject.put("fatigueIndex", info.getOffLineHealthFatigueIndex());
                jsonObject.put("loadIndex", info.getOffLineHealthLoadIndex());
                jsonObject.put("qualityIndex", info.getOffLineHealthBodyIndex());
                jsonObject.put("heartIndex", info.getOffLineHealtHeartIndex());
                JSONArray ecgArray = null;
                Gson gson = new Gson();
                String serializedArray = gson.toJson(info.getOffLineEcgData());
                ecgArray = new JSONArray(serializedArray);
                jsonObject.put("data", ecgArray);
                jsonObject.put("spo2", Corx.this.lastSpo2);
                jsonObject.put("timeZone", offsetInMinutes);
                responseEcg = jsonObject;
            }
            catch(Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void onResponseMeasureBloodOxygen(int bloodOxygen) {
            Log.i(TAG, "ECG SPO2: "+ bloodOxygen);
            // Stored for the ECG results and reset to 0 at the start of each ECG action.
            Corx.this.spo2 = bloodOxygen;
        }

        @Override
        public void onResponseMeasureHeart(int heartRate) {
            Log.i(TAG, "ECG HR: "+ heartRate);
            Corx.this.heartRateOxygen = heartRate;
        }

        @Override
        public void onResponseSOS() {
            Log.i(TAG, "onResponseSOS");
            // Sends the shared panicResult, whose keepCallback flag decides whether the panic
            // callback stays open.
            if(callbackContextPanicButton != null) {
                callbackContextPanicButton.sendPluginResult(panicResult);
            }
        }

        @Override
        public void onResponseComplete() {
            Log.i(TAG, "onResponseComplete");
            // Attaches the collected sections to response and sends it with keepCallback true.
            // This leaves the call open so onResponseOffLineEnd can add the ECG section and close
            // it.
            try {
                response.put("wellness", responseWellness);
                response.put("spo2", responseSpo2);
                response.put("sleep", responseSleep);
                response.put("poHeartRate", responsePoHeart);
                response.put("woHeartRate", responseWoHeart);
            }
            catch (Exception e) {

            }
            lock = false;

            // Skipped in panic mode, where callbackContext has been set to null.
            if(op != 3) {
                PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, response);
                pluginResult.setKeepCallback(true);
                callbackContext.sendPluginResult(pluginResult);
            }
        }

        @Override
        public void onResponseOffLineStart() {
            Log.i(TAG, "onResponseOffLineStart");
            lock = true;
        }

        @Override
        public void onResponseOffLineEnd() {
            Log.i(TAG, "onResponseOffLineEnd");
            try {
                // This is the final sync reply: keepCallback is not set, so the JavaScript
                // callback closes and Cordova ignores later results sent to it.
                response.put("ecg", responseEcg);
            }
            catch (Exception e) {

            }
            if(op != 3) {
                callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, response));
            }
        }
    };

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        // Both connections are created when the plugin initialises, so both are unbound here on
        // the same application context. The DFU progress listener is unregistered only if
        // connectDfu has created one.
        super.onDestroy();
        mScanDevice.removeScannerListener(mScannerListener);
        context.unbindService(mServiceConnection);
        context.unbindService(mDfuServiceConnection);
        if (mDfuProgressListener != null)
            DfuServiceListenerHelper.unregisterProgressListener(context, mDfuProgressListener);
    }

    @Override
    public void onReset() {
        Log.d(TAG, "onReset");
        super.onReset();
    }


    private BluetoothAdapter mBluetoothAdapter = null;


    private DfuProgressListener mDfuProgressListener = null;

    public void initUpdate (String macAddress, String filePath, BleHeartService mBleHeartService){
        // 调用升级版本
        Log.i(TAG, "update");
        // A null or empty MAC fails at once with an error result.
        if (macAddress == null || macAddress.equals("")) {
            Log.i(TAG, "update mac address is null");
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, "update mac address is null"));
            return;
        }
        Log.i(TAG, "mac_address: " + macAddress);

        // The parameter shadows the static field of the same name, and startDfu passes that field.
        // When the file passes the check, inputDfu is called right away, while updateFileInfo has
        // already queued the scan to start 500 ms later.
        if (LoadDeviceFile(filePath, macAddress)) {
            if (mBleHeartService != null) {
                Log.i(TAG, "input dfu");
                mBleHeartService.inputDfu();
            } else {
                Log.i(TAG, "mBleHeartService is null");
                callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, "mBleHeartService is null"));
            }
        } else {
            Log.i(TAG, "update LoadDeviceFile is false");
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, "update LoadDeviceFile is false"));
        }
    }


    /**
     * Set when the DFU scan finds a match for DeviceMac, then read by LoadDeviceBle and
     * uploadDevice.
     */
    private BluetoothDevice mSelectedDevice;
    /**
     * The DFU scan stops on its own after 20000 ms if no address has matched.
     */
    private static final long SCAN_PERIOD = 20000;
    private BluetoothAdapter mScanfBluetoothAdapter = null;
    private Handler ScanfHandler;
    private String DeviceMac;
    private Handler mBleHandler;
    private String mFilePath;
    private Uri mFileStreamUri, mInitFileStreamUri;
    private String mInitFilePath;
    private int mFileType, mFileTypeTmp;
    private boolean mStatusOk;
    private Handler mHandlerDfu;

    private void initDfu() {
        // The handlers created here bind to the Looper of the thread running execute.
        mScanfBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        ScanfHandler = new Handler();

        mBleHandler = new Handler();
        // With TYPE_AUTO, updateFileInfo accepts only zip files.
        mFileType = DfuService.TYPE_AUTO;

        initHandleDfu();
        setDfuProgressListener();
    }


    private void DfuinitView() {
        //初始化数据
        if (isDfuServiceRunning()) {
            mStatusOk = true;

        }

    }

    private boolean isDfuServiceRunning() {
        // Compares the class name of every running service with DfuService.
        final ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (final ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE))
            if (DfuService.class.getName().equals(service.service.getClassName()))
                return true;
        return false;
    }

    private boolean updateFileInfo(final String fileName, final long fileSize, final int fileType) {
        Log.i(TAG, "updateFileInfo");
        // With TYPE_AUTO, which LoadDeviceFile always sets, only a zip extension passes. (?i)
        // makes both alternatives case-insensitive, and matches requires the whole extension to
        // fit.
        final String pattern = mFileType == DfuService.TYPE_AUTO ? "(?i)ZIP" : "(?i)HEX|BIN"; /* Matches ZIP or HEX or BIN */

        // Example: "band_fw.ZIP" gives "ZIP", which matches. A name that getFileExtensionFromUrl
        // cannot parse gives an empty string, which fails.
        String extension = MimeTypeMap.getFileExtensionFromUrl(fileName);
        // 管理检查
        mStatusOk = extension.matches(pattern);
        if (mStatusOk && fileType != DfuService.TYPE_AUTO) {
            Log.i(TAG, "updateFileInfo: statusOk && fileType != DfuService.TYPE_AUTO");
        }

        if (mStatusOk) {
            // 自动扫描
            mBleHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    isOneUpdate = true;
                    scanLeDevice(true);
                }
            }, 500);
        }
        return mStatusOk;
    }

    /**
     * Results that arrive after stopSCanf are ignored, even before stopLeScan has taken effect.
     */
    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {

        @Override
        public void onLeScan(final BluetoothDevice device, final int rssi, byte[] scanRecord) {
            if (isBLEScanning) {
                sendDeviceDfuData(device);
            }
        }
    };

    private boolean isOneUpdate = false;

    private boolean isBLEScanning = false;
    private void scanLeDevice(final boolean enable) {
        if (enable) {
            if (!mScanfBluetoothAdapter.isEnabled()) {
                // enable() only requests that the adapter be switched on.
                mScanfBluetoothAdapter.enable();
            }
            // The stop is queued before the scan starts. scanLeDevice(false) removes it with
            // removeCallbacksAndMessages(null), which also drops any other pending runnable on
            // ScanfHandler.
            ScanfHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    stopSCanf();
                    mScanfBluetoothAdapter.stopLeScan(mLeScanCallback);
                }
            }, SCAN_PERIOD);
            //使用已弃用的扫描方式
            startSCanf();
            mScanfBluetoothAdapter.startLeScan(mLeScanCallback);
        } else {
            ScanfHandler.removeCallbacksAndMessages(null);
            stopSCanf();
            mScanfBluetoothAdapter.stopLeScan(mLeScanCallback);
        }
    }

    private void stopSCanf() {
        isBLEScanning = false;
    }

    private void startSCanf() {
        isBLEScanning = true;
    }

    private void sendDeviceDfuData(BluetoothDevice device) {
        Message message = new Message();
        message.what = MESSAGE_BLE_SCANF;
        message.obj = device;
        mHandlerDfu.sendMessage(message);
    }


    public boolean LoadDeviceFile(String path, String mac) {
        Log.i(TAG, "LoadDeviceFile");
        // Records the target MAC and path and resets both types to TYPE_AUTO. Only the file name's
        // extension is tested; the size read below plays no part in the check.
        DeviceMac = mac;
        mFileType = DfuService.TYPE_AUTO;
        mFileTypeTmp = DfuService.TYPE_AUTO;

        File file = new File(path);

        final String fileName = file.getName();
        final long fileSize = file.length();
        mFilePath = path;

        return updateFileInfo(fileName, fileSize, mFileType);

    }


    void LoadDeviceBle() {
        // Relies on mSelectedDevice, which the DFU handler sets just before calling this.
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        System.out.println("DFU 升级 001 address = " + mSelectedDevice.getAddress() + "  name = " + mSelectedDevice.getName());
    }


    void uploadDevice() {
        Log.i(TAG, "uploadDevice");
        // Returns without starting anything unless the last file check passed.
        if (!mStatusOk)
            return;

        final boolean keepBond = false;
        // Packet receipt notifications are turned on only below Android 6.0 (API level 23).
        final boolean packetsReceiptNotificationEnabled = Build.VERSION.SDK_INT < Build.VERSION_CODES.M;

        // The text parses back to 12, so the catch never changes numberOfPackets.
        String value = String.valueOf(12);
        int numberOfPackets = 12;
        try {
            numberOfPackets = Integer.parseInt(value);
        } catch (final NumberFormatException e) {
        }

        // Targets the address found by the scan, not DeviceMac; the two may differ in their last
        // byte.
        final DfuServiceInitiator starter = new DfuServiceInitiator(mSelectedDevice.getAddress())
                .setDeviceName(mSelectedDevice.getName())
                .setKeepBond(keepBond)
                .setForceDfu(false)
                .setPacketsReceiptNotificationsEnabled(packetsReceiptNotificationEnabled)
                .setPacketsReceiptNotificationsValue(numberOfPackets)
                .setUnsafeExperimentalButtonlessServiceInSecureDfuEnabled(true);

        mFilePath = mFilePath.replace("file://", "");
        // This class only ever sets mFileType to TYPE_AUTO, so the zip branch is the one taken.
        if (mFileType == DfuService.TYPE_AUTO) {
            starter.setZip(null, mFilePath);
            System.out.println("DFU 升级 = mFileStreamUri1 " + mFileStreamUri);
            System.out.println("DFU 升级 = mFilePath1 " + mFilePath);
        } else {
            starter.setBinOrHex(mFileType, mFileStreamUri, mFilePath).setInitFile(mInitFileStreamUri, mInitFilePath);
        }
        Log.i(TAG, "uploadDevice INIZIO");
        // Starts DfuService. From here on, progress, completion and errors reach JavaScript
        // through mDfuProgressListener.
        starter.start(this.context, DfuService.class);
    }


    public void onUploadCanceled() {
    }

    private void onTransferCompleted() {
    }


    private void initHandleDfu() {
        this.mHandlerDfu = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case Corx.MESSAGE_BLE_SCANF:
                        Log.i(TAG, "MESSAGE_BLE_SCANF");
                        final BluetoothDevice device = (BluetoothDevice) msg.obj;
                        // compare the addresses without their last byte
                        String old_mac = DeviceMac.substring(0, 14);
                        // Example: "AA:BB:CC:DD:EE:01" and "AA:BB:CC:DD:EE:02" both cut down to
                        // "AA:BB:CC:DD:EE" and match. Both addresses must be at least 14
                        // characters long, or substring throws.
                        String now_mac = device.getAddress().substring(0, 14);
                        Log.i(TAG, "old_mac: " + old_mac);
                        Log.i(TAG, "now_mac: " + now_mac);

                        // results queued before the scan stopped on a match are dropped
                        if (old_mac.equals(now_mac) && isBLEScanning) {
                            mSelectedDevice = device;
                            scanLeDevice(false);
                            Log.i(TAG, "isOneUpdate: " + isOneUpdate);
                            // isOneUpdate is set by updateFileInfo's delayed task, so only scans
                            // started through startDfu go on to the upload.
                            if (isOneUpdate) {
                                LoadDeviceBle();
                                uploadDevice();
                            }
                        }
                        break;

                }
                super.handleMessage(msg);
            }

        };
    }


    private void setDfuProgressListener() {
        // Unregistering the old listener first keeps repeated connectDfu calls from stacking
        // listeners that would each report progress.
        if (mDfuProgressListener != null)
            DfuServiceListenerHelper.unregisterProgressListener(context, mDfuProgressListener);
        this.mDfuProgressListener = new DfuProgressListenerAdapter() {
            @Override
            public void onDeviceConnecting(final String deviceAddress) {
                Log.i(TAG, "onDeviceConnecting");
            }

            @Override
            public void onDfuProcessStarting(final String deviceAddress) {
                Log.i(TAG, "onDfuProcessStarting");
                Toast.makeText(context, "DFU process starting", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onEnablingDfuMode(final String deviceAddress) {
                Log.i(TAG, "onEnablingDfuMode");
            }

            @Override
            public void onProgressChanged(final String deviceAddress, final int percent, final float speed, final float avgSpeed, final int currentPart, final int partsTotal) {
                // Each change sends an object such as {"percent": 42} as a kept result, so the
                // callback stays open for the next update.
                JSONObject result = new JSONObject();
                try {
                    result.put("percent", percent);
                } catch (Exception e) {

                }
                PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, result);
                pluginResult.setKeepCallback(true);
                callbackContext.sendPluginResult(pluginResult);

            }

            @Override
            public void onFirmwareValidating(final String deviceAddress) {
                Log.i(TAG, "onFirmwareValidating");
                Toast.makeText(context, "Validating firmware", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onDeviceDisconnecting(final String deviceAddress) {
                Log.i(TAG, "onDeviceDisconnecting");
            }

            @Override
            public void onDfuCompleted(final String deviceAddress) {
                Log.i(TAG, "onDfuCompleted");
                JSONObject result = new JSONObject();
                try {
                    result.put("state", "DFU_COMPLETED");
                } catch (Exception e) {

                }
                // Completion closes the callback with an OK result whose state is DFU_COMPLETED.
                PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, result);
                callbackContext.sendPluginResult(pluginResult);

            }

            @Override
            public void onDfuAborted(final String deviceAddress) {
                Log.i(TAG, "onDfuAborted");
                JSONObject result = new JSONObject();
                try {
                    result.put("state", "DFU_ABORTED");
                } catch (Exception e) {

                }
                // Abort and error both close the callback with an ERROR result: state DFU_ABORTED
                // here, or the library's message under error below.
                PluginResult pluginResult = new PluginResult(PluginResult.Status.ERROR, result);
                callbackContext.sendPluginResult(pluginResult);
            }

            @Override
            public void onError(final String deviceAddress, final int error, final int errorType, final String message) {
                JSONObject result = new JSONObject();
                try {
                    result.put("error", message);
                } catch (Exception e) {

                }

                Log.i(TAG, "onDfuError " + message);
                PluginResult pluginResult = new PluginResult(PluginResult.Status.ERROR, result);
                callbackContext.sendPluginResult(pluginResult);

            }
        };
        // Registering without a device address makes the listener receive DfuService events for
        // any device.
        DfuServiceListenerHelper.registerProgressListener(context, mDfuProgressListener);
    }
}
