/*
 * Translates between HealthHeartRate objects and rows of HEALTH_HEART_RATE for greenDAO's
 * AbstractDao. bindValues and readEntity walk the seven columns in the order Properties and
 * createTable declare, so a column added in one place must be added in all of them. After an
 * insert, updateKeyAfterInsert puts the new row id into the entity.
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
 * DAO of table "HEALTH_HEART_RATE", in the form greenDAO's generator gives (written by hand).
 */
public class HealthHeartRateDao extends AbstractDao<HealthHeartRate, Long> {

    public static final String TABLENAME = "HEALTH_HEART_RATE";

    public static class Properties {
        /**
         * The key is boxed so a new record can have no id, leaving the database to assign one.
         */
        public final static Property HeartRateId = new Property(0, Long.class, "heartRateId", true, "HEART_RATE_ID");
        public final static Property DId = new Property(1, long.class, "dId", false, "D_ID");
        public final static Property Year = new Property(2, int.class, "year", false, "YEAR");
        public final static Property Month = new Property(3, int.class, "month", false, "MONTH");
        public final static Property Day = new Property(4, int.class, "day", false, "DAY");
        public final static Property SilentHeart = new Property(5, int.class, "silentHeart", false, "SILENT_HEART");
        /**
         * The date is held as epoch milliseconds in an INTEGER column that allows NULL.
         */
        public final static Property Date = new Property(6, java.util.Date.class, "date", false, "DATE");
    }

    public HealthHeartRateDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Column positions here match the ordinals used when binding and reading. Passing ifNotExists
     * as true avoids an error if the table is already present.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"HEALTH_HEART_RATE\" (" +
                "\"HEART_RATE_ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"D_ID\" INTEGER NOT NULL ," +
                "\"YEAR\" INTEGER NOT NULL ," +
                "\"MONTH\" INTEGER NOT NULL ," +
                "\"DAY\" INTEGER NOT NULL ," +
                "\"SILENT_HEART\" INTEGER NOT NULL ," +
                "\"DATE\" INTEGER);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HEALTH_HEART_RATE\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, HealthHeartRate entity) {
        // The statement can be reused across entities, so stale bindings are cleared; a null id or
        // date would otherwise inherit an old value.
        stmt.clearBindings();
        Long heartRateId = entity.getHeartRateId();
        // Leaving index 1 unbound inserts NULL, and AUTOINCREMENT turns that into the next id.
        if (heartRateId != null) {
            stmt.bindLong(1, heartRateId);
        }
        stmt.bindLong(2, entity.getDId());
        stmt.bindLong(3, entity.getYear());
        stmt.bindLong(4, entity.getMonth());
        stmt.bindLong(5, entity.getDay());
        // SilentHeart has ordinal 5 and therefore binds at index 6.
        stmt.bindLong(6, entity.getSilentHeart());
        Date date = entity.getDate();
        // When the date is null, nothing is bound and DATE stays NULL.
        if (date != null) {
            stmt.bindLong(7, date.getTime());
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, HealthHeartRate entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Gives null instead of 0 when the key column holds NULL.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public HealthHeartRate readEntity(Cursor cursor, int offset) {
        HealthHeartRate entity = new HealthHeartRate();
        readEntity(cursor, entity, offset);
        return entity;
    }

    /**
     * Reads columns offset to offset + 6; with offset 0, SILENT_HEART is column 5.
     */
    @Override
    public void readEntity(Cursor cursor, HealthHeartRate entity, int offset) {
        entity.setHeartRateId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setDId(cursor.getLong(offset + 1));
        entity.setYear(cursor.getInt(offset + 2));
        entity.setMonth(cursor.getInt(offset + 3));
        entity.setDay(cursor.getInt(offset + 4));
        entity.setSilentHeart(cursor.getInt(offset + 5));
        // A NULL date stays null, and a stored 1000 becomes new Date(1000).
        entity.setDate(cursor.isNull(offset + 6) ? null : new Date(cursor.getLong(offset + 6)));
    }

    /**
     * Writes SQLite's new row id into the entity and returns it as the key.
     */
    @Override
    protected final Long updateKeyAfterInsert(HealthHeartRate entity, long rowId) {
        entity.setHeartRateId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(HealthHeartRate entity) {
        return entity != null ? entity.getHeartRateId() : null;
    }

    /**
     * The entity must not be null here, unlike in getKey.
     */
    @Override
    public boolean hasKey(HealthHeartRate entity) {
        return entity.getHeartRateId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
