/*
 * Shows heart-rate help under the three-level title style, with a fixed sample value written both
 * as text and to a TempStatusView.
 */
package com.draralor.vitaphone.activity.report;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.widget.TextView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.base.BaseTitleActivity;
import com.draralor.vitaphone.views.TempStatusView;

/**
 * 心率帮助说明
 */
@SuppressLint("ResourceAsColor")
public class HrHelpActivity extends BaseTitleActivity {
	private TempStatusView statusView;
	private TextView hrValueView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hr_help);
		
		setTitleColor(R.color.three_level_title_color);
		setTitleLeftImageResource(R.drawable.ic_three_level_left_btn);
		setIitleBarBrackgroundId(R.drawable.three_level_title_bg);
		setTitle(getResources().getString(R.string.hr_help));
		
		// bindViews must run before fillValues, which writes to both views.
		bindViews();
		
		fillValues();
		
	}

	private void bindViews() {
		statusView = (TempStatusView) findViewById(R.id.hr_status_view);
		hrValueView = (TextView) findViewById(R.id.tv_hr_value);
	}
    
	protected void fillValues() {
		// The same fixed value, 65, drives both the number shown and the status view's position.
		int hrValue=65;
		hrValueView.setText(""+hrValue);
		statusView.setTempValue(hrValue);
	}
}
