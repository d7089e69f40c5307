/*
 * Stands in for the vendor SDK com.lifesense.ble (served by no registry), written from the Transtek
 * plugin's calls only. What the data receive service reports, on the main thread: connection
 * changes of the measure devices and each reading they send, by its kind.
 */
package com.lifesense.ble;

import com.lifesense.ble.bean.BloodPressureData;
import com.lifesense.ble.bean.HeightData;
import com.lifesense.ble.bean.KitchenScaleData;
import com.lifesense.ble.bean.PedometerData;
import com.lifesense.ble.bean.WeightData_A2;
import com.lifesense.ble.bean.WeightData_A3;
import com.lifesense.ble.bean.WeightUserInfo;
import com.lifesense.ble.bean.constant.DeviceConnectState;
import com.lifesense.ble.bean.constant.PacketProfile;

public interface ReceiveDataCallback {
    void onDeviceConnectStateChange(DeviceConnectState state, String broadcastId);

    void onReceiveWeightDta_A2(WeightData_A2 weightData);

    void onReceiveWeightData_A3(WeightData_A3 data);

    void onReceiveHeightData(HeightData data);

    void onReceiveUserInfo(WeightUserInfo userInfo);

    void onReceiveBloodPressureData(BloodPressureData bloodPressureData);

    void onReceiveKitchenScaleData(KitchenScaleData data);

    void onReceivePedometerData(PedometerData data);

    void onReceivePedometerMeasureData(Object data, PacketProfile profile, String broadcastId);
}
