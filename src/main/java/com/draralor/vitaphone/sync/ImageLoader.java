/*
 * Wraps Glide through GlideLoader to load server and resource images into ImageViews, builds round
 * letter avatars on a Canvas, and manages Glide's caches. Relative server paths are joined to
 * HttpUtils.getBaseUrl(). The token-aware loaders wrap that URL in a GlideUrl carrying a vtoken
 * header taken from TokenStore. Avatar loaders pass an ObjectKey signature so callers control
 * whether a cached copy is reused. The static avatar builders draw white centred text on a solid
 * bitmap and crop it with toCircleBitmap. The instance methods clear caches, delete the external
 * cache folder and report the size of the internal one.
 */
package com.draralor.vitaphone.sync;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.Headers;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.signature.ObjectKey;
import com.draralor.vitah1.R;
import com.draralor.vitaphone.activity.view.callback.ImageLoadCallback;
import com.draralor.vitaphone.bean.UserInfo;
import com.bravitec.frame.imageloader.glide.GlideLoader;
import com.bravitec.frame.net.request.HttpUtils;
import com.bravitec.frame.net.request.TokenStore;

import java.io.File;
import java.math.BigDecimal;
import java.util.Map;
import java.util.Set;

/**
 * Description	：图片加载
 */

public class ImageLoader {
    private ImageLoader() {
    }

    public static final ImageLoader getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The holder class is loaded only on the first getInstance call, so the instance is created
     * lazily, and JVM class initialisation guarantees it is built once.
     */
    private static class InstanceHolder {
        private static final ImageLoader INSTANCE = new ImageLoader();
    }


