package com.vallelia.ble.data.manage.store;

import com.vallelia.ble.data.manage.database.HealthSleepItem;
import com.vallelia.ble.data.manage.store.base.RangedHealthDataStore;

/**
 * 小时睡眠表数据库访问基类
 */

public interface SleepItemStore extends RangedHealthDataStore<HealthSleepItem> {
}
