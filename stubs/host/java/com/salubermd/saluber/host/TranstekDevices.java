/*
 * Stand-in devices for the Transtek plugin: scales and blood-pressure monitors within range of the
 * vendor-SDK stand-in (com.lifesense.ble.LsBleManager). A device broadcasts its broadcast id, type
 * code and protocol, is pairable (pair status 1) until it pairs, and sends the readings it takes
 * once the data receive service connects to it. A scale offers four users to bind; its device id,
 * told when paired, is its broadcast id. Console lines ("device transtek ..."):
 *   scale <broadcastId> <type> <protocol>      a scale comes in range (type 01 or 02, protocol A2, A3, ...)
 *   bp <broadcastId> <type> <protocol>         a blood-pressure monitor comes in range (type 03)
 *   weigh <broadcastId> <kg>                   the scale weighs (an A2 or A3 reading, by its protocol)
 *   pressure <broadcastId> <sys> <dia> <pulse> the monitor measures
 */
package com.salubermd.saluber.host;

import android.content.Context;

import com.lifesense.ble.DeviceInRange;
import com.lifesense.ble.LsBleManager;
import com.lifesense.ble.bean.BloodPressureData;
import com.lifesense.ble.bean.LsDeviceInfo;
import com.lifesense.ble.bean.WeightData_A2;
import com.lifesense.ble.bean.WeightData_A3;
import com.lifesense.ble.bean.WeightUserInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TranstekDevices implements ConsoleHost.StandInDevice {
    public static class Device implements DeviceInRange {
        public final String broadcastId;
        private final String deviceType;
        private final String protocolType;
        private final List<Integer> users;
        public int pairStatus = 1;
        public boolean refusesPairing;
        public int userNumber;
        public WeightUserInfo userInfo;
        private final List<Object> readings = new ArrayList<>();

        Device(boolean scale, String broadcastId, String deviceType, String protocolType) {
            this.broadcastId = broadcastId;
            this.deviceType = deviceType;
            this.protocolType = protocolType;
            users = scale ? Arrays.asList(1, 2, 3, 4) : null;
        }

        @Override
        public LsDeviceInfo getBroadcast() {
            LsDeviceInfo info = new LsDeviceInfo();
            info.setBroadcastId(broadcastId);
            info.setDeviceName((users != null ? "Scale " : "BP ") + broadcastId);
            info.setDeviceType(deviceType);
            info.setProtocolType(protocolType);
            info.setPairStatus(pairStatus);
            return info;
        }

        @Override
        public List<?> getUsers() {
            return users;
        }

        @Override
        public LsDeviceInfo pair(int userNumber, String userName) {
            if (refusesPairing) {
                return null;
            }
            this.userNumber = userNumber;
            pairStatus = 0;
            LsDeviceInfo info = getBroadcast();
            info.setDeviceId(broadcastId);
            return info;
        }

        @Override
        public void connect(WeightUserInfo userInfo) {
            this.userInfo = userInfo;
        }

        @Override
        public synchronized List<Object> takeReadings() {
            List<Object> taken = new ArrayList<>(readings);
            readings.clear();
            return taken;
        }

        public synchronized void weigh(double kg) {
            if ("A2".equalsIgnoreCase(protocolType)) {
                WeightData_A2 data = new WeightData_A2();
                data.broadcastId = broadcastId;
                data.weight = kg;
                readings.add(data);
            } else {
                WeightData_A3 data = new WeightData_A3();
                data.broadcastId = broadcastId;
                data.userNumber = userNumber;
                data.weight = kg;
                readings.add(data);
            }
        }

        public synchronized void pressure(int systolic, int diastolic, int pulseRate) {
            BloodPressureData data = new BloodPressureData();
            data.broadcastId = broadcastId;
            data.systolic = systolic;
            data.diastolic = diastolic;
            data.pulseRate = pulseRate;
            readings.add(data);
        }
    }

    public final List<Device> inRange = new CopyOnWriteArrayList<>();

    public Device scale(String broadcastId, String deviceType, String protocolType) {
        Device device = new Device(true, broadcastId, deviceType, protocolType);
        inRange.add(device);
        return device;
    }

    public Device bp(String broadcastId, String deviceType, String protocolType) {
        Device device = new Device(false, broadcastId, deviceType, protocolType);
        inRange.add(device);
        return device;
    }

    @Override
    public String name() {
        return "transtek";
    }

    @Override
    public void attach(Context context) {
        LsBleManager.getInstance().setDevicesInRange(inRange);
    }

    @Override
    public void command(String[] words) {
        switch (words[0]) {
            case "scale":
                scale(words[1], words[2], words[3]);
                break;
            case "bp":
                bp(words[1], words[2], words[3]);
                break;
            case "weigh":
                find(words[1]).weigh(Double.parseDouble(words[2]));
                break;
            case "pressure":
                find(words[1]).pressure(Integer.parseInt(words[2]), Integer.parseInt(words[3]),
                        Integer.parseInt(words[4]));
                break;
            default:
                throw new IllegalArgumentException("unknown: " + words[0]);
        }
    }

    private Device find(String broadcastId) {
        for (Device device : inRange) {
            if (device.broadcastId.equals(broadcastId)) {
                return device;
            }
        }
        throw new IllegalArgumentException("no device " + broadcastId);
    }
}
