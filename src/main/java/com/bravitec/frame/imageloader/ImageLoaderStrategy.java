/*
 * Contract every image loading backend implements; ImageLoader forwards each call here.
 */
package com.bravitec.frame.imageloader;

import android.content.Context;
import android.widget.ImageView;

/**
 * 图片加载实现
 */
public interface ImageLoaderStrategy {
    void loadImage(Context context, String url, ImageView imageView);
}
