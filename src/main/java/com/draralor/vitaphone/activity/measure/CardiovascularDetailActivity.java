/*
 * Shows the cardiovascular parameters of one measurement result, passed in the intent as a
 * serializable ResultTable under the key "ResultTable". onCreate reads the extra and, if it is
 * missing, shows an error and finishes before any view is looked up. Otherwise initView fills each
 * label with a value formatted to two decimals, followed by a unit.
 */
package com.draralor.vitaphone.activity.measure;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.widget.TextView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.base.BaseTitleActivity;
import com.draralor.vitaphone.bean.ResultTable;
import com.bravitec.frame.util.LogUtils;

public class CardiovascularDetailActivity extends BaseTitleActivity {

    /**
     * Set once in init and read only by initView.
     */
    private ResultTable mResultTable;

    TextView tvHeartOutput;//心输出量
    TextView tvVascularElasticityCoefficient;//血管弹性系数
    TextView tvVascularHardeningIndex;//血管硬化指数
    TextView tvVascularPeripheralResistance;//外周阻力
    TextView tvBloodPerfusionIndex;//血液灌注指数
    TextView tvHeartBeatVolume;//每博输出量
    TextView tvVascularCompliance;//血管顺应性
    TextView tvBloodVolume;//循环血量
    TextView tvPwv;//脉搏波传导速度


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cardiovascular_detail);
        initTitle();
        init();
        // Returning here matters, because initView dereferences mResultTable for every label.
        if (mResultTable == null) {
            showMsg(R.string.data_exception);
            finish();
            return;
        }
        initView();
    }

    /**
     * Yields null when the extra is absent, which onCreate treats as a data error.
     */
    protected void init() {
        mResultTable = (ResultTable) getIntent().getSerializableExtra("ResultTable");
    }

    private void initView() {
        tvHeartOutput = (TextView) findViewById(R.id.tv_vascular_param_heart_output);
        tvVascularElasticityCoefficient = (TextView) findViewById(R.id.tv_vascular_param_vascular_elasticity_coefficient);
        tvVascularHardeningIndex = (TextView) findViewById(R.id.tv_vascular_param_vascular_hardening_index);
        tvVascularPeripheralResistance = (TextView) findViewById(R.id.tv_vascular_param_peripheral_resistance);
        tvBloodPerfusionIndex = (TextView) findViewById(R.id.tv_vascular_param_blood_perfusion_index);
        tvHeartBeatVolume = (TextView) findViewById(R.id.tv_vascular_param_heart_beat_volume);
        tvVascularCompliance = (TextView) findViewById(R.id.tv_vascular_param_vascular_compliance);
        tvBloodVolume = (TextView) findViewById(R.id.tv_vascular_param_blood_volume);

        // String.format without a locale uses the device default, so the decimal separator follows
        // the user's locale; 72.5 may show as "72,50" in a comma locale.
        tvHeartOutput.setText(String.format("%.2f", mResultTable.getCardiac_output()) + " mL/min");
        tvVascularElasticityCoefficient.setText("" + String.format("%.2f", mResultTable.getVascular_elastic_coefficient()));
        tvVascularHardeningIndex.setText(String.format("%.2f", mResultTable.getVascular_hardening_coefficient()) + " mL/m²");
        tvVascularPeripheralResistance.setText(String.format("%.2f", mResultTable.getPeripheral_resistance()) + " PRU");
        tvBloodPerfusionIndex.setText(String.format("%.2f", mResultTable.getBlood_perfusion_index()) + " %");
        // These three values are stored scaled by 100 and are divided here; for example, a stored
        // 7250 shows as "72.50 mL/beat".
        tvHeartBeatVolume.setText(String.format("%.2f", mResultTable.getHeart_beat_volume() / 100f) + " mL/beat");
        tvVascularCompliance.setText(String.format("%.2f", mResultTable.getVascular_compliance() / 100f) + " mL/mmHg");
        tvBloodVolume.setText(String.format("%.2f", mResultTable.getCirculation_volume() / 100f) + " L/(m²*min)");

    }

    @SuppressLint("ResourceAsColor")
    private void initTitle() {
        setTitle(R.string.cardiovascular_analysis_detail);
    }


    /**
     * Only logs on destroy, using the same tag as the other result detail screens.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.info("ResultActivity", "调用onDestroy");
    }
}
