/*
 * Holds the application context and an optional cache file, and hands both to the graph as
 * singletons.
 */
package com.bravitec.frame.app;

import android.content.Context;

import com.bravitec.frame.util.PathUtils;

import dagger.Module;
import dagger.Provides;

import java.io.File;

import javax.inject.Singleton;

@Module
public class AppModule {

    private Context context;
    private File cacheFile;

    public AppModule(BravitecApplication application, File file) {
        this.context = application;
        this.cacheFile = file;
    }

    @Provides
    @Singleton
    File provideCacheFile() {
        // A null file falls back to the PathUtils cache directory, so the non-null check in
        // CacheFileFactory does not fail.
        return cacheFile == null ? PathUtils.getCacheDir(context) : cacheFile;
    }

    @Provides
    @Singleton
    public Context provideContext() {
        return context;
    }

}
