/*
 * Implements AppComponent by wiring module factories into providers: the Builder collects modules,
 * build checks which are present, and initialize links each provider to the ones it depends on.
 * Every provider is wrapped in DoubleCheck, so its object is built lazily on the first get and
 * then reused, and each accessor returns one shared instance. The OkHttpClient and context
 * providers feed both the request manager and the requester, and the client and download DAO
 * providers feed the file downloader.
 */
package com.bravitec.frame.app;

import android.content.Context;

import com.bravitec.frame.database.DaoProviderFactory;
import com.bravitec.frame.database.DatabaseModule;
import com.bravitec.frame.imageloader.ImageLoader;
import com.bravitec.frame.imageloader.ImageLoaderFactory;
import com.bravitec.frame.imageloader.ImageLoaderModule;
import com.bravitec.frame.imageloader.ImageLoaderStrategy;
import com.bravitec.frame.imageloader.ImageLoaderStrategyFactory;
import com.bravitec.frame.imageloader.glide.GlideImageLoaderStrategy;
import com.bravitec.frame.imageloader.glide.GlideImageLoaderStrategyFactory;
import com.bravitec.frame.net.OkHttpClientFactory;
import com.bravitec.frame.net.download.DownloadModule;
import com.bravitec.frame.net.download.FileDownloader;
import com.bravitec.frame.net.download.FileDownloaderFactory;
import com.bravitec.frame.net.download.dao.DownloadDaoSession;
import com.bravitec.frame.net.request.CacheManagerFactory;
import com.bravitec.frame.net.request.HttpRequester;
import com.bravitec.frame.net.request.HttpRequesterFactory;
import com.bravitec.frame.net.request.HttpRequestManager;
import com.bravitec.frame.net.request.NetworkModule;
import com.bravitec.frame.request.RequestObservable;

import dagger.internal.Preconditions;

