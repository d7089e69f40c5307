/*
 * Bridges Cordova JavaScript actions to the static BLEManager API. Scans gather devices in
 * scanCallBack and report the sorted list when the scan finishes. Connect passes a MAC address,
 * and connectCallBack starts a bind and answers on success. Sync records a date range and starts a
 * health sync; iHealthCallBack's success then calls returnData, which reads each day's steps and
 * heart rates from LocalDataManager and sends them. initialize must run before any action because
 * it sets up BLEManager and registers the callbacks, which onDestroy unregisters before destroying
 * the manager.
 */
package com.dorbevan.veryfit;

import android.util.Log;

import com.facebook.stetho.Stetho;
import com.google.gson.Gson;
import com.vallelia.ble.BLEManager;
import com.vallelia.ble.LocalDataManager;
import com.vallelia.ble.bluetooth.device.BLEDevice;
import com.vallelia.ble.callback.BindCallBack;
import com.vallelia.ble.callback.ConnectCallBack;
import com.vallelia.ble.callback.ScanCallBack;
import com.vallelia.ble.callback.SyncCallBack;
import com.vallelia.ble.callback.UnbindCallBack;
import com.vallelia.ble.data.manage.database.HealthActivity;
import com.vallelia.ble.data.manage.database.HealthBloodPressed;
import com.vallelia.ble.data.manage.database.HealthBloodPressedItem;
import com.vallelia.ble.data.manage.database.HealthHeartRate;
import com.vallelia.ble.data.manage.database.HealthHeartRateItem;
import com.vallelia.ble.data.manage.database.HealthSleep;
import com.vallelia.ble.data.manage.database.HealthSleepItem;
import com.vallelia.ble.data.manage.database.HealthSport;
import com.vallelia.ble.data.manage.database.HealthSportItem;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cordova bridge to BLEManager. As in the other plugin, callbackContext is replaced on each call,
 * and the scan and connect callbacks answer the latest call; the sync answers its own call.
 */
public class Veryfit extends CordovaPlugin {
	private static final String TAG = "VeryfitPlugin";

	private CallbackContext callbackContext;
	/**
	 * Kept apart from callbackContext so that actions run during a long sync do not redirect its
	 * result; only the sync action sets it.
	 */
	private CallbackContext syncCallbackContext;
	String startDate = null;
	String endDate = null;

	@Override
	public void initialize(CordovaInterface cordova, CordovaWebView webView) {
		super.initialize(cordova, webView);
		// onApplicationCreate receives the Application before init runs; each callback registered
		// after init is unregistered in onDestroy.
		BLEManager.onApplicationCreate(cordova.getActivity().getApplication());
		BLEManager.init();

		BLEManager.registerScanCallBack(scanCallBack);
		BLEManager.registerConnectCallBack(connectCallBack);
		BLEManager.registerBindCallBack(bindCallBack);
		BLEManager.registerSyncHealthCallBack(iHealthCallBack);

		BLEManager.registerSyncConfigCallBack(iConfigCallBack);
		BLEManager.registerSyncHealthCallBack(iHealthCallBack);
		BLEManager.registerSyncActivityCallBack(iActivityCallBack);
		Stetho.initializeWithDefaults(cordova.getActivity().getApplication());
	}

