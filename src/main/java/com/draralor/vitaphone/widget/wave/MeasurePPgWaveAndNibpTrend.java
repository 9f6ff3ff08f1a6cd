/*
 * Combines a PPG waveform panel and a blood-pressure trend chart in one inflated layout. PPG
 * samples reach the WaveByEraseView only while the panel is shown; the panel starts hidden and a
 * button toggles it. setSample passes the sample rate on and, below 60, swaps the wave for a
 * no-wave message. drawNibpTrend forwards systolic, diastolic and heart-rate values to the trend
 * view.
 */
package com.draralor.vitaphone.widget.wave;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.views.DrawNibpTrendView;

/**
 * PPG波形与血压趋势图
 */
public class MeasurePPgWaveAndNibpTrend extends LinearLayout implements View.OnClickListener {
    private static final String TAG = AbBpWaveView.class.getSimpleName();

    private WaveByEraseView ppgWave;

    private DrawNibpTrendView nibpTrendView;
    private View ppgView;
    private TextView noWaveText;
    private boolean noWaveShown;
    private boolean waveVisible;
    private Button goneButton;

    //采样率最低显示，PPG 至少是60
    private final int minSample = 60;

    public MeasurePPgWaveAndNibpTrend(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        View mView = inflate(context, R.layout.view_measure_ppg_wave, null);
        ppgWave = (WaveByEraseView) mView.findViewById(R.id.ppg_1_wave);
        goneButton = (Button) mView.findViewById(R.id.btn_ppg_gone1);
        goneButton.setOnClickListener(this);
        ppgView = mView.findViewById(R.id.view_ppg);
        noWaveText = (TextView) mView.findViewById(R.id.tv_ppg_no_wave);
        nibpTrendView = (DrawNibpTrendView) mView.findViewById(R.id.iv_dynamic_trend);
        getLayoutParams();
        getLayoutParams();
        addView(mView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Both flags start false, so the panel is GONE and addPpgSample drops samples until the
        // button is pressed.
        noWaveShown = false;
        waveVisible = false;
        if (waveVisible) {
            ppgView.setVisibility(VISIBLE);
        } else {
            ppgView.setVisibility(GONE);
        }
        // The range 0–4095 is set on the wave before any samples arrive.
        setDataRange(4095, 0);
        ppgWave.setMinViewSample(minSample);
        noWaveText.setVisibility(GONE);
    }

    public void setSample(int sample) {
        ppgWave.setWaveSample(sample);
        if (sample < minSample) {
            // noWaveShown makes the show-and-clear run once each time the rate drops below the
            // threshold, not on every call.
            if (!noWaveShown) {
                noWaveText.setVisibility(VISIBLE);
                ppgWave.clearCanvas();
                noWaveShown = true;
            }
        } else {
            if (noWaveShown) {
                noWaveText.setVisibility(GONE);
                noWaveShown = false;
            }
        }
    }

    public void setDataRange(int max, int min) {
        ppgWave.setMaxData(max);
        ppgWave.setMinData(min);
    }

    public void addPpgSample(int sample) {
        if (waveVisible) {
            ppgWave.addSample(sample);
        }
    }

    public void drawNibpTrend(int sys, int dia, int hr) {
        nibpTrendView.addData(sys, dia, hr);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_ppg_gone1) {
            // The canvas is cleared on each toggle, so a panel that is shown again starts empty.
            ppgWave.clearCanvas();
            waveVisible = !waveVisible;
            if (waveVisible) {
                ppgView.setVisibility(VISIBLE);
            } else {
                ppgView.setVisibility(GONE);
            }
        }
    }
}
