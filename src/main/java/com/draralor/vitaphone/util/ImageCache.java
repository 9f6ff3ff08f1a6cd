/*
 * Decodes image files into Bitmaps in two passes: a bounds-only decode reads the size, then a
 * sample size is chosen and the real decode runs with it. decodeSampledBitmap picks that size
 * through calculateSampleSize and computeInSampleSize, while the other two decoders halve until
 * the image fits a box. A static list of ImageItem entries can be trimmed, deleting each removed
 * item's file.
 */
package com.draralor.vitaphone.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

public class ImageCache {

    public static ArrayList<ImageItem> imageCache = new ArrayList<ImageItem>();

    /**
     * Returns null if the file does not exist or decoding runs out of memory; with a non-positive
     * height or width the options stay null and the full-size image is decoded.
     */
    public static Bitmap decodeSampledBitmap(String path, int height, int width) {
        Bitmap bitmap = null;
        File f = new File(path);
        if (!f.exists()) {
            return bitmap;
        }

        BitmapFactory.Options options = null;

        if (height > 0 && width > 0) {
            options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(f.getPath(), options);

            // The smaller requested side is the side limit and height*width the pixel limit: a
            // 4000x3000 file with height 800 and width 600 gives limits 600 and 480000,
            // computeInSampleSize returns 5 and this rounds it to 8.
            options.inSampleSize = calculateSampleSize(options, Math.min(height, width), height * width);
            options.inJustDecodeBounds = false;
            options.inInputShareable = true;
            options.inPurgeable = true;
        }
        try {
            bitmap = BitmapFactory.decodeFile(f.getPath(), options);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public static int calculateSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        int initialSize = computeInSampleSize(options, minSideLength, maxNumOfPixels);

        int roundedSize;
        // Sizes up to 8 round up to a power of two (3 -> 4, 5 -> 8); larger ones round up to a
        // multiple of 8 (10 -> 16, 17 -> 24).
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            roundedSize = (initialSize + 7) / 8 * 8;
        }

        return roundedSize;
    }

    private static int computeInSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        double w = options.outWidth;
        double h = options.outHeight;

        // -1 turns a limit off. The lower bound keeps the pixel count within the limit,
        // ceil(sqrt(12000000 / 480000)) = 5; the upper bound keeps both sides at least
        // minSideLength, min(4000/600, 3000/600) = 5.
        int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
        int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));

        if (upperBound < lowerBound) {
            // return the larger one when there is no overlapping zone.
            return lowerBound;
        }

        // When both limits are given and the bounds overlap, the side-based upper bound wins.
        if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
            return 1;
        } else if (minSideLength == -1) {
            return lowerBound;
        } else {
            return upperBound;
        }
    }

    public static Bitmap decodeBitmapWithin(String path, int maxW, int maxH) throws IOException {
        BufferedInputStream bis = new BufferedInputStream(new FileInputStream(new File(path)));
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(bis, null, options);
        bis.close();

        // Halves both sides until each fits: 3000x2000 into 1000x1000 needs scale 2, so
        // inSampleSize is 4.
        int scale = 0;
        while ((options.outWidth >> scale) > maxW || (options.outHeight >> scale) > maxH) {
            scale++;
        }

        // Reopened because the bounds pass already read and closed the first stream.
        bis = new BufferedInputStream(new FileInputStream(new File(path)));
        options.inSampleSize = (int) Math.pow(2.0D, scale);
        options.inJustDecodeBounds = false;
        Bitmap bmp = BitmapFactory.decodeStream(bis, null, options);
        bis.close();
        return bmp;
    }

    public static Bitmap decodeBitmapLimited(String path) throws IOException {
        BufferedInputStream bis = new BufferedInputStream(new FileInputStream(new File(path)));
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(bis, null, options);
        bis.close();

        int scale = 0;
        // Same halving with a fixed 1000x1000 limit.
        while ((options.outWidth >> scale) > 1000 || (options.outHeight >> scale) > 1000) {
            scale++;
        }

        bis = new BufferedInputStream(new FileInputStream(new File(path)));
        options.inSampleSize = (int) Math.pow(2.0D, scale);
        options.inJustDecodeBounds = false;
        Bitmap bmp = BitmapFactory.decodeStream(bis, null, options);
        bis.close();
        return bmp;
    }

    public static void removeCacheItem(int id) {
        // id is a list index; ArrayList.get throws when it is out of range. The file is deleted if
        // present, then the item is removed by equality rather than by index.
        ImageItem item = imageCache.get(id);
        if (item != null) {
            String path = item.getPath();
            File file0 = new File(path);
            if (file0.exists()) {
                file0.delete();
            }

            imageCache.remove(item);
        }
    }

}
