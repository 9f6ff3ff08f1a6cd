// Stand-in for ActiveAndroid's com.activeandroid.Cache (not served by any registry): holds the
// context, the database and the table descriptions. A model's table is created the first time
// the model class is used (CREATE TABLE IF NOT EXISTS), instead of by a scan at start-up.
package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class Cache {
    public static final String DATABASE_NAME = "Application.db";

    private static Context sContext;
    private static SQLiteOpenHelper sHelper;
    private static final Map<Class<?>, TableInfo> sTableInfos = new HashMap<>();
    private static final Set<Class<?>> sCreated = new HashSet<>();

    private Cache() {
    }

    /**
     * Takes a Context, whereas ActiveAndroid's Cache.initialize takes a Configuration and reads
     * the model classes, database name, version and type serializers from it. Here the helper
     * always opens Application.db at version 1, and its onCreate and onUpgrade do nothing.
     */
    public static synchronized void initialize(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (sContext == app && sHelper != null) {
            return;
        }
        dispose();
        sContext = app;
        sHelper = new SQLiteOpenHelper(app, DATABASE_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static synchronized void dispose() {
        if (sHelper != null) {
            sHelper.close();
        }
        sHelper = null;
        sContext = null;
        sCreated.clear();
    }

    public static boolean isInitialized() {
        return sHelper != null;
    }

    public static synchronized SQLiteDatabase openDatabase() {
        if (sHelper == null) {
            throw new IllegalStateException("ActiveAndroid.initialize(context) has not been called");
        }
        return sHelper.getWritableDatabase();
    }

    public static Context getContext() {
        return sContext;
    }

    public static synchronized TableInfo getTableInfo(Class<? extends Model> type) {
        TableInfo info = sTableInfos.get(type);
        if (info == null) {
            info = new TableInfo(type);
            sTableInfos.put(type, info);
        }
        if (!sCreated.contains(type)) {
            openDatabase().execSQL(info.createTableSql());
            sCreated.add(type);
        }
        return info;
    }

    public static String getTableName(Class<? extends Model> type) {
        return getTableInfo(type).getTableName();
    }
}
