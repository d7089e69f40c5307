/*
 * Stores and reads activity records in the greenDAO HealthActivity table, with each operation
 * scoped to a device id dId that every query and delete filters on and every write stamps onto the
 * entity. One lazily built instance gets its DAO from the base class's session on each call, so it
 * keeps no table state of its own. Saving is an upsert keyed on the record's fields from year down
 * to second: findActivity looks for a match, then the record is either inserted or given the found
 * id and updated. Deletes run as bulk delete queries.
 */
package com.vallelia.ble.data.manage.impl;

import com.vallelia.ble.data.manage.database.HealthActivity;
import com.vallelia.ble.data.manage.database.HealthActivityDao;
import com.vallelia.ble.data.manage.impl.base.BaseHealthStoreImpl;
import com.vallelia.ble.data.manage.store.ExtendedHealthDataStore;

import java.util.Date;
import java.util.List;

import org.greenrobot.greendao.query.DeleteQuery;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

/**
 * 活动表数据访问实现类
 */
public class ActivityStoreImpl extends BaseHealthStoreImpl implements ExtendedHealthDataStore<HealthActivity> {
	/**
	 * Created lazily by getInstance; the constructor is private, so no other instance is made.
	 */
	private static ActivityStoreImpl instance;

	private ActivityStoreImpl() {

	}

	/**
	 * Synchronized so two threads calling at once cannot each construct an instance.
	 */
	public synchronized static ActivityStoreImpl getInstance() {
		if (null == instance) {
			instance = new ActivityStoreImpl();
		}
		return instance;
	}


	/**
	 * Fetched from the base class's DAO session on each call instead of being cached in a field.
	 */
	private HealthActivityDao getDao() {
		return getDaoSession().getHealthActivityDao();
	}

	@Override
	public List<HealthActivity> listByYear(long dId, int year) {
		QueryBuilder<HealthActivity> queryBuilder = getDao().queryBuilder();
		// Several conditions passed to where are joined with AND, so this matches the device's
		// rows whose Year column equals year, newest Date first.
		queryBuilder.where(HealthActivityDao.Properties.DId.eq(dId), HealthActivityDao.Properties.Year.eq(year));
		queryBuilder.orderDesc(HealthActivityDao.Properties.Date);
		return queryBuilder.list();
	}

	@Override
	public List<HealthActivity> listByMonth(long dId, int year, int month) {
		// Filters on the Date column between the bounds from the base class, with both ends
		// inclusive, whereas listByYearMonth matches the Year and Month columns instead.
		Date startDate = getMonthStartDate(year, month);
		Date endDate = getMonthEndDate(year, month);
		QueryBuilder<HealthActivity> queryBuilder = getDao().queryBuilder();
		queryBuilder.where(queryBuilder.and(HealthActivityDao.Properties.DId.eq(dId),
				HealthActivityDao.Properties.Date.ge(startDate),
				HealthActivityDao.Properties.Date.le(endDate)));
		queryBuilder.orderDesc(HealthActivityDao.Properties.Date);
		return queryBuilder.list();
	}

	@Override
	public List<HealthActivity> listByConditions(long dId, WhereCondition where, WhereCondition... params) {
		QueryBuilder<HealthActivity> queryBuilder = getDao().queryBuilder();

		// The device filter is ANDed in front of the caller's conditions, so callers see only this
		// device's rows; no ordering is applied here.
		queryBuilder.where(queryBuilder.and(HealthActivityDao.Properties.DId.eq(dId), where, params));
		return queryBuilder.list();
	}

	@Override
	public void deleteByDay(long dId, int year, int month, int day) {
		QueryBuilder<HealthActivity> queryBuilder = getDao().queryBuilder();
		queryBuilder.where(queryBuilder.and(HealthActivityDao.Properties.DId.eq(dId),
				HealthActivityDao.Properties.Year.eq(year),
				HealthActivityDao.Properties.Month.eq(month),
				HealthActivityDao.Properties.Day.eq(day)));
		DeleteQuery<HealthActivity> deleteQuery = queryBuilder.buildDelete();
		// Deletes in SQL without removing matching entities from the session's identity scope, so
		// objects loaded earlier stay in memory.
		deleteQuery.executeDeleteWithoutDetachingEntities();
	}

	@Override
	public void deleteBySecond(long dId, int year, int month, int day, int hour, int minute, int second) {
		QueryBuilder<HealthActivity> queryBuilder = getDao().queryBuilder();
		queryBuilder.where(queryBuilder.and(HealthActivityDao.Properties.DId.eq(dId),
				HealthActivityDao.Properties.Year.eq(year),
				HealthActivityDao.Properties.Month.eq(month),
				HealthActivityDao.Properties.Day.eq(day),
				HealthActivityDao.Properties.Hour.eq(hour),
				HealthActivityDao.Properties.Minute.eq(minute),
				HealthActivityDao.Properties.Second.eq(second)
		));
		DeleteQuery<HealthActivity> deleteQuery = queryBuilder.buildDelete();
		deleteQuery.executeDeleteWithoutDetachingEntities();
	}

