/*
 * Shows a static explanation page together with a NibpTrendView filled with built-in sample data,
 * not with any measurement from the intent.
 */
package com.draralor.vitaphone.activity.report;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.base.BaseTitleActivity;
import com.draralor.vitaphone.views.NibpTrendView;

/**
 * @功能 血压详细了解页面
 */
@SuppressLint("ResourceAsColor")


public class NibpStudyActivity extends BaseTitleActivity {
    private NibpTrendView trendView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nibp_study);
        setTitleColor(R.color.three_level_title_color);
        setTitleLeftImageResource(R.drawable.ic_three_level_left_btn);
        setIitleBarBrackgroundId(R.drawable.three_level_title_bg);
        setTitle(R.string.help_comprehend_blood_pressure);
        initTrendView();
    }

    private void initTrendView() {
        trendView = (NibpTrendView) findViewById(R.id.nibp_trend_view);
        // The trend view is filled only from its own sample data; nothing is read from the intent.
        trendView.loadSampleData();
    }
}
