// Stand-in for the Umeng SDK (com.umeng.socialize.media.UMImage; not served by any registry): an image to share,
// from a bitmap or a URL.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {
    private final Bitmap mBitmap;
    private final String mUrl;

    public UMImage(Context context, Bitmap bitmap) {
        mBitmap = bitmap;
        mUrl = null;
    }

    public UMImage(Context context, String url) {
        mBitmap = null;
        mUrl = url;
    }

    public Bitmap asBitmap() {
        return mBitmap;
    }

    public String asUrlImage() {
        return mUrl;
    }
}
