/*
 * Keeps one blood pressure summary per device and calendar day in the greenDAO HealthBloodPressed
 * table. save is an upsert keyed on year, month and day: findPressed looks for that day's row,
 * then save either inserts the new record or gives it the found id and passes it to update. Every
 * query and delete filters on device id dId. The single lazily created instance takes its DAO from
 * the base class's session on each call.
 */
package com.vallelia.ble.data.manage.impl;

import com.vallelia.ble.data.manage.database.HealthBloodPressed;
import com.vallelia.ble.data.manage.database.HealthBloodPressedDao;
import com.vallelia.ble.data.manage.impl.base.BaseHealthStoreImpl;
import com.vallelia.ble.data.manage.store.BloodPressedStore;

import java.util.Date;
import java.util.List;

import org.greenrobot.greendao.query.DeleteQuery;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

/**
 * 血压数据访问实现类
 */
public class BloodPressedStoreImpl extends BaseHealthStoreImpl implements BloodPressedStore {

	/**
	 * Created on the first getInstance call and reused afterwards.
	 */
	private static BloodPressedStoreImpl instance;

	public static synchronized BloodPressedStoreImpl getInstance() {
		if (null == instance) {
			instance = new BloodPressedStoreImpl();
		}
		return instance;
	}


	private BloodPressedStoreImpl() {
	}

	private HealthBloodPressedDao getDao() {
		return getDaoSession().getHealthBloodPressedDao();
	}

	@Override
	public List<HealthBloodPressed> listByYear(long dId, int year) {
		QueryBuilder<HealthBloodPressed> queryBuilder = getDao().queryBuilder();
		queryBuilder.where(queryBuilder.and(HealthBloodPressedDao.Properties.DId.eq(dId),
				HealthBloodPressedDao.Properties.Year.eq(year)));
		queryBuilder.orderDesc(HealthBloodPressedDao.Properties.Date);
		return queryBuilder.list();
	}

	@Override
	public List<HealthBloodPressed> listByMonth(long dId, int year, int month) {
		// Inclusive Date bounds for the month come from the base class helpers.
		Date startDate = getMonthStartDate(year, month);
		Date endDate = getMonthEndDate(year, month);

		QueryBuilder<HealthBloodPressed> queryBuilder = getDao().queryBuilder();
		queryBuilder.where(queryBuilder.and(HealthBloodPressedDao.Properties.DId.eq(dId),
				HealthBloodPressedDao.Properties.Date.ge(startDate),
				HealthBloodPressedDao.Properties.Date.le(endDate)));
		queryBuilder.orderDesc(HealthBloodPressedDao.Properties.Date);
		return queryBuilder.list();
	}

	@Override
	public List<HealthBloodPressed> listByConditions(long dId, WhereCondition where, WhereCondition... params) {
		QueryBuilder<HealthBloodPressed> queryBuilder = getDao().queryBuilder();
		// The caller's conditions are ANDed after the device filter, and results come newest
		// first.
		queryBuilder.where(queryBuilder.and(HealthBloodPressedDao.Properties.DId.eq(dId), where, params));
		queryBuilder.orderDesc(HealthBloodPressedDao.Properties.Date);
		return queryBuilder.list();
	}

	@Override
	public void deleteByDay(long dId, int year, int month, int day) {
		QueryBuilder<HealthBloodPressed> queryBuilder = getDao().queryBuilder();
		queryBuilder.where(queryBuilder.and(HealthBloodPressedDao.Properties.DId.eq(dId),
				HealthBloodPressedDao.Properties.Year.eq(year),
				HealthBloodPressedDao.Properties.Month.eq(month),
				HealthBloodPressedDao.Properties.Day.eq(day)));
		DeleteQuery<HealthBloodPressed> deleteQuery = queryBuilder.buildDelete();
		// Bulk delete that leaves entities loaded earlier in the session's identity scope.
		deleteQuery.executeDeleteWithoutDetachingEntities();
	}

	@Override
	public void save(long dId, HealthBloodPressed pressed) {
		if (null == pressed) {
			return;
		}
		// Only the day is compared, so a second reading on the same day replaces the first instead
		// of adding a row.
		HealthBloodPressed model = findPressed(dId, pressed.getYear(), pressed.getMonth(), pressed.getDay());
		if (null == model) {
			pressed.setDId(dId);
			getDao().insert(pressed);
		} else {
			// Giving the new record the stored id makes update overwrite that day's row, since
			// update ignores records without an id.
			pressed.setBloodPressedId(model.getBloodPressedId());
			update(dId, pressed);
		}
	}

	@Override
	public HealthBloodPressed findByDate(long dId, int year, int month, int day) {
		return findPressed(dId, year, month, day);
	}

	@Override
	public List<HealthBloodPressed> listByYearMonth(long dId, int year, int month) {
		QueryBuilder<HealthBloodPressed> queryBuilder = getDao().queryBuilder();
		queryBuilder.where(queryBuilder.and(HealthBloodPressedDao.Properties.DId.eq(dId),
				HealthBloodPressedDao.Properties.Year.eq(year),
				HealthBloodPressedDao.Properties.Month.eq(month)));
		queryBuilder.orderDesc(HealthBloodPressedDao.Properties.Date);
		return queryBuilder.list();
	}

	@Override
	public void update(long dId, HealthBloodPressed bloodPressed) {
		if (null != bloodPressed && null != bloodPressed.getBloodPressedId()) {
			bloodPressed.setDId(dId);
			getDao().update(bloodPressed);
		}
	}

	public HealthBloodPressed findPressed(long dId, int year, int month, int day) {
		QueryBuilder<HealthBloodPressed> queryBuilder = getDao().queryBuilder();
		queryBuilder.where(queryBuilder.and(HealthBloodPressedDao.Properties.DId.eq(dId),
				HealthBloodPressedDao.Properties.Year.eq(year),
				HealthBloodPressedDao.Properties.Month.eq(month),
				HealthBloodPressedDao.Properties.Day.eq(day)));
		// Returns null for a day with no row, and throws if the table holds two rows for the same
		// device and day.
		return queryBuilder.unique();
	}

	@Override
	public List<HealthBloodPressed> listByYear(long dId, int startYear, int endYear) {
		QueryBuilder<HealthBloodPressed> queryBuilder = getDao().queryBuilder();
		// Example: startYear 2018 with endYear 0 lists every year from 2018 on; a nonzero endYear
		// adds an ANDed upper bound.
		queryBuilder.where(HealthBloodPressedDao.Properties.DId.eq(dId), HealthBloodPressedDao.Properties.Year.ge(startYear));
		if (endYear != 0) {
			queryBuilder.where(HealthBloodPressedDao.Properties.Year.le(endYear));
		}
		queryBuilder.orderDesc(HealthBloodPressedDao.Properties.Date);
		return queryBuilder.list();
	}

	@Override
	public void delete(long dId, HealthBloodPressed entity) {
		// Deletes only when the id belongs to this device.
		if (null != entity && null != entity.getBloodPressedId()) {
			getDao().queryBuilder().where(HealthBloodPressedDao.Properties.DId.eq(dId),
					HealthBloodPressedDao.Properties.BloodPressedId.eq(entity.getBloodPressedId()))
					.buildDelete().executeDeleteWithoutDetachingEntities();
		}
	}
}