    /**
     * With an empty currentDate, the signature is the full URL, so a cached copy is reused. A
     * non-empty currentDate becomes the signature itself, so passing a new value forces a fresh
     * fetch of the same URL. The placeholder and the error image are both ic_head_icon.
     */
    public static void loadAvatar(Context context, String url, ImageView imageView, String currentDate) {


        String name = currentDate;
        if (TextUtils.isEmpty(currentDate)) {
            name = HttpUtils.getBaseUrl() + url;
        }


        GlideLoader.with(context).load(HttpUtils.getBaseUrl() + url).placeholder(R.drawable.ic_head_icon).error(R.drawable.ic_head_icon).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).signature(new ObjectKey(name)).into(imageView);
    }

    /**
     * url must be a path relative to the base URL. No auth header is sent, and the result is
     * cached on disk in both original and transformed form.
     */
    public static void loadImage(Context context, String url, ImageView imageView) {

        GlideLoader.with(context).load(HttpUtils.getBaseUrl() + url).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).into(imageView);
    }

    /**
     * Takes a full URL as given, without the base URL prefix.
     */
    public static void loadUrlImage(Context context, String url, ImageView imageView) {
        GlideLoader.with(context).load(url).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).into(imageView);
    }

    /**
     * Same request as loadUrlImage: the URL is used as given, with full disk caching.
     */
    public static void loadImageDirect(Context context, String url, ImageView imageView) {
        GlideLoader.with(context).load(url).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).into(imageView);

    }

    /**
     * Builds url?k1=v1&k2=v2 from params and cuts the final character. For example, url "a" with
     * {x=1} gives "a?x=1&", then "a?x=1". With empty params the cut removes the "?", leaving just
     * "a". Pairs follow the map's iteration order, and values are not URL-encoded.
     */
    public static void loadImageWithParams(Context context, String url, ImageView imageView, Map<String, String> params, final ImageLoadCallback imageLoadCallback) {

        StringBuilder sb = new StringBuilder();
        sb.append(url + "?");
        Set<String> keySet = params.keySet();
        for (String key : keySet) {
            sb.append(key + "=" + params.get(key) + "&");
        }
        String path = sb.substring(0, sb.length() - 1);

        // Every "true" anywhere in the built path becomes "false", including inside the url or a
        // key.
        String aim = path.replace("true", "false");

        // Unlike the avatar loaders, the vtoken header is added without first checking that the
        // token is non-empty.
        Headers head = new LazyHeaders.Builder()
                .addHeader("vtoken", TokenStore.getToken())
                .build();

        GlideUrl gu = new GlideUrl(HttpUtils.getBaseUrl() + aim, head);

        // A custom ImageViewTarget lets the callback hear about success and failure. The raw
        // ImageViewTarget type is why the results are cast to Drawable below.
        GlideLoader.with(context).load(gu).placeholder(R.drawable.ic_head_icon).error(R.drawable.ic_head_icon).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).into(new com.bumptech.glide.request.target.ImageViewTarget(imageView) {
            @Override
            protected void setResource(@Nullable Object o) {
                setDrawable((Drawable) o);
            }

            @Override
            public void onResourceReady(@NonNull Object bitmap, @Nullable com.bumptech.glide.request.transition.Transition transition) {
                onResourceReady((Drawable) bitmap, transition);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                // The base class shows the error drawable before the callback is told.
                super.onLoadFailed(errorDrawable);
                if (imageLoadCallback != null)
                    imageLoadCallback.onLoadFailed();
            }

            // The base implementation shows the drawable through setResource, then the callback
            // reports success.
            public void onResourceReady(Drawable drawable, @Nullable com.bumptech.glide.request.transition.Transition<? super Drawable> transition) {
                super.onResourceReady(drawable, transition);
                if (imageLoadCallback != null) {
                    imageLoadCallback.onLoadSuccess();
                }
            }

            public void setDrawable(@Nullable Drawable errorDrawable) {
                super.setDrawable(errorDrawable);
            }
        });
    }

    /**
     * RESOURCE keeps only the decoded, transformed result in the disk cache; a local resource id
     * needs no original data stored.
     */
    public static void loadResImage(Context context, int resId, ImageView imageView, int sourceType) {
        if (sourceType == 0) {
            GlideLoader.with(context).load(resId).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE).into(imageView);
        } else {
            GlideLoader.with(context).load(resId).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE).into(imageView);
        }
    }

    /**
     * fullSize true bypasses both the memory and disk caches, so every call decodes again. false
     * uses Glide's default caching.
     */
    public static void loadResImageOptional(Context context, int resId, ImageView imageView, boolean fullSize) {
        if (fullSize) {
            GlideLoader.with(context).load(resId).skipMemoryCache(true).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE).into(imageView);
        } else {
            GlideLoader.with(context).load(resId).into(imageView);
        }
    }

    /**
     * Same cache choice as loadResImageOptional, with CircleCrop applied in both cases.
     */
    public static void loadImageOptional(Context context, String url, ImageView imageView, boolean fullSize) {
        if (fullSize) {
            GlideLoader.with(context).load(url).transform(new com.bumptech.glide.load.resource.bitmap.CircleCrop()).skipMemoryCache(true).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE).into(imageView);
        } else {
            GlideLoader.with(context).load(url).transform(new com.bumptech.glide.load.resource.bitmap.CircleCrop()).into(imageView);
        }
    }

    /**
     * URL version of loadResImageOptional with no transform: true skips both caches, false keeps
     * the defaults.
     */
    public static void loadImageCached(Context context, String url, ImageView imageView, boolean fullSize) {
        if (fullSize) {
            GlideLoader.with(context).load(url).skipMemoryCache(true).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE).into(imageView);
        } else {
            GlideLoader.with(context).load(url).into(imageView);
        }
    }

    public static void loadAvatarWithToken(Context context, String url, ImageView imageView, String currentDate) {

        // With no token, Headers.DEFAULT is kept and no vtoken header is sent.
        Headers head = Headers.DEFAULT;
        if (!TextUtils.isEmpty(TokenStore.getToken())) {

            head = new LazyHeaders.Builder()
                    .addHeader("vtoken", TokenStore.getToken())
                    .build();
        }
        GlideUrl gu = new GlideUrl(HttpUtils.getBaseUrl() + url, head);

        // Unlike loadAvatar, a non-empty currentDate only acts as a switch. The signature becomes
        // the current time in milliseconds, so every such call misses the cache and refetches. An
        // empty currentDate keys on the full URL.
        String name = currentDate;
        if (TextUtils.isEmpty(currentDate)) {
            name = HttpUtils.getBaseUrl() + url;
        } else {
            name = System.currentTimeMillis() + "";
        }

        GlideLoader.with(context).load(gu).placeholder(R.drawable.iv_icon_head_circle).error(R.drawable.iv_icon_head_circle).signature(new ObjectKey(name)).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).transform(new com.bumptech.glide.load.resource.bitmap.CircleCrop()).into(imageView);
    }

    public static void loadAvatarWithPlaceholder(Context context, String url, ImageView imageView, int placeholder, String currentDate) {

        Headers head = Headers.DEFAULT;
        if (!TextUtils.isEmpty(TokenStore.getToken())) {

            head = new LazyHeaders.Builder()
                    .addHeader("vtoken", TokenStore.getToken())
                    .build();
        }
        GlideUrl gu = new GlideUrl(HttpUtils.getBaseUrl() + url, head);

        String name = currentDate;
        if (TextUtils.isEmpty(currentDate)) {
            name = HttpUtils.getBaseUrl() + url;
        } else {
            name = System.currentTimeMillis() + "";
        }

        // A finishing Activity gets no request at all, so the view keeps whatever it showed. Other
        // contexts always load.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (!activity.isFinishing())
                GlideLoader.with(activity)
                        .load(gu)
                        .placeholder(placeholder)
                        .error(placeholder)
                        .signature(new ObjectKey(name))
                        .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                        .transform(new com.bumptech.glide.load.resource.bitmap.CircleCrop())
                        .into(imageView);
        } else {
            GlideLoader.with(context)
                    .load(gu)
                    .placeholder(placeholder)
                    .error(placeholder)
                    .signature(new ObjectKey(name))
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                    .transform(new com.bumptech.glide.load.resource.bitmap.CircleCrop())
                    .into(imageView);
        }

    }


    /**
     * Same token and signature rules as loadAvatarWithToken, but the given drawable is used for
     * both the placeholder and the error image.
     */
    public static void loadAvatarWithDrawable(Context context, String url, ImageView imageView, Drawable drawable, String currentDate) {

        Headers head = Headers.DEFAULT;
        if (!TextUtils.isEmpty(TokenStore.getToken())) {

            head = new LazyHeaders.Builder()
                    .addHeader("vtoken", TokenStore.getToken())
                    .build();
        }
        GlideUrl gu = new GlideUrl(HttpUtils.getBaseUrl() + url, head);
        String name;
        if (TextUtils.isEmpty(currentDate)) {
            name = HttpUtils.getBaseUrl() + url;
        } else {
            name = System.currentTimeMillis() + "";
        }

        GlideLoader.with(context).load(gu).placeholder(drawable).error(drawable).signature(new ObjectKey(name)).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).transform(new com.bumptech.glide.load.resource.bitmap.CircleCrop()).into(imageView);
    }

    public static Drawable createTextAvatar(Context context, int width, int height, int fontSize, String text, int backgroundColorId) {

        // RGB_565 has no alpha; transparency around the circle comes only from toCircleBitmap's
        // ARGB_8888 output.
        Bitmap avatarBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        int color = ContextCompat.getColor(context, backgroundColorId);
        avatarBitmap.eraseColor(color);
        Canvas canvas = new Canvas(avatarBitmap);
        Paint textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(fontSize);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setAntiAlias(true);
        // Centred horizontally. The baseline sits half the font size below the middle, minus a
        // seventh of it. With height 100 and fontSize 28, integer maths gives 50 + 14 - 4 = 60.
        canvas.drawText(text, width / 2, height / 2 + fontSize / 2 - fontSize / 7, textPaint);

        Bitmap circleBitmap = toCircleBitmap(avatarBitmap);

        return new BitmapDrawable(context.getResources(), circleBitmap);
    }


    /**
     * With a null userInfo, no background colour is applied and the text is drawn on the bitmap as
     * created.
     */
    public static Drawable createUserAvatar(Context context, int width, int height, int fontSize, String text, UserInfo userInfo) {


        Bitmap avatarBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);

        if (userInfo != null) {

            // A sex value equal to "108" picks the female colours and any other value picks the
            // male ones. A head index colour of 1 picks the _1 shade; any other value picks _2.
            if (userInfo.getSex().equals("108")) {
                if (1 != userInfo.getHeadIndexColor()) {

                    avatarBitmap.eraseColor(ContextCompat.getColor(context, R.color.bg_color_head_portrait_female_2));
                } else {

                    avatarBitmap.eraseColor(ContextCompat.getColor(context, R.color.bg_color_head_portrait_female_1));

                }
            } else {
                if (1 != userInfo.getHeadIndexColor()) {
                    avatarBitmap.eraseColor(ContextCompat.getColor(context, R.color.bg_color_head_portrait_male_2));
                } else {
                    avatarBitmap.eraseColor(ContextCompat.getColor(context, R.color.bg_color_head_portrait_male_1));
                }
            }
        }


        Canvas canvas = new Canvas(avatarBitmap);
        Paint textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(fontSize);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setAntiAlias(true);
        canvas.drawText(text, width / 2, height / 2 + fontSize / 2 - fontSize / 7, textPaint);

        Bitmap circleBitmap = toCircleBitmap(avatarBitmap);


        return new BitmapDrawable(context.getResources(), circleBitmap);
    }

    /**
     * 转换为圆形的图片
    * @param bitmap 原图
    * @return  Bitmap 圆形图片
    */
    public static Bitmap toCircleBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float roundPx;
        float sbitmap;
        Rect src;
        Rect dst;
        float left, top, right, bottom, dst_left, dst_top, dst_right, dst_bottom;
        if (width <= height) {
            roundPx = width / 2;
            top = 0;
            bottom = width;
            left = 0;
            right = width;
            height = width;
            dst_left = 0;
            dst_top = 0;
            dst_right = width;
            dst_bottom = width;
        } else {
            roundPx = height / 2;
            sbitmap = (width - height) / 2;
            left = sbitmap;
            right = width - sbitmap;
            top = 0;
            bottom = height;
            width = height;
            dst_left = 0;
            dst_top = 0;
            dst_right = height;
            dst_bottom = height;
        }

        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();


        src = new Rect((int) left, (int) top, (int) right, (int) bottom);
        dst = new Rect((int) dst_left, (int) dst_top, (int) dst_right, (int) dst_bottom);
        RectF rectF = new RectF(dst);

        paint.setAntiAlias(true);// 设置画笔无锯齿

        // Fills the canvas with fully transparent pixels, so everything outside the circle stays
        // clear.
        canvas.drawARGB(0, 0, 0, 0); // 填充整个Canvas

        paint.setColor(Color.rgb(0x42, 0x42, 0x42));// 设置深灰色
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);// 画圆角矩形，第一个参数为图形显示区域，第二个参数和第三个参数分别是水平圆角半径和垂直圆角半径。
        // SRC_IN keeps the bitmap's pixels only where the grey circle was drawn. The grey itself
        // never shows; only the area it covers matters.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));// 设置两张图片相交时的模式
        canvas.drawBitmap(bitmap, src, dst, paint); // 以Mode.SRC_IN模式合并bitmap和已经draw了的Circle
        return output;
    }

    /**
     * 清空磁盘缓存
     */
    public void clearDiskCache(final Context context) {
        try {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Glide.get(context).clearDiskCache();
                    }
                }).start();
            } else {
                Glide.get(context).clearDiskCache();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 清空内存缓存
     */
    public void clearMemoryCache(final Context context) {
        // Glide's memory clear must run on the main thread, so from any other thread this does
        // nothing.
        try {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Glide.get(context).clearMemory();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 清空缓存
     */
    public void clearCache(Context context) {
        // The disk clear may still be running on its own thread when the folder below is deleted.
        clearDiskCache(context);
        clearMemoryCache(context);

        // Targets the external cache dir, while getCacheSize measures the internal one.
        String ImageExternalCatchDir = context.getExternalCacheDir() + "/image_manager_disk_cache";
        deleteFile(ImageExternalCatchDir, true);
    }

    //获取缓存大小
    public String getCacheSize(Context context) {
        // Any failure gives an empty string rather than a size.
        try {
            File file = new File(context.getCacheDir() + "/image_manager_disk_cache");
            long i = getFileSize(file);
            return formatSize(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获取文件大小
     */
    private long getFileSize(File f) throws Exception {
        // Adds file lengths recursively. If f is missing or not a directory, listFiles gives null
        // and the loop throws; the catch then returns 0.
        long size = 0;
        try {
            File flist[] = f.listFiles();
            for (File fl : flist) {
                if (fl.isDirectory()) {
                    size = size + getFileSize(fl);
                } else {
                    size = size + fl.length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    //转换文件大小
    private static String formatSize(double size) {
        // Picks the largest unit whose value reaches 1 and rounds half up to two places. For
        // example, 1536 bytes gives 1.5 KB, printed as "1.50KB". Values under 1024 print the raw
        // double, e.g. "500.0Byte".
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return size + "Byte";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
            return result1.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
        }

        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
            return result2.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        }

        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
            return result3.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
        }
        BigDecimal result4 = new BigDecimal(teraBytes);
        return result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";
    }

    //删除指定目录下文件及目录
    private void deleteFile(String dirPath, boolean deleteThisPath) {
        // Deletes children depth-first, then removes the directory only if it ended up empty, so
        // one failed child delete keeps its parents. A missing path is neither a directory nor
        // deletable, so nothing changes.
        if (TextUtils.isEmpty(dirPath))
            return;
        try {
            File file = new File(dirPath);
            if (file.isDirectory()) {
                File files[] = file.listFiles();
                for (File f : files) {
                    deleteFile(f.getAbsolutePath(), true);
                }
            }
            if (deleteThisPath) {
                if (!file.isDirectory()) {
                    file.delete();
                } else {
                    if (file.listFiles().length == 0) {
                        file.delete();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
