/*
 * Lets the user choose one of three auto-calibration modes, stored through UserPrefs as the codes
 * 1, 2 and 3. When the view is built, updateSkipAutoCalibrateView reads the stored code and checks
 * the matching radio button. From then on, each button that becomes checked writes its own code
 * back, so the screen and the preference stay in step.
 */
package com.draralor.vitaphone.activity.measure;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.widget.RadioButton;

import butterknife.BindView;
import butterknife.OnCheckedChanged;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.base.BaseTitleActivity;
import com.draralor.vitaphone.util.UserPrefs;

public class CalibrateSettingActivity extends BaseTitleActivity {

    @BindView(R.id.rb_skip_auto_calibrate)
    RadioButton mSkipAutoCalibrateRb;
    @BindView(R.id.rb_need_auto_calibrate_iknet)
    RadioButton mAutoCalibrateIknetRb;
    @BindView(R.id.rb_need_auto_calibrate_bpm)
    RadioButton mAutoCalibrateBpmRb;



    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
    }

    @Override
    protected void updateContentView() {
        super.updateContentView();
        setContentView(R.layout.activity_setting_calibrate);
    }
    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        initTitle();
        updateSkipAutoCalibrateView();
    }

    @SuppressLint("ResourceAsColor")
    private void initTitle() {
        setTitle(getString(R.string.measure_calibrate_setting_tip));
    }
    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Receives changes from all three buttons. Unchecked events are ignored, so only a button
     * being turned on changes the stored code.
     */
    @OnCheckedChanged({R.id.rb_skip_auto_calibrate,R.id.rb_need_auto_calibrate_iknet,R.id.rb_need_auto_calibrate_bpm})
    void doCheckChanageed(RadioButton btn,boolean checked) {
        switch (btn.getId()) {
            // Codes map to buttons one to one: this button writes 1, the iknet button 2 and the
            // bpm button 3, the same mapping updateSkipAutoCalibrateView reads back.
            case R.id.rb_skip_auto_calibrate://跳过校准
                if (checked) {
                    UserPrefs.setSkipAutoCalibrate(1);
                }
                break;
            case R.id.rb_need_auto_calibrate_iknet:
                if (checked) {
                    UserPrefs.setSkipAutoCalibrate(2);
                }
                break;
            case R.id.rb_need_auto_calibrate_bpm:
                if (checked) {
                    UserPrefs.setSkipAutoCalibrate(3);
                }
                break;
        }
    }

    /**
     * Maps the stored code to its button; any code other than 1, 2 or 3 leaves all three buttons
     * unchecked.
     */
    private void updateSkipAutoCalibrateView() {
        switch(UserPrefs.getSkipAutoCalibrate()) {
            case 1:
                mSkipAutoCalibrateRb.setChecked(true);
                break;
            case 2:
                mAutoCalibrateIknetRb.setChecked(true);
                break;
            case 3:
                mAutoCalibrateBpmRb.setChecked(true);
                break;
            default:
        }
    }
}
