/*
 * Stores and queries heart-rate item rows through greenDAO, and every read and delete is filtered
 * by the device id `dId`. One lazily created instance fetches its DAO from the inherited session
 * on each call, so no query state carries over between calls. Reads build a QueryBuilder, AND the
 * device filter with either the stored Year/Month/Day/Hour/Minute/Second fields or the Date
 * column, and all but listByDateTime return newest first. Writes overwrite `dId` on the entity
 * before inserting or updating it. Inserts never look for an existing row, so re-saving the same
 * data leaves duplicates unless the matching delete method runs first.
 */
package com.vallelia.ble.data.manage.impl;

import com.vallelia.ble.data.manage.database.HealthHeartRateItem;
import com.vallelia.ble.data.manage.database.HealthHeartRateItemDao;
import com.vallelia.ble.data.manage.impl.base.BaseHealthStoreImpl;
import com.vallelia.ble.data.manage.store.HeartRateItemStore;

import java.util.Date;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

/**
 * Heart-rate items of a device, several per day, each stamped to the second.
 */
public class HeartRateItemManager extends BaseHealthStoreImpl implements HeartRateItemStore {
	/**
	 * The one shared instance, created on the first getInstance call and reused afterwards.
	 */
	private static HeartRateItemManager instance;

	/**
	 * The method is synchronized so two threads racing on first use cannot each construct an
	 * instance.
	 */
	public static synchronized HeartRateItemManager getInstance() {
		if (null == instance) {
			instance = new HeartRateItemManager();
		}
		return instance;
	}

	private HeartRateItemManager() {
	}

	/**
	 * The DAO is looked up from the base-class session on every call instead of being held in a
	 * field.
	 */
	private HealthHeartRateItemDao getDao() {
		return getDaoSession().getHealthHeartRateItemDao();
	}

	@Override
	public List<HealthHeartRateItem> listByYear(long dId, int year) {
		// Matches the stored Year field rather than the Date column, and orders by Date descending
		// so the latest item comes first.
		QueryBuilder<HealthHeartRateItem> queryBuilder = getDao().queryBuilder();
		queryBuilder.where(queryBuilder.and(HealthHeartRateItemDao.Properties.DId.eq(dId),
				HealthHeartRateItemDao.Properties.Year.eq(year)));
		queryBuilder.orderDesc(HealthHeartRateItemDao.Properties.Date);
		return queryBuilder.list();
	}

	@Override
	public List<HealthHeartRateItem> listByYear(long dId, int startYear, int endYear) {
		QueryBuilder<HealthHeartRateItem> queryBuilder = getDao().queryBuilder();
		// greenDAO ANDs the conditions passed to one where call, and startYear is an inclusive
		// lower bound.
		queryBuilder.where(HealthHeartRateItemDao.Properties.DId.eq(dId), HealthHeartRateItemDao.Properties.Year.ge(startYear));
		// An endYear of 0 leaves the range open upward; any other value adds an inclusive upper
		// bound that is ANDed with the first where. So start 3 and end 5 selects years 3, 4 and 5,
		// and equal start and end years select a single year.
		if (endYear != 0) {
			queryBuilder.where(HealthHeartRateItemDao.Properties.Year.le(endYear));
		}
		queryBuilder.orderDesc(HealthHeartRateItemDao.Properties.Date);
		return queryBuilder.list();
	}

	@Override
	public List<HealthHeartRateItem> listByMonth(long dId, int year, int month) {
		// The month bounds come from the base class and go through listByDateRange, which treats
		// both as inclusive. This compares the Date column, whereas listByYearMonth compares the
		// Year and Month fields.
		return listByDateRange(dId, getMonthStartDate(year, month), getMonthEndDate(year, month));
	}

