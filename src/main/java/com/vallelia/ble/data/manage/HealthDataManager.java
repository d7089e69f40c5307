/*
 * Opens one greenDAO session over the SQLite file idoLib.db and offers one facade that forwards
 * reads, writes and deletes of activity, blood-pressure, heart-rate, sport and sleep records to a
 * store singleton per kind. getInstance builds the object and opens the database on first use, so
 * callers need no separate setup step. Each data method reads the current device id from
 * DeviceInfoManager and passes it, with the caller's date, condition or entity, to the matching
 * store, so stored records are split by device. The data methods are synchronized on the single
 * instance, so calls from different threads run one at a time.
 */
package com.vallelia.ble.data.manage;

import android.database.sqlite.SQLiteDatabase;

import com.vallelia.ble.common.AppContext;
import com.vallelia.ble.data.manage.impl.ActivityStoreImpl;
import com.vallelia.ble.data.manage.impl.BloodPressedItemStoreImpl;
import com.vallelia.ble.data.manage.impl.BloodPressedStoreImpl;
import com.vallelia.ble.data.manage.impl.HeartRateItemManager;
import com.vallelia.ble.data.manage.impl.HeartRateManager;
import com.vallelia.ble.data.manage.impl.SleepItemManager;
import com.vallelia.ble.data.manage.impl.SleepManager;
import com.vallelia.ble.data.manage.impl.SportItemManager;
import com.vallelia.ble.data.manage.impl.SportManager;
import com.vallelia.ble.data.manage.database.DaoMaster;
import com.vallelia.ble.data.manage.database.DaoSession;
import com.vallelia.ble.data.manage.database.HealthActivity;
import com.vallelia.ble.data.manage.database.HealthBloodPressed;
import com.vallelia.ble.data.manage.database.HealthBloodPressedItem;
import com.vallelia.ble.data.manage.database.HealthHeartRate;
import com.vallelia.ble.data.manage.database.HealthHeartRateItem;
import com.vallelia.ble.data.manage.database.HealthSleep;
import com.vallelia.ble.data.manage.database.HealthSleepItem;
import com.vallelia.ble.data.manage.database.HealthSport;
import com.vallelia.ble.data.manage.database.HealthSportItem;

import java.util.Date;
import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

public class HealthDataManager {
    /**
     * Created lazily by getInstance and never cleared in this class; the private constructor makes
     * getInstance the only way to get an object.
     */
    private static HealthDataManager instance;
    /**
     * Set by initDatabase, which getInstance runs before first returning the instance; a later
     * call to initDatabase replaces it with a session from a fresh helper.
     */
    private DaoSession daoSession;
    /**
     * File name handed to the open helper; changing it points the app at a different database file
     * and leaves rows in the old file unread.
     */
    private String databaseName = "idoLib.db";

    /**
     * Does no setup itself, which is why getInstance has to call initDatabase straight after
     * construction.
     */
    private HealthDataManager() {
    }

    /**
     * Synchronized on the class, so two threads racing on first use cannot both construct the
     * object and open the database; once the field is set, calls only return it.
     */
    public static synchronized HealthDataManager getInstance() {
        if (null == instance) {
            instance = new HealthDataManager();
            instance.initDatabase();
        }
        return instance;
    }

    public void initDatabase() {
        // The context comes from AppContext, so that must hold a context before the first
        // getInstance call. The null argument selects the default cursor factory. greenDAO's
        // DevOpenHelper drops and recreates every table when the schema version rises, so stored
        // data does not survive a schema upgrade.
        DaoMaster.DevOpenHelper openHelper = new DaoMaster.DevOpenHelper(AppContext.getContext(), databaseName, null);
        // Opening for writing is where the helper's create or upgrade callbacks run, so the first
        // call may build the tables; it throws if the file cannot be opened for writing.
        SQLiteDatabase db = openHelper.getWritableDatabase();
        DaoMaster daoMaster = new DaoMaster(db);
        // The DaoMaster is only needed to create the session; only the session is kept.
        daoSession = daoMaster.newSession();
    }

