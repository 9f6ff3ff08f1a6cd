/*
 * Shows the wearing-instruction screen, where a Next button and a checkbox are wired to this
 * activity as listeners. The checkbox mirrors the UserPrefs "always show wear tip" flag, and every
 * toggle writes it back. Next reads the current type from the CaliValueManager singleton, starts
 * the matching measuring screen and finishes this one, so Back does not return here. For type 7, a
 * stored interval above zero is copied into both the day and night settings and the type is
 * switched to 9 before the dynamic screen opens.
 */
package com.draralor.vitaphone.activity.measure;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.activity.measure.autodynamic.NibpAutoAndDynamicSurveyActivity;
import com.draralor.vitaphone.activity.measure.autodynamic.NibpDynamicSurveyActivity;
import com.draralor.vitaphone.base.BaseTitleActivity;
import com.draralor.vitaphone.sync.CaliValueManager;
import com.draralor.vitaphone.util.UserPrefs;

public class WearActivity extends BaseTitleActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private static final String TAG = "WearActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before bindViews, because findViewById returns null until then
        // and the calls on its result would throw.
        setContentView(R.layout.activity_wear);
        initTitle();
        bindViews();
    }

    /**
     * 初始化标题
     */
    @SuppressLint("ResourceAsColor")
    private void initTitle() {
        setTitle(R.string.wearing_interface);
    }

    private void bindViews() {
        findViewById(R.id.btn_next).setOnClickListener(this);
        CheckBox cb = (CheckBox) findViewById(R.id.cb_always_show_wear_tip);
        // The stored state is applied before the listener is attached, so this initial setChecked
        // does not call onCheckedChanged and rewrite the preference.
        cb.setChecked(UserPrefs.isAlwaysShowWearTip());
        cb.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                // The type is read at click time, so whichever value another screen stored last
                // decides the destination.
                int measureType = CaliValueManager.getInstance().getCaliType();
                if (measureType == 1) {
                    startActivity(new Intent(this, NibpSingleSurveyActivity.class));
                    finish();
                } else if (measureType == 7) {
                    Intent intent;
                    int interval = UserPrefs.getDynamicMeasureSettingInterval();
                    // Example: a stored interval of 30 sets both day and night to 30, and the type
                    // becomes 9. Zero or a negative value keeps type 7 and opens the auto and
                    // dynamic page instead.
                    if (interval > 0) {// 已有动态测量间隔时,直接进入动态测量页
                        UserPrefs.setDynamicMeasureSettingDayInterval(interval);
                        UserPrefs.setDynamicMeasureSettingNightInterval(interval);
                        // The type is changed before startActivity, so the dynamic screen reads 9
                        // from the singleton.
                        CaliValueManager.getInstance().setCaliType(9);
                        intent = new Intent(this, NibpDynamicSurveyActivity.class);
                    } else {// 进入自动与动态测量页
                        intent = new Intent(this, NibpAutoAndDynamicSurveyActivity.class);
                    }
                    startActivity(intent);
                    finish();
                } else if (measureType == 10) {
                    startActivity(new Intent(this, CardiovascularSurveyActivity.class));
                    finish();
                } else if (measureType == 4) {
                    startActivity(new Intent(this, HrvSurveyActivity.class));
                    finish();
                } else {
                    startActivity(new Intent(this, Ppt0SurveyActivity.class));
                    finish();
                }
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The choice is saved on each toggle, with no separate save step.
        UserPrefs.setAlwaysShowWearTip(isChecked);
    }
}
