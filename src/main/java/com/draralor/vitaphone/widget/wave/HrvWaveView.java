/*
 * Subclass of BaseWaveView whose constructor replaces the base colour, line width, point count,
 * background, value range and offsets before setup reads them.
 */
package com.draralor.vitaphone.widget.wave;

import android.content.Context;
import android.util.AttributeSet;

import com.draralor.vitah1.R;

/**
 * 波形界面
 */

public class HrvWaveView extends BaseWaveView {

    public HrvWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);

        lineColor = 0xffafaeae;
        lineWidth = 4;
        pointCount = 250;
        bgResId = R.drawable.bg_hrv_hb_wave;

        pointRatio = 3;
        maxValue = 3000;
        minValue = 0;
        offset = -55;
        offsetY = 242;
    }
}
