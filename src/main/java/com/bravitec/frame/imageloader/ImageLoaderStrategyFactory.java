/*
 * Dagger factory that takes the Glide strategy from its provider and passes it through
 * ImageLoaderModule's provides method.
 */
package com.bravitec.frame.imageloader;

import com.bravitec.frame.imageloader.glide.GlideImageLoaderStrategy;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ImageLoaderStrategyFactory implements Factory<ImageLoaderStrategy> {
  private final ImageLoaderModule module;
  private final Provider<GlideImageLoaderStrategy> glideProvider;

  public ImageLoaderStrategyFactory(ImageLoaderModule module, Provider<GlideImageLoaderStrategy> glideProvider) {
    this.module = module;
    this.glideProvider = glideProvider;
  }

  @Override
  public ImageLoaderStrategy get() {
    // If the module returns null, checkNotNull throws with this message, so a null strategy never
    // reaches ImageLoader; the shown module returns null only if the Glide provider does.
    return Preconditions.checkNotNull(module.provideImageLoaderStrategy(glideProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ImageLoaderStrategyFactory create(ImageLoaderModule module, Provider<GlideImageLoaderStrategy> glideProvider) {
    return new ImageLoaderStrategyFactory(module, glideProvider);
  }
}
