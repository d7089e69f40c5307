/*
 * Persists and queries sleep item rows through greenDAO, scoping every read and delete to the
 * device id `dId`. A single lazily created instance fetches its DAO from the inherited session on
 * each call. Queries AND the device filter with either the calendar fields (Year down to Second)
 * or the Date column, and order newest first everywhere except listByDateTime. save, saveAll and
 * the update methods all stamp `dId` onto the entity before writing. Nothing prevents two items
 * with the same timestamp, so the delete-by-day, range or second methods are what clear data
 * before it is stored again.
 */
package com.vallelia.ble.data.manage.impl;

import com.vallelia.ble.data.manage.database.HealthSleepItem;
import com.vallelia.ble.data.manage.database.HealthSleepItemDao;
import com.vallelia.ble.data.manage.impl.base.BaseHealthStoreImpl;
import com.vallelia.ble.data.manage.store.SleepItemStore;

import java.util.Date;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

/**
 * Sleep items of a device, several per day, each stamped to the second.
 */
public class SleepItemManager extends BaseHealthStoreImpl implements SleepItemStore {
	/**
	 * Shared instance, built on first request.
	 */
	private static SleepItemManager instance;

	/**
	 * The method is synchronized so that simultaneous first calls still yield one instance.
	 */
	public static synchronized SleepItemManager getInstance() {
		if (null == instance) {
			instance = new SleepItemManager();
		}
		return instance;
	}

	private SleepItemManager() {
	}

	/**
	 * The DAO comes from the base-class session on each call.
	 */
	private HealthSleepItemDao getDao() {
		return getDaoSession().getHealthSleepItemDao();
	}

	@Override
	public List<HealthSleepItem> listByYear(long dId, int year) {
		QueryBuilder<HealthSleepItem> queryBuilder = getDao().queryBuilder();
		// Uses the stored Year field, not the Date column, with the latest item first.
		queryBuilder.where(queryBuilder.and(HealthSleepItemDao.Properties.DId.eq(dId),
				HealthSleepItemDao.Properties.Year.eq(year)));
		queryBuilder.orderDesc(HealthSleepItemDao.Properties.Date);
		return queryBuilder.list();
	}

	@Override
	public List<HealthSleepItem> listByYear(long dId, int startYear, int endYear) {
		QueryBuilder<HealthSleepItem> queryBuilder = getDao().queryBuilder();
		// Both conditions in this where call are ANDed, and startYear is inclusive.
		queryBuilder.where(HealthSleepItemDao.Properties.DId.eq(dId), HealthSleepItemDao.Properties.Year.ge(startYear));
		// An endYear of 0 means no upper limit. Otherwise years up to and including endYear are
		// kept, so start 3 and end 5 covers 3, 4 and 5.
		if (endYear != 0) {
			queryBuilder.where(HealthSleepItemDao.Properties.Year.le(endYear));
		}
		queryBuilder.orderDesc(HealthSleepItemDao.Properties.Date);
		return queryBuilder.list();
	}

	@Override
	public List<HealthSleepItem> listByMonth(long dId, int year, int month) {
		// Delegates to listByDateRange with base-class month bounds, both inclusive on Date;
		// listByYearMonth compares the Year and Month fields instead.
		return listByDateRange(dId, getMonthStartDate(year, month), getMonthEndDate(year, month));
	}

	@Override
	public List<HealthSleepItem> listByConditions(long dId, WhereCondition where, WhereCondition... params) {
		QueryBuilder<HealthSleepItem> queryBuilder = getDao().queryBuilder();
		// The device condition is always ANDed with the caller's conditions, so other devices'
		// rows cannot appear.
		queryBuilder.where(queryBuilder.and(HealthSleepItemDao.Properties.DId.eq(dId), where, params));
		queryBuilder.orderDesc(HealthSleepItemDao.Properties.Date);
		return queryBuilder.list();
	}

	@Override
	public void deleteByDay(long dId, int year, int month, int day) {
		QueryBuilder<HealthSleepItem> queryBuilder = getDao().queryBuilder();
		queryBuilder.where(queryBuilder.and(HealthSleepItemDao.Properties.DId.eq(dId),
				HealthSleepItemDao.Properties.Year.eq(year),
				HealthSleepItemDao.Properties.Month.eq(month),
				HealthSleepItemDao.Properties.Day.eq(day)));
		// Removes the day's rows in the database without detaching entities greenDAO has already
		// cached.
		queryBuilder.buildDelete().executeDeleteWithoutDetachingEntities();
	}

	@Override
	public void deleteBySecond(long dId, int year, int month, int day, int hour, int minute, int second) {
		QueryBuilder<HealthSleepItem> queryBuilder = getDao().queryBuilder();
		// Requires an exact match down to the second, and removes every item at that instant,
		// duplicates included.
		queryBuilder.where(queryBuilder.and(HealthSleepItemDao.Properties.DId.eq(dId),
				HealthSleepItemDao.Properties.Year.eq(year),
				HealthSleepItemDao.Properties.Month.eq(month),
				HealthSleepItemDao.Properties.Day.eq(day),
				HealthSleepItemDao.Properties.Hour.eq(hour),
				HealthSleepItemDao.Properties.Minute.eq(minute),
				HealthSleepItemDao.Properties.Second.eq(second)));
		queryBuilder.buildDelete().executeDeleteWithoutDetachingEntities();
	}