    /**
     * Exposes the raw session for work the facade lacks; queries made through it skip both the
     * device-id scoping and the lock that the data methods below apply.
     */
    public DaoSession getDaoSession() {
        return daoSession;
    }

    /**
     * Drops and recreates all tables.
     */
    public void resetDatabase() {
        // With no session there is no database handle, so the call does nothing.
        DaoSession session = this.daoSession;
        if (session != null) {
            // ifExists true lets the drop skip tables that are already missing, and it removes
            // rows of every device, not just the current one.
            DaoMaster.dropAllTables(session.getDatabase(), true);
            // ifNotExists true lets the create skip tables that already exist, so the empty schema
            // is back before any later query runs.
            DaoMaster.createAllTables(this.daoSession.getDatabase(), true);
        }
    }

    /**
     * Kinds hasRecord can test: a daily summary and its per-item rows for each of sport, sleep and
     * heart rate. Activity and blood-pressure data have no constant, so hasRecord cannot be asked
     * about them.
     */
    private enum DataType {
        HEALTH_SPORT_DATA,
        HEALTH_SPORT_ITEM_DATA,

        HEALTH_SLEEP_DATA,
        HEALTH_SLEEP_ITEM_DATA,

        HEALTH_HEART_RATE_DATA,
        HEALTH_HEART_RATE_ITEM_DATA,


    }

    /**
     * Read again on every call rather than kept in a field, so changing the device in
     * DeviceInfoManager redirects the next query or write at once; every store call below gets
     * this value as its first argument.
     */
    private long getDeviceId() {
        return DeviceInfoManager.getInstance().getUserInfo().mDeviceId;
    }

    /**
     * Checks whether a record of the given type exists for the given day.
     */
    private boolean hasRecord(DataType dataType, int year, int month, int day) {

        // Summary kinds count as present when the one-day lookup returns an entity; item kinds
        // count as present when the day's list is non-null, so an empty list returned by the store
        // would also give true. The method itself is not synchronized, but each lookup it calls
        // takes the instance lock, which is reentrant for the same thread.
        switch (dataType) {

            case HEALTH_SPORT_DATA:
                if (null != getSport(year, month, day))
                    return true;
                break;

            case HEALTH_SPORT_ITEM_DATA:
                if (null != querySportItemsByDate(year, month, day))
                    return true;
                break;

            case HEALTH_SLEEP_DATA:
                if (null != getSleep(year, month, day))
                    return true;
                break;

            case HEALTH_SLEEP_ITEM_DATA:
                if (null != querySleepItemsByDate(year, month, day))
                    return true;
                break;

            case HEALTH_HEART_RATE_DATA:
                if (null != getHeartRate(year, month, day))
                    return true;
                break;

            case HEALTH_HEART_RATE_ITEM_DATA:
                if (null != queryHeartRateItemsByDate(year, month, day))
                    return true;
                break;

            // Each current constant has its own case, so this branch is reached only by a constant
            // added to the enum without a matching case, and it then reports false.
            default:
                break;
        }
        return false;
    }


    //增删改查

    //------------HealthActivity start---------

    public synchronized List<HealthActivity> queryAllActivities(int year) {
        // Gives the store a single year; the Range variant below passes a start and an end year to
        // the same store method.
        return ActivityStoreImpl.getInstance().listByYear(getDeviceId(), year);
    }

    public synchronized List<HealthActivity> queryActivitiesRange(int startYear, int endYear) {
        return ActivityStoreImpl.getInstance().listByYear(getDeviceId(), startYear, endYear);
    }

    /**
     * The conditions go to the store together with the device id; the first is required and the
     * varargs may be empty, the same shape greenDAO's query where(condition, more...) takes.
     */
    public synchronized List<HealthActivity> queryActivities(WhereCondition condition, WhereCondition... conditions) {
        return ActivityStoreImpl.getInstance().listByConditions(getDeviceId(), condition, conditions);
    }

