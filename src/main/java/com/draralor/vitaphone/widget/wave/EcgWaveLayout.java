/*
 * Builds an ECG panel by inflating a layout that holds a background view, a sweeping wave view,
 * the measurement time and a heart-rate panel. It forwards the data range, gain and samples to
 * both wave views. Each release of the gain button moves the scale through 0.5, 1, 2 and 4,
 * updates the label, applies the scale to both views and reports the zero-based step to an
 * optional listener.
 */
package com.draralor.vitaphone.widget.wave;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.util.DateUtils;
import com.bravitec.frame.util.LogUtils;

public class EcgWaveLayout extends LinearLayout implements View.OnTouchListener {

    private static final String logTag = "EcgWaveLayout";

    public interface GainChangeListener {
        void onGainChanged(int gainIndex);
    }

    // 面板
    private View hrLayout;
    // 测量时间
    private TextView surveyTimeView;
    // 心率
    private TextView hrText;
    // 波形背景界面
    private WaveBgView waveBgView;
    // 波形控件
    private WaveByEraseView waveView;
    private GainChangeListener gainListener;

    /**
     * Indexed by gainIndex - 1, in the same order as the scales chosen in switchGain.
     */
    private String[] gainLabels = {"×0.5", "×1", "×2", "×4"};
    /**
     * One-based gain step; from 2, the first switch moves to 3, which is scale 2.
     */
    private int gainIndex = 2;
    private TextView gainText;
    private Button gainButton;


    public EcgWaveLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        View rootView = View.inflate(context, R.layout.view_ecg_wave, null);

        waveBgView = (WaveBgView) rootView.findViewById(R.id.ecg_wave_bg);
        waveView = (WaveByEraseView) rootView.findViewById(R.id.ecg_wave);
        surveyTimeView = (TextView) rootView.findViewById(R.id.survey_time);

        gainText = (TextView) rootView.findViewById(R.id.tv_gain);
        gainButton = (Button) rootView.findViewById(R.id.btn_change_gain);
        gainButton.setOnTouchListener(this);

        hrLayout = rootView.findViewById(R.id.ll_view_hr);
        hrText = (TextView) rootView.findViewById(R.id.tv_hr);
        hrLayout.setVisibility(GONE);

        gainText.setText(gainLabels[1]);

        getLayoutParams();
        getLayoutParams();
        addView(rootView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Both views share one range; for WaveByEraseView this also puts the midline that gain
        // scales around at 2048.
        setDataRange(4096, 0);

        gainButton.performClick();
    }

    public void setVisibilityHr(int visibility) {
        hrLayout.setVisibility(visibility);
    }

    public void setHr(String hr) {
        hrText.setText(hr + "");
        LogUtils.info(logTag, "hr = " + hr);
    }

    /**
     * Shows the current system clock, formatted as year-month-day hour:minute.
     */
    public void setCurrentTime(long timeOfMill) {
        String formatTime = DateUtils.formatMillis(System.currentTimeMillis(), "yyyy-MM-dd HH:mm");
        surveyTimeView.setText(formatTime);
    }

    public void setDataRange(int max, int min) {
        waveBgView.setMaxData(max);
        waveBgView.setMinData(min);
        waveView.setMaxData(max);
        waveView.setMinData(min);
    }

    /**
     * Clearing the wave view drops the trace drawn at the old scale and restarts it at the left
     * margin.
     */
    public void setGain(float gain) {
        waveBgView.setScale(gain);
        waveBgView.invalidate();
        waveView.setScale(gain);
        waveView.clearCanvas();
    }

    public void refresh() {
        waveBgView.invalidate();
        waveView.clearCanvas();
        waveView.invalidate();
    }

    public void resetWave() {
        waveView.clearCanvas();
    }

    public void addSample(int data) {
        waveView.addSample(data);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int id = v.getId();
        if (event.getAction() == MotionEvent.ACTION_DOWN && id == R.id.btn_change_gain) {
            gainButton.setAlpha(0.5f);
        }
        if (event.getAction() == MotionEvent.ACTION_UP && id == R.id.btn_change_gain) {
            gainButton.setAlpha(1.0f);
            switchGain();
        }
        return false;
    }

    /**
     * Wraps 4 back to 0 before incrementing, so steps run 1, 2, 3, 4, 1; from 4 the index becomes
     * 1 and the scale 0.5. The listener and the label both get the zero-based index.
     */
    private void switchGain() {
        if (gainIndex >= 4) {
            gainIndex = 0;
        }
        gainIndex++;
        float scale = 0;
        switch (gainIndex) {
            case 1:
                scale = 0.5f;
                break;
            case 2:
                scale = 1;
                break;
            case 3:
                scale = 2;
                break;
            case 4:
                scale = 4;
                break;
            default:
                break;
        }

        LogUtils.info(logTag, "gain = " + gainIndex);

        if (gainListener != null) {//通知gain 改变
            gainListener.onGainChanged(gainIndex - 1);
        }
        gainText.setText(gainLabels[gainIndex - 1]);
        setGain(scale);
    }

    public void setOnChangeGainListener(GainChangeListener listener) {
        this.gainListener = listener;
    }

}
