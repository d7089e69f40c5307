package com.vallelia.ble.data.manage.store;

import com.vallelia.ble.data.manage.database.HealthBloodPressedItem;
import com.vallelia.ble.data.manage.store.base.RangedHealthDataStore;

/**
 * 小时血压表数据访问类
 */

public interface BloodPressedItemStore extends RangedHealthDataStore<HealthBloodPressedItem> {
}
