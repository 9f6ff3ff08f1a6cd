/*
 * Declares the dependency graph the app reads its shared services from: the listed modules supply
 * the bindings, and DaggerAppComponent implements each accessor by returning one cached instance
 * per component. BravitecApplication builds it once in onCreate, and later callers reach it
 * through getAppComponent.
 */
package com.bravitec.frame.app;

import com.bravitec.frame.database.DatabaseModule;
import com.bravitec.frame.imageloader.ImageLoader;
import com.bravitec.frame.imageloader.ImageLoaderModule;
import com.bravitec.frame.net.download.DownloadModule;
import com.bravitec.frame.net.download.FileDownloader;
import com.bravitec.frame.net.download.dao.DownloadDaoSession;
import com.bravitec.frame.net.request.HttpRequester;
import com.bravitec.frame.net.request.NetworkModule;
import com.bravitec.frame.request.RequestObservable;

import dagger.Component;

import java.io.File;

import javax.inject.Singleton;

import okhttp3.OkHttpClient;

@Singleton
@Component(modules = {
        AppModule.class,
        DatabaseModule.class,
        com.bravitec.frame.net.OkHttpModule.class,
        ImageLoaderModule.class,
        NetworkModule.class,
        DownloadModule.class})
public interface AppComponent {
    // Called once from BravitecApplication.initAppComponent, right after the component is built.
    void inject(BravitecApplication app);

    File getCacheFile();

    DownloadDaoSession getDownloadDao();

    OkHttpClient getOkHttpClient();

    /**
     * 网络请求
     */
    RequestObservable getRequestObservable();

    /**
     * 网络请求
     */
    HttpRequester getRequestSender();

    /**
     * 图片请求
     */
    ImageLoader getImageLoader();

    // Returns the same downloader on every call, because the implementation caches it.
    FileDownloader getDownloadManager();
}
