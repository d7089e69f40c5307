/*
 * Bridges Cordova JavaScript actions to the LsBleManager singleton for scales and blood pressure
 * monitors. A scan action picks the device types, startScan runs a timed search on a pool thread,
 * and handleScanResults starts pairing as soon as it sees a pairable device. mPairCallback then
 * registers that device through addMeasureDevice and answers the JavaScript side. startMeasurement
 * starts the data service, whose mDataCallback streams each reading through
 * showDeviceMeasuringData on a kept-open callback. Every reply goes to the callbackContext field,
 * which each execute call overwrites, so asynchronous results reach the most recent call rather
 * than the one that started the work.
 */
package com.dorbevan.transtek;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.lifesense.ble.LsBleManager;
import com.lifesense.ble.PairCallback;
import com.lifesense.ble.ReceiveDataCallback;
import com.lifesense.ble.SearchCallback;
import com.lifesense.ble.bean.BloodPressureData;
import com.lifesense.ble.bean.HeightData;
import com.lifesense.ble.bean.KitchenScaleData;
import com.lifesense.ble.bean.LsDeviceInfo;
import com.lifesense.ble.bean.PedometerData;
import com.lifesense.ble.bean.WeightData_A2;
import com.lifesense.ble.bean.WeightData_A3;
import com.lifesense.ble.bean.WeightUserInfo;
import com.lifesense.ble.bean.constant.BroadcastType;
import com.lifesense.ble.bean.constant.DeviceConnectState;
import com.lifesense.ble.bean.constant.DeviceType;
import com.lifesense.ble.bean.constant.ManagerStatus;
import com.lifesense.ble.bean.constant.PacketProfile;
import com.lifesense.ble.bean.constant.ProtocolType;
import com.lifesense.ble.bean.constant.SexType;
import com.lifesense.ble.bean.constant.UnitType;

