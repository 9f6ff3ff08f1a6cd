/*
 * Shows the ECG help layout under the three-level title style: title colour, left button image,
 * bar background and the ecg_help string as the title.
 */
package com.draralor.vitaphone.activity.report;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.base.BaseTitleActivity;

/**
 * 心电帮助
 */
public class EcgHelpActivity extends BaseTitleActivity{
	
	
	@SuppressLint("ResourceAsColor")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ecg_help);
		
		setTitleColor(R.color.three_level_title_color);
		setTitleLeftImageResource(R.drawable.ic_three_level_left_btn);
		setIitleBarBrackgroundId(R.drawable.three_level_title_bg);
		setTitle(getResources().getString(R.string.ecg_help));
	}

}
