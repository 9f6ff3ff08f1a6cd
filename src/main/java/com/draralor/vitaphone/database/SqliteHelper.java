/*
 * Opens or creates a SQLite database, brings its schema version up to the one given at
 * construction, and caches the open connection. Subclasses supply onCreate and onUpgrade, which
 * run inside one transaction before the version is written, and may override onOpen. Reads reuse
 * any cached connection and fall back to reopening the file when a writable open fails.
 */
package com.draralor.vitaphone.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Environment;
import android.util.Log;

import com.draralor.vitah1.R;

import java.io.File;

/**
 * 对数据库执行升级脚本和获取实例
 */
public abstract class SqliteHelper {
    private static final String TAG = "SqliteHelper";
    private final Context context;
    private final String name;
    private final SQLiteDatabase.CursorFactory factory;
    private final int newVersion;
    /**
     * Cached connection; replaced only after a fully successful open and cleared by close.
     */
    private SQLiteDatabase database = null;
    /**
     * Set while opening so a callback that asks for the database again fails instead of recursing.
     */
    private boolean initializing = false;

    public SqliteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        if (version < 1)
            throw new IllegalArgumentException("Version must be >= 1, was " + version);
        this.context = context;
        this.name = name;
        this.factory = factory;
        this.newVersion = version;
    }

    public synchronized SQLiteDatabase getWritableDatabase() {
        // Read-only cached connections are skipped here so a writable one is opened instead.
        if (this.database != null && this.database.isOpen()
                && !(this.database.isReadOnly())) {
            return this.database;
        }
        if (this.initializing)
            throw new IllegalStateException(
                    "getWritableDatabase called recursively");

        boolean success = false;
        SQLiteDatabase db = null;
        try {
            this.initializing = true;
            if (this.name == null) {
                // A null name gives a temporary in-memory database with no file.
                db = SQLiteDatabase.create(null);
            } else {
                File file = getDatabaseFile(name);
                db = SQLiteDatabase.openOrCreateDatabase(file.getPath(),
                        this.factory);
            }
            int version = db.getVersion();
            // Stored version 0 means a new file, so onCreate runs; e.g. stored 1 with newVersion 2
            // runs onUpgrade(db, 1, 2). The version is written inside the transaction, so a
            // failing callback leaves it unchanged.
            if (version != this.newVersion) {
                db.beginTransaction();
                try {
                    if (version == 0) {
                        onCreate(db);
                    } else {
                        onUpgrade(db, version, this.newVersion);
                    }
                    db.setVersion(this.newVersion);
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            }
            onOpen(db);
            success = true;
        } catch (Exception ex) {
            ex.printStackTrace();
            throw ex;
        } finally {
            this.initializing = false;
            // On success the new connection replaces any older cached one, which is closed
            // quietly; on failure the half-opened one is closed so nothing leaks.
            if (success) {
                if (this.database != null)
                    try {
                        this.database.close();
                    } catch (Exception e) {
                    }
                this.database = db;
            } else {
                if (db != null)
                    db.close();
            }

        }
        return db;
    }

    public synchronized SQLiteDatabase getReadableDatabase() {
        // Any open cached connection is accepted here, even a read-only one.
        if (this.database != null && this.database.isOpen())
            return this.database;
        if (this.initializing)
            throw new IllegalStateException(
                    "getReadableDatabase called recursively");
        try {
            return getWritableDatabase();
        } catch (SQLiteException e) {
            if (this.name == null)
                throw e;
            Log.e(TAG, "Couldn't open " + this.name
                    + " for writing (will try read-only):", e);
            SQLiteDatabase db = null;
            try {
                this.initializing = true;
                String path = getDatabaseFile(this.name).getPath();
                db = SQLiteDatabase.openDatabase(path, this.factory, 0);
                // No upgrade can run on this path, so the stored version must already match.
                if (db.getVersion() != this.newVersion)
                    throw new SQLiteException("Can't upgrade read-only database from version "
                            + db.getVersion() + " to " + this.newVersion + ": " + path);
                onOpen(db);
                Log.w(TAG, "Opened " + this.name + " in read-only mode");
                this.database = db;
                return this.database;
            } finally {
                this.initializing = false;
                // Closes the connection only when it did not become the cached one, that is when
                // the version check or onOpen threw.
                if ((db != null) && (db != this.database))
                    db.close();
            }
        }
    }

    public synchronized void close() {
        // Refuses while an open is in progress, since the cache is about to be swapped.
        if (this.initializing)
            throw new IllegalStateException("Closed during initialization");
        if ((this.database != null) && (this.database.isOpen())) {
            this.database.close();
            this.database = null;
        }
    }

    // 数据库文件放在外部存储的目录下
    public File getDatabaseFile(String name) {
        String databaseFilePath = null;
        // The directory comes from two string resources appended to the external storage root and
        // is created if missing; the file name is appended after the trailing slash.
        if (Environment.getExternalStorageState().equals("mounted")) {
            String dir = context.getString(R.string.dir) + context.getString(R.string.db_dir) + "/";
            databaseFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + dir;
            File destDir = new File(databaseFilePath);
            if (!destDir.exists()) {
                destDir.mkdirs();
            }
        }
        return new File(databaseFilePath + name);
    }

    public abstract void onCreate(SQLiteDatabase db);

    public abstract void onUpgrade(SQLiteDatabase db,
                                   int oldVersion, int newVersion);

    public void onOpen(SQLiteDatabase db) {
    }
}
