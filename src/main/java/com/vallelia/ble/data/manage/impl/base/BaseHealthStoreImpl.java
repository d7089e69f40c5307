package com.vallelia.ble.data.manage.impl.base;

import com.vallelia.ble.common.TimeUtil;
import com.vallelia.ble.data.manage.HealthDataManager;
import com.vallelia.ble.data.manage.database.DaoSession;

import java.util.Date;

/**
 * Base of the stores: the session of HealthDataManager and the bounds of a month (1-12).
 */
public abstract class BaseHealthStoreImpl {

	protected DaoSession getDaoSession() {
		return HealthDataManager.getInstance().getDaoSession();
	}

	/**
	 * The month's first millisecond.
	 */
	protected Date getMonthStartDate(int year, int month) {
		return TimeUtil.getStartDate(year, month, 1);
	}

	/**
	 * The month's last millisecond, meant as an inclusive end bound.
	 */
	protected Date getMonthEndDate(int year, int month) {
		return new Date(TimeUtil.getStartDate(year, month + 1, 1).getTime() - 1);
	}
}
