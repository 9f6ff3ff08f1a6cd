/*
 * Shows a finished heart-rate measurement. onCreate sets the layout, caches the application, binds
 * the views, then fills them once from the MeasureResultBean held by the hosting ResultActivity.
 * The average, minimum and maximum rates go to text fields. The average also drives the status
 * view and the chart's average line. The chart gets the rate list and the run's length in seconds.
 * Tapping the help text opens HrStudyActivity.
 */
package com.draralor.vitaphone.activity.measure.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.VitaPhoneApplication;
import com.draralor.vitaphone.activity.measure.ResultActivity;
import com.draralor.vitaphone.activity.report.HrStudyActivity;
import com.draralor.vitaphone.base.BaseFragment;
import com.draralor.vitaphone.bean.MeasureResultBean;
import com.draralor.vitaphone.ecg.file.MeasureFileHelper;
import com.draralor.vitaphone.util.DateUtils;
import com.draralor.vitaphone.assessment.ValueFormatter;
import com.draralor.vitaphone.views.TempStatusView;
import com.draralor.vitaphone.views.chat.HrView;

import java.util.List;

/**
 * 心率测试结果
 */
public class HrResultFragment extends BaseFragment implements View.OnClickListener, MeasureFileHelper.DataLoadListener {

    private static final String TAG = "HrResultFragment";

    private VitaPhoneApplication mApplication;
	private TextView tvAveHr;
	private TextView tvMinHr;
	private TextView tvMaxHr;
	private TextView tvResultTime;
	private TempStatusView viewHrResult;
	private HrView mHrView;

	private TextView tvHrHelp;

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before bindViews, since its lookups search this content.
		setContentView(R.layout.fragment_hr_result);

        inits();
		bindViews();

        // Runs last because it writes into the views bound just above.
        updateView();
    }

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

    private void inits() {
        mApplication = (VitaPhoneApplication) getActivity().getApplication();
    }

    private void bindViews() {
		tvAveHr = (TextView) findViewById(R.id.tv_ave_hr);
		tvMinHr = (TextView) findViewById(R.id.tv_min_hr);
		tvMaxHr = (TextView) findViewById(R.id.tv_max_hr);
		viewHrResult = (TempStatusView) findViewById(R.id.hr_status_view);
		mHrView = (HrView) findViewById(R.id.hr_chat);

		tvHrHelp = (TextView) findViewById(R.id.tv_hr_help);

		tvResultTime = (TextView) findViewById(R.id.tv_reslut_time);

		tvHrHelp.setOnClickListener(this);
	}

	private void updateView() {
		if (getActivity() == null) {
			return;
		}
		// The host must be a ResultActivity, or this cast throws.
		MeasureResultBean bean = ((ResultActivity) getActivity()).getBean();

		// With no bean, every bound view keeps its layout value.
		if (bean == null) {
			return;
		}

		int avehr = bean.getHr();

		tvAveHr.setText(ValueFormatter.formatPressureValueAlt(avehr));
		tvMinHr.setText(ValueFormatter.formatPressureValueAlt(bean.getMinHr()));
		tvMaxHr.setText(ValueFormatter.formatPressureValueAlt(bean.getMaxHr()));
		// 测试结果状态
		viewHrResult.setVisibility(View.VISIBLE);
		viewHrResult.setTempValue(avehr);

		// Length is in seconds: start 1000 ms and stop 61000 ms give 60000 / 1000 = 60.
		mHrView.setData(bean.getListHr(), (int) (bean.getStopTime() - bean.getStartTime()) / 1000);
		mHrView.setmAveValue(avehr);

		// Only the start time is shown, as a date and a 24-hour clock time.
		tvResultTime.setText(DateUtils.formatMillis(bean.getStartTime(), "yyyy-MM-dd HH:mm:ss"));
	}

	@Override
	public void onMeasureData(List<Integer> list) {
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The help text is the only view given this listener, so other ids do nothing.
		if (id == R.id.tv_hr_help) {
			Intent intent = new Intent(getActivity(), HrStudyActivity.class);
			startActivity(intent);
		}
	}
}