	@Override
	public List<HealthHeartRateItem> listByConditions(long dId, WhereCondition where, WhereCondition... params) {
		QueryBuilder<HealthHeartRateItem> queryBuilder = getDao().queryBuilder();
		// The device filter is always ANDed ahead of the caller's conditions, so even an OR inside
		// them cannot return rows of another device.
		queryBuilder.where(queryBuilder.and(HealthHeartRateItemDao.Properties.DId.eq(dId), where, params));
		queryBuilder.orderDesc(HealthHeartRateItemDao.Properties.Date);
		return queryBuilder.list();
	}

	@Override
	public void deleteByDay(long dId, int year, int month, int day) {
		QueryBuilder<HealthHeartRateItem> queryBuilder = getDao().queryBuilder();
		queryBuilder.where(queryBuilder.and(HealthHeartRateItemDao.Properties.DId.eq(dId),
				HealthHeartRateItemDao.Properties.Year.eq(year),
				HealthHeartRateItemDao.Properties.Month.eq(month),
				HealthHeartRateItemDao.Properties.Day.eq(day)));
		// The rows are deleted in the database in one statement, but entities greenDAO already
		// holds in its identity scope stay attached and can still be returned from that cache.
		queryBuilder.buildDelete().executeDeleteWithoutDetachingEntities();
	}

	@Override
	public void deleteBySecond(long dId, int year, int month, int day, int hour, int minute, int second) {
		QueryBuilder<HealthHeartRateItem> queryBuilder = getDao().queryBuilder();
		// All seven fields must match, so every item stored at that exact second is removed,
		// including any duplicates.
		queryBuilder.where(queryBuilder.and(HealthHeartRateItemDao.Properties.DId.eq(dId),
				HealthHeartRateItemDao.Properties.Year.eq(year),
				HealthHeartRateItemDao.Properties.Month.eq(month),
				HealthHeartRateItemDao.Properties.Day.eq(day),
				HealthHeartRateItemDao.Properties.Hour.eq(hour),
				HealthHeartRateItemDao.Properties.Minute.eq(minute),
				HealthHeartRateItemDao.Properties.Second.eq(second)));
		queryBuilder.buildDelete().executeDeleteWithoutDetachingEntities();
	}

	@Override
	public void save(long dId, HealthHeartRateItem item) {
		// A null item is ignored. Otherwise the device id replaces whatever the item carried, and
		// the row is inserted without a duplicate check.
		if (null != item) {
			item.setDId(dId);
			getDao().insert(item);
		}
	}

	@Override
	public void deleteByDateRange(long dId, Date startDate, Date endDate) {
		QueryBuilder<HealthHeartRateItem> queryBuilder = getDao().queryBuilder();
		// Both bounds are inclusive and compare the Date column, not the separate calendar fields.
		queryBuilder.where(queryBuilder.and(HealthHeartRateItemDao.Properties.DId.eq(dId),
				HealthHeartRateItemDao.Properties.Date.ge(startDate),
				HealthHeartRateItemDao.Properties.Date.le(endDate)));
		queryBuilder.buildDelete().executeDeleteWithoutDetachingEntities();
	}

	@Override
	public void saveAll(long dId, List<HealthHeartRateItem> list) {
		// A null or empty list does nothing. Every item is stamped with the device id, and the
		// whole list is inserted in a single transaction, so a failure rolls back the entire
		// batch.
		if (null != list && list.size() > 0) {
			for (HealthHeartRateItem item : list) {
				item.setDId(dId);
			}
			getDao().insertInTx(list);
		}
	}

	@Override
	public List<HealthHeartRateItem> listByYearMonth(long dId, int year, int month) {
		QueryBuilder<HealthHeartRateItem> queryBuilder = getDao().queryBuilder();
		// Filters on the stored Year and Month fields, unlike listByMonth, which uses the Date
		// column.
		queryBuilder.where(queryBuilder.and(HealthHeartRateItemDao.Properties.DId.eq(dId),
				HealthHeartRateItemDao.Properties.Year.eq(year),
				HealthHeartRateItemDao.Properties.Month.eq(month)));
		queryBuilder.orderDesc(HealthHeartRateItemDao.Properties.Date);
		return queryBuilder.list();
	}

