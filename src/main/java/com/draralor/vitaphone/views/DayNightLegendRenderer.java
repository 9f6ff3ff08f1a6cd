/*
 * Draws a legend strip for a day/night chart and writes it to disk as a PNG during construction.
 * The constructor sizes a bitmap to the display width by 20dp, fills it through
 * createLegendBitmap, then passes it to saveBitmap with a directory resolved from the save_png
 * string resource; getBitmap and getFilePath only return what it stored. Legend positions are
 * fixed dp offsets converted by dpToPx, so they scale with density but not with screen width.
 */
package com.draralor.vitaphone.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.VitaPhoneApplication;
import com.bravitec.frame.util.PathUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class DayNightLegendRenderer {
    private Bitmap bitmap;
    private String savePath;
    private String fileName;
    private Context context;

    public DayNightLegendRenderer(Context context, String fileName) {
        // Assigned first because dpToPx, used on the next line, reads the display density through
        // it.
        this.context = context;
        float rawHeight = dpToPx(20);
        float rawWidth = context.getResources().getDisplayMetrics().widthPixels;
        // Each size gets one pixel added after truncation: 20dp at density 2.75 rounds to 55, so
        // the bitmap is 56 pixels high.
        bitmap = createLegendBitmap((int) rawWidth + 1, (int) rawHeight + 1);
        savePath = PathUtils.getFullPath(context.getResources().getString(R.string.save_png)) + "/";
        this.fileName = fileName;

        // A failed write is only logged, and getFilePath still returns the path.
        saveBitmap(bitmap, savePath, fileName);
    }

    public String getFilePath() {
        return savePath + fileName;
    }

    private void saveBitmap(Bitmap bitmap, String savePath, String fileName) {
        try {
            File directory = new File(savePath);
            if (!directory.exists()) {
                directory.mkdir();
            }
            File f = new File(savePath, fileName);

            FileOutputStream fos = null;

            fos = new FileOutputStream(f);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    private Bitmap createLegendBitmap(int w, int h) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);

        Paint paint = new Paint();
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(0.5f);
        paint.setColor(context.getResources().getColor(R.color.text_color_14));
        paint.setTextSize(dpToPx(6f));
        int x1space = 80;
        int x2space = 50;
        // The day swatch is an outline from 80dp to 130dp across and 10dp to 14dp down; its label
        // is centred 15dp past the right edge on the same 14dp baseline.
        canvas.drawRect(dpToPx(x1space), dpToPx(10), dpToPx(x1space + x2space), dpToPx(14), paint);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawText(VitaPhoneApplication.getVitaInstance().getString(R.string.day), dpToPx(x1space + x2space + 15), dpToPx(14), paint);
        paint.setColor(context.getResources().getColor(R.color.line_background));
        // Style is still FILL from the text step, so the night swatch is solid; the colour is
        // reset afterwards for the night label.
        canvas.drawRect(dpToPx(210), dpToPx(10), dpToPx(260), dpToPx(14), paint);
        paint.setColor(context.getResources().getColor(R.color.text_color_14));
        canvas.drawText(VitaPhoneApplication.getVitaInstance().getString(R.string.night), dpToPx(275), dpToPx(14), paint);
        return bitmap;
    }

    private int dpToPx(float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
