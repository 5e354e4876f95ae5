/*
 * Sets up the greenDAO layer for the two entity tables. createAllTables and dropAllTables run each
 * DAO's create or drop statement. OpenHelper creates the tables when SQLite first opens a database
 * at SCHEMA_VERSION, and DevOpenHelper answers any version change by dropping and recreating them,
 * which discards stored rows. Constructing DaoMaster registers both DAO classes into the inherited
 * daoConfigMap, and newSession passes that map and the database to a DaoSession, where the DAOs
 * are obtained. A database from a helper is therefore needed before a DaoMaster, and a DaoMaster
 * before any session.
 */
package com.rensaza.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1): knows all DAOs.
*/ 
public class DaoMaster extends AbstractDaoMaster {
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        // onCreate passes false here, so creation assumes a fresh database with neither table
        // present.
        TBL_CART_MASTERDao.createTable(db, ifNotExists);
        TBL_MONTHLY_LISTDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        TBL_CART_MASTERDao.dropTable(db, ifExists);
        TBL_MONTHLY_LISTDao.dropTable(db, ifExists);
    }
    
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, CursorFactory factory) {
            // SQLiteOpenHelper compares this version with the one stored in the database file to
            // choose between onCreate and onUpgrade.
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            createAllTables(db, false);
        }
    }
    
    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // ifExists true keeps a missing table from failing the drop; onCreate then rebuilds
            // both tables empty.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        // Each registration adds the DaoConfig entry that DaoSession later looks up by DAO class.
        registerDaoClass(TBL_CART_MASTERDao.class);
        registerDaoClass(TBL_MONTHLY_LISTDao.class);
    }

    @Override
    public DaoSession newSession() {
        // The default session-scoped identity scope means loading the same row twice in one
        // session yields the same cached object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