	@Override
	public boolean execute(String action, JSONArray data, CallbackContext callbackContext) throws JSONException {
		this.callbackContext = callbackContext;
		Log.i(TAG, "ACTION : " + action);

		if (action.equals("connect")) {
			// Only the address of a fresh BLEDevice is set; no reply is sent here, and the outcome
			// comes from connectCallBack's success or failure handler.
			String mac = data.getString(0);
			BLEDevice bleDevice = new BLEDevice();
			bleDevice.mDeviceAddress = mac;
			BLEManager.connect(bleDevice);
		} else if (action.equals("disconnect")) {
			// The connected false reply is sent right after disConnect is called, without waiting
			// for any connection callback.
			BLEManager.disConnect();
			JSONObject json = new JSONObject();
			try {
				json.put("connected", false);
				callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, json));
			} catch (JSONException e) {
				callbackContext.error(e.getMessage());
			}
		} else if (action.equals("sync")) {
			// Both dates are yyyyMMdd strings and form an inclusive range, read before the sync
			// starts, so a missing one starts nothing.
			startDate = data.getString(0);
			endDate = data.getString(1);
			syncCallbackContext = callbackContext;
			// No reply is sent here; returnData or onFailed in iHealthCallBack answers later.
			BLEManager.startSyncHealthData();
		} else if (action.equals("startScanDevice")) {

			// The reply comes when the scan ends, from scanCallBack.onScanFinished, listing every
			// device found.
			BLEManager.startScanDevices();


		} else if (action.equals("isConnected")) {
			JSONObject json = new JSONObject();
			try {
				json.put("connected", BLEManager.isConnected());
				callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, json));
			} catch (JSONException e) {
				callbackContext.error(e.getMessage());
			}

		} else if (action.equals("getBluetoothState")) {
			// The same constant 5 is sent on every call; no Bluetooth adapter state is read here.
			callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, 5));
		} else {
			// Any other action returns false so that Cordova reports it as invalid.
			return false;
		}

		return true;
	}

	/**
	 * Builds {"data": {day: {"step": {"sportItem": [...]}, "heart": {"HeartRateArray": [...]}}}}
	 * with one key per day, formatted yyyyMMdd.
	 */
	private void returnData() {
		try {
			JSONObject json = new JSONObject();
			DateTimeFormatter dtf = DateTimeFormat.forPattern("yyyyMMdd");
			LocalDate firstday = LocalDate.parse(startDate, dtf);
			LocalDate lastday = LocalDate.parse(endDate, dtf);

			// Starting one day early lets the loop increment before testing, so it visits the
			// first through the last day inclusive. For an end two days after the start, tmpDate
			// takes start, start+1 and start+2; start+3 equals last+1, fails isBefore and ends the
			// loop. An end before the start gives an empty data object.
			LocalDate tmpDate = firstday.minusDays(1);
			while ((tmpDate = tmpDate.plusDays(1)).isBefore(lastday.plusDays(1))) {
				JSONObject day = new JSONObject();
				JSONObject stepObject = new JSONObject();
				// Gson turns the day's items into JSON array text, and stepCount is renamed to
				// sport_count by replacing that text in the whole string before JSONArray parses
				// it.
				stepObject.put("sportItem",
						new JSONArray(
								new Gson().toJson(
										LocalDataManager.getHealthSportItemByDay(
												tmpDate.getYear(),
												tmpDate.getMonthOfYear(),
												tmpDate.getDayOfMonth())
								).replace("stepCount", "sport_count")));
				day.put("step", stepObject);

				JSONObject heartObject = new JSONObject();
				// Heart rate items get the same treatment: HeartRaveValue becomes data and
				// offsetMinute becomes offset.
				heartObject.put("HeartRateArray",
						new JSONArray(
								new Gson().toJson(
										LocalDataManager.getHealthHeartRateItemByDay(
												tmpDate.getYear(),
												tmpDate.getMonthOfYear(),
												tmpDate.getDayOfMonth())
								).replace("HeartRaveValue", "data").replace("offsetMinute", "offset")));
				day.put("heart", heartObject);

				// Keys use the same yyyyMMdd pattern as the input, so each day in the range gets
				// its own key.
				json.put(tmpDate.toString("yyyyMMdd"), day);

			}


			Log.i(TAG, "RITORNO DATI");
			PluginResult res = new PluginResult(PluginResult.Status.OK, (new JSONObject()).put("data", json));
			syncCallbackContext.sendPluginResult(res);
		} catch (JSONException | IllegalArgumentException e) {
			// a date that is not yyyyMMdd fails to parse
			StringWriter stackTrace = new StringWriter();
			e.printStackTrace(new PrintWriter(stackTrace)); 			Log.i(TAG, stackTrace.toString());
			// JSON failures and bad date strings both end in an error on the sync context; the
			// stack trace is only logged.
			syncCallbackContext.error(e.getMessage());
		}
		// Only "sync" sets the dates; they are cleared once its data is returned.
		startDate = null;
		endDate = null;

	}

	/**
	 * Replaced with a new list at each scan start and filled by onFindDevice; onScanFinished reads
	 * whatever it holds.
	 */
	private ArrayList<BLEDevice> foundDevices = new ArrayList<BLEDevice>();

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Tear-down mirrors initialize: the scan is stopped, each registered callback removed, and
		// BLEManager.destroy called last.
		BLEManager.stopScanDevices();
		BLEManager.unregisterScanCallBack(scanCallBack);
		BLEManager.unregisterConnectCallBack(connectCallBack);
		BLEManager.unregisterBindCallBack(bindCallBack);
		BLEManager.unregisterSyncHealthCallBack(iHealthCallBack);
		BLEManager.unregisterSyncConfigCallBack(iConfigCallBack);
		BLEManager.unregisterSyncHealthCallBack(iHealthCallBack);
		BLEManager.unregisterSyncActivityCallBack(iActivityCallBack);
		BLEManager.destroy();
	}

	private ScanCallBack.ICallBack scanCallBack = new ScanCallBack.ICallBack() {
		@Override
		public void onStart() {
			// A new list rather than a cleared one, so each scan reports only its own devices.
			foundDevices = new ArrayList<>();
			Log.i(TAG, "Start scanning");
		}

		@Override
		public void onFindDevice(BLEDevice bleDevice) {
			// Every reported device is appended, so one reported twice is listed twice; sorting
			// after each add keeps the list in BLEDevice's natural order.
			foundDevices.add(bleDevice);
			Collections.sort(foundDevices);

		}

		@Override
		public void onScanFinished() {
			try {
				JSONObject json = new JSONObject();
				JSONArray devices = new JSONArray();
				// Each device becomes name, RSSI and UUID entries; UUID carries the device
				// address, the same value connect takes as its argument.
				for (BLEDevice device : foundDevices) {
					JSONObject elem = new JSONObject();
					elem.put("name", device.mDeviceName);
					elem.put("RSSI", device.mRssi);
					elem.put("UUID", device.mDeviceAddress);
					devices.put(elem);
				}
				json.put("devices", devices);
				PluginResult res = new PluginResult(PluginResult.Status.OK, json);
				callbackContext.sendPluginResult(res);
			} catch (JSONException e) {

				callbackContext.error(e.getMessage());
			}

		}
	};


	private ConnectCallBack.ICallBack connectCallBack = new ConnectCallBack.ICallBack() {
		@Override
		public void onConnectStart() {

		}

		@Override
		public void onInDfuMode(BLEDevice bleDevice) {

		}

		@Override
		public void onConnecting() {

		}

		@Override
		public void onConnectSuccess() {
			// bind is started before replying, and since bindCallBack's handlers are empty, its
			// outcome is not reported; JavaScript learns only that the connection succeeded.
			BLEManager.bind();
			JSONObject json = new JSONObject();
			try {
				json.put("connected", true);
				callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, json));
			} catch (JSONException e) {
				callbackContext.error(e.getMessage());
			}
		}

		// A dropped link is not reported to JavaScript.
		@Override
		public void onConnectBreak() {

		}

		@Override
		public void onConnectFailed() {

			JSONObject json = new JSONObject();
			try {
				json.put("connected", false);
				// The failure goes out as an ERROR status carrying a JSON object, so the
				// JavaScript error callback gets connected false rather than a message string.
				callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, json));

			} catch (JSONException e) {
				callbackContext.error(e.getMessage());
			}

		}

		@Override
		public void onInitCompleted() {

		}
	};

	/**
	 * unbind callback, unregisters itself on completion
	 **/
	private UnbindCallBack.ICallBack unbindCallBack = new UnbindCallBack.ICallBack() {


		@Override
		public void onSuccess() {
			BLEManager.unregisterUnbindCallBack(this);
		}

		@Override
		public void onFailed() {
			BLEManager.unregisterUnbindCallBack(this);
		}
	};

	/**
	 * bind callback
	 **/
	private BindCallBack.ICallBack bindCallBack = new BindCallBack.ICallBack() {
		@Override
		public void onNeedAuth() {
		}

		@Override
		public void onCancel() {

		}

		@Override
		public void onReject() {

		}

		@Override
		public void onFailed(BindCallBack.BindFailedError bindFailedError) {

		}

		@Override
		public void onSuccess() {

		}
	};

	/**
	 * config sync callback
	 **/
	private SyncCallBack.IConfigCallBack iConfigCallBack = new SyncCallBack.IConfigCallBack() {
		// Config sync events are only logged.
		@Override
		public void onStart() {
			Log.i(TAG, "start sync config");
		}

		@Override
		public void onStop() {
			Log.i(TAG, "sync config stop!");
		}

		@Override
		public void onSuccess() {
			Log.i(TAG, "sync config data success!");
		}

		@Override
		public void onFailed() {
			Log.i(TAG, "sync config failed");
		}
	};

	/**
	 * activity sync callback
	 **/
	private SyncCallBack.IActivityCallBack iActivityCallBack = new SyncCallBack.IActivityCallBack() {
		@Override
		public void onStart() {
			Log.i(TAG, "start sync activity data");
		}

		// Activity records delivered during the sync are discarded.
		@Override
		public void onGetActivityData(HealthActivity healthActivity) {
		}

		@Override
		public void onStop() {
			Log.i(TAG, "sync activity data stop!");
		}

		@Override
		public void onSuccess() {
			Log.i(TAG, "sync activity data success!");
		}

		@Override
		public void onFailed() {
			Log.i(TAG, "sync activity failed");
		}
	};

	/**
	 * health sync callback, returns the stored data once the sync succeeds
	 **/
	private SyncCallBack.IHealthCallBack iHealthCallBack = new SyncCallBack.IHealthCallBack() {
		@Override
		public void onStart() {
			Log.i(TAG, "start sync health data");
		}

		@Override
		public void onProgress(int progress) {
			Log.i(TAG, "sync health data progress = " + progress + "%");

		}

		// The per-record callbacks only log; the data sent to JavaScript comes from
		// LocalDataManager queries in returnData after the sync succeeds.
		@Override
		public void onGetSportData(HealthSport healthSport, List<HealthSportItem> list) {
			Log.i(TAG, "onGetSportData");
		}

		@Override
		public void onGetSleepData(HealthSleep healthSleep, List<HealthSleepItem> list) {
			Log.i(TAG, "onGetSleepData");
		}

		@Override
		public void onGetHeartRateData(HealthHeartRate healthHeartRate, List<HealthHeartRateItem> list) {
			Log.i(TAG, "onGetHeartRateData");
		}

		@Override
		public void onGetBloodPressureData(HealthBloodPressed healthBloodPressed, List<HealthBloodPressedItem> list) {
			Log.i(TAG, "onGetBloodPressureData");

		}

		@Override
		public void onStop() {
			Log.i(TAG, "sync health data stop!");
		}

		@Override
		public void onSuccess() {
			Log.i(TAG, "sync health data success!");
			returnData();
		}

		@Override
		public void onFailed() {
			Log.i(TAG, "sync health data failed");
			// A failed sync sends this error instead of calling returnData, so the stored dates
			// stay set until the next sync replaces them.
			syncCallbackContext.error("Sync failed");
		}


	};

}
