/*
 * Shows one PPG trace over a grid. Initialization sets the shared range to 0..4096. Each incoming
 * value is compressed before it reaches the trace, and callers can recolor the grid lines or turn
 * its scale marks on and off.
 */
package com.draralor.vitaphone.widget.wave;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.draralor.vitah1.R;

public class AbPpgWaveView extends LinearLayout {

    private AbWaveBgView bgWave;
    private AbWaveByEraseView waveView;
    public AbPpgWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        View view = View.inflate(context, R.layout.view_ab_ppg_wave, null);
        bgWave = (AbWaveBgView) view.findViewById(R.id.ppg_wave_bg);
        waveView = (AbWaveByEraseView) view.findViewById(R.id.ppg_wave);

        int widthDip = LayoutParams.WRAP_CONTENT;
        int heightDip = LayoutParams.WRAP_CONTENT;
        getLayoutParams();
        getLayoutParams();
        addView(view, widthDip, heightDip);

        setDataRange(4096, 0);
    }

    /**
     * The grid and the trace get the same bounds, so the compressed values line up with the grid
     * lines.
     */
    public void setDataRange(int maxData, int minData) {
        bgWave.setMaxData(maxData);
        bgWave.setMinData(minData);
        waveView.setMaxData(maxData);
        waveView.setMinData(minData);
    }

    public void addWaveData(int ppgValue){

        // Integer division comes first, so inputs 0..4096 fall within 1500..2524. For example, 0
        // becomes 1500, 2000 becomes 500 + 1500 = 2000, and 4096 becomes 1024 + 1500 = 2524.
        waveView.addSample(ppgValue/4+1500);
    }

    public void setBgRange(int strongColor,int weekColor){

        // Does nothing if the grid view was not found in the layout.
        if(null != bgWave){
            bgWave.setLineColors(strongColor,weekColor);
        }
    }

    /**
     * Turns the grid's scale marks on or off; nothing happens if the grid is missing.
     */
    public void setBgEnabled(boolean enabled){
        if(null != bgWave){
            bgWave.setShowScaling(enabled);
        }
    }

}
