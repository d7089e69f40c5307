/*
 * Keeps individual blood pressure items in the greenDAO HealthBloodPressedItem table, with every
 * operation scoped by device id dId. Unlike the daily store, save and saveAll insert without
 * looking for an existing row, so several items may share one timestamp, which is why
 * listByDateTime returns a list. Batch writes use the DAO's transactional insertInTx and
 * updateInTx. Deletes by day, second, date range or id run as bulk delete queries that leave
 * loaded entities attached to the session. The single instance is created lazily and gets its DAO
 * from the base class's session on each call.
 */
package com.vallelia.ble.data.manage.impl;

import com.vallelia.ble.data.manage.database.HealthBloodPressedItem;
import com.vallelia.ble.data.manage.database.HealthBloodPressedItemDao;
import com.vallelia.ble.data.manage.impl.base.BaseHealthStoreImpl;
import com.vallelia.ble.data.manage.store.BloodPressedItemStore;

import java.util.Date;
import java.util.List;

import org.greenrobot.greendao.query.DeleteQuery;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

/**
 * 血压小时表数据实现基类
 */
public class BloodPressedItemStoreImpl extends BaseHealthStoreImpl implements BloodPressedItemStore {
	/**
	 * Set once by getInstance and reused afterwards.
	 */
	private static BloodPressedItemStoreImpl instance;

	public static synchronized BloodPressedItemStoreImpl getInstance() {
		if (null == instance) {
			instance = new BloodPressedItemStoreImpl();
		}
		return instance;
	}

	private BloodPressedItemStoreImpl() {
	}

	/**
	 * Looked up from the base class's session on each call.
	 */
	private HealthBloodPressedItemDao getDao() {
		return getDaoSession().getHealthBloodPressedItemDao();
	}

	@Override
	public List<HealthBloodPressedItem> listByYear(long dId, int year) {
		QueryBuilder<HealthBloodPressedItem> queryBuilder = getDao().queryBuilder();
		queryBuilder.where(queryBuilder.and(HealthBloodPressedItemDao.Properties.DId.eq(dId),
				HealthBloodPressedItemDao.Properties.Year.eq(year)));
		queryBuilder.orderDesc(HealthBloodPressedItemDao.Properties.Date);
		return queryBuilder.list();
	}

	@Override
	public List<HealthBloodPressedItem> listByMonth(long dId, int year, int month) {
		// Month bounds come from the base class and are applied inclusively to the Date column.
		Date startDate = getMonthStartDate(year, month);
		Date endDate = getMonthEndDate(year, month);

		QueryBuilder<HealthBloodPressedItem> queryBuilder = getDao().queryBuilder();
		queryBuilder.where(queryBuilder.and(HealthBloodPressedItemDao.Properties.DId.eq(dId),
				HealthBloodPressedItemDao.Properties.Date.ge(startDate),
				HealthBloodPressedItemDao.Properties.Date.le(endDate)));
		queryBuilder.orderDesc(HealthBloodPressedItemDao.Properties.Date);
		return queryBuilder.list();
	}

	@Override
	public List<HealthBloodPressedItem> listByConditions(long dId, WhereCondition where, WhereCondition... params) {
		QueryBuilder<HealthBloodPressedItem> queryBuilder = getDao().queryBuilder();
		queryBuilder.where(queryBuilder.and(HealthBloodPressedItemDao.Properties.DId.eq(dId), where, params));
		// The device filter comes first, then the caller's conditions, all ANDed; unlike the
		// activity store's version, results here are sorted newest first by Date.
		queryBuilder.orderDesc(HealthBloodPressedItemDao.Properties.Date);
		return queryBuilder.list();
	}