    /**
     * Looks up one record by a time down to the second, unlike the other lookups, which stop at
     * the day.
     */
    public synchronized HealthActivity getActivity(int year, int month, int day, int hour, int minute, int seconds) {
        return ActivityStoreImpl.getInstance().findByDateTime(getDeviceId(), year, month, day, hour, minute, seconds);
    }

    public synchronized void insertActivity(HealthActivity healthActivity) {
        // Entity and device id go to the store together; whether the store writes the device id
        // into the entity is decided there.
        ActivityStoreImpl.getInstance().save(getDeviceId(), healthActivity);
    }

    /**
     * Deletes every activity record of the given day for the current device.
     */
    public synchronized void deleteActivitiesByDay(int year, int month, int day) {
        // Scoped by device id, so another device's records for the same day are left in place.
        ActivityStoreImpl.getInstance().deleteByDay(getDeviceId(), year, month, day);
    }

    /**
     * Deletes the activity record at the given second for the current device.
     */
    public synchronized void deleteActivityBySecond(int year, int month, int day, int hour, int minute, int seconds) {
        ActivityStoreImpl.getInstance().deleteBySecond(getDeviceId(), year, month, day, hour, minute, seconds);
    }

    public synchronized void deleteActivity(HealthActivity healthActivity) {
        // Removes the given entity through the store rather than by date, so the entity should be
        // one read back from the store.
        ActivityStoreImpl.getInstance().delete(getDeviceId(), healthActivity);
    }

    public synchronized List<HealthActivity> queryActivitiesInMonth(int year, int month) {
        // Month-level listing; the ByDate method below narrows the same store lookup to a single
        // day.
        return ActivityStoreImpl.getInstance().listByYearMonth(getDeviceId(), year, month);
    }

    public synchronized List<HealthActivity> queryActivitiesByDate(int year, int month, int day) {
        return ActivityStoreImpl.getInstance().listByDate(getDeviceId(), year, month, day);
    }


    //------------HealthActivity end---------

    //------------HealthBloodPressed start--------

    public synchronized List<HealthBloodPressed> queryAllBloodPressed(int year) {
        return BloodPressedStoreImpl.getInstance().listByYear(getDeviceId(), year);
    }


    public synchronized List<HealthBloodPressed> queryBloodPressedRange(int startYear, int endYear) {
        // Start and end year go to the store unchanged; whether the end year is included is
        // decided by the store.
        return BloodPressedStoreImpl.getInstance().listByYear(getDeviceId(), startYear, endYear);
    }

    public synchronized List<HealthBloodPressed> queryBloodPressedSince(int startYear) {
        // Reuses the two-year range lookup with 0 as the end year, so what comes back depends on
        // how the store treats that value; the other Since and From methods below pass the same 0.
        return BloodPressedStoreImpl.getInstance().listByYear(getDeviceId(), startYear, 0);
    }

    public synchronized List<HealthBloodPressed> queryBloodPressed(WhereCondition condition, WhereCondition... conditions) {
        return BloodPressedStoreImpl.getInstance().listByConditions(getDeviceId(), condition, conditions);
    }


    public synchronized HealthBloodPressed getBloodPressed(int year, int month, int day) {
        // Returns one summary record per day, while the item methods further down return lists for
        // a day.
        return BloodPressedStoreImpl.getInstance().findByDate(getDeviceId(), year, month, day);
    }

    public synchronized void insertBloodPressed(HealthBloodPressed healthBloodPressed) {

        // Saves the day's summary only; the item rows for that day go through
        // insertBloodPressedItem or insertBloodPressedItems.
        BloodPressedStoreImpl.getInstance().save(getDeviceId(), healthBloodPressed);

    }

    /**
     * This call deletes every blood-pressure record of the given day.
     */
    public synchronized void deleteBloodPressedByDay(int year, int month, int day) {
        // Goes to the summary store only, so the day's item rows in the item store stay until
        // deleteBloodPressedItemsByDay is called.
        BloodPressedStoreImpl.getInstance().deleteByDay(getDeviceId(), year, month, day);
    }