	@Override
	public void save(long dId, HealthSleepItem item) {
		// A null item is ignored; otherwise the device id overwrites the item's own, and the row
		// is inserted with no existing-row check.
		if (null != item) {
			item.setDId(dId);
			getDao().insert(item);
		}
	}

	@Override
	public void deleteByDateRange(long dId, Date startDate, Date endDate) {
		QueryBuilder<HealthSleepItem> queryBuilder = getDao().queryBuilder();
		// Inclusive at both ends and evaluated on the Date column.
		queryBuilder.where(queryBuilder.and(HealthSleepItemDao.Properties.DId.eq(dId),
				HealthSleepItemDao.Properties.Date.ge(startDate),
				HealthSleepItemDao.Properties.Date.le(endDate)));
		queryBuilder.buildDelete().executeDeleteWithoutDetachingEntities();
	}

	@Override
	public void saveAll(long dId, List<HealthSleepItem> list) {
		// Skipped for a null or empty list. Otherwise the items are stamped and inserted in one
		// transaction, so either all of them land or none do.
		if (null != list && list.size() > 0) {
			for (HealthSleepItem item : list) {
				item.setDId(dId);
			}
			getDao().insertInTx(list);
		}
	}

	@Override
	public List<HealthSleepItem> listByYearMonth(long dId, int year, int month) {
		QueryBuilder<HealthSleepItem> queryBuilder = getDao().queryBuilder();
		// Compares the Year and Month fields rather than a Date range.
		queryBuilder.where(queryBuilder.and(HealthSleepItemDao.Properties.DId.eq(dId),
				HealthSleepItemDao.Properties.Year.eq(year),
				HealthSleepItemDao.Properties.Month.eq(month)));
		queryBuilder.orderDesc(HealthSleepItemDao.Properties.Date);
		return queryBuilder.list();
	}

	@Override
	public List<HealthSleepItem> listByDate(long dId, int year, int month, int day) {
		QueryBuilder<HealthSleepItem> queryBuilder = getDao().queryBuilder();
		queryBuilder.where(queryBuilder.and(HealthSleepItemDao.Properties.DId.eq(dId),
				HealthSleepItemDao.Properties.Year.eq(year),
				HealthSleepItemDao.Properties.Month.eq(month),
				HealthSleepItemDao.Properties.Day.eq(day)));
		queryBuilder.orderDesc(HealthSleepItemDao.Properties.Date);
		return queryBuilder.list();
	}

	@Override
	public List<HealthSleepItem> listByDateTime(long dId, int year, int month, int day, int hour, int minute, int second) {
		QueryBuilder<HealthSleepItem> queryBuilder = getDao().queryBuilder();
		// This query sets no ordering, unlike the other list methods.
		queryBuilder.where(queryBuilder.and(HealthSleepItemDao.Properties.DId.eq(dId),
				HealthSleepItemDao.Properties.Year.eq(year),
				HealthSleepItemDao.Properties.Month.eq(month),
				HealthSleepItemDao.Properties.Day.eq(day),
				HealthSleepItemDao.Properties.Hour.eq(hour),
				HealthSleepItemDao.Properties.Minute.eq(minute),
				HealthSleepItemDao.Properties.Second.eq(second)));
		return queryBuilder.list();
	}

	@Override
	public List<HealthSleepItem> listByDateRange(long dId, Date startDate, Date endDate) {
		QueryBuilder<HealthSleepItem> queryBuilder = getDao().queryBuilder();
		// An inclusive Date range, newest first; listByMonth relies on it.
		queryBuilder.where(queryBuilder.and(HealthSleepItemDao.Properties.DId.eq(dId),
				HealthSleepItemDao.Properties.Date.ge(startDate),
				HealthSleepItemDao.Properties.Date.le(endDate)));
		queryBuilder.orderDesc(HealthSleepItemDao.Properties.Date);
		return queryBuilder.list();
	}

	@Override
	public void update(long dId, HealthSleepItem item) {
		// Without a primary key greenDAO cannot target a row, so the call does nothing.
		if (null != item && null != item.getSleepItemId()) {
			item.setDId(dId);
			getDao().update(item);
		}
	}

	@Override
	public void updateAll(long dId, List<HealthSleepItem> list) {
		if (null != list && list.size() > 0) {
			for (HealthSleepItem item : list) {
				// The first item lacking an id ends the method before any write, leaving earlier
				// items with the new device id only in memory.
				if (null == item.getSleepItemId()) {
					return;
				}
				item.setDId(dId);
			}
			getDao().updateInTx(list);
		}
	}

	@Override
	public void delete(long dId, HealthSleepItem item) {
		if (null != item && null != item.getSleepItemId()) {
			// Both the device id and the item id must match, so an item of another device is not
			// removed.
			getDao().queryBuilder().where(HealthSleepItemDao.Properties.DId.eq(dId),
					HealthSleepItemDao.Properties.SleepItemId.eq(item.getSleepItemId()))
					.buildDelete().executeDeleteWithoutDetachingEntities();
		}
	}

	@Override
	public void deleteAll(long dId, List<HealthSleepItem> list) {
		if (null != list) {
			for (HealthSleepItem item : list) {
				// Issues one delete per item outside a common transaction; delete itself skips
				// null items and items without an id.
				delete(dId, item);
			}
		}
	}
}
