/*
 * Shows the QRS, QT/QTc and ST values of one measurement result, passed in the intent as a
 * ResultTable, each inserted into a localized format string. A missing extra ends the screen with
 * an error message before any view is filled.
 */
package com.draralor.vitaphone.activity.measure;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.widget.TextView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.base.BaseTitleActivity;
import com.draralor.vitaphone.bean.ResultTable;
import com.bravitec.frame.util.LogUtils;

public class CardiovascularHrDetailActivity extends BaseTitleActivity {

    private ResultTable mResultTable;
    TextView tvQrs;
    TextView tvQtQts;
    TextView tvSt;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cardiovascular_hr_detail);
        initTitle();
        init();
        // Finishing and returning here keeps initView from dereferencing a null result.
        if (mResultTable == null) {
            showMsg(R.string.data_exception);
            finish();
            return;
        }
        initView();
    }

    protected void init() {
        mResultTable = (ResultTable) getIntent().getSerializableExtra("ResultTable");
    }

    private void initView() {
        tvQrs = (TextView) findViewById(R.id.heart_ecg_wave_analysis_qrs);
        tvQtQts = (TextView) findViewById(R.id.heart_ecg_wave_analysis_qt_qtc);
        tvSt = (TextView) findViewById(R.id.heart_ecg_wave_analysis_st);


        // Each value is concatenated with an empty string first, so the resource's placeholders
        // receive text rather than numbers.
        tvQrs.setText(String.format(getString(R.string.heart_ecg_wave_analysis_QRS), mResultTable.getQrs() + ""));
        // This resource takes two arguments, QT and then QTc, in that order.
        tvQtQts.setText(String.format(getString(R.string.heart_ecg_wave_analysis_QT_QTC), mResultTable.getQt() + "", mResultTable.getQtc() + ""));
        tvSt.setText(String.format(getString(R.string.heart_ecg_wave_analysis_ST), mResultTable.getSt() + ""));

    }

    @SuppressLint("ResourceAsColor")
    private void initTitle() {
        setTitle(R.string.heart_ecg_wave_analysis_detail);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.info("ResultActivity", "调用onDestroy");
    }
}
