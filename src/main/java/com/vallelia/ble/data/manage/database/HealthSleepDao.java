/*
 * Maps HealthSleep objects to rows of HEALTH_SLEEP for greenDAO's AbstractDao, which calls these
 * hooks when it inserts, updates, loads or refreshes entities. createTable and dropTable manage
 * the table, bindValues writes an entity into a prepared statement, and readKey and readEntity
 * rebuild keys and entities from a cursor. Column positions must agree in four places: the
 * Properties ordinals, the column order in createTable, the bind indexes (ordinal plus one) and
 * the cursor offsets (offset plus ordinal).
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
 * DAO of table "HEALTH_SLEEP", in the form greenDAO's generator gives (written by hand).
 */
public class HealthSleepDao extends AbstractDao<HealthSleep, Long> {

    public static final String TABLENAME = "HEALTH_SLEEP";

    /**
     * Each Property's first argument is its column position, and queries built from these
     * constants rely on it matching createTable; only SleepId is marked as the primary key.
     */
    public static class Properties {
        public final static Property SleepId = new Property(0, Long.class, "sleepId", true, "SLEEP_ID");
        public final static Property DId = new Property(1, long.class, "dId", false, "D_ID");
        public final static Property Year = new Property(2, int.class, "year", false, "YEAR");
        public final static Property Month = new Property(3, int.class, "month", false, "MONTH");
        public final static Property Day = new Property(4, int.class, "day", false, "DAY");
        public final static Property TotalSleepMinutes = new Property(5, int.class, "totalSleepMinutes", false, "TOTAL_SLEEP_MINUTES");
        public final static Property DeepSleepMinutes = new Property(6, int.class, "deepSleepMinutes", false, "DEEP_SLEEP_MINUTES");
        public final static Property LightSleepMinutes = new Property(7, int.class, "lightSleepMinutes", false, "LIGHT_SLEEP_MINUTES");
        public final static Property AwakeCount = new Property(8, int.class, "awakeCount", false, "AWAKE_COUNT");
        public final static Property Date = new Property(9, java.util.Date.class, "date", false, "DATE");
    }

    public HealthSleepDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against an existing table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"HEALTH_SLEEP\" (" +
                "\"SLEEP_ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"D_ID\" INTEGER NOT NULL ," +
                "\"YEAR\" INTEGER NOT NULL ," +
                "\"MONTH\" INTEGER NOT NULL ," +
                "\"DAY\" INTEGER NOT NULL ," +
                "\"TOTAL_SLEEP_MINUTES\" INTEGER NOT NULL ," +
                "\"DEEP_SLEEP_MINUTES\" INTEGER NOT NULL ," +
                "\"LIGHT_SLEEP_MINUTES\" INTEGER NOT NULL ," +
                "\"AWAKE_COUNT\" INTEGER NOT NULL ," +
                "\"DATE\" INTEGER);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HEALTH_SLEEP\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, HealthSleep entity) {
        // A statement can be reused, so bindings are cleared first; otherwise a null key or date
        // would keep the previous entity's value instead of becoming NULL.
        stmt.clearBindings();
        Long sleepId = entity.getSleepId();
        // A null id leaves parameter 1 as NULL, which the INTEGER PRIMARY KEY AUTOINCREMENT column
        // replaces with a new row id.
        if (sleepId != null) {
            stmt.bindLong(1, sleepId);
        }
        stmt.bindLong(2, entity.getDId());
        stmt.bindLong(3, entity.getYear());
        stmt.bindLong(4, entity.getMonth());
        stmt.bindLong(5, entity.getDay());
        stmt.bindLong(6, entity.getTotalSleepMinutes());
        stmt.bindLong(7, entity.getDeepSleepMinutes());
        stmt.bindLong(8, entity.getLightSleepMinutes());
        stmt.bindLong(9, entity.getAwakeCount());
        Date date = entity.getDate();
        if (date != null) {
            // Stored as Date.getTime() milliseconds; readEntity rebuilds the same instant with new
            // Date(long), so a round trip keeps millisecond precision.
            stmt.bindLong(10, date.getTime());
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, HealthSleep entity) {
        // Wraps the Android statement so both overloads share one binding routine.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // NULL in the key column yields null rather than 0.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public HealthSleep readEntity(Cursor cursor, int offset) {
        HealthSleep entity = new HealthSleep();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, HealthSleep entity, int offset) {
        entity.setSleepId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        // The columns from offset+1 to offset+8 are NOT NULL, so they are read directly; only the
        // key and DATE are checked with isNull.
        entity.setDId(cursor.getLong(offset + 1));
        entity.setYear(cursor.getInt(offset + 2));
        entity.setMonth(cursor.getInt(offset + 3));
        entity.setDay(cursor.getInt(offset + 4));
        entity.setTotalSleepMinutes(cursor.getInt(offset + 5));
        entity.setDeepSleepMinutes(cursor.getInt(offset + 6));
        entity.setLightSleepMinutes(cursor.getInt(offset + 7));
        entity.setAwakeCount(cursor.getInt(offset + 8));
        entity.setDate(cursor.isNull(offset + 9) ? null : new Date(cursor.getLong(offset + 9)));
    }

    @Override
    protected final Long updateKeyAfterInsert(HealthSleep entity, long rowId) {
        // Copies the generated row id into the entity, so a later update or delete through this
        // DAO finds the row.
        entity.setSleepId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(HealthSleep entity) {
        return entity != null ? entity.getSleepId() : null;
    }

    @Override
    public boolean hasKey(HealthSleep entity) {
        // Unlike getKey, this does not check entity for null, so callers must pass a non-null
        // entity.
        return entity.getSleepId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class refresh an existing entity in place through
        // readEntity(cursor, entity, offset).
        return true;
    }
}
