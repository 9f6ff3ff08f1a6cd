/*
 * Subclass of WaveByEraseView that adds no behaviour and passes its constructor arguments through.
 */
package com.draralor.vitaphone.widget.wave;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 波形视图类
 */

public class SimpleWaveByEraseView extends WaveByEraseView {
    public SimpleWaveByEraseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
