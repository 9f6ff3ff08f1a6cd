/*
 * Non-instantiable static entry point that returns Glide's RequestManager for a context; the Glide
 * strategy uses it.
 */
package com.bravitec.frame.imageloader.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * Glide 请求入口
 */
public final class GlideLoader {

    private GlideLoader() {
    }

    public static RequestManager with(Context context) {
        return Glide.with(context);
    }
}
