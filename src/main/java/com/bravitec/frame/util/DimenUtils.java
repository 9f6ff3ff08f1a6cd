/*
 * Converts dp to whole pixels with the system display density, rounding half up: 3 dp at density
 * 1.5 gives 5 px.
 */
package com.bravitec.frame.util;

import android.content.res.Resources;

/**
 * 尺寸换算
 */
public class DimenUtils {

    public static int dp2px(float dp) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
