/*
 * Shows ECG and PPG traces over a shared grid during measurement, with buttons to hide either
 * trace and a gain button. Initialization shows only PPG at first, sets the range to 0..4095 and
 * gives both traces a minimum sample of 60. The visibility flags decide which values addWaveData
 * passes on, and setSample shows or hides the "no wave" labels against that threshold. A gain
 * change is a round trip: a click disables the button and reports the current index, and
 * setGain(int) or resetGainButton turns it back on after a delay from resources. setShowEcg goes
 * through the same click handler as the ECG button, and both traces are stopped when the view is
 * detached.
 */
package com.draralor.vitaphone.widget.wave;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draralor.vitah1.R;

public class AbMeasureEcgAndPPgWave extends LinearLayout implements View.OnClickListener {

    private static final String TAG = "AbMeasureEcgAndPPgWave";
    private WaveByEraseView ecgWave;
    private WaveByEraseView ppgWave;
    private WaveBgView bgWave;

    private Button ecgToggleBtn;
    private Button ppgToggleBtn;
    private Button gainBtn;
    /**
     * Receives gain clicks. While it is null, a click only disables the button.
     */
    private MeasureGainListener gainListener;

    private View ecgContainer;
    private View ppgContainer;
    private TextView ecgNoWaveText;
    private TextView ppgNoWaveText;

    /**
     * Which traces are shown. The toggle buttons never leave both false, but setShowPgg sets its
     * flag directly.
     */
    private boolean ecgVisible;
    private boolean ppgVisible;
    /**
     * These flags make the "no wave" label change and canvas clear happen once per threshold
     * crossing, not on every setSample call.
     */
    private boolean ecgNoWaveShown;
    private boolean ppgNoWaveShown;
    private final int ecgMinSample = 60;
    private final int ppgMinSample = 60;

    private String[] gainLabels = {"×0.5", "×1", "×2", "×4"};
    /**
     * Index 0..3 into gainLabels; it starts at ×1.
     */
    private int gainIndex = 1;
    private int gainDelay;


