/*
 * Saves and queries sport item rows through greenDAO, and each query and delete is restricted to
 * the device id `dId`. One lazily created instance fetches its DAO from the inherited session on
 * each call. Reads AND the device filter with either the calendar fields or the Date column, and
 * return newest first except listByDateTime. Every write path overwrites `dId` on the entity
 * before the insert or update. Inserts do not check for an existing item, so storing the same
 * timestamp twice yields two rows unless a delete method clears them first.
 */
package com.vallelia.ble.data.manage.impl;

import com.vallelia.ble.data.manage.database.HealthSportItem;
import com.vallelia.ble.data.manage.database.HealthSportItemDao;
import com.vallelia.ble.data.manage.impl.base.BaseHealthStoreImpl;
import com.vallelia.ble.data.manage.store.SportItemStore;

import java.util.Date;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

/**
 * Sport items of a device, several per day, each stamped to the second.
 */
public class SportItemManager extends BaseHealthStoreImpl implements SportItemStore {
	/**
	 * Shared instance, created on first use.
	 */
	private static SportItemManager instance;

	/**
	 * The method is synchronized so racing first calls produce only one instance.
	 */
	public static synchronized SportItemManager getInstance() {
		if (null == instance) {
			instance = new SportItemManager();
		}
		return instance;
	}

	private SportItemManager() {
	}

	/**
	 * Fetched from the base-class session each time it is needed.
	 */
	private HealthSportItemDao getDao() {
		return getDaoSession().getHealthSportItemDao();
	}

	@Override
	public List<HealthSportItem> listByYear(long dId, int year) {
		QueryBuilder<HealthSportItem> queryBuilder = getDao().queryBuilder();
		// Filters on the Year field and sorts by Date descending.
		queryBuilder.where(queryBuilder.and(HealthSportItemDao.Properties.DId.eq(dId),
				HealthSportItemDao.Properties.Year.eq(year)));
		queryBuilder.orderDesc(HealthSportItemDao.Properties.Date);
		return queryBuilder.list();
	}

	@Override
	public List<HealthSportItem> listByYear(long dId, int startYear, int endYear) {
		QueryBuilder<HealthSportItem> queryBuilder = getDao().queryBuilder();
		// The device and startYear conditions are ANDed, and startYear is inclusive.
		queryBuilder.where(HealthSportItemDao.Properties.DId.eq(dId), HealthSportItemDao.Properties.Year.ge(startYear));
		// An endYear of 0 removes the upper bound. Any other value is inclusive, so start 3 and
		// end 5 keeps years 3 through 5.
		if (endYear != 0) {
			queryBuilder.where(HealthSportItemDao.Properties.Year.le(endYear));
		}
		queryBuilder.orderDesc(HealthSportItemDao.Properties.Date);
		return queryBuilder.list();
	}

	@Override
	public List<HealthSportItem> listByMonth(long dId, int year, int month) {
		// The base-class month bounds pass through listByDateRange and are compared inclusively on
		// Date, not on the Year and Month fields.
		return listByDateRange(dId, getMonthStartDate(year, month), getMonthEndDate(year, month));
	}

	@Override
	public List<HealthSportItem> listByConditions(long dId, WhereCondition where, WhereCondition... params) {
		QueryBuilder<HealthSportItem> queryBuilder = getDao().queryBuilder();
		// The device filter is ANDed before the caller's conditions, so the result never includes
		// other devices.
		queryBuilder.where(queryBuilder.and(HealthSportItemDao.Properties.DId.eq(dId), where, params));
		queryBuilder.orderDesc(HealthSportItemDao.Properties.Date);
		return queryBuilder.list();
	}

	@Override
	public void deleteByDay(long dId, int year, int month, int day) {
		QueryBuilder<HealthSportItem> queryBuilder = getDao().queryBuilder();
		queryBuilder.where(queryBuilder.and(HealthSportItemDao.Properties.DId.eq(dId),
				HealthSportItemDao.Properties.Year.eq(year),
				HealthSportItemDao.Properties.Month.eq(month),
				HealthSportItemDao.Properties.Day.eq(day)));
		// The day's rows go from the database in one statement, while greenDAO's cached entities
		// for them stay attached.
		queryBuilder.buildDelete().executeDeleteWithoutDetachingEntities();
	}

	@Override
	public void deleteBySecond(long dId, int year, int month, int day, int hour, int minute, int second) {
		QueryBuilder<HealthSportItem> queryBuilder = getDao().queryBuilder();
		// All seven fields must match, which removes every item recorded at that second.
		queryBuilder.where(queryBuilder.and(HealthSportItemDao.Properties.DId.eq(dId),
				HealthSportItemDao.Properties.Year.eq(year),
				HealthSportItemDao.Properties.Month.eq(month),
				HealthSportItemDao.Properties.Day.eq(day),
				HealthSportItemDao.Properties.Hour.eq(hour),
				HealthSportItemDao.Properties.Minute.eq(minute),
				HealthSportItemDao.Properties.Second.eq(second)));
		queryBuilder.buildDelete().executeDeleteWithoutDetachingEntities();
	}