	@Override
	public void deleteByDay(long dId, int year, int month, int day) {
		QueryBuilder<HealthBloodPressedItem> queryBuilder = getDao().queryBuilder();
		queryBuilder.where(queryBuilder.and(HealthBloodPressedItemDao.Properties.DId.eq(dId),
				HealthBloodPressedItemDao.Properties.Year.eq(year),
				HealthBloodPressedItemDao.Properties.Month.eq(month),
				HealthBloodPressedItemDao.Properties.Day.eq(day)));
		DeleteQuery<HealthBloodPressedItem> deleteQuery = queryBuilder.buildDelete();
		// Bulk delete that leaves entities loaded earlier in the session's identity scope.
		deleteQuery.executeDeleteWithoutDetachingEntities();
	}

	@Override
	public void deleteBySecond(long dId, int year, int month, int day, int hour, int minute, int second) {
		QueryBuilder<HealthBloodPressedItem> queryBuilder = getDao().queryBuilder();
		queryBuilder.where(queryBuilder.and(HealthBloodPressedItemDao.Properties.DId.eq(dId),
				HealthBloodPressedItemDao.Properties.Year.eq(year),
				HealthBloodPressedItemDao.Properties.Month.eq(month),
				HealthBloodPressedItemDao.Properties.Day.eq(day),
				HealthBloodPressedItemDao.Properties.Hour.eq(hour),
				HealthBloodPressedItemDao.Properties.Minute.eq(minute),
				HealthBloodPressedItemDao.Properties.Second.eq(second)));
		// Removes every item stamped at that exact second, which can be more than one because save
		// does not deduplicate.
		queryBuilder.buildDelete().executeDeleteWithoutDetachingEntities();
	}

	@Override
	public void save(long dId, HealthBloodPressedItem item) {
		// Always inserts, so calling save twice with the same reading stores two rows; a null item
		// is ignored.
		if (null != item) {
			item.setDId(dId);
			getDao().insert(item);
		}
	}

	@Override
	public void deleteByDateRange(long dId, Date startDate, Date endDate) {
		QueryBuilder<HealthBloodPressedItem> queryBuilder = getDao().queryBuilder();
		// Both ends of the range are inclusive, so a row whose Date equals endDate is removed too.
		queryBuilder.where(queryBuilder.and(HealthBloodPressedItemDao.Properties.DId.eq(dId),
				HealthBloodPressedItemDao.Properties.Date.ge(startDate),
				HealthBloodPressedItemDao.Properties.Date.le(endDate)))
				.buildDelete()
				.executeDeleteWithoutDetachingEntities();
	}

	@Override
	public void saveAll(long dId, List<HealthBloodPressedItem> list) {
		// A null or empty list does nothing; otherwise every item is stamped with dId before the
		// whole list is inserted in one transaction.
		if (null != list && list.size() > 0) {
			for (HealthBloodPressedItem item : list) {
				item.setDId(dId);
			}
			getDao().insertInTx(list);
		}
	}

	@Override
	public List<HealthBloodPressedItem> listByYearMonth(long dId, int year, int month) {
		QueryBuilder<HealthBloodPressedItem> queryBuilder = getDao().queryBuilder();
		queryBuilder.where(queryBuilder.and(HealthBloodPressedItemDao.Properties.DId.eq(dId),
				HealthBloodPressedItemDao.Properties.Year.eq(year),
				HealthBloodPressedItemDao.Properties.Month.eq(month)));
		queryBuilder.orderDesc(HealthBloodPressedItemDao.Properties.Date);
		return queryBuilder.list();
	}

	@Override
	public List<HealthBloodPressedItem> listByDate(long dId, int year, int month, int day) {
		QueryBuilder<HealthBloodPressedItem> queryBuilder = getDao().queryBuilder();
		queryBuilder.where(queryBuilder.and(HealthBloodPressedItemDao.Properties.DId.eq(dId),
				HealthBloodPressedItemDao.Properties.Year.eq(year),
				HealthBloodPressedItemDao.Properties.Month.eq(month),
				HealthBloodPressedItemDao.Properties.Day.eq(day)));
		queryBuilder.orderDesc(HealthBloodPressedItemDao.Properties.Date);
		return queryBuilder.list();
	}