	@Override
	public List<HealthHeartRateItem> listByDate(long dId, int year, int month, int day) {
		QueryBuilder<HealthHeartRateItem> queryBuilder = getDao().queryBuilder();
		queryBuilder.where(queryBuilder.and(HealthHeartRateItemDao.Properties.DId.eq(dId),
				HealthHeartRateItemDao.Properties.Year.eq(year),
				HealthHeartRateItemDao.Properties.Month.eq(month),
				HealthHeartRateItemDao.Properties.Day.eq(day)));
		queryBuilder.orderDesc(HealthHeartRateItemDao.Properties.Date);
		return queryBuilder.list();
	}

	@Override
	public List<HealthHeartRateItem> listByDateTime(long dId, int year, int month, int day, int hour, int minute, int second) {
		QueryBuilder<HealthHeartRateItem> queryBuilder = getDao().queryBuilder();
		// No ordering is set here, so the order of items sharing one second is whatever the
		// database returns.
		queryBuilder.where(queryBuilder.and(HealthHeartRateItemDao.Properties.DId.eq(dId),
				HealthHeartRateItemDao.Properties.Year.eq(year),
				HealthHeartRateItemDao.Properties.Month.eq(month),
				HealthHeartRateItemDao.Properties.Day.eq(day),
				HealthHeartRateItemDao.Properties.Hour.eq(hour),
				HealthHeartRateItemDao.Properties.Minute.eq(minute),
				HealthHeartRateItemDao.Properties.Second.eq(second)));
		return queryBuilder.list();
	}

	@Override
	public List<HealthHeartRateItem> listByDateRange(long dId, Date startDate, Date endDate) {
		QueryBuilder<HealthHeartRateItem> queryBuilder = getDao().queryBuilder();
		// An inclusive range on the Date column, newest first; listByMonth relies on this method.
		queryBuilder.where(queryBuilder.and(HealthHeartRateItemDao.Properties.DId.eq(dId),
				HealthHeartRateItemDao.Properties.Date.ge(startDate),
				HealthHeartRateItemDao.Properties.Date.le(endDate)));
		queryBuilder.orderDesc(HealthHeartRateItemDao.Properties.Date);
		return queryBuilder.list();
	}

	@Override
	public void update(long dId, HealthHeartRateItem item) {
		// greenDAO updates by primary key, so an item without an id is skipped silently.
		if (null != item && null != item.getHeartRateItemId()) {
			item.setDId(dId);
			getDao().update(item);
		}
	}

	@Override
	public void updateAll(long dId, List<HealthHeartRateItem> list) {
		if (null != list && list.size() > 0) {
			for (HealthHeartRateItem item : list) {
				// One item without an id abandons the whole batch. Items before it already had
				// their device id changed in memory, but nothing is written.
				if (null == item.getHeartRateItemId()) {
					return;
				}
				item.setDId(dId);
			}
			getDao().updateInTx(list);
		}
	}

	@Override
	public void delete(long dId, HealthHeartRateItem item) {
		if (null != item && null != item.getHeartRateItemId()) {
			// The match covers both the device id and the item id, so passing an item that belongs
			// to another device deletes nothing.
			getDao().queryBuilder().where(HealthHeartRateItemDao.Properties.DId.eq(dId),
					HealthHeartRateItemDao.Properties.HeartRateItemId.eq(item.getHeartRateItemId()))
					.buildDelete().executeDeleteWithoutDetachingEntities();
		}
	}

	@Override
	public void deleteAll(long dId, List<HealthHeartRateItem> list) {
		if (null != list) {
			for (HealthHeartRateItem item : list) {
				// Each item is removed by its own delete statement, with no shared transaction.
				// delete skips null items and items without an id.
				delete(dId, item);
			}
		}
	}
}
