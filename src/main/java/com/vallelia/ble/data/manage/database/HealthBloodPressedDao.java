/*
 * Converts between HealthBloodPressed objects and rows of HEALTH_BLOOD_PRESSED for greenDAO's
 * AbstractDao. bindValues writes fields in property order into an insert or update statement, and
 * readEntity reads them back from a cursor in that same order, starting at a given offset. The
 * base class calls updateKeyAfterInsert with the new row id, which then becomes the entity's key.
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
 * DAO of table "HEALTH_BLOOD_PRESSED", in the form greenDAO's generator gives (written by hand).
 */
public class HealthBloodPressedDao extends AbstractDao<HealthBloodPressed, Long> {

    public static final String TABLENAME = "HEALTH_BLOOD_PRESSED";

    public static class Properties {
        /**
         * The key is boxed so it can be null before insert; only this property carries the
         * primary-key flag.
         */
        public final static Property BloodPressedId = new Property(0, Long.class, "bloodPressedId", true, "BLOOD_PRESSED_ID");
        public final static Property DId = new Property(1, long.class, "dId", false, "D_ID");
        public final static Property Year = new Property(2, int.class, "year", false, "YEAR");
        public final static Property Month = new Property(3, int.class, "month", false, "MONTH");
        public final static Property Day = new Property(4, int.class, "day", false, "DAY");
        public final static Property SystolicBloodPressed = new Property(5, int.class, "systolicBloodPressed", false, "SYSTOLIC_BLOOD_PRESSED");
        public final static Property DiastolicBloodPressed = new Property(6, int.class, "diastolicBloodPressed", false, "DIASTOLIC_BLOOD_PRESSED");
        /**
         * The date is kept as an INTEGER of epoch milliseconds and is the one non-key column
         * allowed NULL.
         */
        public final static Property Date = new Property(7, java.util.Date.class, "date", false, "DATE");
    }

    public HealthBloodPressedDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Column order here has to match the Properties ordinals, because binding and reading use
     * positions, not names. Passing ifNotExists as true lets schema setup run more than once.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"HEALTH_BLOOD_PRESSED\" (" +
                "\"BLOOD_PRESSED_ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"D_ID\" INTEGER NOT NULL ," +
                "\"YEAR\" INTEGER NOT NULL ," +
                "\"MONTH\" INTEGER NOT NULL ," +
                "\"DAY\" INTEGER NOT NULL ," +
                "\"SYSTOLIC_BLOOD_PRESSED\" INTEGER NOT NULL ," +
                "\"DIASTOLIC_BLOOD_PRESSED\" INTEGER NOT NULL ," +
                "\"DATE\" INTEGER);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HEALTH_BLOOD_PRESSED\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, HealthBloodPressed entity) {
        // The same compiled statement can serve several entities, so old bindings are cleared;
        // otherwise a null id or date would carry over from the last entity.
        stmt.clearBindings();
        Long bloodPressedId = entity.getBloodPressedId();
        // A null id leaves index 1 NULL, and AUTOINCREMENT then assigns a fresh id.
        if (bloodPressedId != null) {
            stmt.bindLong(1, bloodPressedId);
        }
        stmt.bindLong(2, entity.getDId());
        stmt.bindLong(3, entity.getYear());
        stmt.bindLong(4, entity.getMonth());
        stmt.bindLong(5, entity.getDay());
        // SystolicBloodPressed has ordinal 5, so it goes to index 6, and the diastolic value
        // follows at 7.
        stmt.bindLong(6, entity.getSystolicBloodPressed());
        stmt.bindLong(7, entity.getDiastolicBloodPressed());
        Date date = entity.getDate();
        // When the date is null, index 8 stays NULL after clearBindings.
        if (date != null) {
            stmt.bindLong(8, date.getTime());
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, HealthBloodPressed entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null rather than 0 when the key column is NULL.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public HealthBloodPressed readEntity(Cursor cursor, int offset) {
        HealthBloodPressed entity = new HealthBloodPressed();
        readEntity(cursor, entity, offset);
        return entity;
    }

    /**
     * Fields come from offset through offset + 7. With offset 0, DIASTOLIC_BLOOD_PRESSED is column
     * 6 and DATE is column 7.
     */
    @Override
    public void readEntity(Cursor cursor, HealthBloodPressed entity, int offset) {
        entity.setBloodPressedId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setDId(cursor.getLong(offset + 1));
        entity.setYear(cursor.getInt(offset + 2));
        entity.setMonth(cursor.getInt(offset + 3));
        entity.setDay(cursor.getInt(offset + 4));
        entity.setSystolicBloodPressed(cursor.getInt(offset + 5));
        entity.setDiastolicBloodPressed(cursor.getInt(offset + 6));
        // A NULL date gives null, while a stored value such as 1000 becomes new Date(1000).
        entity.setDate(cursor.isNull(offset + 7) ? null : new Date(cursor.getLong(offset + 7)));
    }

    /**
     * Stores the row id that SQLite returned from the insert as the entity's key, then hands it
     * back to the base class.
     */
    @Override
    protected final Long updateKeyAfterInsert(HealthBloodPressed entity, long rowId) {
        entity.setBloodPressedId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(HealthBloodPressed entity) {
        return entity != null ? entity.getBloodPressedId() : null;
    }

    /**
     * This expects a non-null entity, unlike getKey; it is true once an id exists.
     */
    @Override
    public boolean hasKey(HealthBloodPressed entity) {
        return entity.getBloodPressedId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
