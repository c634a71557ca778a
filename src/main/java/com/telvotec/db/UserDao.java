/*
 * Maps the User entity to a USER table of fourteen nullable TEXT columns with no primary key.
 * createTable and dropTable manage the schema. The two bindValues overloads copy entity fields
 * into 1-based statement parameters in column order, and the two readEntity overloads copy cursor
 * columns back from an offset, 0-based. Because the key type is Void, every key hook returns null
 * or false, so rows are reached only through queries or the SQLite row id. The column order in
 * createTable, bindValues, readEntity and Properties must stay identical.
 */
package com.telvotec.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Like PageTimeDao, the table has no primary key (Void key type); rows are read back by their
 * SQLite row id with loadByRowId, using the id insert returned.
 */
public class UserDao extends AbstractDao<User, Void> {

    /**
     * Both DDL methods below spell the table name out literally instead of using this constant, so
     * a rename needs all three places changed.
     */
    public static final String TABLENAME = "USER";

    public UserDao(DaoConfig config) {
        super(config);
    }

    public UserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "USER", so it
        // does nothing if the table is already there. With false, SQLite raises an error when the
        // table exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // No column is declared PRIMARY KEY, NOT NULL or UNIQUE, so duplicate rows and all-null
        // rows are accepted. SQLite still gives each row its implicit rowid.
        db.execSQL("CREATE TABLE " + constraint + "\"USER\" (" + //
                "\"ADDRESS\" TEXT," + // 0: address
                "\"APPEIDCODE\" TEXT," + // 1: appeidcode
                "\"ETYPE\" TEXT," + // 2: etype
                "\"ETYPE_VERSION\" TEXT," + // 3: etypeVersion
                "\"IDHASH\" TEXT," + // 4: idhash
                "\"IP\" TEXT," + // 5: ip
                "\"MODEL\" TEXT," + // 6: model
                "\"NET\" TEXT," + // 7: net
                "\"SYSTEM\" TEXT," + // 8: system
                "\"SYSTEM_VERSION\" TEXT," + // 9: system_version
                "\"PHONE_ID\" TEXT," + // 10: phone_id
                "\"PHONE_ID_CREATETIME\" TEXT," + // 11: phone_id_createtime
                "\"LON_LAT\" TEXT," + // 12: lon_lat
                "\"ALTITUDE\" TEXT);"); // 13: altitude
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table fails; with true, it does nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, User entity) {
        // Bindings are cleared first because a prepared statement can be reused between inserts,
        // and null fields below are skipped. Without this, a null field would keep the previous
        // entity's value.
        stmt.clearBindings();
 
        // Null fields are not bound at all, and after clearBindings an unbound parameter is SQL
        // NULL.
        String address = entity.getAddress();
        if (address != null) {
            // Parameter indexes are 1-based: address is 1 and altitude is 14, each one above the
            // column index used in readEntity and Properties.
            stmt.bindString(1, address);
        }
 
        String appeidcode = entity.getAppeidcode();
        if (appeidcode != null) {
            stmt.bindString(2, appeidcode);
        }
 
        String etype = entity.getEtype();
        if (etype != null) {
            stmt.bindString(3, etype);
        }
 
        String etypeVersion = entity.getEtypeVersion();
        if (etypeVersion != null) {
            stmt.bindString(4, etypeVersion);
        }
 
        // idhash is bound fifth because the order follows the table columns, not the field order
        // of User or StatisticsData.
        String idhash = entity.getIdhash();
        if (idhash != null) {
            stmt.bindString(5, idhash);
        }
 
        String ip = entity.getIp();
        if (ip != null) {
            stmt.bindString(6, ip);
        }
 
        String model = entity.getModel();
        if (model != null) {
            stmt.bindString(7, model);
        }
 
        String net = entity.getNet();
        if (net != null) {
            stmt.bindString(8, net);
        }
 
        String system = entity.getSystem();
        if (system != null) {
            stmt.bindString(9, system);
        }
 
        String system_version = entity.getSystem_version();
        if (system_version != null) {
            stmt.bindString(10, system_version);
        }
 
        String phone_id = entity.getPhone_id();
        if (phone_id != null) {
            stmt.bindString(11, phone_id);
        }
 
        String phone_id_createtime = entity.getPhone_id_createtime();
        if (phone_id_createtime != null) {
            stmt.bindString(12, phone_id_createtime);
        }
 
        String lon_lat = entity.getLon_lat();
        if (lon_lat != null) {
            stmt.bindString(13, lon_lat);
        }
 
        String altitude = entity.getAltitude();
        if (altitude != null) {
            stmt.bindString(14, altitude);
        }
    }

    /**
     * Makes the same bindings as the DatabaseStatement overload, but for a raw Android
     * SQLiteStatement. Any column change must be made in both.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, User entity) {
        stmt.clearBindings();
 
        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(1, address);
        }
 
        String appeidcode = entity.getAppeidcode();
        if (appeidcode != null) {
            stmt.bindString(2, appeidcode);
        }
 
        String etype = entity.getEtype();
        if (etype != null) {
            stmt.bindString(3, etype);
        }
 
        String etypeVersion = entity.getEtypeVersion();
        if (etypeVersion != null) {
            stmt.bindString(4, etypeVersion);
        }
 
        String idhash = entity.getIdhash();
        if (idhash != null) {
            stmt.bindString(5, idhash);
        }
 
        String ip = entity.getIp();
        if (ip != null) {
            stmt.bindString(6, ip);
        }
 
        String model = entity.getModel();
        if (model != null) {
            stmt.bindString(7, model);
        }
 
        String net = entity.getNet();
        if (net != null) {
            stmt.bindString(8, net);
        }
 
        String system = entity.getSystem();
        if (system != null) {
            stmt.bindString(9, system);
        }
 
        String system_version = entity.getSystem_version();
        if (system_version != null) {
            stmt.bindString(10, system_version);
        }
 
        String phone_id = entity.getPhone_id();
        if (phone_id != null) {
            stmt.bindString(11, phone_id);
        }
 
        String phone_id_createtime = entity.getPhone_id_createtime();
        if (phone_id_createtime != null) {
            stmt.bindString(12, phone_id_createtime);
        }
 
        String lon_lat = entity.getLon_lat();
        if (lon_lat != null) {
            stmt.bindString(13, lon_lat);
        }
 
        // The last parameter, 14, matches the fourteenth column, ALTITUDE.
        String altitude = entity.getAltitude();
        if (altitude != null) {
            stmt.bindString(14, altitude);
        }
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        // There is no key column to read, so null is returned for every row.
        return null;
    }

    @Override
    public User readEntity(Cursor cursor, int offset) {
        // Builds a User through its fourteen-argument constructor. Argument order must match
        // column order exactly, because every value is a String and a swap would still compile.
        // Each isNull check keeps SQL NULL as Java null. With offset 0, address comes from column
        // 0 and altitude from column 13.
        User entity = new User( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // address
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // appeidcode
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // etype
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // etypeVersion
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // idhash
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // ip
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // model
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // net
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // system
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // system_version
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // phone_id
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // phone_id_createtime
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // lon_lat
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13) // altitude
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, User entity, int offset) {
        // Refreshes an existing User in place with the same mapping as the constructor path. Every
        // field is overwritten, and a NULL column sets its field to null.
        entity.setAddress(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setAppeidcode(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setEtype(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setEtypeVersion(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setIdhash(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setIp(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setModel(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setNet(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setSystem(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setSystem_version(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setPhone_id(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setPhone_id_createtime(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setLon_lat(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setAltitude(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
     }
    
    /**
     * Nothing on the entity is changed after insert, so a caller that needs the row again must
     * keep the returned row id itself.
     */
    @Override
    protected final Void updateKeyAfterInsert(User entity, long rowId) {
        // No key field; the row id is what insert returns to the caller.
        return null;
    }
    
    @Override
    public Void getKey(User entity) {
        // Always null, because a User carries no key value.
        return null;
    }

    @Override
    public boolean hasKey(User entity) {
        // There is no key column, so no User counts as persisted by key.
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Properties of entity User.<br/>
     * Can be used for QueryBuilder and for referencing column names.*/
    public static class Properties {
        /**
         * Property ordinals 0 to 13 must equal the cursor offsets in readEntity. The last argument
         * is the column name, and false marks the property as not a primary key.
         */
        public final static Property Address = new Property(0, String.class, "address", false, "ADDRESS");
        public final static Property Appeidcode = new Property(1, String.class, "appeidcode", false, "APPEIDCODE");
        public final static Property Etype = new Property(2, String.class, "etype", false, "ETYPE");
        public final static Property EtypeVersion = new Property(3, String.class, "etypeVersion", false, "ETYPE_VERSION");
        public final static Property Idhash = new Property(4, String.class, "idhash", false, "IDHASH");
        public final static Property Ip = new Property(5, String.class, "ip", false, "IP");
        public final static Property Model = new Property(6, String.class, "model", false, "MODEL");
        public final static Property Net = new Property(7, String.class, "net", false, "NET");
        public final static Property System = new Property(8, String.class, "system", false, "SYSTEM");
        public final static Property System_version = new Property(9, String.class, "system_version", false, "SYSTEM_VERSION");
        public final static Property Phone_id = new Property(10, String.class, "phone_id", false, "PHONE_ID");
        public final static Property Phone_id_createtime = new Property(11, String.class, "phone_id_createtime", false, "PHONE_ID_CREATETIME");
        public final static Property Lon_lat = new Property(12, String.class, "lon_lat", false, "LON_LAT");
        public final static Property Altitude = new Property(13, String.class, "altitude", false, "ALTITUDE");
    }

}
