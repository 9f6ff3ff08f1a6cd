/*
 * Hands out one shared manager per process that remembers a context and the latest database name,
 * builds a fresh DbHelper from them on each request, and closes a database and cursor pair when
 * callers finish.
 */
package com.draralor.vitaphone.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 数据库单例类
 * 一次性获取数据库连接
 * 使用完后关闭数据库连接
 *
 */
public class DatabaseManager {
    private static DatabaseManager instance;
    private int version = 1;
    private String databaseName;
    private Context context = null;

    private DatabaseManager(Context context) {
        this.context = context;
    }

    /**
     * The first call fixes the context; every call overwrites the shared name, so later callers
     * change which file the next helper opens.
     */
    public static DatabaseManager getInstance(Context c, String databaseName) {
        if (instance == null) {
            instance = new DatabaseManager(c);

        }
        instance.databaseName = databaseName;
        return instance;
    }
    //释放资源
    public void closeResources(SQLiteDatabase db, Cursor cursor) {
        if (db != null) {
            db.close();
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    public SQLiteDatabase getWritableDatabase() {
        return getHelper().getWritableDatabase();
    }

    public DbHelper getHelper() {
        return new DbHelper(this.context, this.databaseName, null, version);
    }
}
