/*
 * Opens the per-user message database. On a schema version change it hands migration of the
 * message and session tables to DatabaseUpgrader, instead of DevOpenHelper's default, which drops
 * and recreates all tables.
 */
package com.zensator.common.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.zensator.common.bean.dao.DaoMaster;
import com.zensator.common.bean.dao.IMMessageDBEntityDao;
import com.zensator.common.bean.dao.IMSessionDBEntityDao;
import com.zensator.common.util.DatabaseUpgrader;

class IMOpenHelper extends DaoMaster.DevOpenHelper {

    public IMOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        DatabaseUpgrader.onUpgrade(db, oldVersion, newVersion, IMMessageDBEntityDao.class, IMSessionDBEntityDao.class);
    }

}
