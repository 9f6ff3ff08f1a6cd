/*
 * greenDAO schema entry point for the framework database. It registers the DAO class, creates or
 * drops its table, and opens sessions. DownloadDevOpenHelper creates the table on first open and
 * drops and recreates it on any version change, so stored rows are lost on upgrade.
 */
package com.bravitec.frame.net.download.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.bravitec.frame.net.upload.dao.UploadEntityDao;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * 框架数据库（greenDAO）：建表并创建会话
 */
public class DownloadDaoMaster extends AbstractDaoMaster {
    /**
     * Both the master and the open helper use this value; raising it triggers onUpgrade's drop and
     * recreate.
     */
    public static final int SCHEMA_VERSION = 1;

    public static void createAllTables(Database db, boolean ifNotExists) {
        UploadEntityDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(Database db, boolean ifExists) {
        UploadEntityDao.dropTable(db, ifExists);
    }

    public DownloadDaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DownloadDaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(UploadEntityDao.class);
    }

    public DownloadDaoSession createDefaultSession() {
        // Session scope caches loaded entities per session, so repeated loads of one key within a
        // session return the same object.
        return newSession(IdentityScopeType.Session);
    }

    @Override
    public DownloadDaoSession newSession() {
        return newSession(IdentityScopeType.Session);
    }

    @Override
    public DownloadDaoSession newSession(IdentityScopeType type) {
        return new DownloadDaoSession(db, type, daoConfigMap);
    }

    /**
     * 升级时删表重建
     */
    public static class DownloadDevOpenHelper extends DatabaseOpenHelper {
        public DownloadDevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // Passing false omits IF NOT EXISTS, as the database is brand new when onCreate runs.
            createAllTables(db, false);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            dropAllTables(db, true);
            onCreate(db);
        }
    }
}