    public AbMeasureEcgAndPPgWave(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Calls the ECG toggle's click handler, so canvas clearing, the PPG fallback and the expand
     * gain work exactly as for a tap. It returns early if the views are missing or ECG already
     * matches the request.
     */
    public void setShowEcg(boolean isShow) {
        if (null == ecgContainer || null == bgWave || ecgVisible == isShow) {
            return;
        }

        ecgToggleBtn.performClick();
    }

    /**
     * Changes only the PPG flag and its container's visibility. It does not clear canvases, apply
     * the ECG fallback or recompute the expand gain. Passing false while ECG is hidden leaves
     * neither trace visible.
     */
    public void setShowPgg(boolean isShow) {
        ppgVisible = isShow;
        if (null != ppgContainer) {

            if (ppgVisible) {
                ppgContainer.setVisibility(View.VISIBLE);
            } else {
                ppgContainer.setVisibility(View.GONE);
            }
        }
    }

    private void initView(Context pContext) {
        View view = View.inflate(pContext, R.layout.view_ab_measure_ecg_ppg_wave, null);
        ecgWave = (WaveByEraseView) view.findViewById(R.id.ecg_1_wave);
        ppgWave = (WaveByEraseView) view.findViewById(R.id.ppg_1_wave);
        bgWave = (WaveBgView) view.findViewById(R.id.bp_wave_bg_1);

        ecgToggleBtn = (Button) view.findViewById(R.id.btn_ecg_gone1);
        ecgToggleBtn.setOnClickListener(this);
        ppgToggleBtn = (Button) view.findViewById(R.id.btn_ppg_gone1);
        ppgToggleBtn.setOnClickListener(this);

        gainBtn = (Button) view.findViewById(R.id.btn_gain_1);
        gainBtn.setOnClickListener(this);

        ecgContainer = view.findViewById(R.id.view_ecg);
        ecgNoWaveText = (TextView) view.findViewById(R.id.tv_ecg_no_wave);

        ppgContainer = view.findViewById(R.id.view_ppg);
        ppgNoWaveText = (TextView) view.findViewById(R.id.tv_ppg_no_wave);

        int widthDip = LayoutParams.WRAP_CONTENT;
        int heightDip = LayoutParams.WRAP_CONTENT;
        getLayoutParams();
        getLayoutParams();
        addView(view, widthDip, heightDip);

        ecgVisible = false;
        ppgVisible = true;
        ecgNoWaveShown = false;
        ppgNoWaveShown = false;

        // The grid's showWave flag follows ECG visibility, here and in onClick.
        if (ecgVisible) {
            ecgContainer.setVisibility(View.VISIBLE);
            bgWave.setShowWave(true);
        } else {
            ecgContainer.setVisibility(View.GONE);
            bgWave.setShowWave(false);
        }

        if (ppgVisible) {
            ppgContainer.setVisibility(View.VISIBLE);
        } else {
            ppgContainer.setVisibility(View.GONE);
        }
        gainBtn.setText(gainLabels[gainIndex]);

        setDataRange(4095, 0);
        ecgWave.setMinViewSample(ecgMinSample);
        ppgWave.setMinViewSample(ppgMinSample);
        ecgNoWaveText.setVisibility(GONE);
        ppgNoWaveText.setVisibility(GONE);

        // isShown also requires every ancestor to be visible and the view to be attached to a
        // window, so this check can choose 1 even when both containers are VISIBLE. The traces get
        // expand gain 2 when both are shown and 1 otherwise.
        if (ppgContainer.isShown() && ecgContainer.isShown()) {
            ecgWave.setExpandGain(2);
            ppgWave.setExpandGain(2);
        } else {
            ecgWave.setExpandGain(1);
            ppgWave.setExpandGain(1);
        }

        gainDelay = pContext.getResources().getInteger(R.integer.gain_cmd_delay);
    }

    /**
     * Gives the grid and both traces the same bounds, so samples from either channel line up with
     * the grid.
     */
    public void setDataRange(int maxData, int minData) {
        bgWave.setMaxData(maxData);
        bgWave.setMinData(minData);
        ecgWave.setMaxData(maxData);
        ecgWave.setMinData(minData);
        ppgWave.setMaxData(maxData);
        ppgWave.setMinData(minData);
    }

    /**
     * A hidden trace gets no samples; the values for it are dropped.
     */
    public void addWaveData(int ecgValue, int ppgValue) {

        if (ecgVisible) {
            ecgWave.addSample(ecgValue);
        }
        if (ppgVisible) {
            ppgWave.addSample(ppgValue);
        }
    }

    /**
     * Sends the sample value to both traces and checks it against each threshold. For example, 30
     * shows the label and clears that trace, another 30 does nothing, and 75 hides the label
     * again.
     */
    public void setSample(int sample) {
        ecgWave.setWaveSample(sample);
        ppgWave.setWaveSample(sample);

        if (sample < ecgMinSample) {
            if (!ecgNoWaveShown) {
                ecgNoWaveText.setVisibility(VISIBLE);
                ecgWave.clearCanvas();
                ecgNoWaveShown = true;
            }
        } else {
            if (ecgNoWaveShown) {
                ecgNoWaveText.setVisibility(GONE);
                ecgNoWaveShown = false;
            }

        }
        if (sample < ppgMinSample) {
            if (!ppgNoWaveShown) {
                ppgNoWaveText.setVisibility(VISIBLE);
                ppgWave.clearCanvas();
                ppgNoWaveShown = true;
            }
        } else {
            if (ppgNoWaveShown) {
                ppgNoWaveText.setVisibility(GONE);
                ppgNoWaveShown = false;
            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both canvases are cleared on either toggle. Hiding ECG while PPG is hidden turns PPG
            // back on.
            case R.id.btn_ecg_gone1:
                ecgWave.clearCanvas();
                ppgWave.clearCanvas();
                ecgVisible = !ecgVisible;
                if (ecgVisible) {
                    ecgContainer.setVisibility(View.VISIBLE);
                    bgWave.setShowWave(true);
                } else {
                    if (!ppgVisible) {
                        ppgVisible = !ppgVisible;
                        ppgContainer.setVisibility(View.VISIBLE);
                    }
                    ecgContainer.setVisibility(View.GONE);
                    bgWave.setShowWave(false);
                }

                if (ppgContainer.isShown() && ecgContainer.isShown()) {
                    ecgWave.setExpandGain(2);
                    ppgWave.setExpandGain(2);
                } else {
                    ecgWave.setExpandGain(1);
                    ppgWave.setExpandGain(1);
                }
                break;
            // Disables and dims the button, then reports the current, not the next, index to the
            // listener.
            case R.id.btn_gain_1:
                gainBtn.setEnabled(false);
                gainBtn.setAlpha(0.5f);
                if (gainListener != null) {
                    gainListener.onGain(gainIndex);
                }
                break;
            case R.id.btn_ppg_gone1:
                ecgWave.clearCanvas();
                ppgWave.clearCanvas();

                ppgVisible = !ppgVisible;
                if (ppgVisible) {
                    ppgContainer.setVisibility(View.VISIBLE);
                } else {
                    // The same rule applies the other way: hiding PPG while ECG is hidden brings
                    // ECG and its grid wave back.
                    if (!ecgVisible) {
                        ecgVisible = !ecgVisible;
                        ecgContainer.setVisibility(View.VISIBLE);
                        bgWave.setShowWave(true);
                    }
                    ppgContainer.setVisibility(View.GONE);
                }

                // The expand gain is recomputed after each toggle, using the same rule as
                // initView.
                if (ppgContainer.isShown() && ecgContainer.isShown()) {
                    ecgWave.setExpandGain(2);
                    ppgWave.setExpandGain(2);
                } else {
                    ecgWave.setExpandGain(1);
                    ppgWave.setExpandGain(1);
                }
                break;
        }
    }

    /**
     * Steps through the indexes in a cycle without storing the result: 2→3, and 3→0 because 4 > 3.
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
     * ArrayIndexOutOfBoundsException. For example, 3 gives scale 4F and the label ×4.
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
        gainBtn.setText(gainLabels[gainIndex]);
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
     * Turns the button back on after gainDelay without changing the gain index, label or scale.
     */
    public void resetGainButton() {
        gainBtn.postDelayed(new Runnable() {
            @Override
            public void run() {
                gainBtn.setEnabled(true);
                gainBtn.setAlpha(1.0f);
            }
        }, gainDelay);
    }

    /**
     * Scales the ECG trace and the grid. The PPG trace's scale is not changed here.
     */
    public void setGain(float scale) {
        ecgWave.setScale(scale);
        bgWave.setScale(scale);

    }

    /**
     * Holds one listener; each call replaces the previous one.
     */
    public void setOnChangeGainListener(MeasureGainListener listener) {
        gainListener = listener;
    }

    public interface MeasureGainListener {
        void onGain(int gain);
    }

    @Override
    protected void onDetachedFromWindow() {
        // The superclass runs first, then both traces are stopped once the view has left its
        // window.
        super.onDetachedFromWindow();
        if (null != ppgWave) {
            ppgWave.stop();
        }
        if (null != ecgWave) {
            ecgWave.stop();
        }

    }

    /**
     * 清除两路波形
     */
    public void pauseWaves() {
        // Only the canvases are cleared. The traces are not stopped or paused, and addWaveData
        // keeps feeding the visible ones.
        if (null != ppgWave) {
            ppgWave.clearCanvas();
        }

        if (null != ecgWave) {
            ecgWave.clearCanvas();
        }
    }
}