    public synchronized void deleteBloodPressed(HealthBloodPressed healthBloodPressed) {
        BloodPressedStoreImpl.getInstance().delete(getDeviceId(), healthBloodPressed);
    }

    public synchronized List<HealthBloodPressed> queryBloodPressedInMonth(int year, int month) {
        return BloodPressedStoreImpl.getInstance().listByYearMonth(getDeviceId(), year, month);
    }




    //------------HealthBloodPressed end--------


    //------------HealthBloodPressedItem start--------

    public synchronized List<HealthBloodPressedItem> queryAllBloodPressedItems(int year) {
        return BloodPressedItemStoreImpl.getInstance().listByYear(getDeviceId(), year);
    }


    public synchronized List<HealthBloodPressedItem> queryBloodPressedItemsRange(int startYear, int endYear) {
        return BloodPressedItemStoreImpl.getInstance().listByYear(getDeviceId(), startYear, endYear);
    }

    public synchronized List<HealthBloodPressedItem> queryBloodPressedItems(WhereCondition condition, WhereCondition... conditions) {
        return BloodPressedItemStoreImpl.getInstance().listByConditions(getDeviceId(), condition, conditions);
    }

    //按天删除
    public synchronized void deleteBloodPressedItemsByDay(int year, int month, int day) {
        // Touches the item store only; the day's summary record read by getBloodPressed is kept.
        BloodPressedItemStoreImpl.getInstance().deleteByDay(getDeviceId(), year, month, day);
    }




    public synchronized void insertBloodPressedItem(HealthBloodPressedItem healthBloodPressedItem) {

        // Single-entity save; for many rows prefer insertBloodPressedItems, which holds the lock
        // once for the whole list.
        BloodPressedItemStoreImpl.getInstance().save(getDeviceId(), healthBloodPressedItem);
    }

    public synchronized void deleteBloodPressedItem(HealthBloodPressedItem healthBloodPressedItem) {
        BloodPressedItemStoreImpl.getInstance().delete(getDeviceId(), healthBloodPressedItem);
    }


    public synchronized void insertBloodPressedItems(List<HealthBloodPressedItem> healthBloodPressedItems) {

        // The whole list goes to the store in one call made under one hold of this object's lock,
        // so no other facade call runs in the middle of the batch.
        BloodPressedItemStoreImpl.getInstance().saveAll(getDeviceId(), healthBloodPressedItems);
    }


    public synchronized void deleteBloodPressedItems(List<HealthBloodPressedItem> healthBloodPressedItems) {

        // Batch delete of the given entities, with the same single lock hold as the batch save
        // above.
        BloodPressedItemStoreImpl.getInstance().deleteAll(getDeviceId(), healthBloodPressedItems);
    }

    public synchronized List<HealthBloodPressedItem> queryBloodPressedItemsInMonth(int year, int month) {
        return BloodPressedItemStoreImpl.getInstance().listByYearMonth(getDeviceId(), year, month);
    }

    public synchronized List<HealthBloodPressedItem> queryBloodPressedItemsByDate(int year, int month, int day) {
        // Lists every item row of one day for the current device, in whatever order the store
        // returns.
        return BloodPressedItemStoreImpl.getInstance().listByDate(getDeviceId(), year, month, day);
    }

    public synchronized List<HealthBloodPressedItem> queryBloodPressedItemsSince(int startYear) {
        return BloodPressedItemStoreImpl.getInstance().listByYear(getDeviceId(), startYear, 0);
    }

    //------------HealthBloodPressedItem end--------

    //------------HealthHeartRate start--------

    public synchronized List<HealthHeartRate> queryAllHeartRates(int year) {
        // Heart-rate summaries follow the same per-year, range, condition, day, month and Since
        // pattern as the blood-pressure methods above, through HeartRateManager.
        return HeartRateManager.getInstance().listByYear(getDeviceId(), year);
    }


