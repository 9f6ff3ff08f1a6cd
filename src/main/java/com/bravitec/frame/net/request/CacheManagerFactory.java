/*
 * Supplies the RequestObservable from NetworkModule to a Dagger graph. It wraps the module and a
 * provider of the HttpRequestManager it depends on, and resolves that provider afresh on every get
 * call.
 */
package com.bravitec.frame.net.request;

import javax.inject.Provider;

import com.bravitec.frame.request.RequestObservable;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CacheManagerFactory implements Factory<RequestObservable> {
  private final NetworkModule module;
  private final Provider<HttpRequestManager> requestCacheProvider;

  public CacheManagerFactory(NetworkModule module, Provider<HttpRequestManager> requestCacheProvider) {
    this.module = module;
    this.requestCacheProvider = requestCacheProvider;
  }

  @Override public RequestObservable get() {
    return provide();
  }
  
  public RequestObservable provide() {
    // A null from the module makes checkNotNull throw a NullPointerException carrying this
    // message, so callers never receive null.
    return Preconditions.checkNotNull(module.provideCacheManager(requestCacheProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static CacheManagerFactory create(NetworkModule module, Provider<HttpRequestManager> requestCacheProvider) {
    return new CacheManagerFactory(module, requestCacheProvider);
  }

  public static RequestObservable provideCacheManager(NetworkModule instance, HttpRequestManager hrm) {
    // Same null check as provide, but for callers that already hold the HttpRequestManager and
    // need no provider lookup.
    return Preconditions.checkNotNull(instance.provideCacheManager(hrm), "Cannot return null from a non-@Nullable @Provides method");
  }
}