import java.io.File;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class DaggerAppComponent implements AppComponent {
    private Provider<DownloadDaoSession> downloadDaoProvider;

    private Provider<OkHttpClient> okHttpClientProvider;
    private Provider<File> cacheFileProvider;

    private Provider<Context> contextProvider;

    /**
     * Shared through requestObservableProvider, so every RequestObservable sends through the same
     * HttpRequestManager.
     */
    private Provider<HttpRequestManager> dispatcherProvider;

    private Provider<RequestObservable> requestObservableProvider;

    private Provider<HttpRequester> requestSenderProvider;

    private Provider<FileDownloader> downloadManagerProvider;

    private Provider<GlideImageLoaderStrategy> glideProvider;

    private Provider<ImageLoaderStrategy> imageLoaderProvider;

    private Provider<ImageLoader> imageLoaderFacadeProvider;

    private DaggerAppComponent(Builder builder) {
        // All providers are set up here, but none builds its object until its first get.
        initialize(builder);
    }

    /**
     * 流式调用
     * 
     * @return builder
     */
    public static Builder builder() {
        return new Builder();
    }

    private void initialize(final Builder builder) {
        // Providers are assigned in dependency order: a factory captures the provider objects it
        // is given, so a provider must be assigned before a later one captures it, or the later
        // one would hold null.
        this.downloadDaoProvider = dagger.internal.DoubleCheck.provider(DaoProviderFactory.create(builder.storageModule));
        this.okHttpClientProvider = dagger.internal.DoubleCheck.provider(OkHttpClientFactory.create(builder.networkModule));
        this.contextProvider = dagger.internal.DoubleCheck.provider(com.bravitec.frame.app.ContextFactory.create(builder.appModule));
        // Receives the context and client providers rather than their values, so nothing is built
        // until the manager is first requested.
        this.dispatcherProvider = dagger.internal.DoubleCheck
                .provider(com.bravitec.frame.net.request.RequestCacheFactory.create(builder.requestModule,
                        contextProvider, okHttpClientProvider));
        // Chained on the manager provider, so the first getRequestObservable call also builds the
        // manager, the client and the context.
        this.requestObservableProvider = dagger.internal.DoubleCheck
                .provider(CacheManagerFactory.create(builder.requestModule, dispatcherProvider));
        this.requestSenderProvider = dagger.internal.DoubleCheck
                .provider(HttpRequesterFactory.create(builder.requestModule,
                        contextProvider, okHttpClientProvider));

        // Uses the same cached client provider as the request side.
        this.downloadManagerProvider = dagger.internal.DoubleCheck.provider(FileDownloaderFactory.create(builder.downloadModule,
                okHttpClientProvider, downloadDaoProvider));

        // Cached on its own; ImageLoaderStrategyFactory receives it with the module, and the
        // facade wraps the resulting strategy.
        this.glideProvider = dagger.internal.DoubleCheck.provider(GlideImageLoaderStrategyFactory.create());
        this.imageLoaderProvider = dagger.internal.DoubleCheck.provider(ImageLoaderStrategyFactory.create(builder.imageLoaderModule, glideProvider));
        this.imageLoaderFacadeProvider = dagger.internal.DoubleCheck.provider(ImageLoaderFactory.create(imageLoaderProvider));

        // No other provider depends on it, so its place at the end does not matter.
        this.cacheFileProvider = dagger.internal.DoubleCheck.provider(CacheFileFactory.create(builder.appModule));
    }

    @Override
    public DownloadDaoSession getDownloadDao() {
        // The first call runs the DatabaseModule factory; later calls return the cached session.
        return downloadDaoProvider.get();
    }

    @Override
    public OkHttpClient getOkHttpClient() {
        return okHttpClientProvider.get();
    }

    @Override
    public RequestObservable getRequestObservable() {
        // The first call builds the whole manager chain; later calls return the same observable.
        return requestObservableProvider.get();
    }

    @Override
    public HttpRequester getRequestSender() {
        return requestSenderProvider.get();
    }

    @Override
    public FileDownloader getDownloadManager() {
        return downloadManagerProvider.get();
    }

    @Override
    public ImageLoader getImageLoader() {
        return imageLoaderFacadeProvider.get();
    }

    @Override
    public File getCacheFile() {
        return cacheFileProvider.get();
    }

    @Override
    public void inject(BravitecApplication application) {

    }

    /**
     * Every setter rejects null through checkNotNull, so an unset field is the only missing case
     * that build has to handle.
     */
    public static final class Builder {
        private AppModule appModule;

        private DatabaseModule storageModule;

        private com.bravitec.frame.net.OkHttpModule networkModule;

        private com.bravitec.frame.net.request.NetworkModule requestModule;

        private DownloadModule downloadModule;

        private ImageLoaderModule imageLoaderModule;

        private Builder() {
        }

        /**
         * The checks run in the order storage, network, app, download, so the exception names the
         * first missing module in that order.
         */
        public AppComponent build() {
            // The database, OkHttp, app and download modules take constructor arguments and must
            // be supplied; the request and image loader modules are default-constructed when
            // absent.
            if (storageModule == null) {
                throw new IllegalStateException(DatabaseModule.class.getCanonicalName()
                        + " must be set");
            }
            if (networkModule == null) {
                throw new IllegalStateException(com.bravitec.frame.net.OkHttpModule.class
                        .getCanonicalName() + " must be set");
            }
            if (appModule == null) {
                throw new IllegalStateException(AppModule.class.getCanonicalName()
                        + " must be set");
            }
            if (requestModule == null) {
                this.requestModule = new com.bravitec.frame.net.request.NetworkModule();
            }

            if (downloadModule == null) {
                throw new IllegalStateException(DownloadModule.class.getCanonicalName() + " must be set");
            }

            if (imageLoaderModule == null) {
                imageLoaderModule = new ImageLoaderModule();
            }
            return new DaggerAppComponent(this);
        }

        public Builder appModule(AppModule appModule) {
            this.appModule = Preconditions.checkNotNull(appModule);
            return this;
        }

        public Builder storageModule(DatabaseModule storageModule) {
            this.storageModule = Preconditions.checkNotNull(storageModule);
            return this;
        }

        public Builder networkModule(com.bravitec.frame.net.OkHttpModule networkModule) {
            this.networkModule = Preconditions.checkNotNull(networkModule);
            return this;
        }

        public Builder imageLoaderModule(ImageLoaderModule imageLoaderModule) {
            this.imageLoaderModule = Preconditions.checkNotNull(imageLoaderModule);
            return this;
        }

        public Builder requestModule(NetworkModule requestModule) {
            this.requestModule = Preconditions.checkNotNull(requestModule);
            return this;
        }

        public Builder downloadModule(DownloadModule downloadModule) {
            this.downloadModule = Preconditions.checkNotNull(downloadModule);
            return this;
        }
    }
}
