package com.vallelia.ble.data.manage.store.base;

import java.util.Date;
import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

/**
 * Like HealthDataStore but with no single-record lookup. One day can hold several records, so
 * reads return lists, and deletes and writes also come as ranges and batches.
 */
public interface RangedHealthDataStore<T> {
	/**
	 * 根据年查询
	 *
	 * @param year 年
	 */
	List<T> listByYear(long dId, int year);

	/**
	 * Lists the device's records from startYear to endYear, both included; an endYear of 0 sets
	 * no upper bound.
	 */
	List<T> listByYear(long dId, int startYear, int endYear);

	/**
	 * 根据年月查询
	 *
	 * @param year  年
	 * @param month 月
	 */
	List<T> listByMonth(long dId, int year, int month);

	/**
	 * 根据条件查询
	 */
	List<T> listByConditions(long dId, WhereCondition where, WhereCondition ... params);

	/**
	 * 根据时间删除
	 */
	void deleteByDay(long dId, int year, int month, int day);

	void deleteBySecond(long dId, int year, int month, int day, int hour, int minute, int second);

	/**
	 * 保存数据
	 *
	 * @param t 实例
	 */
	void save(long dId, T t);

	/**
	 * Removes the device's records whose date lies in the range, with both ends included.
	 */
	void deleteByDateRange(long dId, Date startDate, Date endDate);

	/**
	 * Stores every element as a new record of the given device.
	 */
	void saveAll(long dId, List<T> list);

	List<T> listByYearMonth(long dId, int year, int month);

	/**
	 * 通过 年月日 查询 某天的 历史记录
	 */
	List<T> listByDate(long dId, int year, int month, int day);

	List<T> listByDateTime(long dId, int year, int month, int day, int hour, int minute, int second);

	List<T> listByDateRange(long dId, Date startDate, Date endDate);

	void update(long dId, T t);

	void updateAll(long dId, List<T> list);

	/**
	 * Deletes the record with the entity's id if it belongs to the device.
	 */
	void delete(long dId, T t);

	/**
	 * Deletes the records with the entities' ids that belong to the device.
	 */
	void deleteAll(long dId, List<T> list);
}
