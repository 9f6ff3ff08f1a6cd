/*
 * Shows a single ECG trace over a grid with scale marks, a survey time label, an optional
 * heart-rate row and a gain button. Initialization inflates the layout, hides the heart-rate row,
 * labels the gain ×1, sets the range to 0..4096 and reads the re-enable delay. Playback is
 * controlled in two ways: pauseWave and resumeWave set the trace's pause flag, while stopWave and
 * restoreWave stop and restart it, guarded by the paused field. A gain change is a round trip: a
 * click disables the button and reports the current index, and setGain(int) or enableGainButton
 * turns it back on after the delay.
 */
package com.draralor.vitaphone.widget.wave;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.util.DateUtils;

public class AbEcgWaveView extends LinearLayout implements View.OnClickListener {

    private TextView surveyTimeText;
    private AbWaveBgView bgWave;
    private AbWaveByEraseView ecgWave;
    private TextView gainText;
    /**
     * Labels for gain indexes 0..3. gainIndex starts at 1, so the display starts at ×1.
     */
    private String[] gainLabels = {"×0.5", "×1", "×2", "×4"};
    private int gainIndex = 1;
    private EcgWaveGainListener listener;

    private Button gainBtn;

    private View hrContainer;
    private TextView hrText;
    /**
     * True only between stopWave and the next restoreWave. pauseWave does not touch it.
     */
    private boolean paused;
    private int gainDelay;

    private static final String TAG = "AbEcgWaveView";

    public AbEcgWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        View view = View.inflate(context, R.layout.view_ab_ecg_wave, null);
        bgWave = (AbWaveBgView) view.findViewById(R.id.ecg_wave_bg);
        ecgWave = (AbWaveByEraseView) view.findViewById(R.id.ecg_wave);
        surveyTimeText = (TextView) view.findViewById(R.id.survey_time);
        gainText = (TextView) view.findViewById(R.id.tv_gain);
        gainBtn = (Button) view.findViewById(R.id.btn_change_gain);
        gainBtn.setOnClickListener(this);
        hrContainer = view.findViewById(R.id.ll_view_hr);
        hrText = (TextView) view.findViewById(R.id.tv_hr);
        hrContainer.setVisibility(View.GONE);
        gainText.setText(gainLabels[gainIndex]);

        int widthDip = LayoutParams.WRAP_CONTENT;
        int heightDip = LayoutParams.WRAP_CONTENT;
        getLayoutParams();
        getLayoutParams();
        addView(view, widthDip, heightDip);
        // Scale marks are turned on only for this view. The PPG view exposes them through
        // setBgEnabled.
        bgWave.setShowScaling(true);
        setDataRange(4096, 0);
        gainDelay = context.getResources().getInteger(R.integer.gain_cmd_delay);
    }

    public void clearWave() {
        ecgWave.clear();
    }

    public void pauseWave() {
        ecgWave.setPause(true);
    }

    public void resumeWave() {
        ecgWave.setPause(false);
    }

    public void stopWave() {
        ecgWave.stop();
        paused = true;
    }

    /**
     * Restarts only after stopWave, so repeated calls, or calls after pauseWave alone, do nothing.
     */
    public void restoreWave() {
        if (paused) {
            ecgWave.start();
            paused = false;
        }
    }

    public void setSampleRate(int sampleRate) {
        ecgWave.setSampleRate(sampleRate);
    }

    public void setVisibilityHr(int visibility) {
        hrContainer.setVisibility(visibility);
    }

    public void setHr(String hr) {
        hrText.setText(hr);
    }

    /**
     * The label shows the device clock at the moment of the call, formatted as year-month-day
     * hour:minute.
     */
    public void setCurrentTime(long systemTime) {
        String surveyTime = DateUtils.formatMillis(System.currentTimeMillis(), "yyyy-MM-dd HH:mm");
        surveyTimeText.setText(surveyTime);
    }

    public void setDataRange(int maxData, int minData) {
        bgWave.setMaxData(maxData);
        bgWave.setMinData(minData);
        ecgWave.setMaxData(maxData);
        ecgWave.setMinData(minData);
    }

    /**
     * The grid is invalidated so its lines redraw at the new scale, and the trace gets the same
     * factor.
     */
    public void setGain(float scale) {
        bgWave.setScale(scale);
        bgWave.invalidate();
        ecgWave.setScale(scale);
    }

    public void addWaveData(int ecgValue) {
        ecgWave.addSample(ecgValue);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Disables and dims the button, then reports the current index. The button stays off until
        // setGain(int) or enableGainButton runs.
        if (id == R.id.btn_change_gain) {
            gainBtn.setEnabled(false);
            gainBtn.setAlpha(0.5f);
            if (listener != null) {
                listener.onGain(gainIndex);
            }
        }
    }

    /**
     * Steps through the indexes in a cycle without changing gainIndex: 0→1→2→3, then 3→0 because 4
     * > 3.
     */
    public int getNextGain() {
        int gain = gainIndex + 1;
        if (gain > 3) {
            return 0;
        }
        return gain;
    }

    /**
     * The gain must be 0..3. Any other value leaves scale at 0, and the label lookup throws
     * ArrayIndexOutOfBoundsException. For example, 0 gives scale 0.5F and the label ×0.5.
     */
    public void setGain(int gain) {
        gainIndex = gain;
        float scale = 0F;
        switch (gain) {
            case 0:
                scale = 0.5F;
                break;
            case 1:
                scale = 1F;
                break;
            case 2:
                scale = 2F;
                break;
            case 3:
                scale = 4F;
                break;
        }
        gainText.setText(gainLabels[gainIndex]);
        setGain(scale);
        // Re-enables the button after gainDelay milliseconds on the UI thread.
        gainBtn.postDelayed(new Runnable() {
            @Override
            public void run() {
                gainBtn.setEnabled(true);
                gainBtn.setAlpha(1.0f);
            }
        }, gainDelay);
    }

    /**
     * Turns the button back on after gainDelay without changing the gain index or scale.
     */
    public void enableGainButton() {
        gainBtn.postDelayed(new Runnable() {
            @Override
            public void run() {
                gainBtn.setEnabled(true);
                gainBtn.setAlpha(1.0f);
            }
        }, gainDelay);
    }

    /**
     * Holds one listener; each call replaces the previous one.
     */
    public void setOnChangeGainListener(EcgWaveGainListener listener) {
        this.listener = listener;
    }

    /**
     * 设置显示范围边框划线颜色
     * @param strongColor 强线颜色
     * @param weekColor 弱线颜色
     */
    public void setBgRange(int strongColor, int weekColor) {

        if (null != bgWave) {
            bgWave.setLineColors(strongColor, weekColor);
        }
    }

    /**
     * The resource id replaces the button's background drawable.
     */
    public void setBtnChangeGainDrawable(int gainResId){
        if(null != gainBtn) {
            gainBtn.setBackgroundResource(gainResId);
        }
    }

    /**
     * 设置比例尺线颜色
     */
    public void setScalingLineColor(int scalingLineColorId) {
        if (null != bgWave) {
            bgWave.setScalingLineColor(scalingLineColorId);
        }
    }
    public interface EcgWaveGainListener {
        void onGain(int index);
    }
}
