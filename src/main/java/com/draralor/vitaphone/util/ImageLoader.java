/*
 * Serves thumbnails from a cache shared by the whole process and keyed by the decoded file's path,
 * and decodes misses on a ThreadUtils worker. An existing thumbnail file is preferred over the
 * source picture.
 */
package com.draralor.vitaphone.util;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import com.bravitec.frame.util.ThreadUtils;

import java.io.File;

/**
 * Loads local pictures as thumbnails off the main thread, keeping recent ones in memory. The
 * callback runs on the main thread with the path of the picture as its first extra argument.
 */
public class ImageLoader {

    private static final int THUMB_SIZE = 256;

    /**
     * Shared by all loaders. Capacity is a sixteenth of the heap limit in bytes and each entry
     * counts its bitmap's byte size, so a 64 MB heap allows 4 MB of thumbnails.
     */
    private static final LruCache<String, Bitmap> memoryCache =
            new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 16)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface ImageCallback {
        void onImageLoaded(ImageView imageView, Bitmap bitmap, Object... params);
    }

    public void loadImage(ImageView imageView, String path, ImageCallback callback) {
        loadImage(imageView, null, path, callback);
    }

    /**
     * @param thumbPath a smaller copy of the picture, used when it exists; may be null
     * @param sourcePath the picture itself
     */
    public void loadImage(final ImageView imageView, final String thumbPath, final String sourcePath, final ImageCallback callback) {
        final String path = !TextUtils.isEmpty(thumbPath) && new File(thumbPath).exists() ? thumbPath : sourcePath;
        Bitmap cached = path == null ? null : memoryCache.get(path);
        // A cache hit, or a null path (with a null bitmap), is answered at once on the calling
        // thread, not posted to the main thread.
        if (cached != null || path == null) {
            if (callback != null) {
                callback.onImageLoaded(imageView, cached, sourcePath);
            }
            return;
        }
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = ImageCache.decodeSampledBitmap(path, THUMB_SIZE, THUMB_SIZE);
                if (bitmap != null) {
                    // Failed decodes are not cached, so the same path is decoded again on the next
                    // request.
                    memoryCache.put(path, bitmap);
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            // The extra argument is always sourcePath, even when the thumbnail
                            // file was the one decoded.
                            callback.onImageLoaded(imageView, bitmap, sourcePath);
                        }
                    }
                });
            }
        });
    }
}
