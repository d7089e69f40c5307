/*
 * Stands in for the vendor SDK com.lifesense.ble (served by no registry), written from the Transtek
 * plugin's calls only: the manager that searches, pairs and receives readings. It plays no radio:
 * the devices in range are the DeviceInRange objects given to setDevicesInRange. Its work runs on
 * the main looper in steps of STEP_MS: a search reports every device of a searched type at each
 * step, pairing takes a step (and one more after bindDeviceUser), and the data receive service
 * connects to the measure devices in range and hands on their readings at each step.
 */
package com.lifesense.ble;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LsBleManager {
    private static final long STEP_MS = 500;
    private static LsBleManager instance;

    private volatile ManagerStatus status = ManagerStatus.FREE;
    private Handler handler;
    private List<? extends DeviceInRange> devicesInRange = new ArrayList<>();
    private final List<LsDeviceInfo> measureDevices = new ArrayList<>();
    private final Map<String, WeightUserInfo> userInfos = new HashMap<>();
    private final Set<String> connected = new LinkedHashSet<>();
    private SearchCallback searchCallback;
    private List<DeviceType> searchTypes;
    private PairCallback pairCallback;
    private LsDeviceInfo pairing;
    private ReceiveDataCallback dataCallback;

    public static synchronized LsBleManager getInstance() {
        if (instance == null) {
            instance = new LsBleManager();
        }
        return instance;
    }

    /** The devices in range (read live at each step). */
    public void setDevicesInRange(List<? extends DeviceInRange> devices) {
        devicesInRange = devices;
    }

    /** Binds the manager to the context's main looper and starts it afresh: FREE, no devices, no profiles. */
    public void initialize(Context context) {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        handler = new Handler(context.getMainLooper());
        status = ManagerStatus.FREE;
        measureDevices.clear();
        userInfos.clear();
        connected.clear();
    }

    /** When Bluetooth goes off, the search and the data receive service stop. */
    public void registerBluetoothBroadcastReceiver(Context context) {
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1) == BluetoothAdapter.STATE_OFF) {
                    stopSearch();
                    stopDataReceiveService();
                }
            }
        }, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
    }

    public ManagerStatus getLsBleManagerStatus() {
        return status;
    }

    /** Replaces the measure devices (null: none). */
    public void setMeasureDevice(List<LsDeviceInfo> devices) {
        measureDevices.clear();
        if (devices != null) {
            measureDevices.addAll(devices);
        }
    }

    public void addMeasureDevice(LsDeviceInfo device) {
        measureDevices.add(device);
    }

    /** The profile is handed to the device with its deviceId when the data service connects to it. */
    public void setProductUserInfo(WeightUserInfo userInfo) {
        userInfos.put(userInfo.getDeviceId(), userInfo);
    }

    /** Reports, at each step until stopSearch, every device in range whose type is one of types. */
    public void searchLsDevice(SearchCallback callback, List<DeviceType> types, BroadcastType broadcastType) {
        searchCallback = callback;
        searchTypes = new ArrayList<>(types);
        status = ManagerStatus.SEARCHING;
        handler.postDelayed(searchStep, STEP_MS);
    }

    public void stopSearch() {
        if (status == ManagerStatus.SEARCHING) {
            handler.removeCallbacks(searchStep);
            status = ManagerStatus.FREE;
        }
    }

    private final Runnable searchStep = new Runnable() {
        @Override
        public void run() {
            for (DeviceInRange device : devicesInRange) {
                LsDeviceInfo info = device.getBroadcast();
                for (DeviceType type : searchTypes) {
                    if (status == ManagerStatus.SEARCHING && type.getValue().equals(info.getDeviceType())) {
                        searchCallback.onSearchResults(info);
                    }
                }
            }
            if (status == ManagerStatus.SEARCHING) {
                handler.postDelayed(this, STEP_MS);
            }
        }
    };

    /** A step later the device offers its users (then bindDeviceUser goes on), or pairing ends. */
    public void pairingWithDevice(LsDeviceInfo device, PairCallback callback) {
        pairCallback = callback;
        pairing = device;
        status = ManagerStatus.PAIRING;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                DeviceInRange inRange = find(pairing.getBroadcastId());
                List<?> users = inRange == null ? null : inRange.getUsers();
                if (users != null) {
                    pairCallback.onDiscoverUserInfo(pairing.getBroadcastId(), users);
                } else {
                    endPairing(0, null);
                }
            }
        }, STEP_MS);
    }

    public void bindDeviceUser(final String broadcastId, final int userNumber, final String userName) {
        if (status == ManagerStatus.PAIRING && broadcastId.equals(pairing.getBroadcastId())) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    endPairing(userNumber, userName);
                }
            }, STEP_MS);
        }
    }

    private void endPairing(int userNumber, String userName) {
        DeviceInRange inRange = find(pairing.getBroadcastId());
        LsDeviceInfo paired = inRange == null ? null : inRange.pair(userNumber, userName);
        status = ManagerStatus.FREE;
        pairCallback.onPairResults(paired, paired == null ? 1 : 0);
    }

    public void startDataReceiveService(ReceiveDataCallback callback) {
        dataCallback = callback;
        status = ManagerStatus.DATA_RECEIVE;
        handler.postDelayed(receiveStep, STEP_MS);
    }

    public void stopDataReceiveService() {
        handler.removeCallbacks(receiveStep);
        if (status == ManagerStatus.DATA_RECEIVE) {
            status = ManagerStatus.FREE;
        }
        for (String broadcastId : connected) {
            dataCallback.onDeviceConnectStateChange(DeviceConnectState.DISCONNECTED, broadcastId);
        }
        connected.clear();
    }

    private final Runnable receiveStep = new Runnable() {
        @Override
        public void run() {
            for (LsDeviceInfo measured : new ArrayList<>(measureDevices)) {
                DeviceInRange device = find(measured.getBroadcastId());
                if (device == null) {
                    continue;
                }
                if (connected.add(measured.getBroadcastId())) {
                    device.connect(userInfos.get(measured.getDeviceId()));
                    dataCallback.onDeviceConnectStateChange(DeviceConnectState.CONNECTED, measured.getBroadcastId());
                }
                for (Object reading : device.takeReadings()) {
                    hand(reading);
                }
            }
            if (status == ManagerStatus.DATA_RECEIVE) {
                handler.postDelayed(this, STEP_MS);
            }
        }
    };

    private void hand(Object reading) {
        if (reading instanceof WeightData_A2) {
            dataCallback.onReceiveWeightDta_A2((WeightData_A2) reading);
        } else if (reading instanceof WeightData_A3) {
            dataCallback.onReceiveWeightData_A3((WeightData_A3) reading);
        } else if (reading instanceof HeightData) {
            dataCallback.onReceiveHeightData((HeightData) reading);
        } else if (reading instanceof WeightUserInfo) {
            dataCallback.onReceiveUserInfo((WeightUserInfo) reading);
        } else if (reading instanceof BloodPressureData) {
            dataCallback.onReceiveBloodPressureData((BloodPressureData) reading);
        } else if (reading instanceof KitchenScaleData) {
            dataCallback.onReceiveKitchenScaleData((KitchenScaleData) reading);
        } else if (reading instanceof PedometerData) {
            dataCallback.onReceivePedometerData((PedometerData) reading);
        }
    }

    private DeviceInRange find(String broadcastId) {
        for (DeviceInRange device : devicesInRange) {
            if (device.getBroadcast().getBroadcastId().equals(broadcastId)) {
                return device;
            }
        }
        return null;
    }
}