	@Override
	public void save(long dId, HealthActivity healthActivity) {
		saveActivity(dId, healthActivity);
	}

	public void saveActivity(long dId, HealthActivity healthActivity) {
		// A null record is ignored silently.
		if (null == healthActivity) {
			return;
		}
		// Looks for this device's row at exactly the same second; unique() throws if more than one
		// row matches, so the upsert relies on at most one row per device and timestamp.
		HealthActivity activity = findActivity(dId, healthActivity.getYear(), healthActivity.getMonth(),
				healthActivity.getDay(), healthActivity.getHour(), healthActivity.getMinute(), healthActivity.getSecond());
		if (null == activity) {
			healthActivity.setDId(dId);
			getDao().insert(healthActivity);
		} else {
			// Copying the stored id makes the update overwrite that row; without it updateActivity
			// would skip a record that has no id.
			healthActivity.setActivityId(activity.getActivityId());
			updateActivity(dId, healthActivity);
		}
	}

	@Override
	public HealthActivity findByDateTime(long dId, int year, int month, int day, int hour, int minute, int second) {
		return findActivity(dId, year, month, day, hour, minute, second);
	}

	@Override
	public List<HealthActivity> listByYearMonth(long dId, int year, int month) {
		QueryBuilder<HealthActivity> queryBuilder = getDao().queryBuilder();
		queryBuilder.where(queryBuilder.and(HealthActivityDao.Properties.DId.eq(dId),
				HealthActivityDao.Properties.Year.eq(year),
				HealthActivityDao.Properties.Month.eq(month)));
		queryBuilder.orderDesc(HealthActivityDao.Properties.Date);
		return queryBuilder.list();
	}

	@Override
	public List<HealthActivity> listByDate(long dId, int year, int month, int day) {
		QueryBuilder<HealthActivity> queryBuilder = getDao().queryBuilder();
		queryBuilder.where(queryBuilder.and(HealthActivityDao.Properties.DId.eq(dId),
				HealthActivityDao.Properties.Year.eq(year),
				HealthActivityDao.Properties.Month.eq(month),
				HealthActivityDao.Properties.Day.eq(day)));
		return queryBuilder.list();
	}

	@Override
	public void update(long dId, HealthActivity healthActivity) {
		updateActivity(dId, healthActivity);
	}

	public void updateActivity(long dId, HealthActivity healthActivity) {
		// Records without an id are skipped with no error, since greenDAO's update finds the row
		// by primary key.
		if (null != healthActivity && null != healthActivity.getActivityId()) {
			healthActivity.setDId(dId);
			getDao().update(healthActivity);
		}
	}

	public HealthActivity findActivity(long dId, int year, int month, int day, int hour, int minute, int second) {
		QueryBuilder<HealthActivity> queryBuilder = getDao().queryBuilder();
		queryBuilder.where(queryBuilder.and(HealthActivityDao.Properties.DId.eq(dId),
				HealthActivityDao.Properties.Year.eq(year),
				HealthActivityDao.Properties.Month.eq(month),
				HealthActivityDao.Properties.Day.eq(day),
				HealthActivityDao.Properties.Hour.eq(hour),
				HealthActivityDao.Properties.Minute.eq(minute),
				HealthActivityDao.Properties.Second.eq(second)));
		// Returns null when nothing matches.
		return queryBuilder.unique();
	}

	@Override
	public List<HealthActivity> listByYear(long dId, int startYear, int endYear) {
		QueryBuilder<HealthActivity> queryBuilder = getDao().queryBuilder();
		// Example: startYear 2020 with endYear 0 gives only Year >= 2020; endYear 2022 adds a
		// second where call, ANDed in, giving 2020 through 2022.
		queryBuilder.where(HealthActivityDao.Properties.DId.eq(dId), HealthActivityDao.Properties.Year.ge(startYear));
		if (endYear != 0) {
			queryBuilder.where(HealthActivityDao.Properties.Year.le(endYear));
		}
		queryBuilder.orderDesc(HealthActivityDao.Properties.Date);
		return queryBuilder.list();
	}

	@Override
	public void delete(long dId, HealthActivity entity) {
		// The delete also requires the device id to match, so an entity from another device
		// removes nothing.
		if (null != entity && null != entity.getActivityId()) {
			getDao().queryBuilder().where(HealthActivityDao.Properties.DId.eq(dId),
					HealthActivityDao.Properties.ActivityId.eq(entity.getActivityId()))
					.buildDelete().executeDeleteWithoutDetachingEntities();
		}
	}
}
