/*
 * Forwards every image load unchanged to the one injected ImageLoaderStrategy, so callers never
 * depend on the concrete loading library.
 */
package com.bravitec.frame.imageloader;

import android.content.Context;
import android.widget.ImageView;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * 图片加载入口，交给注入的实现
 */
@Singleton
public class ImageLoader {
    private final ImageLoaderStrategy strategy;

    @Inject
    public ImageLoader(ImageLoaderStrategy strategy) {
        this.strategy = strategy;
    }

    public void loadImage(Context context, String url, ImageView imageView) {
        strategy.loadImage(context, url, imageView);
    }
}
