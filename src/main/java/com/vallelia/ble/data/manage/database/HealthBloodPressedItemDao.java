/*
 * Maps HealthBloodPressedItem objects to HEALTH_BLOOD_PRESSED_ITEM rows for greenDAO's
 * AbstractDao, which drives these hooks from its insert, update, load and query calls. The column
 * order in Properties, createTable, bindValues and readEntity must agree: ordinal n binds at index
 * n + 1 and is read at offset + n. Once an insert returns a row id, updateKeyAfterInsert stores it
 * in the entity, so later updates address the same row.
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
 * DAO of table "HEALTH_BLOOD_PRESSED_ITEM", in the form greenDAO's generator gives (written by hand).
 */
public class HealthBloodPressedItemDao extends AbstractDao<HealthBloodPressedItem, Long> {

    public static final String TABLENAME = "HEALTH_BLOOD_PRESSED_ITEM";

    public static class Properties {
        /**
         * Only this property is a boxed Long marked as primary key, which lets an unsaved item
         * have no id yet.
         */
        public final static Property BloodPressedItemId = new Property(0, Long.class, "bloodPressedItemId", true, "BLOOD_PRESSED_ITEM_ID");
        public final static Property DId = new Property(1, long.class, "dId", false, "D_ID");
        public final static Property Year = new Property(2, int.class, "year", false, "YEAR");
        public final static Property Month = new Property(3, int.class, "month", false, "MONTH");
        public final static Property Day = new Property(4, int.class, "day", false, "DAY");
        public final static Property Hour = new Property(5, int.class, "hour", false, "HOUR");
        public final static Property Minute = new Property(6, int.class, "minute", false, "MINUTE");
        public final static Property Second = new Property(7, int.class, "second", false, "SECOND");
        public final static Property SystolicBloodPressed = new Property(8, int.class, "systolicBloodPressed", false, "SYSTOLIC_BLOOD_PRESSED");
        public final static Property DiastolicBloodPressed = new Property(9, int.class, "diastolicBloodPressed", false, "DIASTOLIC_BLOOD_PRESSED");
        /**
         * The date is declared as java.util.Date but lives in an INTEGER column as epoch
         * milliseconds, and it may be NULL.
         */
        public final static Property Date = new Property(10, java.util.Date.class, "date", false, "DATE");
    }

    public HealthBloodPressedItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * The eleven columns follow the Properties ordinals. Passing ifNotExists as true makes a
     * second call harmless instead of failing on an existing table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"HEALTH_BLOOD_PRESSED_ITEM\" (" +
                "\"BLOOD_PRESSED_ITEM_ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"D_ID\" INTEGER NOT NULL ," +
                "\"YEAR\" INTEGER NOT NULL ," +
                "\"MONTH\" INTEGER NOT NULL ," +
                "\"DAY\" INTEGER NOT NULL ," +
                "\"HOUR\" INTEGER NOT NULL ," +
                "\"MINUTE\" INTEGER NOT NULL ," +
                "\"SECOND\" INTEGER NOT NULL ," +
                "\"SYSTOLIC_BLOOD_PRESSED\" INTEGER NOT NULL ," +
                "\"DIASTOLIC_BLOOD_PRESSED\" INTEGER NOT NULL ," +
                "\"DATE\" INTEGER);");
    }

    /**
     * Passing ifExists as false makes dropping an absent table an SQL error; either way, all
     * stored readings are removed.
     */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HEALTH_BLOOD_PRESSED_ITEM\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, HealthBloodPressedItem entity) {
        // Clearing comes first because the statement may be reused; otherwise a null id or date
        // would keep the value from the previous item.
        stmt.clearBindings();
        Long bloodPressedItemId = entity.getBloodPressedItemId();
        // An unbound id means NULL reaches the AUTOINCREMENT column, and SQLite chooses the id.
        if (bloodPressedItemId != null) {
            stmt.bindLong(1, bloodPressedItemId);
        }
        stmt.bindLong(2, entity.getDId());
        stmt.bindLong(3, entity.getYear());
        stmt.bindLong(4, entity.getMonth());
        stmt.bindLong(5, entity.getDay());
        // The time fields bind at indexes 6 to 8, one past their ordinals 5 to 7.
        stmt.bindLong(6, entity.getHour());
        stmt.bindLong(7, entity.getMinute());
        stmt.bindLong(8, entity.getSecond());
        stmt.bindLong(9, entity.getSystolicBloodPressed());
        stmt.bindLong(10, entity.getDiastolicBloodPressed());
        Date date = entity.getDate();
        // The date becomes milliseconds via getTime(); a null date leaves index 11 NULL.
        if (date != null) {
            stmt.bindLong(11, date.getTime());
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, HealthBloodPressedItem entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL key column yields null, so a row without a key is not mistaken for id 0.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    /**
     * Creates a blank item and delegates to the three-argument readEntity, which holds all the
     * column reads.
     */
    @Override
    public HealthBloodPressedItem readEntity(Cursor cursor, int offset) {
        HealthBloodPressedItem entity = new HealthBloodPressedItem();
        readEntity(cursor, entity, offset);
        return entity;
    }

    /**
     * Reads eleven columns starting at offset. With offset 2, for example, SYSTOLIC_BLOOD_PRESSED
     * comes from column 10 and DATE from column 12.
     */
    @Override
    public void readEntity(Cursor cursor, HealthBloodPressedItem entity, int offset) {
        entity.setBloodPressedItemId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setDId(cursor.getLong(offset + 1));
        entity.setYear(cursor.getInt(offset + 2));
        entity.setMonth(cursor.getInt(offset + 3));
        entity.setDay(cursor.getInt(offset + 4));
        entity.setHour(cursor.getInt(offset + 5));
        entity.setMinute(cursor.getInt(offset + 6));
        entity.setSecond(cursor.getInt(offset + 7));
        entity.setSystolicBloodPressed(cursor.getInt(offset + 8));
        entity.setDiastolicBloodPressed(cursor.getInt(offset + 9));
        // Checking for NULL keeps an absent date null instead of turning it into an epoch Date.
        entity.setDate(cursor.isNull(offset + 10) ? null : new Date(cursor.getLong(offset + 10)));
    }

    /**
     * The row id from SQLite equals BLOOD_PRESSED_ITEM_ID because the key is an INTEGER PRIMARY
     * KEY.
     */
    @Override
    protected final Long updateKeyAfterInsert(HealthBloodPressedItem entity, long rowId) {
        entity.setBloodPressedItemId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(HealthBloodPressedItem entity) {
        return entity != null ? entity.getBloodPressedItemId() : null;
    }

    /**
     * This needs a non-null item, since it calls the getter directly, unlike getKey.
     */
    @Override
    public boolean hasKey(HealthBloodPressedItem entity) {
        return entity.getBloodPressedItemId() != null;
    }

    /**
     * Returning true lets the base class write into existing items, as when it sets the key after
     * an insert.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
