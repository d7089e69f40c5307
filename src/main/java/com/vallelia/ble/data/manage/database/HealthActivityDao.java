/*
 * Maps HealthActivity objects to HEALTH_ACTIVITY rows and back through the hooks that greenDAO's
 * AbstractDao calls from its insert, update, load and query methods. Properties, the CREATE TABLE
 * text, bindValues and readEntity must list the columns in the same order: property ordinal n is
 * bind index n + 1 and cursor column offset + n. After an insert, updateKeyAfterInsert copies
 * SQLite's new row id into the entity so later updates and deletes find that row.
 */
package com.vallelia.ble.data.manage.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.Date;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO of table "HEALTH_ACTIVITY", in the form greenDAO's generator gives (written by hand).
 */
public class HealthActivityDao extends AbstractDao<HealthActivity, Long> {

    public static final String TABLENAME = "HEALTH_ACTIVITY";

    public static class Properties {
        /**
         * Only the key is a boxed Long, so it can be null before the first insert, and the
         * database then picks the id.
         */
        public final static Property ActivityId = new Property(0, Long.class, "activityId", true, "ACTIVITY_ID");
        public final static Property DId = new Property(1, long.class, "dId", false, "D_ID");
        public final static Property Year = new Property(2, int.class, "year", false, "YEAR");
        public final static Property Month = new Property(3, int.class, "month", false, "MONTH");
        public final static Property Day = new Property(4, int.class, "day", false, "DAY");
        public final static Property Hour = new Property(5, int.class, "hour", false, "HOUR");
        public final static Property Minute = new Property(6, int.class, "minute", false, "MINUTE");
        public final static Property Second = new Property(7, int.class, "second", false, "SECOND");
        public final static Property Type = new Property(8, int.class, "type", false, "TYPE");
        public final static Property Step = new Property(9, int.class, "step", false, "STEP");
        public final static Property Durations = new Property(10, int.class, "durations", false, "DURATIONS");
        public final static Property Calories = new Property(11, int.class, "calories", false, "CALORIES");
        public final static Property Distance = new Property(12, int.class, "distance", false, "DISTANCE");
        public final static Property Date = new Property(13, java.util.Date.class, "date", false, "DATE");
    }

    public HealthActivityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Passing ifNotExists as true turns a repeat call into a no-op instead of an SQL error. Every
     * column except ACTIVITY_ID and DATE is NOT NULL, matching the primitive fields that cannot
     * hold null.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"HEALTH_ACTIVITY\" (" +
                "\"ACTIVITY_ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"D_ID\" INTEGER NOT NULL ," +
                "\"YEAR\" INTEGER NOT NULL ," +
                "\"MONTH\" INTEGER NOT NULL ," +
                "\"DAY\" INTEGER NOT NULL ," +
                "\"HOUR\" INTEGER NOT NULL ," +
                "\"MINUTE\" INTEGER NOT NULL ," +
                "\"SECOND\" INTEGER NOT NULL ," +
                "\"TYPE\" INTEGER NOT NULL ," +
                "\"STEP\" INTEGER NOT NULL ," +
                "\"DURATIONS\" INTEGER NOT NULL ," +
                "\"CALORIES\" INTEGER NOT NULL ," +
                "\"DISTANCE\" INTEGER NOT NULL ," +
                "\"DATE\" INTEGER);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HEALTH_ACTIVITY\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, HealthActivity entity) {
        // Bindings are cleared first because the base class may reuse one compiled statement for
        // many entities. Without this, a null id or date would keep the value bound for the
        // previous entity.
        stmt.clearBindings();
        Long activityId = entity.getActivityId();
        // A null id stays unbound, so NULL reaches the AUTOINCREMENT key and SQLite assigns the
        // next id.
        if (activityId != null) {
            stmt.bindLong(1, activityId);
        }
        // Each column binds at its property ordinal plus one; for example, Step has ordinal 9 and
        // binds at index 10.
        stmt.bindLong(2, entity.getDId());
        stmt.bindLong(3, entity.getYear());
        stmt.bindLong(4, entity.getMonth());
        stmt.bindLong(5, entity.getDay());
        stmt.bindLong(6, entity.getHour());
        stmt.bindLong(7, entity.getMinute());
        stmt.bindLong(8, entity.getSecond());
        stmt.bindLong(9, entity.getType());
        stmt.bindLong(10, entity.getStep());
        stmt.bindLong(11, entity.getDurations());
        stmt.bindLong(12, entity.getCalories());
        stmt.bindLong(13, entity.getDistance());
        Date date = entity.getDate();
        // The date is stored as epoch milliseconds; a null date leaves index 14 as NULL.
        if (date != null) {
            stmt.bindLong(14, date.getTime());
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, HealthActivity entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    /**
     * Here offset is the key's column in the cursor row. A NULL there gives a null key rather than
     * 0.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    /**
     * Creates an empty entity and fills it through the three-argument readEntity, so column
     * reading lives in one place.
     */
    @Override
    public HealthActivity readEntity(Cursor cursor, int offset) {
        HealthActivity entity = new HealthActivity();
        readEntity(cursor, entity, offset);
        return entity;
    }

    /**
     * Columns are read relative to offset, so the base class can read this entity from the middle
     * of a wider row; with offset 3, STEP comes from column 12.
     */
    @Override
    public void readEntity(Cursor cursor, HealthActivity entity, int offset) {
        entity.setActivityId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setDId(cursor.getLong(offset + 1));
        entity.setYear(cursor.getInt(offset + 2));
        entity.setMonth(cursor.getInt(offset + 3));
        entity.setDay(cursor.getInt(offset + 4));
        entity.setHour(cursor.getInt(offset + 5));
        entity.setMinute(cursor.getInt(offset + 6));
        entity.setSecond(cursor.getInt(offset + 7));
        entity.setType(cursor.getInt(offset + 8));
        entity.setStep(cursor.getInt(offset + 9));
        entity.setDurations(cursor.getInt(offset + 10));
        entity.setCalories(cursor.getInt(offset + 11));
        entity.setDistance(cursor.getInt(offset + 12));
        // The NULL check keeps a missing date null instead of turning it into a Date at the epoch;
        // a stored 1000 comes back as one second after the epoch.
        entity.setDate(cursor.isNull(offset + 13) ? null : new Date(cursor.getLong(offset + 13)));
    }

    /**
     * The base class calls this with SQLite's row id, which for an INTEGER PRIMARY KEY column is
     * the ACTIVITY_ID value itself.
     */
    @Override
    protected final Long updateKeyAfterInsert(HealthActivity entity, long rowId) {
        entity.setActivityId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(HealthActivity entity) {
        return entity != null ? entity.getActivityId() : null;
    }

    /**
     * Unlike getKey, this dereferences the entity, so it needs a non-null argument. It returns
     * false until an id has been set.
     */
    @Override
    public boolean hasKey(HealthActivity entity) {
        return entity.getActivityId() != null;
    }

    /**
     * Returning true tells the base class it may write into existing HealthActivity objects, for
     * example when it sets the key after an insert.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