    public synchronized List<HealthHeartRate> queryHeartRatesRange(int startYear, int endYear) {
        return HeartRateManager.getInstance().listByYear(getDeviceId(), startYear, endYear);
    }

    public synchronized List<HealthHeartRate> queryHeartRates(WhereCondition condition, WhereCondition... conditions) {
        return HeartRateManager.getInstance().listByConditions(getDeviceId(), condition, conditions);
    }


    public synchronized HealthHeartRate getHeartRate(int year, int month, int day) {
        // One summary per day; hasRecord uses this lookup for HEALTH_HEART_RATE_DATA.
        return HeartRateManager.getInstance().findByDate(getDeviceId(), year, month, day);
    }

    public synchronized void insertHeartRate(HealthHeartRate healthHeartRate) {

        // Saves the summary only; item rows are saved through the HeartRateItem methods.
        HeartRateManager.getInstance().save(getDeviceId(), healthHeartRate);

    }

    /**
     * Deletes the day's heart-rate records.
     */
    public synchronized void deleteHeartRatesByDay(int year, int month, int day) {
        // Scoped to the current device and the summary store; heart-rate item rows of the same day
        // are kept.
        HeartRateManager.getInstance().deleteByDay(getDeviceId(), year, month, day);
    }


    public synchronized void deleteHeartRate(HealthHeartRate healthHeartRate) {
        HeartRateManager.getInstance().delete(getDeviceId(), healthHeartRate);
    }

    public synchronized List<HealthHeartRate> queryHeartRatesInMonth(int year, int month) {
        return HeartRateManager.getInstance().listByYearMonth(getDeviceId(), year, month);
    }

    public synchronized List<HealthHeartRate> queryHeartRatesSince(int startYear) {
        // Same 0 end-year call as the other Since methods.
        return HeartRateManager.getInstance().listByYear(getDeviceId(), startYear, 0);
    }

    //------------HealthHeartRate end--------

    //------------HealthHeartRateItem start--------

    public synchronized List<HealthHeartRateItem> queryAllHeartRateItems(int year) {
        return HeartRateItemManager.getInstance().listByYear(getDeviceId(), year);
    }


    public synchronized List<HealthHeartRateItem> queryHeartRateItemsRange(int startYear, int endYear) {
        return HeartRateItemManager.getInstance().listByYear(getDeviceId(), startYear, endYear);
    }

    public synchronized List<HealthHeartRateItem> queryHeartRateItems(WhereCondition condition, WhereCondition... conditions) {
        return HeartRateItemManager.getInstance().listByConditions(getDeviceId(), condition, conditions);
    }

    //按天删除
    public synchronized void deleteHeartRateItemsByDay(int year, int month, int day) {
        // Clears the day's item rows for the current device only; the day's summary from
        // getHeartRate is kept.
        HeartRateItemManager.getInstance().deleteByDay(getDeviceId(), year, month, day);
    }




    public synchronized void insertHeartRateItem(HealthHeartRateItem healthHeartRateItem) {

        HeartRateItemManager.getInstance().save(getDeviceId(), healthHeartRateItem);
    }

    public synchronized void deleteHeartRateItem(HealthHeartRateItem healthHeartRateItem) {
        HeartRateItemManager.getInstance().delete(getDeviceId(), healthHeartRateItem);
    }


    public synchronized void insertHeartRateItems(List<HealthHeartRateItem> healthHeartRateItems) {

        // Batch save under a single hold of the instance lock.
        HeartRateItemManager.getInstance().saveAll(getDeviceId(), healthHeartRateItems);
    }


    public synchronized void deleteHeartRateItems(List<HealthHeartRateItem> healthHeartRateItems) {

        HeartRateItemManager.getInstance().deleteAll(getDeviceId(), healthHeartRateItems);
    }

    public synchronized List<HealthHeartRateItem> queryHeartRateItemsInMonth(int year, int month) {
        return HeartRateItemManager.getInstance().listByYearMonth(getDeviceId(), year, month);
    }

