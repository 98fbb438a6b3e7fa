/*
 * Upgrades a greenDAO SQLite schema in place without dropping data where possible. onUpgrade
 * creates any missing entity tables, then compares each table's columns with the DAO's properties
 * and adds the missing ones with ALTER TABLE. If any ALTER fails, the table is dropped and
 * recreated empty. Finally, two tables are dropped when upgrading from a version below 108. Table
 * creation and dropping call each DAO's static createTable and dropTable methods by reflection.
 */
package com.zensator.common.util;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.StandardDatabase;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashSet;

public class DatabaseUpgrader {

    private static String TAG = "GREENDAO";

    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion, Class<? extends AbstractDao<?, ?>>... classes) {
        StandardDatabase wrappedDb = new StandardDatabase(db);
        // Uses IF NOT EXISTS, so existing tables keep their data and new entities get a table.
        // This must run before migrate, whose SELECT needs every table to exist.
        createAllTables(wrappedDb, classes);
        migrate(wrappedDb, classes);

        // If the first DROP throws, for example because the table is already gone, the second is
        // skipped and the error is only logged.
        if (oldVersion < 108) {
            //删除废弃的表
            try {
                wrappedDb.execSQL("DROP TABLE ARMATERIAL_LANG_BEAN;");
                wrappedDb.execSQL("DROP TABLE ARCATE_LANG_BEAN;");
            } catch (Exception e) {
                Debug.info(TAG, "oldVersion<108 error:" + e.toString());
            }
        }
    }

    /**
     * 为缺少的列执行 ALTER TABLE，任一列添加失败时重建该表
     */
    private static void migrate(StandardDatabase db, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            org.greenrobot.greendao.internal.DaoConfig daoConfig = new org.greenrobot.greendao.internal.DaoConfig(db, daoClass);
            org.greenrobot.greendao.Property[] fields = daoConfig.properties;
            boolean errorTag = false;
            Cursor cursor = null;

            try {
                // WHERE 0 returns no rows but still reports the table's column names.
                cursor = db.rawQuery("SELECT * FROM " + daoConfig.tablename + " WHERE 0", null);
                String[] columnNames = cursor.getColumnNames();
                HashSet<String> existingColumns = new HashSet<>(Arrays.asList(columnNames));

                for (org.greenrobot.greendao.Property field : fields) {
                    String columnName = field.columnName;
                    if (existingColumns.contains(columnName)) {
                        continue;
                    }
                    String type = getColumnType(field);
                    try {
                        // The new column has no default, so existing rows hold NULL in it.
                        String addColumn = "ALTER TABLE " + daoConfig.tablename + " ADD COLUMN '" + columnName + "' " + type;
                        Debug.info(TAG, addColumn);
                        db.execSQL(addColumn);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Debug.info(TAG, "error:" + e.toString());
                        errorTag = true;
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                            cursor = null;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Debug.info(TAG, "error:" + e.toString());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                Debug.info(TAG, "errorTag:" + errorTag);
                // Dropping and recreating the table loses all its rows. This happens if even one
                // column could not be added.
                if (errorTag) {
                    dropTables(db, true, daoClass);
                    createTables(db, true, daoClass);
                }
            }
        }
    }

    private static void createTables(StandardDatabase db, boolean ifNotExists, @NonNull Class<? extends AbstractDao<?, ?>>... daoClasses) {
        invokeTableAction(db, "createTable", ifNotExists, daoClasses);
    }

    private static void dropTables(StandardDatabase db, boolean ifExists, @NonNull Class<? extends AbstractDao<?, ?>>... daoClasses) {
        invokeTableAction(db, "dropTable", ifExists, daoClasses);
    }

    private static void createAllTables(StandardDatabase db, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        invokeTableAction(db, "createTable", true, daoClasses);
    }

    /**
     * Long, Integer, Short, Byte and Boolean, boxed or primitive, map to INTEGER. Every other
     * type, such as Double or String, maps to TEXT.
     */
    private static String getColumnType(org.greenrobot.greendao.Property field) {
        Class<?> dataTypeClass = field.type;
        if (!dataTypeClass.equals(Long.TYPE) && !dataTypeClass.equals(Long.class)
                && !dataTypeClass.equals(Integer.TYPE) && !dataTypeClass.equals(Integer.class)
                && !dataTypeClass.equals(Short.TYPE) && !dataTypeClass.equals(Short.class)
                && !dataTypeClass.equals(Byte.TYPE) && !dataTypeClass.equals(Byte.class)
                && !dataTypeClass.equals(Boolean.TYPE) && !dataTypeClass.equals(Boolean.class)) {
            return "TEXT";
        }
        return "INTEGER";
    }

    private static void invokeTableAction(StandardDatabase db, String actionName, boolean ifExists, @NonNull Class<? extends AbstractDao<?, ?>>... daoClasses) {
        // An empty class list does nothing.
        if (daoClasses.length < 1) return;
        // One try block wraps the whole loop, so the first reflection failure skips all remaining
        // classes.
        try {
            for (Class<? extends AbstractDao<?, ?>> cls : daoClasses) {
                // Each class must declare a static method with this name taking
                // (org.greenrobot.greendao.database.Database, boolean), since it is invoked with a null
                // receiver.
                Method method = cls.getDeclaredMethod(actionName, org.greenrobot.greendao.database.Database.class, Boolean.TYPE);
                method.invoke(null, db, ifExists);
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

}
