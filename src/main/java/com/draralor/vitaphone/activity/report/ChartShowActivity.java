/*
 * Lets the user toggle which of four charts are shown: HRV, heart rate, blood pressure and ECG.
 * Saved choices are loaded into each item's selected icon, and a tap on an item flips that icon.
 * On leaving, through either back path, the four icon states are written back and committed and
 * the result is set to 10001, but only if something was tapped.
 */
package com.draralor.vitaphone.activity.report;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.base.BaseTitleActivity;
import com.draralor.vitaphone.bean.reportbeans.ChartShowSettingAbstract;
import com.draralor.vitaphone.bean.reportbeans.ChartShowSettingImp;

/**
 * 图表显示设置
 */
@SuppressLint("ResourceAsColor")
public class ChartShowActivity extends BaseTitleActivity implements View.OnClickListener {
	private RelativeLayout hrvItem, hrItem, nibpItem, ecgItem;
	private ImageView hrvSelectedIcon,hrSelectedIcon, nibpSelectedIcon, ecgSelectedIcon;
	/**
	 * Assigned only in refreshSelection; both back handlers write through it, so refreshSelection
	 * must have run before the user leaves.
	 */
	private ChartShowSettingAbstract settings;
	/**
	 * Set by any tap, even when a second tap restores the first state, so toggling twice still
	 * leads to a save.
	 */
	private boolean changed = false;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chart_show);
		setTitleColor(R.color.three_level_title_color);
		setTitleLeftImageResource(R.drawable.ic_three_level_left_btn);
		setIitleBarBrackgroundId(R.drawable.three_level_title_bg);
		setTitle(R.string.chart_display);
		
		bindViews();
		refreshSelection();
	}
	
	/**
	 * Each call builds a fresh settings object, so the icons show what is stored, not any unsaved
	 * toggles.
	 */
	protected void refreshSelection() {
		settings=new ChartShowSettingImp(this);
		
		hrvSelectedIcon.setSelected(settings.isHrvSelect());
		hrSelectedIcon.setSelected(settings.isHrSelect());
		nibpSelectedIcon.setSelected(settings.isNibpSelect());
		ecgSelectedIcon.setSelected(settings.isEcgSelect());
	}

	private void bindViews() {
		hrvItem = (RelativeLayout) findViewById(R.id.rl_hrv_item);
		hrItem = (RelativeLayout) findViewById(R.id.rl_hr_item);
		nibpItem = (RelativeLayout) findViewById(R.id.rl_nibp_item);
		ecgItem = (RelativeLayout) findViewById(R.id.rl_ecg_item);
		hrvItem.setOnClickListener(this);
		hrItem.setOnClickListener(this);
		nibpItem.setOnClickListener(this);
		ecgItem.setOnClickListener(this);
		
		hrvSelectedIcon = (ImageView) findViewById(R.id.iv_hrv_is_selected);
		hrSelectedIcon = (ImageView) findViewById(R.id.iv_hr_is_selected);
		nibpSelectedIcon = (ImageView) findViewById(R.id.iv_nibp_is_selected);
		ecgSelectedIcon = (ImageView) findViewById(R.id.iv_ecg_is_selected);
	}

	@Override
	public void onClick(View v) {
		// Each case flips only its own icon; the icons' selected states are the working copy until
		// the user goes back.
		switch (v.getId()) {
		case R.id.rl_hrv_item:
			changed=true;
			if (hrvSelectedIcon.isSelected()) {
				hrvSelectedIcon.setSelected(false);
			} else {
				hrvSelectedIcon.setSelected(true);
			}
			break;
		case R.id.rl_hr_item:
			changed=true;
			if (hrSelectedIcon.isSelected()) {
				hrSelectedIcon.setSelected(false);
			} else {
				hrSelectedIcon.setSelected(true);
			}
			break;
		case R.id.rl_nibp_item:
			changed=true;
			if (nibpSelectedIcon.isSelected()) {
				nibpSelectedIcon.setSelected(false);
			} else {
				nibpSelectedIcon.setSelected(true);
			}
			break;
		case R.id.rl_ecg_item:
			changed=true;
			if (ecgSelectedIcon.isSelected()) {
				ecgSelectedIcon.setSelected(false);
			} else {
				ecgSelectedIcon.setSelected(true);
			}
			break;
		}

	}
    
	@Override
	protected boolean onBack() {
		if(changed){
			// The flag is cleared before saving, so if both back paths run, only the first one
			// writes and commits.
			changed=false;
			settings.setHrvSelect(hrvSelectedIcon.isSelected(), false);
			settings.setHrSelect(hrSelectedIcon.isSelected(), false);
			settings.setNibpSelect(nibpSelectedIcon.isSelected(), false);
			settings.setEcgSelect(ecgSelectedIcon.isSelected(), false);
			settings.commit();
			// The caller can read result 10001 to know the chart selection was saved and reload.
			setResult(10001);
		}
		return super.onBack();
	}
	
	@Override
	public void onBackPressed() {
		// Same save as onBack, for the hardware back key.
		if(changed){
			changed=false;
			settings.setHrvSelect(hrvSelectedIcon.isSelected(), false);
			settings.setHrSelect(hrSelectedIcon.isSelected(), false);
			settings.setNibpSelect(nibpSelectedIcon.isSelected(), false);
			settings.setEcgSelect(ecgSelectedIcon.isSelected(), false);
			settings.commit();
			setResult(10001);
			// The activity is finished after saving, and the superclass back handling still runs
			// afterwards.
			finish();
		}
		super.onBackPressed();
	}

}
