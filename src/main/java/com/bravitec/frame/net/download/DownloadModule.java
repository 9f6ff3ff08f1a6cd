/*
 * Dagger module that supplies the single FileDownloader, built on the shared OkHttpClient so
 * downloads reuse its timeouts, cache and interceptors.
 */
package com.bravitec.frame.net.download;

import android.content.Context;

import com.bravitec.frame.net.download.dao.DownloadDaoSession;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;
import okhttp3.OkHttpClient;

@Module
public class DownloadModule {
    private final Context context;

    public DownloadModule(Context context) {
        this.context = context;
    }

    @Provides
    @Singleton
    public FileDownloader provideFileDownloader(OkHttpClient client, DownloadDaoSession daoSession) {
        return new FileDownloader(client);
    }
}
