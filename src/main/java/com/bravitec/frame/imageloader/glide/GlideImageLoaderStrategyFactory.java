/*
 * Stateless Dagger factory: create() always returns one shared factory, while each get() builds a
 * new strategy, because its constructor needs no dependencies.
 */
package com.bravitec.frame.imageloader.glide;

import dagger.internal.Factory;

public final class GlideImageLoaderStrategyFactory implements Factory<GlideImageLoaderStrategy> {
  private static final GlideImageLoaderStrategyFactory INSTANCE = new GlideImageLoaderStrategyFactory();

  @Override
  public GlideImageLoaderStrategy get() {
    return new GlideImageLoaderStrategy();
  }

  public static GlideImageLoaderStrategyFactory create() {
    return INSTANCE;
  }
}
