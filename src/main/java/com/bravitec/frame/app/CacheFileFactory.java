package com.bravitec.frame.app;

import dagger.a.m;

import java.io.File;

public final class CacheFileFactory implements dagger.a.e {
  private final AppModule module;

  public CacheFileFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public File get() {
    return m.a(module.provideCacheFile(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static CacheFileFactory create(AppModule module) {
    return new CacheFileFactory(module);
  }

  public static File provideFile(AppModule instance) {
    return m.a(instance.provideCacheFile(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