    public synchronized List<HealthHeartRateItem> queryHeartRateItemsByDate(int year, int month, int day) {
        // hasRecord uses this lookup for HEALTH_HEART_RATE_ITEM_DATA and treats any non-null list
        // as a hit.
        return HeartRateItemManager.getInstance().listByDate(getDeviceId(), year, month, day);
    }

    public synchronized List<HealthHeartRateItem> queryHeartRateItemsSince(int startYear) {
        return HeartRateItemManager.getInstance().listByYear(getDeviceId(), startYear, 0);
    }

    //------------HealthHeartRateItem end--------

    //------------HealthSport start--------

    public synchronized List<HealthSport> queryAllSports(int year) {
        // Sport summaries route through SportManager with the same method set as the other summary
        // kinds.
        return SportManager.getInstance().listByYear(getDeviceId(), year);
    }


    public synchronized List<HealthSport> querySportsRange(int startYear, int endYear) {
        return SportManager.getInstance().listByYear(getDeviceId(), startYear, endYear);
    }

    public synchronized List<HealthSport> querySportsSince(int startYear) {
        return SportManager.getInstance().listByYear(getDeviceId(), startYear, 0);
    }

    public synchronized List<HealthSport> querySports(WhereCondition condition, WhereCondition... conditions) {
        return SportManager.getInstance().listByConditions(getDeviceId(), condition, conditions);
    }


    public synchronized HealthSport getSport(int year, int month, int day) {
        // One summary per day; hasRecord uses this lookup for HEALTH_SPORT_DATA.
        return SportManager.getInstance().findByDate(getDeviceId(), year, month, day);
    }

    public synchronized void insertSport(HealthSport healthSport) {

        // Saves the summary only; item rows go through insertSportItem or insertSportItems.
        SportManager.getInstance().save(getDeviceId(), healthSport);

    }

    /**
     * Deletes the day's sport records.
     */
    public synchronized void deleteSportsByDay(int year, int month, int day) {
        // Removes the current device's summary for the day; the day's item rows are deleted
        // separately.
        SportManager.getInstance().deleteByDay(getDeviceId(), year, month, day);
    }


    public synchronized void deleteSport(HealthSport healthSport) {
        SportManager.getInstance().delete(getDeviceId(), healthSport);
    }

    public synchronized List<HealthSport> querySportsInMonth(int year, int month) {
        return SportManager.getInstance().listByYearMonth(getDeviceId(), year, month);
    }

    //------------HealthSport end--------

    //------------HealthSportItem start--------

    public synchronized List<HealthSportItem> queryAllSportItems(int year) {
        return SportItemManager.getInstance().listByYear(getDeviceId(), year);
    }


    public synchronized List<HealthSportItem> querySportItemsRange(int startYear, int endYear) {
        return SportItemManager.getInstance().listByYear(getDeviceId(), startYear, endYear);
    }

    public synchronized List<HealthSportItem> querySportItems(WhereCondition condition, WhereCondition... conditions) {
        return SportItemManager.getInstance().listByConditions(getDeviceId(), condition, conditions);
    }

    //按天删除
    public synchronized void deleteSportItemsByDay(int year, int month, int day) {
        // Clears all of the day's item rows for the current device; deleteSportItemBySecond below
        // removes just one moment instead.
        SportItemManager.getInstance().deleteByDay(getDeviceId(), year, month, day);
    }

    /**
     * Deletes the sport item at the given second.
     */
    public synchronized void deleteSportItemBySecond(int year, int month, int day, int hour, int minute, int seconds) {
        // Matches to the second, so other items of the same day stay in place.
        SportItemManager.getInstance().deleteBySecond(getDeviceId(), year, month, day, hour, minute, seconds);
    }

    public synchronized void insertSportItem(HealthSportItem healthSportItem) {

        SportItemManager.getInstance().save(getDeviceId(), healthSportItem);
    }

