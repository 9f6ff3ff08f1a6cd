/*
 * Wraps AppModule.provideCacheFile as a provider for the component, which caches the first File it
 * yields.
 */
package com.bravitec.frame.app;

import dagger.internal.Preconditions;

import java.io.File;

public final class CacheFileFactory implements dagger.internal.Factory {
  private final AppModule module;

  public CacheFileFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public File get() {
    // checkNotNull throws a NullPointerException with this message if the module returns null.
    return Preconditions.checkNotNull(module.provideCacheFile(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static CacheFileFactory create(AppModule module) {
    return new CacheFileFactory(module);
  }

  /**
   * Static path that skips the factory object and applies the same null check.
   */
  public static File provideFile(AppModule instance) {
    return Preconditions.checkNotNull(instance.provideCacheFile(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
