/*
 * Wraps a blood-pressure trace and its background grid into one view that callers feed one sample
 * at a time. Construction inflates a single layout, finds both child views and sets the shared
 * value range to 0..4096. Later setDataRange calls update grid and trace together, so they stay on
 * the same scale.
 */
package com.draralor.vitaphone.widget.wave;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.draralor.vitah1.R;

public class AbBpWaveView extends LinearLayout {

    private AbWaveByEraseView bpWave;
    private AbWaveBgView bgWave;

    private static final String TAG =AbBpWaveView.class.getSimpleName();
    public AbBpWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        View view = View.inflate(context, R.layout.view_ab_bp_wave, null);
        bpWave = (AbWaveByEraseView) view.findViewById(R.id.bp_wave);
        bgWave = (AbWaveBgView) view.findViewById(R.id.bp_wave_bg);

        int widthDip = LayoutParams.WRAP_CONTENT;
        int heightDip = LayoutParams.WRAP_CONTENT;
        getLayoutParams();
        getLayoutParams();
        addView(view, widthDip, heightDip);
        setDataRange(4096, 0);
    }


    /**
     * Gives the grid and the trace the same bounds, so a sample value lines up with the matching
     * grid line. The first argument is the maximum and the second the minimum.
     */
    public void setDataRange(int maxData, int minData) {
        bgWave.setMaxData(maxData);
        bgWave.setMinData(minData);
        bpWave.setMaxData(maxData);
        bpWave.setMinData(minData);
    }
    /**
     * Only the trace takes the rate; the grid is not told.
     */
    public void setSampleRate(int sampleRate){
        bpWave.setSampleRate(sampleRate);
    }

    public void addWaveData(int bpValue){
        bpWave.addSample(bpValue);
    }
}
