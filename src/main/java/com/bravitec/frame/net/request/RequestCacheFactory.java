/*
 * Supplies an HttpRequestManager from NetworkModule to a Dagger graph. It keeps providers for the
 * Context and OkHttpClient, resolves them on every get call, and passes the results to the
 * module's provideRequestCache.
 */
package com.bravitec.frame.net.request;

import android.content.Context;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import okhttp3.OkHttpClient;

public final class RequestCacheFactory implements Factory<HttpRequestManager> {
  private final NetworkModule module;
  private final Provider<Context> contextProvider;
  private final Provider<OkHttpClient> clientProvider;

  public RequestCacheFactory(NetworkModule module, Provider<Context> contextProvider, Provider<OkHttpClient> clientProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.clientProvider = clientProvider;
  }

  @Override public HttpRequestManager get() {
    return provide();
  }
  
  public HttpRequestManager provide() {
    // If the module returns null, checkNotNull throws a NullPointerException with this message
    // instead of passing null on.
    return Preconditions.checkNotNull(module.provideRequestCache(contextProvider.get(), clientProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static RequestCacheFactory create(NetworkModule module, Provider<Context> contextProvider, Provider<OkHttpClient> clientProvider) {
    return new RequestCacheFactory(module, contextProvider, clientProvider);
  }

  public static HttpRequestManager provideRequestCache(NetworkModule instance, Context context, OkHttpClient client) {
    // Static variant for callers that already have the Context and client; it makes the same null
    // check without using any provider.
    return Preconditions.checkNotNull(instance.provideRequestCache(context, client), "Cannot return null from a non-@Nullable @Provides method");
  }
}
