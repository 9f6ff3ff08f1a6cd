package com.bravitec.frame.net.request;

import android.content.Context;

import com.bravitec.frame.request.RequestObservable;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

import okhttp3.OkHttpClient;

@Module
public class NetworkModule {

    /**
     * HttpRequester and HttpRequestManager receive the same injected OkHttpClient, so applyTimeout
     * and shutdown also affect the manager's calls.
     */
    @Provides @Singleton
    HttpRequester provideHttpRequester(Context context, OkHttpClient client) {
        return new HttpRequester(context, client);
    }

    @Provides @Singleton
    HttpRequestManager provideRequestCache(Context context, OkHttpClient client) {
        return new HttpRequestManager(context, client);
    }

    /**
     * The observable wraps the HttpRequestManager singleton provided above.
     */
    @Provides @Singleton
    RequestObservable provideCacheManager(HttpRequestManager hrm) {
        return new RequestObservable(hrm);
    }
}
