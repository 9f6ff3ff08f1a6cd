/*
 * Implements the loading strategy with Glide: each call starts a Glide request tied to the given
 * context, loads the URL and puts the result into the view.
 */
package com.bravitec.frame.imageloader.glide;

import android.content.Context;
import android.widget.ImageView;

import com.bravitec.frame.imageloader.ImageLoaderStrategy;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * 用 Glide 加载图片
 */
@Singleton
public class GlideImageLoaderStrategy implements ImageLoaderStrategy {

    @Inject
    public GlideImageLoaderStrategy() {
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView) {
        GlideLoader.with(context).load(url).into(imageView);
    }
}
