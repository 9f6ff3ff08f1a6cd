/*
 * Shows the blood-pressure report screen opened after a successful measurement, applying the
 * report title and the shared three-level title bar styling before loading its layout.
 */
package com.draralor.vitaphone.activity.measure;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.base.BaseTitleActivity;

public class NibpSurveyResultActivity extends BaseTitleActivity {

    private static final String TAG = NibpSurveyResultActivity.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle();
        setContentView(R.layout.activity_nibp_survey_result);
    }


    @SuppressLint("ResourceAsColor")
    private void initTitle() {
        setTitle(R.string.report_title);
        setTitleColor(R.color.three_level_title_color);
        setTitleLeftImageResource(R.drawable.ic_three_level_left_btn);
        setIitleBarBrackgroundId(R.drawable.three_level_title_bg);

    }
}