    public synchronized void deleteSportItem(HealthSportItem healthSportItem) {
        SportItemManager.getInstance().delete(getDeviceId(), healthSportItem);
    }


    public synchronized void insertSportItems(List<HealthSportItem> healthSportItems) {

        // Batch save under a single hold of the instance lock.
        SportItemManager.getInstance().saveAll(getDeviceId(), healthSportItems);
    }


    public synchronized void deleteSportItems(List<HealthSportItem> healthSportItems) {

        SportItemManager.getInstance().deleteAll(getDeviceId(), healthSportItems);
    }

    public synchronized List<HealthSportItem> querySportItemsByDate(int year, int month, int day) {
        // hasRecord uses this lookup for HEALTH_SPORT_ITEM_DATA and treats any non-null list as a
        // hit.
        return SportItemManager.getInstance().listByDate(getDeviceId(), year, month, day);
    }

    public synchronized List<HealthSportItem> querySportItemsFrom(int startYear) {
        // Same 0 end-year call as the Since methods, under a From name.
        return SportItemManager.getInstance().listByYear(getDeviceId(), startYear, 0);
    }

    public synchronized List<HealthSportItem> querySportItemsInMonth(int year, int month) {
        return SportItemManager.getInstance().listByYearMonth(getDeviceId(), year, month);
    }

    public synchronized List<HealthSportItem> querySportItemsBetweenDates(Date start, Date end) {
        // Takes Date bounds instead of year, month and day parts; whether each bound is inclusive
        // is decided by the store.
        return SportItemManager.getInstance().listByDateRange(getDeviceId(), start, end);
    }


    public synchronized List<HealthSportItem> querySportItems(int year, int month, int day, int hour, int minute, int second) {
        // Returns a list, not a single entity, for one second, so more than one row stored at the
        // same moment can come back.
        return SportItemManager.getInstance().listByDateTime(getDeviceId(), year, month, day, hour, minute, second);
    }

    public synchronized void deleteSportItemsBetween(Date start, Date end) {
        // Deletes with the same Date bounds as querySportItemsBetweenDates, so running that query
        // first with the same two values shows which rows will go.
        SportItemManager.getInstance().deleteByDateRange(getDeviceId(), start, end);
    }

    //------------HealthSportItem end--------

    //------------HealthSleep start--------

    public synchronized List<HealthSleep> queryAllSleeps(int year) {
        // Sleep summaries route through SleepManager with the same method set as the other summary
        // kinds.
        return SleepManager.getInstance().listByYear(getDeviceId(), year);
    }


    public synchronized List<HealthSleep> querySleepsRange(int startYear, int endYear) {
        return SleepManager.getInstance().listByYear(getDeviceId(), startYear, endYear);
    }

    public synchronized List<HealthSleep> querySleeps(WhereCondition condition, WhereCondition... conditions) {
        return SleepManager.getInstance().listByConditions(getDeviceId(), condition, conditions);
    }


    public synchronized HealthSleep getSleep(int year, int month, int day) {
        // One summary per day; hasRecord uses this lookup for HEALTH_SLEEP_DATA.
        return SleepManager.getInstance().findByDate(getDeviceId(), year, month, day);
    }

    public synchronized void insertSleep(HealthSleep healthSleep) {

        SleepManager.getInstance().save(getDeviceId(), healthSleep);

    }

    /**
     * Deletes the day's sleep records.
     */
    public synchronized void deleteSleepsByDay(int year, int month, int day) {
        // Removes the current device's summary for the day; sleep item rows are deleted
        // separately.
        SleepManager.getInstance().deleteByDay(getDeviceId(), year, month, day);
    }


    public synchronized void deleteSleep(HealthSleep healthSleep) {
        SleepManager.getInstance().delete(getDeviceId(), healthSleep);
    }

    public synchronized List<HealthSleep> querySleepsInMonth(int year, int month) {
        return SleepManager.getInstance().listByYearMonth(getDeviceId(), year, month);
    }

