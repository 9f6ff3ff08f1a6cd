/*
 * Dagger factory for ImageLoader: each get() builds a new ImageLoader around whatever strategy its
 * provider returns at that moment, and get() itself never caches.
 */
package com.bravitec.frame.imageloader;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ImageLoaderFactory implements Factory<ImageLoader> {
  private final Provider<ImageLoaderStrategy> strategyProvider;

  public ImageLoaderFactory(Provider<ImageLoaderStrategy> strategyProvider) {
    this.strategyProvider = strategyProvider;
  }

  @Override
  public ImageLoader get() {
    return new ImageLoader(strategyProvider.get());
  }

  public static ImageLoaderFactory create(Provider<ImageLoaderStrategy> strategyProvider) {
    return new ImageLoaderFactory(strategyProvider);
  }
}
