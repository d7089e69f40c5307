/*
 * Maps HealthSport objects to rows of HEALTH_SPORT for greenDAO's AbstractDao, which calls these
 * hooks on insert, update, load and refresh. createTable and dropTable manage the table,
 * bindValues fills a prepared statement from an entity, and readKey and readEntity turn cursor
 * rows back into keys and entities. The ten columns use one order throughout: Property ordinal n
 * is column n in the table, bind parameter n+1 and cursor column offset+n.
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
 * DAO of table "HEALTH_SPORT", in the form greenDAO's generator gives (written by hand).
 */
public class HealthSportDao extends AbstractDao<HealthSport, Long> {

    public static final String TABLENAME = "HEALTH_SPORT";

    /**
     * Query code refers to columns through these constants, so each ordinal has to equal the
     * column's position in createTable.
     */
    public static class Properties {
        public final static Property SportId = new Property(0, Long.class, "sportId", true, "SPORT_ID");
        public final static Property DId = new Property(1, long.class, "dId", false, "D_ID");
        public final static Property Year = new Property(2, int.class, "year", false, "YEAR");
        public final static Property Month = new Property(3, int.class, "month", false, "MONTH");
        public final static Property Day = new Property(4, int.class, "day", false, "DAY");
        public final static Property TotalStepCount = new Property(5, int.class, "totalStepCount", false, "TOTAL_STEP_COUNT");
        public final static Property TotalCalory = new Property(6, int.class, "totalCalory", false, "TOTAL_CALORY");
        public final static Property TotalDistance = new Property(7, int.class, "totalDistance", false, "TOTAL_DISTANCE");
        public final static Property TotalActiveTime = new Property(8, int.class, "totalActiveTime", false, "TOTAL_ACTIVE_TIME");
        public final static Property Date = new Property(9, java.util.Date.class, "date", false, "DATE");
    }

    public HealthSportDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // true yields CREATE TABLE IF NOT EXISTS, which makes the call harmless when the table is
        // already there.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"HEALTH_SPORT\" (" +
                "\"SPORT_ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"D_ID\" INTEGER NOT NULL ," +
                "\"YEAR\" INTEGER NOT NULL ," +
                "\"MONTH\" INTEGER NOT NULL ," +
                "\"DAY\" INTEGER NOT NULL ," +
                "\"TOTAL_STEP_COUNT\" INTEGER NOT NULL ," +
                "\"TOTAL_CALORY\" INTEGER NOT NULL ," +
                "\"TOTAL_DISTANCE\" INTEGER NOT NULL ," +
                "\"TOTAL_ACTIVE_TIME\" INTEGER NOT NULL ," +
                "\"DATE\" INTEGER);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        // Quoting the table name matches the quoted name used in createTable.
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HEALTH_SPORT\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, HealthSport entity) {
        // Bindings are cleared because a reused statement would otherwise keep a previous entity's
        // key or date when this entity's value is null.
        stmt.clearBindings();
        Long sportId = entity.getSportId();
        // A null sportId leaves parameter 1 as NULL, which makes the AUTOINCREMENT key take a new
        // row id.
        if (sportId != null) {
            stmt.bindLong(1, sportId);
        }
        stmt.bindLong(2, entity.getDId());
        stmt.bindLong(3, entity.getYear());
        stmt.bindLong(4, entity.getMonth());
        stmt.bindLong(5, entity.getDay());
        // With ordinal 5, TOTAL_STEP_COUNT is bind parameter 6; the int totals widen to long for
        // binding and are narrowed back with getInt on reading.
        stmt.bindLong(6, entity.getTotalStepCount());
        stmt.bindLong(7, entity.getTotalCalory());
        stmt.bindLong(8, entity.getTotalDistance());
        stmt.bindLong(9, entity.getTotalActiveTime());
        Date date = entity.getDate();
        if (date != null) {
            // Writes the instant as epoch milliseconds; a null date is left unbound and stored as
            // NULL.
            stmt.bindLong(10, date.getTime());
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, HealthSport entity) {
        // Converts the Android statement so both overloads run the same binding code.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL key column gives null, not 0.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public HealthSport readEntity(Cursor cursor, int offset) {
        HealthSport entity = new HealthSport();
        // Reuses the in-place reader so new and refreshed entities map columns identically.
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, HealthSport entity, int offset) {
        entity.setSportId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setDId(cursor.getLong(offset + 1));
        entity.setYear(cursor.getInt(offset + 2));
        entity.setMonth(cursor.getInt(offset + 3));
        entity.setDay(cursor.getInt(offset + 4));
        entity.setTotalStepCount(cursor.getInt(offset + 5));
        entity.setTotalCalory(cursor.getInt(offset + 6));
        entity.setTotalDistance(cursor.getInt(offset + 7));
        entity.setTotalActiveTime(cursor.getInt(offset + 8));
        // Only DATE and the key are nullable; the NOT NULL columns are read without isNull checks.
        entity.setDate(cursor.isNull(offset + 9) ? null : new Date(cursor.getLong(offset + 9)));
    }

    @Override
    protected final Long updateKeyAfterInsert(HealthSport entity, long rowId) {
        // Puts the generated row id into the entity, so later updates and deletes address the same
        // row.
        entity.setSportId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(HealthSport entity) {
        return entity != null ? entity.getSportId() : null;
    }

    @Override
    public boolean hasKey(HealthSport entity) {
        // Requires a non-null entity, unlike getKey, which returns null for one.
        return entity.getSportId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows an already loaded entity to be refreshed in place from the cursor.
        return true;
    }
}
