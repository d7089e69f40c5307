/*
 * Keeps one heart-rate record per device and day through greenDAO and reads records back by year,
 * month or custom condition, always filtered by the device id. save is the write path: it calls
 * findByDate with the record's own year, month and day. It then either inserts the record or
 * copies the found row's id onto it and passes it to update, so saving the same day again replaces
 * the stored row instead of adding another. One synchronized, lazily created instance fetches its
 * DAO from the inherited session on each call.
 */
package com.vallelia.ble.data.manage.impl;

import com.vallelia.ble.data.manage.database.HealthHeartRate;
import com.vallelia.ble.data.manage.database.HealthHeartRateDao;
import com.vallelia.ble.data.manage.impl.base.BaseHealthStoreImpl;
import com.vallelia.ble.data.manage.store.HeartRateStore;

import java.util.Date;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

/**
 * Heart-rate day records of a device, one per day.
 */
public class HeartRateManager extends BaseHealthStoreImpl implements HeartRateStore {
	/**
	 * The single instance, created on the first getInstance call.
	 */
	private static HeartRateManager instance;

	/**
	 * The method is synchronized so concurrent first calls cannot create two instances.
	 */
	public static synchronized HeartRateManager getInstance() {
		if (null == instance) {
			instance = new HeartRateManager();
		}
		return instance;
	}

	private HeartRateManager() {
	}

	private HealthHeartRateDao getDao() {
		return getDaoSession().getHealthHeartRateDao();
	}

	@Override
	public List<HealthHeartRate> listByYear(long dId, int year) {
		QueryBuilder<HealthHeartRate> queryBuilder = getDao().queryBuilder();
		// Compares the stored Year field and returns the newest day first by ordering on Date
		// descending.
		queryBuilder.where(queryBuilder.and(HealthHeartRateDao.Properties.DId.eq(dId),
				HealthHeartRateDao.Properties.Year.eq(year)));
		queryBuilder.orderDesc(HealthHeartRateDao.Properties.Date);
		return queryBuilder.list();
	}

	@Override
	public List<HealthHeartRate> listByYear(long dId, int startYear, int endYear) {
		QueryBuilder<HealthHeartRate> queryBuilder = getDao().queryBuilder();
		queryBuilder.where(HealthHeartRateDao.Properties.DId.eq(dId), HealthHeartRateDao.Properties.Year.ge(startYear));
		// With endYear 0 only startYear bounds the query. Any other endYear adds an inclusive
		// upper bound, so equal start and end years select one year.
		if (endYear != 0) {
			queryBuilder.where(HealthHeartRateDao.Properties.Year.le(endYear));
		}
		queryBuilder.orderDesc(HealthHeartRateDao.Properties.Date);
		return queryBuilder.list();
	}

	@Override
	public List<HealthHeartRate> listByMonth(long dId, int year, int month) {
		// Both bounds come from the base class and are applied inclusively to the Date column,
		// whereas listByYearMonth compares the Year and Month fields instead.
		Date startDate = getMonthStartDate(year, month);
		Date endDate = getMonthEndDate(year, month);
		QueryBuilder<HealthHeartRate> queryBuilder = getDao().queryBuilder();
		queryBuilder.where(queryBuilder.and(HealthHeartRateDao.Properties.DId.eq(dId),
				HealthHeartRateDao.Properties.Date.ge(startDate),
				HealthHeartRateDao.Properties.Date.le(endDate)));
		queryBuilder.orderDesc(HealthHeartRateDao.Properties.Date);
		return queryBuilder.list();
	}

	@Override
	public List<HealthHeartRate> listByConditions(long dId, WhereCondition where, WhereCondition... params) {
		QueryBuilder<HealthHeartRate> queryBuilder = getDao().queryBuilder();
		// The device filter is ANDed in front of the caller's conditions, so results never leave
		// this device.
		queryBuilder.where(queryBuilder.and(HealthHeartRateDao.Properties.DId.eq(dId), where, params));
		queryBuilder.orderDesc(HealthHeartRateDao.Properties.Date);
		return queryBuilder.list();
	}

	@Override
	public void deleteByDay(long dId, int year, int month, int day) {
		QueryBuilder<HealthHeartRate> queryBuilder = getDao().queryBuilder();
		queryBuilder.where(queryBuilder.and(HealthHeartRateDao.Properties.DId.eq(dId),
				HealthHeartRateDao.Properties.Year.eq(year),
				HealthHeartRateDao.Properties.Month.eq(month),
				HealthHeartRateDao.Properties.Day.eq(day)));
		// The rows are deleted in the database, but entities already cached by greenDAO stay
		// attached.
		queryBuilder.buildDelete().executeDeleteWithoutDetachingEntities();
	}

	/**
	 * Upsert keyed on device and day: a second save of the same day rewrites the stored row.
	 */
	@Override
	public void save(long dId, HealthHeartRate heartRate) {
		if (null == heartRate) {
			return;
		}
		// The lookup uses the incoming record's Year, Month and Day fields, not its Date, to
		// decide whether a row already exists.
		HealthHeartRate model = findByDate(dId, heartRate.getYear(), heartRate.getMonth(), heartRate.getDay());
		if (null == model) {
			heartRate.setDId(dId);
			getDao().insert(heartRate);
		} else {
			// With the stored id copied over, update writes every column of the incoming object
			// onto that row, so values missing from the new object replace the stored ones.
			heartRate.setHeartRateId(model.getHeartRateId());
			update(dId, heartRate);
		}
	}

	@Override
	public HealthHeartRate findByDate(long dId, int year, int month, int day) {
		QueryBuilder<HealthHeartRate> queryBuilder = getDao().queryBuilder();
		queryBuilder.where(queryBuilder.and(HealthHeartRateDao.Properties.DId.eq(dId),
				HealthHeartRateDao.Properties.Year.eq(year),
				HealthHeartRateDao.Properties.Month.eq(month),
				HealthHeartRateDao.Properties.Day.eq(day)));
		// unique() returns null when no row matches and throws greenDAO's DaoException when more
		// than one does. Two rows for one day therefore make both this method and save fail.
		return queryBuilder.unique();
	}

	@Override
	public List<HealthHeartRate> listByYearMonth(long dId, int year, int month) {
		QueryBuilder<HealthHeartRate> queryBuilder = getDao().queryBuilder();
		queryBuilder.where(queryBuilder.and(HealthHeartRateDao.Properties.DId.eq(dId),
				HealthHeartRateDao.Properties.Year.eq(year),
				HealthHeartRateDao.Properties.Month.eq(month)));
		queryBuilder.orderDesc(HealthHeartRateDao.Properties.Date);
		return queryBuilder.list();
	}

	@Override
	public void update(long dId, HealthHeartRate heartRate) {
		// An update is keyed by the primary key, so a record without an id is ignored.
		if (null != heartRate && null != heartRate.getHeartRateId()) {
			heartRate.setDId(dId);
			getDao().update(heartRate);
		}
	}

	@Override
	public void delete(long dId, HealthHeartRate heartRate) {
		if (null != heartRate && null != heartRate.getHeartRateId()) {
			// The delete requires both the device id and the record id to match, so a record
			// belonging to another device is left untouched.
			getDao().queryBuilder().where(HealthHeartRateDao.Properties.DId.eq(dId),
					HealthHeartRateDao.Properties.HeartRateId.eq(heartRate.getHeartRateId()))
					.buildDelete().executeDeleteWithoutDetachingEntities();
		}
	}
}
