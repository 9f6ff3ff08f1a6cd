/*
 * The constructor forwards name, factory and version unchanged. With both hooks empty, callers
 * query whatever schema the file already holds, and a version bump runs no migration here.
 */
package com.draralor.vitaphone.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * The SqliteHelper of DatabaseManager: it opens existing database files as they are, so it
 * creates and migrates no tables itself.
 */
public class DbHelper extends SqliteHelper {

    public DbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
