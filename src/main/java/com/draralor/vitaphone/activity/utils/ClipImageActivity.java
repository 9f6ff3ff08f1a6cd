/*
 * Crops once, entirely inside onCreate and without a layout. Callers fill the extras through
 * prepare() and Builder, onCreate reads them back, and the activity finishes right away with its
 * result. An unreadable input, a missing output path or a write error ends with RESULT_CANCELED.
 */
package com.draralor.vitaphone.activity.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import java.io.FileOutputStream;

/**
 * 图片裁剪: cuts the centred largest aspectX:aspectY area out of the input image and writes it to
 * the output path as JPEG, then returns RESULT_OK with the output path ("outputPath").
 */
public class ClipImageActivity extends Activity {

    public static final String EXTRA_OUTPUT_PATH = "outputPath";

    public static Builder prepare() {
        return new Builder();
    }

    public static class Builder {
        private final Intent intent = new Intent();

        public Builder aspectX(int x) {
            intent.putExtra("aspectX", x);
            return this;
        }

        public Builder aspectY(int y) {
            intent.putExtra("aspectY", y);
            return this;
        }

        public Builder inputPath(String path) {
            intent.putExtra("inputPath", path);
            return this;
        }

        public Builder outputPath(String path) {
            intent.putExtra(EXTRA_OUTPUT_PATH, path);
            return this;
        }

        /**
         * The extras set by the other Builder methods are only read in onCreate; any left out fall
         * back to the defaults there.
         */
        public void startForResult(Activity activity, int requestCode) {
            intent.setClass(activity, ClipImageActivity.class);
            activity.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String outputPath = intent.getStringExtra(EXTRA_OUTPUT_PATH);
        Bitmap source = BitmapFactory.decodeFile(intent.getStringExtra("inputPath"));
        if (source == null || outputPath == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        // Missing or non-positive ratios become 1, which also keeps the divisions below from
        // dividing by zero.
        int ax = Math.max(1, intent.getIntExtra("aspectX", 1));
        int ay = Math.max(1, intent.getIntExtra("aspectY", 1));
        // Starts from the full width and shrinks the width only if the matching height does not
        // fit. Example: a 400x300 image at 1:1 gives height 400 > 300, so height 300 and width
        // 300, cut from x 50, y 0.
        int width = source.getWidth();
        // Integer division rounds down: a width of 1000 at 16:9 gives 562, not 562.5.
        int height = width * ay / ax;
        if (height > source.getHeight()) {
            height = source.getHeight();
            width = height * ax / ay;
        }
        Bitmap clipped = Bitmap.createBitmap(source, (source.getWidth() - width) / 2, (source.getHeight() - height) / 2, width, height);
        // try-with-resources closes the stream on success and on failure; any exception, such as
        // an unwritable path, turns the result into RESULT_CANCELED.
        try (FileOutputStream out = new FileOutputStream(outputPath)) {
            clipped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_OUTPUT_PATH, outputPath));
        } catch (Exception e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
