/*
 * Reads the activity's DisplayMetrics once in the constructor and reports its pixel width and
 * height. getScreenHeight returns the same value as getHeight.
 */
package com.draralor.vitaphone.views.wheel;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Screen size in pixels of the given activity's display, used to size the wheel pickers.
 */
public class ScreenInfo {
    private final DisplayMetrics metrics;

    public ScreenInfo(Activity activity) {
        // Only the metrics object is kept, not the activity.
        metrics = activity.getResources().getDisplayMetrics();
    }

    public int getWidth() {
        return metrics.widthPixels;
    }

    public int getHeight() {
        return metrics.heightPixels;
    }

    public int getScreenHeight() {
        return getHeight();
    }
}
