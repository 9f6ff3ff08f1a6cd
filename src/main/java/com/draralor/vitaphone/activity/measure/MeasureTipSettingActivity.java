/*
 * Settings screen with three switches for measurement tips, of which only the wear-tip switch is
 * read from and written to UserPrefs. updateContentView sets the layout, initView sets the title
 * and switch state, and initListener attaches the toggle listeners. The switch fields are filled
 * by MeasureTipSettingActivity_ViewBinding and must be bound before initView or initListener touch
 * them.
 */
package com.draralor.vitaphone.activity.measure;

import android.annotation.SuppressLint;
import android.os.Bundle;

import butterknife.BindView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.base.BaseTitleActivity;
import com.draralor.vitaphone.util.UserPrefs;
import com.draralor.vitaphone.views.SlideButton;

public class MeasureTipSettingActivity extends BaseTitleActivity {


    @BindView(R.id.sb_measure_tip_setting_vibration)
    SlideButton mVibrationSb;
    @BindView(R.id.sb_measure_tip_setting_voice_tip)
    SlideButton mVoiceSb;
    @BindView(R.id.sb_measure_tip_setting_wear_tip)
    SlideButton mWearTipSb;

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
    }

    @Override
    protected void updateContentView() {
        super.updateContentView();
        setContentView(R.layout.activity_setting_measure_tip);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        initTitle();
        updateSettingView();
    }

    @Override
    protected void initListener(Bundle savedInstanceState) {
        super.initListener(savedInstanceState);
        // The vibration and voice switches accept toggles but store nothing.
        this.mVibrationSb.setOnToggleStateChangeListener(new SlideButton.OnToggleStateChangeListener() {
            @Override
            public void onToggleStateChange(boolean isOn) {

            }
        });
        this.mVoiceSb.setOnToggleStateChangeListener(new SlideButton.OnToggleStateChangeListener() {
            @Override
            public void onToggleStateChange(boolean isOn) {
            }
        });
        this.mWearTipSb.setOnToggleStateChangeListener(new SlideButton.OnToggleStateChangeListener() {
            @Override
            public void onToggleStateChange(boolean isOn) {
                // MeasureFailedActivity reads this value through isAlwaysShowWearTip to decide
                // whether a wearing screen comes before measuring.
                UserPrefs.setAlwaysShowWearTip(isOn);
            }
        });

    }

    private void updateSettingView() {
        // Only the wear-tip switch is set from stored preferences; the other two are not set here.
        mWearTipSb.setToggleState(UserPrefs.isAlwaysShowWearTip());
    }

    /**
     * 描述：.初始化title
     */
    @SuppressLint("ResourceAsColor")
    private void initTitle() {
        setTitle(getString(R.string.setting_measure_tip));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
