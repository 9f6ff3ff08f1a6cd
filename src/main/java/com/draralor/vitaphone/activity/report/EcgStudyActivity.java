package com.draralor.vitaphone.activity.report;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.base.BaseTitleActivity;

/**
 * 
 * 心电相关知识
 */
@SuppressLint("ResourceAsColor")
public class EcgStudyActivity extends BaseTitleActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Static ECG knowledge page: only the layout and the third-level title bar are set up.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ecg_study);
		
		setTitleColor(R.color.three_level_title_color);
		setTitleLeftImageResource(R.drawable.ic_three_level_left_btn);
		setIitleBarBrackgroundId(R.drawable.three_level_title_bg);
		setTitle(R.string.help_comprehend_electrocardiogram);
		
		initEmpty();
	}

	private void initEmpty() {
		
	}
}
