/*
 * Sets up the greenDAO schema at version 1 for the message and session tables. The constructors
 * register each table's DAO so its configuration is stored. newSession hands those configurations
 * to a DaoSession, and the nested helpers create the tables on a fresh database. createAllTables
 * and dropAllTables run the two table statements in a fixed order. DevOpenHelper combines them to
 * rebuild the schema whenever the version changes.
 */
package com.zensator.common.bean.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {

    /**
     * With ifNotExists true, tables already present are skipped, so a repeated call does no harm.
     * With false, as onCreate passes, an existing table makes the CREATE statement fail.
     */
    public static void createAllTables(Database db, boolean ifNotExists) {
        IMMessageDBEntityDao.createTable(db, ifNotExists);
        IMSessionDBEntityDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(Database db, boolean ifExists) {
        IMMessageDBEntityDao.dropTable(db, ifExists);
        IMSessionDBEntityDao.dropTable(db, ifExists);
    }

    public DaoSession newSession() {
        // Session scope caches entities by key inside the returned session, so two loads of the
        // same row give the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        // The 1 is the schema version and has to equal the version that OpenHelper passes.
        super(db, 1);
        registerDaoClass(IMMessageDBEntityDao.class);
        registerDaoClass(IMSessionDBEntityDao.class);
    }

    public static abstract class OpenHelper extends DatabaseOpenHelper {

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, 1);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version 1");
            // onCreate runs on a new database, so plain CREATE TABLE without IF NOT EXISTS is
            // enough here.
            createAllTables(db, false);
        }
    }

    /** WARNING: Drops all tables on upgrade! */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Every stored message and session row is lost here; onCreate then brings the tables
            // back empty.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

}
