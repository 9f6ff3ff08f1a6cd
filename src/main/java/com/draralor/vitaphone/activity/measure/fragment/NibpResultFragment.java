/*
 * Shows a finished blood-pressure measurement from the MeasureResultBean of the hosting
 * ResultActivity. After the layout is set and the views are bound, updateViews writes the start
 * time and the formatted systolic and diastolic values. It passes the pair to the square view, and
 * the recorded data to the chart with the run's length in seconds. Tapping the help text opens
 * NibpStudyActivity.
 */
package com.draralor.vitaphone.activity.measure.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.activity.measure.ResultActivity;
import com.draralor.vitaphone.activity.report.NibpStudyActivity;
import com.draralor.vitaphone.base.BaseFragment;
import com.draralor.vitaphone.bean.MeasureResultBean;
import com.draralor.vitaphone.util.DateUtils;
import com.draralor.vitaphone.assessment.ValueFormatter;
import com.draralor.vitaphone.views.NibpSquareView;
import com.draralor.vitaphone.views.chat.NibpView;

public class NibpResultFragment extends BaseFragment implements View.OnClickListener {

    private final static String TAG = "NibpResultFragment";

	private TextView tvResultSys;
	private TextView tvResultDia;
	private NibpSquareView nibpSquareView;
	private NibpView nibpChat;

	private TextView tvNibpHelp;
	private TextView tvResultTime;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_nibp_result);
		// Binding comes before updateViews, which writes into these fields.
		bindViews();
		inits();
		updateViews();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void bindViews() {
		tvResultSys = (TextView) findViewById(R.id.tv_sys);
		tvResultDia = (TextView) findViewById(R.id.tv_dia);

		nibpSquareView = (NibpSquareView) findViewById(R.id.nibp_square_view);

		tvNibpHelp = (TextView) findViewById(R.id.tv_nibp_help);
		tvResultTime = (TextView) findViewById(R.id.tv_reslut_time);

		nibpChat = (NibpView) findViewById(R.id.nibp_chat);

		tvNibpHelp.setOnClickListener(this);
	}

	private void inits() {
	}

	private void updateViews() {
		// The host must be a ResultActivity; the cast throws otherwise.
		ResultActivity activity = (ResultActivity) getActivity();
		MeasureResultBean bean = activity.getBean();

		if (bean == null) {
			return;
		}

		tvResultTime.setText(DateUtils.formatMillis(bean.getStartTime(), "yyyy-MM-dd HH:mm:ss"));

		int sysValue = bean.getSys();
		int diaValue = bean.getDia();
		// Each formatter receives both readings, not only the one it displays.
		tvResultSys.setText(ValueFormatter.formatSystolic(bean.getSys(), bean.getDia()));
		tvResultDia.setText(ValueFormatter.formatDiastolic(bean.getSys(), bean.getDia()));
		// 测量得到的值
		nibpSquareView.setPressure(sysValue, diaValue);

		// Here the millisecond difference is divided before the int cast, so 90000 ms becomes 90.
		nibpChat.setData(bean.getListData(), (int) ((bean.getStopTime() - bean.getStartTime()) / 1000));
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Only the help text has this listener attached.
		if (id == R.id.tv_nibp_help) {
			Intent intent = new Intent(getActivity(), NibpStudyActivity.class);
			startActivity(intent);
		}
	}
}
