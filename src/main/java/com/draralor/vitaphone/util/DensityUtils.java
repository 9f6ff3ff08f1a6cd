/*
 * Converts dp and millimetres to screen pixels from the display metrics, and reads the status bar
 * height from the platform dimension, or uses 24 dp when that is absent.
 */
package com.draralor.vitaphone.util;

import android.content.Context;

/**
 * dp to pixel conversion and the status bar height.
 */
public class DensityUtils {

    public static int dpToPx(Context context, int dp) {
        // Adding 0.5 before the cast rounds positive results: 10 dp at density 2.625 is 26.25,
        // which gives 26.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(Context context, int dp) {
        return dpToPx(context, dp);
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : dpToPx(context, 24);
    }

    /** Screen pixels per millimetre. */
    public static float getDotsPerMm(Context context) {
        // One inch is 25.4 mm; xdpi is the horizontal density.
        return context.getResources().getDisplayMetrics().xdpi / 25.4f;
    }

    public static float getPxOfMm(Context context) {
        return getDotsPerMm(context);
    }
}