	@Override
	public List<HealthBloodPressedItem> listByDateTime(long dId, int year, int month, int day, int hour, int minute, int second) {
		QueryBuilder<HealthBloodPressedItem> queryBuilder = getDao().queryBuilder();
		queryBuilder.where(queryBuilder.and(HealthBloodPressedItemDao.Properties.DId.eq(dId),
				HealthBloodPressedItemDao.Properties.Year.eq(year),
				HealthBloodPressedItemDao.Properties.Month.eq(month),
				HealthBloodPressedItemDao.Properties.Day.eq(day),
				HealthBloodPressedItemDao.Properties.Hour.eq(hour),
				HealthBloodPressedItemDao.Properties.Minute.eq(minute),
				HealthBloodPressedItemDao.Properties.Second.eq(second)));
		// No ordering is set, so items sharing that second come back in database order.
		return queryBuilder.list();
	}

	@Override
	public List<HealthBloodPressedItem> listByDateRange(long dId, Date startDate, Date endDate) {
		QueryBuilder<HealthBloodPressedItem> qb = getDao().queryBuilder();
		qb.where(qb.and(HealthBloodPressedItemDao.Properties.DId.eq(dId),
				HealthBloodPressedItemDao.Properties.Date.ge(startDate),
				HealthBloodPressedItemDao.Properties.Date.le(endDate)));
		qb.orderDesc(HealthBloodPressedItemDao.Properties.Date);
		return qb.list();
	}

	@Override
	public void update(long dId, HealthBloodPressedItem healthBloodPressedItem) {
		// Items without an id are skipped silently, since the update finds the row by primary key.
		if (null != healthBloodPressedItem && null != healthBloodPressedItem.getBloodPressedItemId()) {
			healthBloodPressedItem.setDId(dId);
			getDao().update(healthBloodPressedItem);
		}
	}

	@Override
	public void updateAll(long dId, List<HealthBloodPressedItem> lists) {
		if (null != lists && lists.size() > 0) {
			// Every item must already carry an id; if any item lacks one, nothing is written,
			// though the items checked before it have already had their dId set in memory.
			boolean allHaveIds = true;
			for (HealthBloodPressedItem item : lists) {
				if (null == item.getBloodPressedItemId()) {
					allHaveIds = false;
					break;
				} else {
					item.setDId(dId);
				}
			}
			if (allHaveIds) {
				// Writes the whole list in one transaction.
				getDao().updateInTx(lists);
			}
		}
	}

	@Override
	public List<HealthBloodPressedItem> listByYear(long dId, int startYear, int endYear) {
		QueryBuilder<HealthBloodPressedItem> queryBuilder = getDao().queryBuilder();
		queryBuilder.where(HealthBloodPressedItemDao.Properties.DId.eq(dId), HealthBloodPressedItemDao.Properties.Year.ge(startYear));
		// With startYear 2019 and endYear 2021 this yields Year 2019 through 2021; with endYear 0
		// the upper-bound condition is never added.
		if (endYear != 0) {
			queryBuilder.where(HealthBloodPressedItemDao.Properties.Year.le(endYear));
		}
		queryBuilder.orderDesc(HealthBloodPressedItemDao.Properties.Date);
		return queryBuilder.list();
	}

	@Override
	public void delete(long dId, HealthBloodPressedItem entity) {
		if (null != entity && null != entity.getBloodPressedItemId()) {
			// Matching on both the device id and the item id stops one device from deleting
			// another device's item.
			getDao().queryBuilder().where(HealthBloodPressedItemDao.Properties.DId.eq(dId),
					HealthBloodPressedItemDao.Properties.BloodPressedItemId.eq(entity.getBloodPressedItemId()))
					.buildDelete().executeDeleteWithoutDetachingEntities();
		}
	}

	@Override
	public void deleteAll(long dId, List<HealthBloodPressedItem> list) {
		// Each item goes through delete, which skips null entries and items without an id; each
		// deletion is its own query, not part of one transaction.
		if (null != list) {
			for (HealthBloodPressedItem item : list) {
				delete(dId, item);
			}
		}
	}
}
