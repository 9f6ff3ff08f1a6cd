/*
 * Dagger factory that asks OkHttpModule for the client on each get(); the not-null check turns a
 * null result into an immediate error with the given message.
 */
package com.bravitec.frame.net;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.OkHttpClient;

public final class OkHttpClientFactory implements Factory<OkHttpClient> {
  private final OkHttpModule module;

  public OkHttpClientFactory(OkHttpModule module) {
    this.module = module;
  }

  @Override
  public OkHttpClient get() {
    return Preconditions.checkNotNull(module.provideOkHttpClient(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static OkHttpClientFactory create(OkHttpModule module) {
    return new OkHttpClientFactory(module);
  }
}