import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Transtek extends CordovaPlugin {
	private static final String TAG = "TranstekPlugin";

	private CallbackContext callbackContext;
	/**
	 * Set by handleScanResults when it starts pairing, and read by the scan timeout runnable on
	 * the main thread to decide whether to report "No device found".
	 */
	boolean deviceFound = false;

	@Override
	public void initialize(CordovaInterface cordova, CordovaWebView webView) {
		super.initialize(cordova, webView);
		// The manager is initialized with the application context before the broadcast receiver is
		// registered; the data service is then stopped and setMeasureDevice(null) applied, so the
		// plugin starts with no measure device and no readings flowing.
		LsBleManager.getInstance().initialize(cordova.getActivity().getApplicationContext());
		LsBleManager.getInstance().registerBluetoothBroadcastReceiver(cordova.getActivity().getApplicationContext());
		LsBleManager.getInstance().stopDataReceiveService();
		LsBleManager.getInstance().setMeasureDevice(null);
	}


	@Override
	public boolean execute(String action, JSONArray data, CallbackContext callbackContext) throws JSONException {
		this.callbackContext = callbackContext;
		Log.i(TAG, "ACTION : " + action);

		// The first argument is a JSON string of an LsDeviceInfo in the same Gson shape that the
		// pairing reply puts under "device". The service is stopped and the measure device reset
		// before it is added, and connected true is sent at once with no Bluetooth contact;
		// readings arrive only after startMeasurement.
		if (action.equals("connect")) {
			LsBleManager.getInstance().stopDataReceiveService();
			LsBleManager.getInstance().setMeasureDevice(null);
			currentPairingDevice = new Gson().fromJson(data.getString(0), LsDeviceInfo.class);
			addMeasureDevice(currentPairingDevice);
			JSONObject json = new JSONObject();
			try {
				json.put("connected", true);
				callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, json));
			} catch (JSONException e) {
				callbackContext.error(e.getMessage());
			}

		} else if (action.equals("disconnect")) {
			// Stops readings and resets the measure device; JavaScript gets connected false
			// immediately.
			LsBleManager.getInstance().stopDataReceiveService();
			LsBleManager.getInstance().setMeasureDevice(null);
			JSONObject json = new JSONObject();
			try {
				json.put("connected", false);
				callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, json));
			} catch (JSONException e) {
				callbackContext.error(e.getMessage());
			}

		} else if (action.equals("startScanScalx")) {
			// The type list is built on the calling thread before startScan runs on a Cordova pool
			// thread; no result is sent here, and the answer comes later from the pairing callback
			// or the scan timeout.
			scanDeviceType = new ArrayList<DeviceType>();
			scanDeviceType.add(DeviceType.WEIGHT_SCALE);
			scanDeviceType.add(DeviceType.FAT_SCALE);
			cordova.getThreadPool().execute(new Runnable() {
				public void run() {
					startScan();
				}
			});

		} else if (action.equals("startScanPresx")) {
			// Same flow as the scale scan, limited to blood pressure monitors.
			scanDeviceType = new ArrayList<DeviceType>();
			scanDeviceType.add(DeviceType.SPHYGMOMANOMETER);
			cordova.getThreadPool().execute(new Runnable() {
				public void run() {
					startScan();
				}
			});
		} else if (action.equals("startMeasurement")) {
			startMeasurement();

		} else if (action.equals("stopMeasurement")) {
			stopMeasurement();

		} else if (action.equals("batteryLevel")) {
			// accepted, but nothing is done


		} else {
			// Returning false for any other action lets Cordova report it as an invalid action.
			return false;
		}

		return true;
	}

	/**
	 * start to received measure data,need to be called at first when for the first time to receive measure data.
	 **/
	public void startMeasurement() {
		// The service starts only when the manager status is FREE; any other status gets an error
		// instead. Success sends nothing now, and each reading later goes out through
		// mDataCallback.
		if (LsBleManager.getInstance().getLsBleManagerStatus() == ManagerStatus.FREE) {
			LsBleManager.getInstance().startDataReceiveService(mDataCallback);
		} else {
			callbackContext.error("Failed to start receiving measurement");
		}
	}

	/**
	 * stop receiving data.
	 **/
	public void stopMeasurement() {

		// Only acts while the manager is in the DATA_RECEIVE state; otherwise no result at all is
		// sent, so the caller's callback stays unanswered. The reply carries connected true, as
		// the measure device is not reset here.
		if (LsBleManager.getInstance().getLsBleManagerStatus() == ManagerStatus.DATA_RECEIVE) {
			LsBleManager.getInstance().stopDataReceiveService();
			JSONObject json = new JSONObject();
			try {
				json.put("connected", true);
				callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, json));
			} catch (JSONException e) {
				callbackContext.error(e.getMessage());
			}
		}
	}

	/**
	 * scan devices around, cannot scan device when the search manager is searching.
	 * need to stop the searching work firstly if needing to search or connect other devices
	 **/
	public void startScan() {
		// The flag is reset and the timer posted before the search starts. After SCAN_PERIOD
		// (10000 ms) the search is always stopped, but the error is sent only if no pairable
		// device was seen. An earlier scan's timer is dropped, so it cannot end this search.
		if (ManagerStatus.FREE == LsBleManager.getInstance().getLsBleManagerStatus()) {
			deviceFound = false;
			scanTimeout.removeCallbacksAndMessages(null);
			scanTimeout.postDelayed(new Runnable() {
				@Override
				public void run() {
					LsBleManager.getInstance().stopSearch();
					if (!deviceFound) {
						callbackContext.error("No device found");
					}

				}
			}, SCAN_PERIOD);
			LsBleManager.getInstance().searchLsDevice(this.mSearchCallback, scanDeviceType, BroadcastType.ALL);
		} else {
			// Any status other than FREE gives an immediate error and posts no timer.
			callbackContext.error("Error on scanning");
		}
	}

	/**
	 * Bound to the main looper, so the timeout runs on the UI thread whichever pool thread called
	 * startScan.
	 */
	private final Handler scanTimeout = new Handler(Looper.getMainLooper());

	/**
	 * Forwards each search hit unchanged to handleScanResults, where all filtering happens.
	 */
	private SearchCallback mSearchCallback = new SearchCallback() {

		@Override
		public void onSearchResults(LsDeviceInfo info) {
			handleScanResults(info);
		}
	};

	/* deal with search results */
	protected void handleScanResults(final LsDeviceInfo device) {
		// A null result is ignored without a reply.
		if (device == null) {
			return;
		}
		// Only protocol types A2, A3, A3_1 and A3_3 are considered, compared ignoring case between
		// the enum's string form and the string the device reports; anything else is only logged.
		if (ProtocolType.A2.toString().equalsIgnoreCase(device.getProtocolType())
				|| ProtocolType.A3.toString().equalsIgnoreCase(device.getProtocolType())
				|| ProtocolType.A3_1.toString().equalsIgnoreCase(device.getProtocolType())
				|| ProtocolType.A3_3.toString().equalsIgnoreCase(device.getProtocolType())) {
			// Only devices reporting pair status 1 are paired; others are skipped silently and the
			// search goes on. The flag is set before pairing, so the later timeout sends no error,
			// and the search is stopped before pairingWithDevice is called.
			if (device.getPairStatus() == 1) {
				deviceFound = true;
				Log.i(TAG, "Paistatus 1");
				LsBleManager.getInstance().stopSearch(); //stop search and connect

				Log.i(TAG, "TRY TO PAIRING");
				LsBleManager.getInstance().pairingWithDevice(device, this.mPairCallback);

			}

		} else {
			Log.i(TAG, "ELSE");
		}


	}

	private List<DeviceType> scanDeviceType;
	/**
	 * 10s for scanning
	 **/
	private static final long SCAN_PERIOD = 10000;


	/**
	 * Device pairing callback, used to process the results of device pairing
	 **/
	private PairCallback mPairCallback = new PairCallback() {

		@Override
		public void onDiscoverUserInfo(String broadcastId, final List userList) {
			// The offered user list is not inspected; the same fixed arguments are passed for
			// every device.
			LsBleManager.getInstance().bindDeviceUser(broadcastId, 1, "sky");
		}

		@Override
		public void onPairResults(LsDeviceInfo deviceInfo, int broadcastState) {
			// Success needs a non-null device and broadcast state 0. Because addMeasureDevice
			// stores deviceInfo in currentPairingDevice, the device sent back is the one just
			// paired. The reply does not keep the callback, so it ends the scan call.
			if (deviceInfo != null && broadcastState == 0) {
				Log.i(TAG, "PAIR SUCCESSFUL");
				/* pairing successful */
				addMeasureDevice(deviceInfo);
				JSONObject json = new JSONObject();
				Gson gson = new Gson();
				try {
					json.put("connected", true);
					json.put("device", new JSONObject(gson.toJson(currentPairingDevice)));
					callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, json));
				} catch (JSONException e) {
					callbackContext.error(e.getMessage());
				}
			} else {
				callbackContext.error("Failed to pairing, please retry");
			}

		}
	};


	/**
	 * Device data callback for receiving measure data and connection state changes.
	 **/
	private ReceiveDataCallback mDataCallback = new ReceiveDataCallback() {

		// Connection changes are only logged; nothing reaches the JavaScript side.
		@Override
		public void onDeviceConnectStateChange(DeviceConnectState state, String broadcastId) {
			Log.i(TAG, "onDeviceConnectStateChange - Connect state: " + state);
			Log.i(TAG, "onDeviceConnectStateChange - BroadcastId: " + broadcastId);
		}

		// Every reading type is passed unchanged to showDeviceMeasuringData, so JavaScript sees
		// each bean's Gson field names under "data".
		@Override
		public void onReceiveWeightDta_A2(WeightData_A2 weightData) {
			showDeviceMeasuringData(weightData);
		}

		@Override
		public void onReceiveWeightData_A3(WeightData_A3 data) {
			showDeviceMeasuringData(data);
		}

		@Override
		public void onReceiveHeightData(HeightData data) {
			showDeviceMeasuringData(data);
		}

		@Override
		public void onReceiveUserInfo(WeightUserInfo userInfo) {
			showDeviceMeasuringData(userInfo);

		}

		@Override
		public void onReceiveBloodPressureData(BloodPressureData bloodPressureData) {
			showDeviceMeasuringData(bloodPressureData);
		}

		@Override
		public void onReceiveKitchenScaleData(KitchenScaleData data) {
			showDeviceMeasuringData(data);
		}

		@Override
		public void onReceivePedometerData(PedometerData data) {
			showDeviceMeasuringData(data);
		}

		// Pedometer measure packets are dropped here; only onReceivePedometerData forwards
		// pedometer readings.
		@Override
		public void onReceivePedometerMeasureData(Object data, PacketProfile profile, String broadcastId) {


		}
	};

	/**
	 * add device as the measure device.
	 **/
	private LsDeviceInfo currentPairingDevice;

	private void addMeasureDevice(LsDeviceInfo deviceInfo) {
		// Overwrites currentPairingDevice, so after connect or a pairing it names the last device
		// added.
		currentPairingDevice = deviceInfo;
		// Resetting first means at most one measure device is registered through this plugin at a
		// time.
		LsBleManager.getInstance().setMeasureDevice(null);
		LsBleManager.getInstance().addMeasureDevice(currentPairingDevice);
		// Any other type string, including null, skips the user info.
		if ("02".equalsIgnoreCase(currentPairingDevice.getDeviceType())
				|| "01".equalsIgnoreCase(currentPairingDevice.getDeviceType())) {//weight scale device

			/* scale devices get a fixed user info */
			Log.i(TAG, "SETTING FOR SCALE");
			WeightUserInfo scaleUserInfo = new WeightUserInfo();
			scaleUserInfo.setDeviceId(deviceInfo.getDeviceId());
			scaleUserInfo.setAge(34);
			scaleUserInfo.setHeight(1.78f); //meter
			scaleUserInfo.setGoalWeight(78);//kg
			scaleUserInfo.setUnit(UnitType.UNIT_KG);
			scaleUserInfo.setSex(SexType.FEMALE);
			scaleUserInfo.setAthlete(true);
			scaleUserInfo.setAthleteActivityLevel(3);

			// The info carries this device's id and is applied after the device has been added.
			LsBleManager.getInstance().setProductUserInfo(scaleUserInfo);
		}

	}


	/**
	 * send received device measure data to the callback, keeping it open.
	 **/
	private void showDeviceMeasuringData(Object data) {
		// A null reading sends an error, which unlike the readings does not set keepCallback, so
		// it closes the JavaScript callback.
		if (data == null) {

			callbackContext.error("Data is null");
			return;
		}
		// Gson serializes the bean to JSON text, which is parsed into a JSONObject so it nests as
		// an object, not a string, under "data".
		Gson gson = new Gson();

		JSONObject json = new JSONObject();
		try {
			json.put("data", new JSONObject(gson.toJson(data)));
			PluginResult res = new PluginResult(PluginResult.Status.OK, json);
			// keepCallback leaves the JavaScript success callback open, so each later reading is
			// delivered on it too.
			res.setKeepCallback(true);
			callbackContext.sendPluginResult(res);
		} catch (JSONException e) {
			callbackContext.error(e.getMessage());
		}
	}

	private ArrayList<LsDeviceInfo> knownDevices;

	/**
	 * Returns true when any non-null entry of knownDevices has exactly the same name, compared
	 * case-sensitively; a null or empty name, a null list or an empty list give false.
	 */
	private boolean isDeviceExists(String newDeviceName, String broadcastId) {
		if (newDeviceName == null || newDeviceName.length() == 0) {
			return false;
		}
		boolean exists = false;
		if (knownDevices != null && knownDevices.size() > 0) {
			LsDeviceInfo existDevice;
			for (int i = 0; i < knownDevices.size(); i++) {
				existDevice = knownDevices.get(i);
				if (existDevice != null) {
					String deviceName = existDevice.getDeviceName();
					if (deviceName != null && deviceName.equals(newDeviceName)) {
						exists = true;
						break;
					}
				}
			}
		}
		return exists;
	}

}
