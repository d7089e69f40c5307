package com.vallelia.ble.data.manage.store;

import com.vallelia.ble.data.manage.database.HealthHeartRateItem;
import com.vallelia.ble.data.manage.store.base.RangedHealthDataStore;

/**
 * 小时心率表数据库访问基类
 */
public interface HeartRateItemStore extends RangedHealthDataStore<HealthHeartRateItem> {
}
