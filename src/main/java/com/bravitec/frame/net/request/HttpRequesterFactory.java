/*
 * Supplies an HttpRequester from NetworkModule to a Dagger graph. It holds providers for the
 * Context and OkHttpClient and resolves both on each get call before passing them to the module.
 */
package com.bravitec.frame.net.request;

import android.content.Context;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import okhttp3.OkHttpClient;

public final class HttpRequesterFactory implements Factory<HttpRequester> {
  private final NetworkModule module;
  private final Provider<Context> contextProvider;
  private final Provider<OkHttpClient> clientProvider;

  public HttpRequesterFactory(NetworkModule module, Provider<Context> contextProvider, Provider<OkHttpClient> clientProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.clientProvider = clientProvider;
  }

  @Override public HttpRequester get() {
    return provide();
  }
  
  public HttpRequester provide() {
    // checkNotNull throws a NullPointerException with this message if the module returns null, so
    // no null requester is ever handed out.
    return Preconditions.checkNotNull(module.provideHttpRequester(contextProvider.get(), clientProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static HttpRequesterFactory create(NetworkModule module, Provider<Context> contextProvider, Provider<OkHttpClient> clientProvider) {
    return new HttpRequesterFactory(module, contextProvider, clientProvider);
  }

  public static HttpRequester provideHttpRequester(NetworkModule instance, Context context, OkHttpClient client) {
    // Static variant for callers already holding the Context and client; it applies the same null
    // check without touching any provider.
    return Preconditions.checkNotNull(instance.provideHttpRequester(context, client), "Cannot return null from a non-@Nullable @Provides method");
  }
}
