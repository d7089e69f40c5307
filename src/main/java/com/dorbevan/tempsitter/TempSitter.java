/*
 * Connects Cordova JavaScript calls to a BLE thermometer through BluetoothLeClass. execute handles
 * scan, connectTo, disconnect, acquireTemp and stopScan, and listeners registered in
 * pluginInitialize push results back later. Each scanned device is added to the static
 * preipheralCopy list unless its serial number is already there, and the whole list is resent on
 * the stored scan callback. connectTo looks a serial number up in that list, records the
 * peripheral in config and connects by MAC. Service discovery then picks a GATT setup routine by
 * the peripheral's Bluetooth name, and characteristic values go to ResolveWt1, whose temperatures
 * are forwarded on the stored acquireTemp callback. connectTo only finds serial numbers a scan has
 * already reported.
 */
package com.dorbevan.tempsitter;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.util.Log;

import com.dorbevan.bluetoothlibrary.BluetoothLeClass;
import com.dorbevan.bluetoothlibrary.Config;
import com.dorbevan.bluetoothlibrary.Impl.ResolveWt1;
import com.dorbevan.bluetoothlibrary.Utils;
import com.dorbevan.bluetoothlibrary.entity.ConnectBleServiceInfo;
import com.dorbevan.bluetoothlibrary.entity.Peripheral;
import com.dorbevan.bluetoothlibrary.entity.SampleGattAttributes;
import com.dorbevan.bluetoothlibrary.entity.SycnData;

