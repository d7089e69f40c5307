package com.vallelia.ble.data.manage.store.base;

import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

/**
 * describe 健康表数据访问接口基类 接口规范所有继承该接口的所有实现操作一致
 */

public interface HealthDataStore<T> {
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
	List<T> listByConditions(long dId, WhereCondition where, WhereCondition... params);

	/**
	 * 根据时间删除
	 */
	void deleteByDay(long dId, int year, int month, int day);

	/**
	 * 保存数据
	 *
	 * @param t 实例
	 */
	void save(long dId, T t);

	/**
	 * 根据时间获取数据
	 */
	T findByDate(long dId, int year, int month, int day);

	/**
	 * Lists the device's records whose stored year and month equal the arguments.
	 */
	List<T> listByYearMonth(long dId, int year, int month);

	/**
	 * Writes changes to a record that already exists, so the record is expected to carry its
	 * database id.
	 */
	void update(long dId, T t);

	/**
	 * Deletes the record with the entity's id if it belongs to the device.
	 */
	void delete(long dId, T t);
}
