/*
 * Builds the single OkHttpClient from an HttpConfig and an optional list of extra interceptors.
 * Timeouts always apply. A configured cache also adds an interceptor that forces cache-only
 * requests while the device is offline. Interceptors run in the order added, so the callers'
 * interceptors see the request after this rewrite.
 */
package com.bravitec.frame.net;

import com.bravitec.frame.util.AppSession;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;
import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 提供全局 OkHttpClient
 */
@Module
public class OkHttpModule {
    private final HttpConfig config;
    private final List<Interceptor> interceptors;

    public OkHttpModule(HttpConfig config, List<Interceptor> interceptors) {
        this.config = config;
        this.interceptors = interceptors;
    }

    @Provides
    @Singleton
    public OkHttpClient provideOkHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(config.connectTimeout, TimeUnit.SECONDS)
                .readTimeout(config.readTimeout, TimeUnit.SECONDS)
                .writeTimeout(config.writeTimeout, TimeUnit.SECONDS);
        if (config.cache != null) {
            builder.cache(config.cache);
            // 无网络时改读缓存，接受不超过 cacheMaxAge 秒的旧响应
            builder.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request request = chain.request();
                    // Checked on every request, so the rewrite follows the current network state,
                    // and online requests pass through unchanged.
                    if (AppSession.getNetworkState() == AppSession.NetworkState.NETWORK_NO) {
                        // onlyIfCached makes OkHttp answer from the cache or fail with 504 without
                        // using the network; for example, a cacheMaxAge of 86400 accepts entries
                        // up to a day stale.
                        request = request.newBuilder().cacheControl(new CacheControl.Builder()
                                .onlyIfCached().maxStale((int) config.cacheMaxAge, TimeUnit.SECONDS).build()).build();
                    }
                    return chain.proceed(request);
                }
            });
        }
        if (interceptors != null) {
            for (Interceptor interceptor : interceptors) {
                builder.addInterceptor(interceptor);
            }
        }
        return builder.build();
    }
}