	@Override
	public void save(long dId, HealthSportItem item) {
		// A null item does nothing. Otherwise the item takes the given device id and is inserted
		// unconditionally.
		if (null != item) {
			item.setDId(dId);
			getDao().insert(item);
		}
	}

	@Override
	public void deleteByDateRange(long dId, Date startDate, Date endDate) {
		QueryBuilder<HealthSportItem> queryBuilder = getDao().queryBuilder();
		// Both ends are inclusive on the Date column.
		queryBuilder.where(queryBuilder.and(HealthSportItemDao.Properties.DId.eq(dId),
				HealthSportItemDao.Properties.Date.ge(startDate),
				HealthSportItemDao.Properties.Date.le(endDate)));
		queryBuilder.buildDelete().executeDeleteWithoutDetachingEntities();
	}

	@Override
	public void saveAll(long dId, List<HealthSportItem> list) {
		// A null or empty list is a no-op. Otherwise all items receive the device id and are
		// inserted in one transaction that commits or rolls back as a whole.
		if (null != list && list.size() > 0) {
			for (HealthSportItem item : list) {
				item.setDId(dId);
			}
			getDao().insertInTx(list);
		}
	}

	@Override
	public List<HealthSportItem> listByYearMonth(long dId, int year, int month) {
		QueryBuilder<HealthSportItem> queryBuilder = getDao().queryBuilder();
		// Matches the Year and Month fields, in contrast with listByMonth.
		queryBuilder.where(queryBuilder.and(HealthSportItemDao.Properties.DId.eq(dId),
				HealthSportItemDao.Properties.Year.eq(year),
				HealthSportItemDao.Properties.Month.eq(month)));
		queryBuilder.orderDesc(HealthSportItemDao.Properties.Date);
		return queryBuilder.list();
	}

	@Override
	public List<HealthSportItem> listByDate(long dId, int year, int month, int day) {
		QueryBuilder<HealthSportItem> queryBuilder = getDao().queryBuilder();
		queryBuilder.where(queryBuilder.and(HealthSportItemDao.Properties.DId.eq(dId),
				HealthSportItemDao.Properties.Year.eq(year),
				HealthSportItemDao.Properties.Month.eq(month),
				HealthSportItemDao.Properties.Day.eq(day)));
		queryBuilder.orderDesc(HealthSportItemDao.Properties.Date);
		return queryBuilder.list();
	}

	@Override
	public List<HealthSportItem> listByDateTime(long dId, int year, int month, int day, int hour, int minute, int second) {
		QueryBuilder<HealthSportItem> queryBuilder = getDao().queryBuilder();
		// Sets no sort order, so items sharing a second come back in database order.
		queryBuilder.where(queryBuilder.and(HealthSportItemDao.Properties.DId.eq(dId),
				HealthSportItemDao.Properties.Year.eq(year),
				HealthSportItemDao.Properties.Month.eq(month),
				HealthSportItemDao.Properties.Day.eq(day),
				HealthSportItemDao.Properties.Hour.eq(hour),
				HealthSportItemDao.Properties.Minute.eq(minute),
				HealthSportItemDao.Properties.Second.eq(second)));
		return queryBuilder.list();
	}

	@Override
	public List<HealthSportItem> listByDateRange(long dId, Date startDate, Date endDate) {
		QueryBuilder<HealthSportItem> queryBuilder = getDao().queryBuilder();
		// An inclusive Date range with the latest item first, used by listByMonth.
		queryBuilder.where(queryBuilder.and(HealthSportItemDao.Properties.DId.eq(dId),
				HealthSportItemDao.Properties.Date.ge(startDate),
				HealthSportItemDao.Properties.Date.le(endDate)));
		queryBuilder.orderDesc(HealthSportItemDao.Properties.Date);
		return queryBuilder.list();
	}

	@Override
	public void update(long dId, HealthSportItem item) {
		// An item lacking a primary key cannot be updated, so it is ignored.
		if (null != item && null != item.getSportItemId()) {
			item.setDId(dId);
			getDao().update(item);
		}
	}

	@Override
	public void updateAll(long dId, List<HealthSportItem> list) {
		if (null != list && list.size() > 0) {
			for (HealthSportItem item : list) {
				// A single item without an id returns before any write, leaving the earlier items
				// with the new device id only in memory.
				if (null == item.getSportItemId()) {
					return;
				}
				item.setDId(dId);
			}
			getDao().updateInTx(list);
		}
	}

	@Override
	public void delete(long dId, HealthSportItem item) {
		if (null != item && null != item.getSportItemId()) {
			// The device id and the item id must both match, so another device's item is not
			// deleted.
			getDao().queryBuilder().where(HealthSportItemDao.Properties.DId.eq(dId),
					HealthSportItemDao.Properties.SportItemId.eq(item.getSportItemId()))
					.buildDelete().executeDeleteWithoutDetachingEntities();
		}
	}

	@Override
	public void deleteAll(long dId, List<HealthSportItem> list) {
		if (null != list) {
			// Each item runs its own delete with no surrounding transaction; null items and items
			// without an id are skipped inside delete.
			for (HealthSportItem item : list) {
				delete(dId, item);
			}
		}
	}
}
