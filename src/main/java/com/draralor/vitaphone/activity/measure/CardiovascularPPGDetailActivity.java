/*
 * Shows the PPG waveform analysis values of one ResultTable, which the launching Intent carries as
 * a Serializable extra under the key "ResultTable". onCreate sets the layout and title, then init
 * reads the extra. A missing table shows a message and ends the activity before any view is bound.
 * Otherwise initView binds ten TextViews and writes each value with two decimals and, for most of
 * them, a unit suffix.
 */
package com.draralor.vitaphone.activity.measure;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.widget.TextView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.base.BaseTitleActivity;
import com.draralor.vitaphone.bean.ResultTable;
import com.bravitec.frame.util.LogUtils;

/**
 * 心血管波形分析类数据页
 */
public class CardiovascularPPGDetailActivity extends BaseTitleActivity {
    private ResultTable mResultTable;

    TextView tvPpgWaveHb;
    TextView tvPpgWaveTab;
    TextView tvPpgWaveHd;
    TextView tvPpgWaveTbd;
    TextView tvPpgWaveHc;
    TextView tvPpgWaveT;

    TextView tvPpgWaveSi;
    TextView tvPpgWaveRi;
    TextView tvPpgWavePvi;
    TextView tvPpgWavePwv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cardiovascular_ppg_detail);

        initTitle();
        init();

        // This check must run before initView, because initView dereferences mResultTable for
        // every field; the return after finish() is what keeps onCreate from reaching it.
        if (mResultTable == null) {
            showMsg(R.string.data_exception);
            finish();
            return;
        }

        initView();
    }

    protected void init() {

        // getSerializableExtra returns null when the Intent has no such key, and that null is what
        // the check in onCreate catches.
        mResultTable = (ResultTable) getIntent().getSerializableExtra("ResultTable");
    }

    private void initView() {
        tvPpgWaveHb = (TextView) findViewById(R.id.tv_ppg_wave_analysis_hb);
        tvPpgWaveTab = (TextView) findViewById(R.id.tv_ppg_wave_analysis_tab);
        tvPpgWaveHd = (TextView) findViewById(R.id.tv_ppg_wave_analysis_hd);
        tvPpgWaveTbd = (TextView) findViewById(R.id.tv_ppg_wave_analysis_tbd);
        tvPpgWaveHc = (TextView) findViewById(R.id.tv_ppg_wave_analysis_hc);
        tvPpgWaveT = (TextView) findViewById(R.id.tv_ppg_wave_analysis_t);

        tvPpgWaveSi = (TextView) findViewById(R.id.tv_ppg_wave_analysis_si);
        tvPpgWaveRi = (TextView) findViewById(R.id.tv_ppg_wave_analysis_ri);
        tvPpgWavePvi = (TextView) findViewById(R.id.tv_ppg_wave_analysis_pvi);
        tvPpgWavePwv = (TextView) findViewById(R.id.tv_ppg_wave_analysis_pwv);

        // String.format without a Locale uses the device default, so the decimal separator follows
        // the device settings; a value of 1.234 becomes "1.23 mV" under a period-decimal locale.
        tvPpgWaveHb.setText(String.format("%.2f", mResultTable.getHb()) + " mV");
        tvPpgWaveTab.setText(String.format("%.2f", mResultTable.getTab()) + " ms");
        tvPpgWaveHd.setText(String.format("%.2f", mResultTable.getHd()) + " mV");
        tvPpgWaveTbd.setText(String.format("%.2f", mResultTable.getTbd()) + " ms");
        tvPpgWaveHc.setText(String.format("%.2f", mResultTable.getHc()) + " mV");
        tvPpgWaveT.setText(String.format("%.2f", mResultTable.getT()) + " ms");


        // SI is divided by 100 before display; a stored value of 850 is shown as "8.50 m/s".
        tvPpgWaveSi.setText(
                String.format("%.2f", mResultTable.getSI() / 100.0f) + " m/s"
        );
        // RI and PVI are shown as bare two-decimal numbers with no unit; the empty-string prefix
        // only forces string concatenation.
        tvPpgWaveRi.setText(
                "" + String.format("%.2f", mResultTable.getRI())
        );
        tvPpgWavePvi.setText(
                "" + String.format("%.2f", mResultTable.getPVI())
        );
        // Pwv uses the same scaling as SI: 1234 is shown as "12.34 m/s".
        tvPpgWavePwv.setText(
                String.format("%.2f", mResultTable.getPwv() / 100.0f) + " m/s"
        );


    }

    @SuppressLint("ResourceAsColor")
    private void initTitle() {
        setTitle(R.string.ppg_wave_analysis_detail);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.info("ResultActivity", "调用onDestroy");
    }
}
