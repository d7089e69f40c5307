package com.vallelia.ble.data.manage.store;

import com.vallelia.ble.data.manage.database.HealthSleep;
import com.vallelia.ble.data.manage.store.base.HealthDataStore;

/**
 * 睡眠表数据库访问基类
 */

public interface SleepStore extends HealthDataStore<HealthSleep> {
}
