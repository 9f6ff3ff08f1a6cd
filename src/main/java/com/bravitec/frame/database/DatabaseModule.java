/*
 * Dagger module that opens the base.db download database once, in its constructor, and offers its
 * single session as a singleton binding.
 */
package com.bravitec.frame.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.bravitec.frame.net.download.dao.DownloadDaoMaster;
import com.bravitec.frame.net.download.dao.DownloadDaoSession;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module
public class DatabaseModule {
    private DownloadDaoSession dao;

    public DatabaseModule(Context context) {
        DownloadDaoMaster.DownloadDevOpenHelper helper = new DownloadDaoMaster.DownloadDevOpenHelper(context, "base.db", null);
        // The database is opened writable during construction, so building this module does disk
        // work on the calling thread.
        SQLiteDatabase db = helper.getWritableDatabase();
        DownloadDaoMaster daoMaster = new DownloadDaoMaster(db);
        dao = daoMaster.createDefaultSession();
    }

    @Provides
    @Singleton
    public DownloadDaoSession provideDao() {
        // Returns the same session object on every call.
        return dao;
    }
}
