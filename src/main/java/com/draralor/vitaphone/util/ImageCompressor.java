/*
 * Decodes a picture through ImageCache.decodeBitmapLimited and encodes it to JPEG in memory,
 * lowering the quality until it fits. It then writes the bytes to the target file. A picture that
 * fails to decode writes nothing.
 */
package com.draralor.vitaphone.util;

import android.graphics.Bitmap;

import com.bravitec.frame.util.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Re-encodes a picture as JPEG of at most a given size.
 */
public class ImageCompressor {

    private static final String TAG = "ImageCompressor";

    /**
     * @param maxSizeKb the largest size of the written file, in KB
     */
    public static void compress(String sourcePath, int maxSizeKb, String targetPath) {
        try {
            Bitmap bitmap = ImageCache.decodeBitmapLimited(sourcePath);
            if (bitmap == null) {
                return;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int quality = 90;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            // Quality drops by 10 from 90 and never goes below 10, and each pass encodes again
            // into the emptied buffer. A 200 KB limit is compared as 204800 bytes.
            while (out.size() > maxSizeKb * 1024 && quality > 10) {
                quality -= 10;
                out.reset();
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            }
            bitmap.recycle();
            FileOutputStream file = new FileOutputStream(targetPath);
            try {
                out.writeTo(file);
            } finally {
                file.close();
            }
        } catch (IOException e) {
            // An IOException is only logged; the caller gets no signal.
            LogUtils.info(TAG, "compress failed: " + e);
        }
    }
}
