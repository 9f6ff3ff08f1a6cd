package com.bravitec.frame.app;

import android.content.Context;

import dagger.a.m;

public final class ContextFactory implements dagger.a.e {
  private final AppModule module;

  public ContextFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    return m.a(module.provideContext(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ContextFactory create(AppModule module) {
    return new ContextFactory(module);
  }

  public static Context provideContext(AppModule instance) {
    return m.a(instance.provideContext(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
