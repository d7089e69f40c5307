/*
 * Holds at most one sleep record per device and day through greenDAO, and reads records back by
 * year, month or caller-supplied condition, always limited to the device id. save first calls
 * findByDate with the record's year, month and day. If a row is found, save copies that row's id
 * onto the incoming record and routes it through update; otherwise it inserts the record. One
 * synchronized, lazily created instance takes its DAO from the inherited session on each call.
 */
package com.vallelia.ble.data.manage.impl;

import com.vallelia.ble.data.manage.database.HealthSleep;
import com.vallelia.ble.data.manage.database.HealthSleepDao;
import com.vallelia.ble.data.manage.impl.base.BaseHealthStoreImpl;
import com.vallelia.ble.data.manage.store.SleepStore;

import java.util.Date;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

/**
 * Sleep day records of a device, one per day.
 */
public class SleepManager extends BaseHealthStoreImpl implements SleepStore {
	/**
	 * Single instance, created lazily.
	 */
	private static SleepManager instance;

	/**
	 * The method is synchronized so the first concurrent callers share one instance.
	 */
	public static synchronized SleepManager getInstance() {
		if (null == instance) {
			instance = new SleepManager();
		}
		return instance;
	}

	private SleepManager() {
	}

	private HealthSleepDao getDao() {
		return getDaoSession().getHealthSleepDao();
	}

	@Override
	public List<HealthSleep> listByYear(long dId, int year) {
		QueryBuilder<HealthSleep> queryBuilder = getDao().queryBuilder();
		// Matches the stored Year field and lists the newest day first.
		queryBuilder.where(queryBuilder.and(HealthSleepDao.Properties.DId.eq(dId),
				HealthSleepDao.Properties.Year.eq(year)));
		queryBuilder.orderDesc(HealthSleepDao.Properties.Date);
		return queryBuilder.list();
	}

	@Override
	public List<HealthSleep> listByYear(long dId, int startYear, int endYear) {
		QueryBuilder<HealthSleep> queryBuilder = getDao().queryBuilder();
		queryBuilder.where(HealthSleepDao.Properties.DId.eq(dId), HealthSleepDao.Properties.Year.ge(startYear));
		// An endYear of 0 leaves the upper end open; otherwise endYear is an inclusive bound, so
		// start and end both 4 returns year 4 only.
		if (endYear != 0) {
			queryBuilder.where(HealthSleepDao.Properties.Year.le(endYear));
		}
		queryBuilder.orderDesc(HealthSleepDao.Properties.Date);
		return queryBuilder.list();
	}

	@Override
	public List<HealthSleep> listByMonth(long dId, int year, int month) {
		// Month bounds are computed in the base class and compared inclusively against the Date
		// column, not the Year and Month fields.
		Date startDate = getMonthStartDate(year, month);
		Date endDate = getMonthEndDate(year, month);
		QueryBuilder<HealthSleep> queryBuilder = getDao().queryBuilder();
		queryBuilder.where(queryBuilder.and(HealthSleepDao.Properties.DId.eq(dId),
				HealthSleepDao.Properties.Date.ge(startDate),
				HealthSleepDao.Properties.Date.le(endDate)));
		queryBuilder.orderDesc(HealthSleepDao.Properties.Date);
		return queryBuilder.list();
	}

	@Override
	public List<HealthSleep> listByConditions(long dId, WhereCondition where, WhereCondition... params) {
		QueryBuilder<HealthSleep> queryBuilder = getDao().queryBuilder();
		// The caller's conditions are always ANDed after the device filter.
		queryBuilder.where(queryBuilder.and(HealthSleepDao.Properties.DId.eq(dId), where, params));
		queryBuilder.orderDesc(HealthSleepDao.Properties.Date);
		return queryBuilder.list();
	}

	@Override
	public void deleteByDay(long dId, int year, int month, int day) {
		QueryBuilder<HealthSleep> queryBuilder = getDao().queryBuilder();
		queryBuilder.where(queryBuilder.and(HealthSleepDao.Properties.DId.eq(dId),
				HealthSleepDao.Properties.Year.eq(year),
				HealthSleepDao.Properties.Month.eq(month),
				HealthSleepDao.Properties.Day.eq(day)));
		// Deletes in the database while leaving any cached entities for those rows attached in
		// greenDAO.
		queryBuilder.buildDelete().executeDeleteWithoutDetachingEntities();
	}

	/**
	 * Upsert keyed on device and day: a second save of the same day rewrites the stored row.
	 */
	@Override
	public void save(long dId, HealthSleep sleep) {
		if (null == sleep) {
			return;
		}
		// The existing row is located by the record's Year, Month and Day fields, not by its Date.
		HealthSleep model = findByDate(dId, sleep.getYear(), sleep.getMonth(), sleep.getDay());
		if (null == model) {
			sleep.setDId(dId);
			getDao().insert(sleep);
		} else {
			// Reusing the stored id makes update overwrite all columns of that row with the
			// incoming values.
			sleep.setSleepId(model.getSleepId());
			update(dId, sleep);
		}
	}

	@Override
	public HealthSleep findByDate(long dId, int year, int month, int day) {
		QueryBuilder<HealthSleep> queryBuilder = getDao().queryBuilder();
		queryBuilder.where(queryBuilder.and(HealthSleepDao.Properties.DId.eq(dId),
				HealthSleepDao.Properties.Year.eq(year),
				HealthSleepDao.Properties.Month.eq(month),
				HealthSleepDao.Properties.Day.eq(day)));
		// Returns null when no row exists; greenDAO throws DaoException if a day has more than one
		// row, which save then propagates.
		return queryBuilder.unique();
	}

	@Override
	public List<HealthSleep> listByYearMonth(long dId, int year, int month) {
		QueryBuilder<HealthSleep> queryBuilder = getDao().queryBuilder();
		queryBuilder.where(queryBuilder.and(HealthSleepDao.Properties.DId.eq(dId),
				HealthSleepDao.Properties.Year.eq(year),
				HealthSleepDao.Properties.Month.eq(month)));
		queryBuilder.orderDesc(HealthSleepDao.Properties.Date);
		return queryBuilder.list();
	}

	@Override
	public void update(long dId, HealthSleep sleep) {
		// An update is keyed by id, so a record without one is silently skipped.
		if (null != sleep && null != sleep.getSleepId()) {
			sleep.setDId(dId);
			getDao().update(sleep);
		}
	}

	@Override
	public void delete(long dId, HealthSleep sleep) {
		if (null != sleep && null != sleep.getSleepId()) {
			// Deleting needs both the device id and the sleep id to match.
			getDao().queryBuilder().where(HealthSleepDao.Properties.DId.eq(dId),
					HealthSleepDao.Properties.SleepId.eq(sleep.getSleepId()))
					.buildDelete().executeDeleteWithoutDetachingEntities();
		}
	}
}
