package com.vallelia.ble.data.manage.store;

import com.vallelia.ble.data.manage.database.HealthHeartRate;
import com.vallelia.ble.data.manage.store.base.HealthDataStore;

/**
 * 心率表数据库访问基类
 */
public interface HeartRateStore extends HealthDataStore<HealthHeartRate>{
}
