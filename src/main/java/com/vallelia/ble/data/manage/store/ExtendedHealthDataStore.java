package com.vallelia.ble.data.manage.store;

import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

/**
 * Store for records identified to the second: findByDateTime and deleteBySecond address one device
 * timestamp.
 */
public interface ExtendedHealthDataStore<T> {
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
	 * Returns null when no record matches the exact timestamp for this device.
	 */
	T findByDateTime(long dId, int year, int month, int day, int hour, int minute, int second);

	List<T> listByYearMonth(long dId, int year, int month);

	List<T> listByDate(long dId, int year, int month, int day);

	void update(long dId, T t);

	/**
	 * Deletes the record with the entity's id if it belongs to the device.
	 */
	void delete(long dId, T t);
}
