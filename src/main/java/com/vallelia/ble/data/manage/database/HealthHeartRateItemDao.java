/*
 * Maps HealthHeartRateItem objects to HEALTH_HEART_RATE_ITEM rows through the hooks that
 * greenDAO's AbstractDao calls when it inserts, updates, loads or queries. Properties,
 * createTable, bindValues and readEntity must keep the same column order, because property ordinal
 * n binds at index n + 1 and is read at offset + n. After an insert, updateKeyAfterInsert copies
 * the new row id into the entity.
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
 * DAO of table "HEALTH_HEART_RATE_ITEM", in the form greenDAO's generator gives (written by hand).
 */
public class HealthHeartRateItemDao extends AbstractDao<HealthHeartRateItem, Long> {

    public static final String TABLENAME = "HEALTH_HEART_RATE_ITEM";

    public static class Properties {
        /**
         * Only the key is a boxed Long, so an item can have no id before insert, and the database
         * then supplies it.
         */
        public final static Property HeartRateItemId = new Property(0, Long.class, "heartRateItemId", true, "HEART_RATE_ITEM_ID");
        public final static Property DId = new Property(1, long.class, "dId", false, "D_ID");
        public final static Property Year = new Property(2, int.class, "year", false, "YEAR");
        public final static Property Month = new Property(3, int.class, "month", false, "MONTH");
        public final static Property Day = new Property(4, int.class, "day", false, "DAY");
        public final static Property Hour = new Property(5, int.class, "hour", false, "HOUR");
        public final static Property Minute = new Property(6, int.class, "minute", false, "MINUTE");
        public final static Property Second = new Property(7, int.class, "second", false, "SECOND");
        public final static Property OffsetMinute = new Property(8, int.class, "offsetMinute", false, "OFFSET_MINUTE");
        /**
         * The property's name is "HeartRaveValue" and its column is HEART_RAVE_VALUE; queries
         * built from this constant use that column.
         */
        public final static Property HeartRaveValue = new Property(9, int.class, "HeartRaveValue", false, "HEART_RAVE_VALUE");
        /**
         * The date is stored as epoch milliseconds in an INTEGER column that may be NULL.
         */
        public final static Property Date = new Property(10, java.util.Date.class, "date", false, "DATE");
    }

    public HealthHeartRateItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Column positions must match the Properties ordinals. Passing ifNotExists as true makes a
     * repeat call a no-op instead of an SQL error.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"HEALTH_HEART_RATE_ITEM\" (" +
                "\"HEART_RATE_ITEM_ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"D_ID\" INTEGER NOT NULL ," +
                "\"YEAR\" INTEGER NOT NULL ," +
                "\"MONTH\" INTEGER NOT NULL ," +
                "\"DAY\" INTEGER NOT NULL ," +
                "\"HOUR\" INTEGER NOT NULL ," +
                "\"MINUTE\" INTEGER NOT NULL ," +
                "\"SECOND\" INTEGER NOT NULL ," +
                "\"OFFSET_MINUTE\" INTEGER NOT NULL ," +
                "\"HEART_RAVE_VALUE\" INTEGER NOT NULL ," +
                "\"DATE\" INTEGER);");
    }

    /**
     * With ifExists false, a missing table raises an SQL error; with either value, all stored
     * items are removed.
     */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HEALTH_HEART_RATE_ITEM\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, HealthHeartRateItem entity) {
        // A reused statement would otherwise keep the last item's id or date when the current one
        // is null, so bindings are cleared first.
        stmt.clearBindings();
        Long heartRateItemId = entity.getHeartRateItemId();
        // An unbound id inserts NULL, and AUTOINCREMENT then assigns the id.
        if (heartRateItemId != null) {
            stmt.bindLong(1, heartRateItemId);
        }
        stmt.bindLong(2, entity.getDId());
        stmt.bindLong(3, entity.getYear());
        stmt.bindLong(4, entity.getMonth());
        stmt.bindLong(5, entity.getDay());
        stmt.bindLong(6, entity.getHour());
        stmt.bindLong(7, entity.getMinute());
        stmt.bindLong(8, entity.getSecond());
        // OffsetMinute, at ordinal 8, binds at index 9, and HeartRaveValue, at ordinal 9, binds at
        // index 10.
        stmt.bindLong(9, entity.getOffsetMinute());
        stmt.bindLong(10, entity.getHeartRaveValue());
        Date date = entity.getDate();
        // The date binds as getTime() milliseconds; a null date leaves index 11 NULL.
        if (date != null) {
            stmt.bindLong(11, date.getTime());
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, HealthHeartRateItem entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL key column gives null, not 0.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    /**
     * Creates an empty item and fills it through the three-argument readEntity, so every column
     * read happens there.
     */
    @Override
    public HealthHeartRateItem readEntity(Cursor cursor, int offset) {
        HealthHeartRateItem entity = new HealthHeartRateItem();
        readEntity(cursor, entity, offset);
        return entity;
    }

    /**
     * Reads eleven columns from offset on; with offset 4, HEART_RAVE_VALUE is column 13 and DATE
     * is column 14.
     */
    @Override
    public void readEntity(Cursor cursor, HealthHeartRateItem entity, int offset) {
        entity.setHeartRateItemId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setDId(cursor.getLong(offset + 1));
        entity.setYear(cursor.getInt(offset + 2));
        entity.setMonth(cursor.getInt(offset + 3));
        entity.setDay(cursor.getInt(offset + 4));
        entity.setHour(cursor.getInt(offset + 5));
        entity.setMinute(cursor.getInt(offset + 6));
        entity.setSecond(cursor.getInt(offset + 7));
        entity.setOffsetMinute(cursor.getInt(offset + 8));
        entity.setHeartRaveValue(cursor.getInt(offset + 9));
        // The NULL check keeps a missing date null instead of creating a Date at the epoch.
        entity.setDate(cursor.isNull(offset + 10) ? null : new Date(cursor.getLong(offset + 10)));
    }

    /**
     * SQLite's row id equals HEART_RATE_ITEM_ID, since the key is an INTEGER PRIMARY KEY, and it
     * becomes the item's key.
     */
    @Override
    protected final Long updateKeyAfterInsert(HealthHeartRateItem entity, long rowId) {
        entity.setHeartRateItemId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(HealthHeartRateItem entity) {
        return entity != null ? entity.getHeartRateItemId() : null;
    }

    /**
     * This dereferences the item, so it needs a non-null argument, unlike getKey.
     */
    @Override
    public boolean hasKey(HealthHeartRateItem entity) {
        return entity.getHeartRateItemId() != null;
    }

    /**
     * Returning true lets the base class write into existing items, for example to set the key
     * after an insert.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
