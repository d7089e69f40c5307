/*
 * Stores and queries a device's per-day sport rows through the greenDAO session taken from
 * BaseHealthStoreImpl, behind one lazily created shared instance. Each query filters on the device
 * id, and the list queries return rows newest first by Date. save looks up the stored row of the
 * same year, month and day with findByDate. It then either inserts the new object or copies the
 * stored key onto it and hands it to update. update and delete act only on objects that carry a
 * key.
 */
package com.vallelia.ble.data.manage.impl;

import com.vallelia.ble.data.manage.database.HealthSport;
import com.vallelia.ble.data.manage.database.HealthSportDao;
import com.vallelia.ble.data.manage.impl.base.BaseHealthStoreImpl;
import com.vallelia.ble.data.manage.store.SportStore;

import java.util.Date;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

/**
 * Sport day records of a device, one per day.
 */
public class SportManager extends BaseHealthStoreImpl implements SportStore {
	/**
	 * Created on the first getInstance call; the method is synchronized so two threads arriving
	 * together still share one object.
	 */
	private static SportManager instance;

	public static synchronized SportManager getInstance() {
		if (null == instance) {
			instance = new SportManager();
		}
		return instance;
	}

	private SportManager() {
	}

	/**
	 * Fetched from the session on every call rather than cached, so it always goes through
	 * HealthDataManager's current session.
	 */
	private HealthSportDao getDao() {
		return getDaoSession().getHealthSportDao();
	}

	@Override
	public List<HealthSport> listByYear(long dId, int year) {
		QueryBuilder<HealthSport> queryBuilder = getDao().queryBuilder();
		queryBuilder.where(queryBuilder.and(HealthSportDao.Properties.DId.eq(dId),
				HealthSportDao.Properties.Year.eq(year)));
		queryBuilder.orderDesc(HealthSportDao.Properties.Date);
		return queryBuilder.list();
	}

	@Override
	public List<HealthSport> listByYear(long dId, int startYear, int endYear) {
		QueryBuilder<HealthSport> queryBuilder = getDao().queryBuilder();
		// Conditions passed to where, and those added by later where calls, are combined with AND.
		queryBuilder.where(HealthSportDao.Properties.DId.eq(dId), HealthSportDao.Properties.Year.ge(startYear));
		// An endYear of 0 means no upper bound: (d, 2020, 0) returns 2020 onward, while (d, 2020,
		// 2022) returns 2020 to 2022 inclusive.
		if (endYear != 0) {
			queryBuilder.where(HealthSportDao.Properties.Year.le(endYear));
		}
		queryBuilder.orderDesc(HealthSportDao.Properties.Date);
		return queryBuilder.list();
	}

	@Override
	public List<HealthSport> listByMonth(long dId, int year, int month) {
		// Both bounds are inclusive because of ge and le below; the end bound is the month's last
		// millisecond, so rows late on the final day still match.
		Date startDate = getMonthStartDate(year, month);
		Date endDate = getMonthEndDate(year, month);
		QueryBuilder<HealthSport> queryBuilder = getDao().queryBuilder();
		queryBuilder.where(queryBuilder.and(HealthSportDao.Properties.DId.eq(dId),
				HealthSportDao.Properties.Date.ge(startDate),
				HealthSportDao.Properties.Date.le(endDate)));
		queryBuilder.orderDesc(HealthSportDao.Properties.Date);
		return queryBuilder.list();
	}

	@Override
	public List<HealthSport> listByConditions(long dId, WhereCondition where, WhereCondition... params) {
		QueryBuilder<HealthSport> queryBuilder = getDao().queryBuilder();
		// The extra conditions are ANDed with the device filter, which also gives greenDAO's and()
		// the two conditions it needs even when params is empty.
		queryBuilder.where(queryBuilder.and(HealthSportDao.Properties.DId.eq(dId), where, params));
		queryBuilder.orderDesc(HealthSportDao.Properties.Date);
		return queryBuilder.list();
	}

	@Override
	public void deleteByDay(long dId, int year, int month, int day) {
		QueryBuilder<HealthSport> queryBuilder = getDao().queryBuilder();
		queryBuilder.where(queryBuilder.and(HealthSportDao.Properties.DId.eq(dId),
				HealthSportDao.Properties.Year.eq(year),
				HealthSportDao.Properties.Month.eq(month),
				HealthSportDao.Properties.Day.eq(day)));
		// A bulk SQL delete; entities already loaded stay in the DAO's identity scope.
		queryBuilder.buildDelete().executeDeleteWithoutDetachingEntities();
	}

	/**
	 * Upsert keyed on device and day: a second save of the same day rewrites the stored row.
	 */
	@Override
	public void save(long dId, HealthSport sport) {
		// A null day is ignored without error.
		if (null == sport) {
			return;
		}
		HealthSport model = findByDate(dId, sport.getYear(), sport.getMonth(), sport.getDay());
		if (null == model) {
			sport.setDId(dId);
			getDao().insert(sport);
		} else {
			// Copying the stored key makes update rewrite that row instead of inserting a second
			// row for the same day; update also sets the device id.
			sport.setSportId(model.getSportId());
			update(dId, sport);
		}
	}

	@Override
	public HealthSport findByDate(long dId, int year, int month, int day) {
		QueryBuilder<HealthSport> queryBuilder = getDao().queryBuilder();
		queryBuilder.where(queryBuilder.and(HealthSportDao.Properties.DId.eq(dId),
				HealthSportDao.Properties.Year.eq(year),
				HealthSportDao.Properties.Month.eq(month),
				HealthSportDao.Properties.Day.eq(day)));
		// Returns null when no row matches; greenDAO throws if more than one row matches, so the
		// one-row-per-day rule kept by save matters here.
		return queryBuilder.unique();
	}

	@Override
	public List<HealthSport> listByYearMonth(long dId, int year, int month) {
		QueryBuilder<HealthSport> queryBuilder = getDao().queryBuilder();
		queryBuilder.where(queryBuilder.and(HealthSportDao.Properties.DId.eq(dId),
				HealthSportDao.Properties.Year.eq(year),
				HealthSportDao.Properties.Month.eq(month)));
		queryBuilder.orderDesc(HealthSportDao.Properties.Date);
		return queryBuilder.list();
	}

	@Override
	public void update(long dId, HealthSport sport) {
		// A row without a key cannot be targeted by the DAO's update, so it is skipped silently.
		if (null != sport && null != sport.getSportId()) {
			sport.setDId(dId);
			getDao().update(sport);
		}
	}

	@Override
	public void delete(long dId, HealthSport sport) {
		if (null != sport && null != sport.getSportId()) {
			// Matching on both device and key means a row with this key under another device is
			// left alone.
			getDao().queryBuilder().where(HealthSportDao.Properties.DId.eq(dId),
					HealthSportDao.Properties.SportId.eq(sport.getSportId()))
					.buildDelete().executeDeleteWithoutDetachingEntities();
		}
	}
}
