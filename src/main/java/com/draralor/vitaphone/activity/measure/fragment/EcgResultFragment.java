/*
 * Displays one ECG measurement taken from the host ResultActivity's MeasureResultBean. It shows
 * the start time, a normal/abnormal verdict, the average and max/min heart rate, and SpO2 with a
 * status view. onCreate sets the layout, binds the views and fills them straight away, so the host
 * must already hold the bean. arithmeticEcg sorts the heart rate into one of four categories, and
 * the matching label is marked selected. The help text opens EcgStudyActivity.
 */
package com.draralor.vitaphone.activity.measure.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.activity.measure.ResultActivity;
import com.draralor.vitaphone.activity.report.EcgStudyActivity;
import com.draralor.vitaphone.base.BaseFragment;
import com.draralor.vitaphone.bean.MeasureResultBean;
import com.draralor.vitaphone.util.DateUtils;
import com.draralor.vitaphone.assessment.ValueFormatter;
import com.draralor.vitaphone.views.TempStatusView;

/**
 * 心电测量结果管理类
 */
public class EcgResultFragment extends BaseFragment implements View.OnClickListener {

	private static final String	TAG	= EcgResultFragment.class.getSimpleName();

	private TextView			tvEcgResult;
	private TextView			tvHrAve;
	private TextView			tvHrMaxMin;
	private TextView			tvDxxl;
	private TextView			tvXdgs;
	private TextView			tvXlbq;
	private TextView			tvXdgh;
	private TextView			tvEcgHelp;
	private TextView			tvResultTime;

	private Button				btnEcgReplay;

	private TextView tvSpo2;
	private TempStatusView view_spo2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.fragment_ecg_result);

		inits();
		bindViews();

		updataViews();

	}

	private void inits() {

	}

	/** 心电标准 */
	private static final int	ECG_STANDARD	= 0;
	/** 心率不齐 */
	private static final int	ECG_XLBQ		= 1;
	/** 心动过速 */
	private static final int	ECG_XDGS		= 2;
	/** 心动过缓 */
	private static final int	ECG_XDGH		= 3;

	/**
	 * 根据心率判断心电类型
	 */
	public int arithmeticEcg(boolean standard, int hr) {
		// Rate limits are checked before the flag, so the flag only decides rates from 60 to 100
		// inclusive. Examples: 59 gives ECG_XDGH, 100 with true gives ECG_STANDARD, and 101 gives
		// ECG_XDGS.
		if (hr < 60) {
			return ECG_XDGH;
		} else if (hr > 100) {
			return ECG_XDGS;
		}
		if (standard) {
			return ECG_STANDARD;
		} else {
			return ECG_XLBQ;
		}

	}

	private void bindViews() {

		tvEcgResult = (TextView) findViewById(R.id.tv_ecg_result);
		tvHrAve = (TextView) findViewById(R.id.tv_hr_ave);
		tvHrMaxMin = (TextView) findViewById(R.id.tv_hr_max_min);
		tvDxxl = (TextView) findViewById(R.id.tv_dxxl);
		tvXdgs = (TextView) findViewById(R.id.tv_xdgs);
		tvXlbq = (TextView) findViewById(R.id.tv_xlbq);
		tvXdgh = (TextView) findViewById(R.id.tv_xdgh);
		tvEcgHelp = (TextView) findViewById(R.id.tv_ecg_help);
		tvResultTime = (TextView) findViewById(R.id.tv_reslut_time);
		// The fragment itself handles clicks, dispatching on the view id in onClick.
		tvEcgHelp.setOnClickListener(this);

		btnEcgReplay = (Button) findViewById(R.id.btn_ecg_replay);
		btnEcgReplay.setOnClickListener(this);

		tvSpo2 = (TextView) findViewById(R.id.tv_spo2);
		view_spo2 = (TempStatusView) findViewById(R.id.view_spo2);
	}

	/**
	 * 更新界面
	 */
	public void updataViews() {
		MeasureResultBean bean = ((ResultActivity) getActivity()).getBean();
		tvResultTime.setText(DateUtils.formatDate(bean.getStartTime(), "yyyy-MM-dd HH:mm:ss"));
		// Comparing with 0 means ECG_STANDARD. With true passed, the verdict is normal exactly
		// when the rate is 60–100; for example, 55 shows abnormal.
		int standard = arithmeticEcg(true, bean.getHr());
		String result;
		if (standard == 0) {
			result = getResources().getString(R.string.result_ecg_normal);
		} else {
			result = getResources().getString(R.string.result_ecg_abnormal);
		}
		tvEcgResult.setText(result);

		// The average, maximum and minimum rates are all passed through the same formatter before
		// display.
		int hrValue = bean.getHr();
		int hrMaxValue = bean.getMaxHr();
		int hrMinValue = bean.getMinHr();

		String hrValueStr = ValueFormatter.formatPressureValueAlt(hrValue);
		String hrMaxStr = ValueFormatter.formatPressureValueAlt(hrMaxValue);
		String hrMinStr = ValueFormatter.formatPressureValueAlt(hrMinValue);

		tvHrAve.setText(hrValueStr + "");
		// Shown as max/min, maximum first.
		tvHrMaxMin.setText(hrMaxStr + "/" + hrMinStr);


		// Uses the same classification as the verdict. Only the matching label is set selected
		// here.
		showHrType(arithmeticEcg(true, hrValue));

		// SpO2 is given to the text view as a formatted string and to the status view as the raw
		// value.
		tvSpo2.setText(ValueFormatter.formatSpO2(bean.getSpo2()));
		view_spo2.setTempValue(bean.getSpo2());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ecg_replay:

			break;
		case R.id.tv_ecg_help:
			startActivity(new Intent(getActivity(), EcgStudyActivity.class));
			break;

		default:
			break;
		}
	}

	/**
	 * Codes outside the four constants are ignored.
	 */
	private void showHrType(int i) {
		switch (i) {
		case ECG_STANDARD:
			tvDxxl.setSelected(true);
			break;
		case ECG_XLBQ:
			tvXlbq.setSelected(true);
			break;
		case ECG_XDGS:
			tvXdgs.setSelected(true);
			break;
		case ECG_XDGH:
			tvXdgh.setSelected(true);
			break;

		default:
			break;
		}

	}
}