import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TempSitter extends CordovaPlugin {

	/**
	 * Characteristic matched by the generic setup routine, used for devices that are neither WBP
	 * nor BLT_WF1. It is compared against UUID.toString(), which is lowercase, so the constant
	 * must stay lowercase.
	 */
	private static final String UUID_KEY_DATA = "0000ffe1-0000-1000-8000-00805f9b34fb";
	/**
	 * Characteristic matched only by the BLT_WF1 setup routine, compared the same lowercase way.
	 */
	private static final String UUID_KEY_DATA_WF = "0000fff4-0000-1000-8000-00805f9b34fb";

	private static final String TAG = "TempSitterPlugin";

	private Context context;

	/**
	 * Static, so both callbacks survive across execute calls. Each stays null until its scan or
	 * acquireTemp action stores it, and results arriving before then are not sent.
	 */
	private static CallbackContext callbackData, callbackDevices;
	/**
	 * Overwritten by every execute call; the actions reply on the method parameter rather than
	 * this field.
	 */
	private CallbackContext callbackContext = null;
	private BluetoothLeClass mBLE;
	/**
	 * Rebuilt on every service discovery and filled in only for WBP devices.
	 */
	private ConnectBleServiceInfo connectServiceInfo;
	/**
	 * Holds the peripheral chosen by connectTo. Service discovery and characteristic reads read it
	 * back, so they rely on connectTo having run first.
	 */
	private Config config = new Config();
	/**
	 * Parses raw characteristic bytes and reports the parsed values through onWt1DataListener.
	 */
	private ResolveWt1 resolvewt1 = new ResolveWt1();
	private BluetoothAdapter mBluetoothAdapter;
	/* Scan */
	public static ArrayList<Peripheral> preipheralCopy = new ArrayList<Peripheral>();
	/**
	 * Static, reset to -1 for each scanned peripheral and set to 1 only for the two WBP models.
	 */
	public static int WBPMODE = -1;
	/**
	 * Wraps preipheralCopy itself, so clearing it on disconnect empties the static scan list. It
	 * stays null until the first scan result arrives.
	 */
	public LeDeviceListAdapter mLeDeviceListAdapter;
	public ArrayList<SycnData> sycnDatas;

	/* Information */
	public static String battery = "0";
	/**
	 * Set true by connectTo as soon as a matching serial number is found, before the link is up.
	 * Cleared by the disconnect action and by the disconnect listener.
	 */
	public static boolean isConnected = false;
	public static String versione = "";
	public static DatalistAdapter datalistAdapter;

	/**
	 * Runs when Cordova loads the plugin. It asks the adapter to turn on, builds BluetoothLeClass
	 * and registers every listener, so that scan, discovery and data events triggered by later
	 * execute calls reach this class. A failed initialize is only logged, and setup continues.
	 */
	@Override
	protected void pluginInitialize() {
		Log.d(TAG, "Plugin temp sitter initialize");

		context = cordova.getActivity().getApplicationContext();

		final BluetoothManager bluetoothManager = (BluetoothManager) this.context
		        .getSystemService(Context.BLUETOOTH_SERVICE);
		mBluetoothAdapter = bluetoothManager.getAdapter();

		mBluetoothAdapter.enable();

		mBLE = new BluetoothLeClass(context);

		mBLE.setBluetoothGattCallback();

		if (!mBLE.initialize()) {
			Log.e(TAG, "Unable to initialize Bluetooth");
		}

		mBluetoothAdapter.isEnabled();

		/* SET Listeners */
		mBLE.setOnServiceDiscoverListener(mOnServiceDiscover);
		mBLE.setOnsetDevicePreipheral(mOnSetDevicePreipheral);
		mBLE.setOnDataAvailableListener(mOnDataAvailable);
		mBLE.setOnConnectListener(mOnConnectlistener);
		mBLE.setOnDisconnectListener(mOndisconnectListener);

		resolvewt1.setOnWt1DataListener(onWt1DataListener);

	}

	/**
	 * Dispatches on the action name, and returning false for any other name lets Cordova report
	 * the action as unknown. scan and acquireTemp send nothing immediately and only store their
	 * callback for later keep-alive results; the other actions reply exactly once.
	 */
	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
		this.callbackContext = callbackContext;

		if (action.equals("scan")) {
			Log.e(TAG, "Start scan");
            mBLE.setBluetoothGattCallback();
			// The scan starts in both branches; the else branch only adds a request to turn the
			// adapter on.
			if (mBluetoothAdapter.isEnabled()) {
				Log.e(TAG, "Start scan devices");
				mBLE.scanLeDevice(true);
			} else {
				Log.e(TAG, "NOT Enabled, Start scan devices anyway");
				mBluetoothAdapter.enable();
				mBLE.scanLeDevice(true);
			}

			// Scan results are sent on this callback from the scan listener, each time with the
			// full device list.
			callbackDevices = callbackContext;

			return true;
		} else if (action.equals("connectTo")) {
			Log.e(TAG, args.toString());
			// args[0] is the serial number to match, and args[1] is the service UUID handed to
			// BluetoothLeClass before connecting.
			String sn = args.getString(0);
			String serviceUuid = args.getString(1);

			JSONObject jsonResponse = new JSONObject();

			// There is no break, so every entry with this serial number is connected, though the
			// scan listener keeps serial numbers unique. If none matches, the reply carries
			// whatever isConnected already held, for example false after a disconnect.
			if (sn != null && !sn.isEmpty() && mLeDeviceListAdapter != null) {
				for (int i = 0; i < mLeDeviceListAdapter.getDevices().size(); i++) {
					final Peripheral peripheral = mLeDeviceListAdapter.getDevice(i);
					Log.e(TAG, "CERCO " + peripheral.getPreipheralSN());
					if (peripheral.getPreipheralSN().equals(sn)) {
                        Log.e(TAG, "SETTO " + peripheral.getPreipheralSN());
						mBLE.setBLEService(serviceUuid);
						// Recorded before connect so the discovery and read listeners can look up
						// this peripheral's Bluetooth name and model.
						config.setConnectPreipheralOpsition(peripheral);
						mBLE.connect(peripheral.getPreipheralMAC());
						isConnected = true;
					}
				}
			}
			try {
				jsonResponse.put("connected", isConnected);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, jsonResponse.toString());
			callbackContext.sendPluginResult(pluginResult);
			return true;
		} else if (action.equals("disconnect")) {
			mBLE.disconnect();
			mBLE.close();
            // Clearing the adapter empties preipheralCopy itself. The next scan therefore reports
            // every device as new, and connectTo finds nothing until a scan has refilled the list.
            if (mLeDeviceListAdapter != null) {
                mLeDeviceListAdapter.clear();
            }
			JSONObject jsonResponse = new JSONObject();
			try {
				jsonResponse.put("connected", false);
				jsonResponse.put("message", "Disconnected successfully");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			isConnected = false;
			PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, jsonResponse.toString());
			callbackContext.sendPluginResult(pluginResult);
			return true;
		} else if (action.equals("acquireTemp")) {
			// Each later temperature is sent on this callback with keep-alive; a new acquireTemp
			// call replaces the earlier caller.
			callbackData = callbackContext;
			return true;
		} else if (action.equals("stopScan")) {
			// Only stops the scan; callbackDevices is left as it is.
			mBLE.scanLeDevice(false);

			JSONObject jsonResponse = new JSONObject();
			try {
				jsonResponse.put("message", "stopScan");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, jsonResponse.toString());
			callbackContext.sendPluginResult(pluginResult);
			return true;
		}
		return false;
	}

	/* Inizio Parte di scan */

	/*
	 * Listener per l'ottenimento delle informazioni sul dispositivo che stiamo
	 * tentando di connetterci
	 */
	BluetoothLeClass.OnsetDevicePreipheral mOnSetDevicePreipheral = new BluetoothLeClass.OnsetDevicePreipheral() {
		// Called by BluetoothLeClass with a scanned device, its model code, serial number and
		// protocol version. It builds a Peripheral, adds it unless that serial number is already
		// listed, then resends the full list. For example, a second report from serial A leaves
		// one entry and sends that one device again.
		@Override
		public void setDevicePreipheral(BluetoothDevice device, int modelCode, String sn, float protocolVer) {
			Peripheral peripheral = new Peripheral();
			peripheral.setBluetooth(device.getName());
			WBPMODE = -1;
			peripheral.setPreipheralMAC(device.getAddress());

			// Unknown model codes leave the model unset. Case 57 is the last label, so it needs no
			// break.
			switch (modelCode) {
			case 48:
				peripheral.setModel("M70C");
				break;
			case 1:
				peripheral.setModel("WT1");
				break;
			case 2:
				peripheral.setModel("WT2");
				break;
			case 3:
				peripheral.setModel("WT3");
				break;
			case 70:
				peripheral.setModel("WF100");
				break;
			case 71:
				peripheral.setModel("WF200");
				break;
			case 51:
				peripheral.setModel("WBP202");
				WBPMODE = 1;
				break;
			case 57:
				peripheral.setModel("WBP204");
				WBPMODE = 1;
			}

			// WBPMODE is static; it is reset for each peripheral, so only a WBP202 or WBP204 gets
			// webMode 1.
			if (WBPMODE != -1) {
				peripheral.setWebMode(WBPMODE);
			}

			peripheral.setPreipheralSN(sn);
			peripheral.setName("Smart thermometer");
			peripheral.setBrand("Wearcare");
			peripheral.setManufacturer("blt");
			peripheral.setIsActivation(0);
			peripheral.setProtocolVer(protocolVer);
			peripheral.setRemark("");

			// Guards the static list while it is checked, extended and turned into JSON.
			synchronized (preipheralCopy) {
				// An empty list can take the peripheral without the duplicate check.
				if (preipheralCopy.size() == 0) /* lista de devices esta vazia */ {
					preipheralCopy.add(peripheral);
					// Every new adapter wraps the same preipheralCopy object, so only the wrapper
					// reference changes.
					mLeDeviceListAdapter = new LeDeviceListAdapter(preipheralCopy);
				} else {
					boolean alreadyListed = false;
					for (int i = 0; i < preipheralCopy.size(); i++) {
						if (preipheralCopy.get(i).getPreipheralSN().equals(sn)) {
							alreadyListed = true;
						}
					}
					if (!alreadyListed) {
						preipheralCopy.add(peripheral);
						mLeDeviceListAdapter = new LeDeviceListAdapter(preipheralCopy);
					}
				}

				// Runs even when the serial number was already listed, so every scan report
				// resends the whole list. Keep-alive lets the one scan callback receive many
				// results.
				if (callbackDevices != null) {
					JSONArray devices = new JSONArray();
					for (int i = 0; i < mLeDeviceListAdapter.getDevices().size(); i++) {
						JSONObject deviceJson = new JSONObject();
						try {
							deviceJson.put("name", mLeDeviceListAdapter.getDevices().get(i).getName());
							deviceJson.put("mac", mLeDeviceListAdapter.getDevices().get(i).getPreipheralMAC());
							deviceJson.put("sn", mLeDeviceListAdapter.getDevices().get(i).getPreipheralSN());
							devices.put(deviceJson);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					JSONObject jsonResponse = new JSONObject();
					try {
						jsonResponse.put("connected", isConnected);
						jsonResponse.put("devices", devices);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, jsonResponse.toString());
					pluginResult.setKeepCallback(true);
					callbackDevices.sendPluginResult(pluginResult);
				}
			}
		}
	};

	/* Connection Listener */
	BluetoothLeClass.OnConnectListener mOnConnectlistener = new BluetoothLeClass.OnConnectListener() {
		@Override
		public void onConnect(BluetoothGatt gatt) {
			// Only logs; isConnected was already set by connectTo.
			Log.e(TAG, "Mi sto connettendo");
		}
	};

	/* Disconection Listener */
	BluetoothLeClass.OnDisconnectListener mOndisconnectListener = new BluetoothLeClass.OnDisconnectListener() {
		@Override
		public void onDisconnect(BluetoothGatt gatt) {
			Log.e(TAG, "Mi sto disconnettendo");
			// Clears the flag when the link drops without a disconnect action.
			isConnected = false;
		}
	};

	/* Callbacks Parte WT1 */

	public ResolveWt1.OnWt1DataListener onWt1DataListener = new ResolveWt1.OnWt1DataListener() {
		/* Metodo per ottenere temparatura */
		@Override
		public void setTemp(Double temp) {
			// Forwarded only once acquireTemp has stored a callback, and keep-alive lets each
			// reading reuse it. Readings that arrive earlier are only logged.
			Log.e(TAG, "temp " + temp);
			if (callbackData != null) {
				JSONObject jsonResponse = new JSONObject();
				try {
					jsonResponse.put("temp", temp);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, jsonResponse.toString());
				pluginResult.setKeepCallback(true);
				callbackData.sendPluginResult(pluginResult);
			}
		}

		@Override
		public void ontempState(int tempState) {
			Log.e(TAG, "stateCode " + tempState);
			// Only state 4 is logged as high; every other code is logged as low.
			if (tempState == 4) {
				Log.e(TAG, "temp state high");
			} else {
				Log.e(TAG, "temp state low");
			}
		}

		@Override
		public void onBTBattery(String bTBattery) {
			Log.e(TAG, "bTBattery " + bTBattery);
			// Battery level and version are kept in static fields and are not sent to JavaScript
			// here.
			battery = bTBattery;
		}

		@Override
		public void onVersion(String version) {
			Log.e(TAG, "version " + version);
			versione = version;
		}

		@Override
		public void onTime(String time) {
			Log.e(TAG, "time " + time);
		}

		@Override
		public void ontotal(int total) {
			Log.e(TAG, "total " + total);
		}

		@Override
		public void onsycnResult(float blueTem, String tempID) {
			Log.e(TAG, "Mi sincronizzo i risultati");
			Log.e(TAG, "BlueTem " + blueTem);
			Log.e(TAG, "TempID " + tempID);
		}

		@Override
		public void onSycnState(int totalNumber, int timeindex, String backTime) {
			Log.e(TAG, "onSycnState backtime " + backTime + ", total " + timeindex + ", begin " + totalNumber);
		}
	};

	/* Callbacks Para Identificar Servicios y Caracteristica */

	/*
	 * Listener para detectar los servicios del dispositivo que hemos
	 * introducido la posición
	 */
	private BluetoothLeClass.OnServiceDiscoverListener mOnServiceDiscover = new BluetoothLeClass.OnServiceDiscoverListener() {

		// Chooses the GATT setup from the Bluetooth name of the peripheral stored by connectTo.
		// WBP names get the targeted routine with connectServiceInfo, BLT_WF1 gets the fff4
		// routine, and every other name, including a missing one, gets the ffe1 routine.
		@Override
		public void onServiceDiscover(BluetoothGatt gatt) {
			Log.e("kkkkkkkkkkkkkkkkk", "found");

			connectServiceInfo = new ConnectBleServiceInfo();
			String bluetoothName = config.getConnectPreipheralOpsition().getBluetooth();
			// Service and characteristic UUIDs are filled in only for the two WBP names. For other
			// names, or no name, connectServiceInfo stays empty.
			if ("BLT_WBP".equals(bluetoothName) || "AL_WBP".equals(bluetoothName)) {
				connectServiceInfo.setDeviceName(bluetoothName);
				connectServiceInfo.setServiceUUID(SampleGattAttributes.SeviceIDfbb0);
				connectServiceInfo.setCharateUUID(SampleGattAttributes.GetCharacteristicIDfbb2);
				connectServiceInfo.setCharateReadUUID(SampleGattAttributes.GetCharacteristicIDfbb1);
				// Enable the notification
				connectServiceInfo.setConectModel(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
			}

			// Repeats the WBP name test so that the targeted routine only runs with a filled
			// connectServiceInfo.
			if ("BLT_WBP".equals(bluetoothName) || "AL_WBP".equals(bluetoothName)) {
				displayGattServices(mBLE.getSupportedGattServices(), connectServiceInfo);
			} else if ("BLT_WF1".equals(bluetoothName)) {
				displayGattServices_WF(mBLE.getSupportedGattServices());
			} else {
				displayGattServices(mBLE.getSupportedGattServices());
			}

		}
	};

	/* Listener para escudar mensajes recibidos */

	private BluetoothLeClass.OnDataAvailableListener mOnDataAvailable = new BluetoothLeClass.OnDataAvailableListener() {
		// Every value delivered here is passed to ResolveWt1, whatever its UUID or the
		// peripheral's model; the model and UUIDs are only logged.
		@Override
		public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			// get the status Data

			Log.e(TAG, "MODEL " + config.getConnectPreipheralOpsition().getModel());
			Log.e(TAG, "GetCharacteristicID " + BluetoothLeClass.GetCharacteristicID);
			Log.e(TAG, "characteristic.getUuid() " + characteristic.getUuid());
			byte[] txValue = characteristic.getValue();
			resolvewt1.calculateData_WT1(txValue, mBLE, null);
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			Log.e(TAG, "onCharWrite " + gatt.getDevice().getName() + " write " + characteristic.getUuid().toString()
			        + " -> " + characteristic.getValue().toString());
		}
	};

	/* Fine Parte di scan */

	/* Metodi per estrarre tipo di caracteristica */

	private void displayGattServices_WF(List<BluetoothGattService> gattServices) {
		// Logs every service, characteristic and descriptor of a BLT_WF1 device. The fff4
		// characteristic gets notifications enabled and the text send data-> written to it. The
		// walk goes on after a match, so every matching characteristic is handled.
		if (gattServices == null) {
			return;
		}
		for (BluetoothGattService gattService : gattServices) {
			Log.e(TAG, "-->service type:" + Utils.getServiceType(gattService.getType()));
			Log.e(TAG, "-->includedServices size:" + gattService.getIncludedServices().size());
			Log.e(TAG, "-->service uuid:" + gattService.getUuid());

			List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();

			for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
				Log.e(TAG, "---->char uuid:" + gattCharacteristic.getUuid());

				Log.e(TAG, "---->char permission:" + Utils.getCharPermission(gattCharacteristic.getPermissions()));

				Log.e(TAG, "---->char property:" + Utils.getCharPropertie(gattCharacteristic.getProperties()));

				Log.e(UUID_KEY_DATA_WF, "=" + gattCharacteristic.getUuid().toString());

				if (gattCharacteristic.getUuid().toString().equals(UUID_KEY_DATA_WF)) {
					mBLE.setCharacteristicNotification(gattCharacteristic, true);
					// setValue(String) stores the string's bytes as the outgoing value.
					gattCharacteristic.setValue("send data->");
					mBLE.writeCharacteristic(gattCharacteristic);
				}

				List<BluetoothGattDescriptor> gattDescriptors = gattCharacteristic.getDescriptors();
				for (BluetoothGattDescriptor gattDescriptor : gattDescriptors) {
					Log.e(TAG, "-------->desc uuid:" + gattDescriptor.getUuid());
					Log.e(TAG, "-------->desc permission:" + Utils.getDescPermission(gattDescriptor.getPermissions()));
					byte[] desc = gattDescriptor.getValue();
					if (desc != null && desc.length > 0)
						Log.e(TAG, "-------->desc value:" + new String(desc));
				}
			}

		}
	}

	/**
	 * Does the same walk as the WF routine, but matches UUID_KEY_DATA and also logs characteristic
	 * values as text.
	 */
	private void displayGattServices(List<BluetoothGattService> gattServices) {
		if (gattServices == null)
			return;
		for (BluetoothGattService gattService : gattServices) {
			Log.e(TAG, "-->service type:" + Utils.getServiceType(gattService.getType()));
			Log.e(TAG, "-->includedServices size:" + gattService.getIncludedServices().size());
			Log.e(TAG, "-->service uuid:" + gattService.getUuid());

			List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();

			for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
				Log.e(TAG, "---->char uuid:" + gattCharacteristic.getUuid());

				Log.e(TAG, "---->char permission:" + Utils.getCharPermission(gattCharacteristic.getPermissions()));

				Log.e(TAG, "---->char property:" + Utils.getCharPropertie(gattCharacteristic.getProperties()));

				byte[] data = gattCharacteristic.getValue();
				if (data != null && data.length > 0) {
					Log.e(TAG, "---->char value:" + new String(data));
				}
				Log.e("0000ffe4-0000-1000-8000-00805f9b34fb", "=" + gattCharacteristic.getUuid().toString());

				if (gattCharacteristic.getUuid().toString().equals(UUID_KEY_DATA)) {
					mBLE.setCharacteristicNotification(gattCharacteristic, true);
					gattCharacteristic.setValue("send data->");
					mBLE.writeCharacteristic(gattCharacteristic);
				}

				List<BluetoothGattDescriptor> gattDescriptors = gattCharacteristic.getDescriptors();
				for (BluetoothGattDescriptor gattDescriptor : gattDescriptors) {
					Log.e(TAG, "-------->desc uuid:" + gattDescriptor.getUuid());
					Log.e(TAG, "-------->desc permission:" + Utils.getDescPermission(gattDescriptor.getPermissions()));
					byte[] desc = gattDescriptor.getValue();
					if (desc != null && desc.length > 0) {
						Log.e(TAG, "-------->desc value:" + new String(desc));
					}
				}
			}
		}

	}

	/**
	 * Returns at the first characteristic in the configured service that matches either UUID.
	 */
	private void displayGattServices(List<BluetoothGattService> gattServices, ConnectBleServiceInfo serviceInfo) {
		// Skips every service whose UUID differs from serviceInfo's. Within the matching service,
		// it tests each characteristic in list order, checking the read UUID before the write
		// UUID.
		if (gattServices == null) {
			return;
		}
		Log.e("displayGattServices", serviceInfo.toString());
		String uuid = null;
		for (BluetoothGattService gattService : gattServices) {
			uuid = gattService.getUuid().toString();

			Log.e("uuid", "" + gattService.getUuid().toString());
			if (serviceInfo.getServiceUUID().equals(uuid)) {
				List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
				for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
					uuid = gattCharacteristic.getUuid().toString();
					Log.e(" gattCharacteristic.getUuid().toString()", "" + gattCharacteristic.getUuid().toString());
					if (uuid.equals(serviceInfo.getCharateReadUUID())) {
						Log.e("GattCharacteUuid", uuid + ", CharacteSize: " + gattCharacteristics.size());
						// The read characteristic gets notifications in serviceInfo's mode plus an
						// immediate read.
						mBLE.setCharacteristicNotification(gattCharacteristic, true, serviceInfo);
						mBLE.readCharacteristic(gattCharacteristic);
						Log.e("--------1------", "11");
						return;
					} else if (uuid.equals(serviceInfo.getCharateUUID())) {
						Log.e("GattCharacteUuid", uuid + ", CharacteSize: " + gattCharacteristics.size());
						// The write characteristic gets notifications only, with no read.
						mBLE.setCharacteristicNotification(gattCharacteristic, true, serviceInfo);
						return;
					}
				}
			}
		}
	}

	/**
	 * Matches services whose UUID string contains 1810 or 180f anywhere in it. It then enables
	 * notifications on every characteristic in those services and requests a read of each, issuing
	 * the calls back to back.
	 */
	private void displayGattServices_ali(List<BluetoothGattService> gattServices) {
		if (gattServices == null)
			return;
		String uuid = null;

		for (BluetoothGattService gattService : gattServices) {

			uuid = gattService.getUuid().toString();

			if(uuid.contains("1810") || uuid.contains("180f")){
				Log.e(TAG, "displayGattServices: " + uuid);

				List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
				for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
					Log.e("console",  "2gatt Characteristic: " + gattCharacteristic.getUuid().toString());
					mBLE.setCharacteristicNotification(gattCharacteristic, true);
					mBLE.readCharacteristic(gattCharacteristic);
				}
			}
			
		}

	}

}
