package com.vallelia.ble.data.manage.store;

import com.vallelia.ble.data.manage.database.HealthBloodPressed;
import com.vallelia.ble.data.manage.store.base.HealthDataStore;

/**
 * 血压表数据库访问基类
 */
public interface BloodPressedStore extends HealthDataStore<HealthBloodPressed> {
}
