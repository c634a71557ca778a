/*
 * Maps PageTime objects to the PAGE_TIME table for greenDAO. The table has four nullable TEXT
 * columns and no primary key. createTable and dropTable issue the DDL. The two bindValues
 * overloads write the fields to statement parameters 1 to 4 in column order, and the readEntity
 * overloads read them back from a cursor starting at an offset. The key type is Void and every key
 * method returns null or false, so rows carry no key that the DAO can use.
 */
package com.telvotec.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class PageTimeDao extends AbstractDao<PageTime, Void> {

    /**
     * Matches the table name written literally in the DDL strings below.
     */
    public static final String TABLENAME = "PAGE_TIME";

    public PageTimeDao(DaoConfig config) {
        super(config);
    }

    public PageTimeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // With true this builds CREATE TABLE IF NOT EXISTS "PAGE_TIME" (...), so a second call
        // does nothing. With false, a second call fails in SQLite because the table already
        // exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"PAGE_TIME\" (" + //
                "\"RECORD_ID\" TEXT," + // 0: recordId
                "\"CREATE_TIME\" TEXT," + // 1: createTime
                "\"LEAVE_TIME\" TEXT," + // 2: leaveTime
                "\"PAGE_ID\" TEXT);"); // 3: pageId
    }

    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist fails in SQLite.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PAGE_TIME\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PageTime entity) {
        // Clearing first makes a null field leave its parameter NULL. Otherwise it would keep the
        // value bound for the previous entity. Example: one entity with leaveTime "x" and then one
        // with null leaveTime would write "x" to the second row.
        stmt.clearBindings();
 
        String recordId = entity.getRecordId();
        if (recordId != null) {
            stmt.bindString(1, recordId);
        }
 
        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(2, createTime);
        }
 
        String leaveTime = entity.getLeaveTime();
        if (leaveTime != null) {
            stmt.bindString(3, leaveTime);
        }
 
        String pageId = entity.getPageId();
        if (pageId != null) {
            stmt.bindString(4, pageId);
        }
    }

    /**
     * Same binding for the Android SQLiteStatement type. Keep both overloads in step with
     * createTable when columns change.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, PageTime entity) {
        stmt.clearBindings();
 
        String recordId = entity.getRecordId();
        if (recordId != null) {
            stmt.bindString(1, recordId);
        }
 
        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(2, createTime);
        }
 
        String leaveTime = entity.getLeaveTime();
        if (leaveTime != null) {
            stmt.bindString(3, leaveTime);
        }
 
        String pageId = entity.getPageId();
        if (pageId != null) {
            stmt.bindString(4, pageId);
        }
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        // The table has no key column, so there is never a key to read.
        return null;    }

    @Override
    public PageTime readEntity(Cursor cursor, int offset) {
        // The offset shifts every column index so the entity can be read from a row where its
        // columns do not start at 0. Example: with offset 4, recordId comes from column 4 and
        // pageId from column 7. The order must match createTable and the Properties ordinals.
        PageTime entity = new PageTime( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // recordId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // createTime
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // leaveTime
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // pageId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, PageTime entity, int offset) {
        // Fills an existing entity in place, using the same column mapping as the constructor path
        // above.
        entity.setRecordId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setCreateTime(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLeaveTime(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPageId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    @Override
    protected final Void updateKeyAfterInsert(PageTime entity, long rowId) {
        // The SQLite rowid is discarded because PageTime has no key field to receive it.
        return null;
    }
    
    @Override
    public Void getKey(PageTime entity) {
        return null;
    }

    @Override
    public boolean hasKey(PageTime entity) {
        // Always false, so no entity is ever treated as having a key.
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Declares that entities may be updated.
        return true;
    }
    
    /** Properties of entity PageTime.<br/>
     * Can be used for QueryBuilder and for referencing column names.*/
    public static class Properties {
        /**
         * Ordinals 0 to 3 equal the cursor offsets and the bind index minus one. The false flag
         * marks none of them as the primary key.
         */
        public final static Property RecordId = new Property(0, String.class, "recordId", false, "RECORD_ID");
        public final static Property CreateTime = new Property(1, String.class, "createTime", false, "CREATE_TIME");
        public final static Property LeaveTime = new Property(2, String.class, "leaveTime", false, "LEAVE_TIME");
        public final static Property PageId = new Property(3, String.class, "pageId", false, "PAGE_ID");
    }

}