    public synchronized List<HealthSleep> querySleepsFrom(int startYear) {
        // Same 0 end-year call as the Since methods, under a From name.
        return SleepManager.getInstance().listByYear(getDeviceId(), startYear, 0);
    }

    //------------HealthSleep end--------

    //------------HealthSleepItem start--------

    public synchronized List<HealthSleepItem> queryAllSleepItems(int year) {
        return SleepItemManager.getInstance().listByYear(getDeviceId(), year);
    }


    public synchronized List<HealthSleepItem> querySleepItemsRange(int startYear, int endYear) {
        return SleepItemManager.getInstance().listByYear(getDeviceId(), startYear, endYear);
    }

    public synchronized List<HealthSleepItem> querySleepItems(WhereCondition condition, WhereCondition... conditions) {
        return SleepItemManager.getInstance().listByConditions(getDeviceId(), condition, conditions);
    }

    //按天删除
    public synchronized void deleteSleepItemsByDay(int year, int month, int day) {
        // Clears all of the day's sleep item rows for the current device; the summary from
        // getSleep is kept.
        SleepItemManager.getInstance().deleteByDay(getDeviceId(), year, month, day);
    }

    /**
     * This deletes the sleep item at the given second.
     */
    public synchronized void deleteSleepItemBySecond(int year, int month, int day, int hour, int minute, int second) {
        // Matches to the second, so other sleep items of the same day stay in place.
        SleepItemManager.getInstance().deleteBySecond(getDeviceId(), year, month, day, hour, minute, second);
    }

    public synchronized void insertSleepItem(HealthSleepItem healthSleepItem) {

        SleepItemManager.getInstance().save(getDeviceId(), healthSleepItem);
    }

    public synchronized void deleteSleepItem(HealthSleepItem healthSleepItem) {
        SleepItemManager.getInstance().delete(getDeviceId(), healthSleepItem);
    }


    public synchronized void insertSleepItems(List<HealthSleepItem> healthSleepItems) {

        // Batch save under a single hold of the instance lock.
        SleepItemManager.getInstance().saveAll(getDeviceId(), healthSleepItems);
    }


    public synchronized void deleteSleepItems(List<HealthSleepItem> healthSleepItems) {

        SleepItemManager.getInstance().deleteAll(getDeviceId(), healthSleepItems);
    }

    public synchronized List<HealthSleepItem> querySleepItemsInMonth(int year, int month) {
        return SleepItemManager.getInstance().listByYearMonth(getDeviceId(), year, month);
    }

    public synchronized List<HealthSleepItem> querySleepItemsByDate(int year, int month, int day) {
        // hasRecord uses this lookup for HEALTH_SLEEP_ITEM_DATA and treats any non-null list as a
        // hit.
        return SleepItemManager.getInstance().listByDate(getDeviceId(), year, month, day);
    }

    public synchronized List<HealthSleepItem> querySleepItemsFrom(int startYear) {
        return SleepItemManager.getInstance().listByYear(getDeviceId(), startYear, 0);
    }

    public synchronized List<HealthSleepItem> querySleepItemsBetweenDates(Date start, Date end) {
        // Date-bounded listing; whether each bound is inclusive is decided by the store.
        return SleepItemManager.getInstance().listByDateRange(getDeviceId(), start, end);
    }


    public synchronized List<HealthSleepItem> querySleepItems(int year, int month, int day, int hour, int minute, int second) {
        // Returns a list for one exact second, so more than one row stored at the same moment can
        // come back.
        return SleepItemManager.getInstance().listByDateTime(getDeviceId(), year, month, day, hour, minute, second);
    }

    public synchronized void deleteSleepItemsBetween(Date start, Date end) {
        // Deletes with the same Date bounds as querySleepItemsBetweenDates, so running that query
        // first with the same two values shows which rows will go.
        SleepItemManager.getInstance().deleteByDateRange(getDeviceId(), start, end);
    }

    //------------HealthSleepItem end--------

}
