/*
 * Binds ImageLoaderStrategy to the injected GlideImageLoaderStrategy, so Glide performs every load
 * routed through ImageLoader.
 */
package com.bravitec.frame.imageloader;

import com.bravitec.frame.imageloader.glide.GlideImageLoaderStrategy;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;

@Module
public class ImageLoaderModule {

    @Provides
    @Singleton
    public ImageLoaderStrategy provideImageLoaderStrategy(GlideImageLoaderStrategy glide) {
        return glide;
    }
}
