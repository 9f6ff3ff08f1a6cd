/*
 * Shows one user's heart-rate report as either a trend view or a paged list of records. The trend
 * view has day, week, month and year charts plus a summary of the record at the head of the list.
 * initData chooses the user, either a friend passed in the intent or the logged-in user. It then
 * creates a list loader and a trend loader that share one Handler, and starts the first page and
 * the month trend. Results come back through handleMessage, which filters records into dataList,
 * refreshes the summary and feeds the charts. initData uses views found in initView, so initView
 * must have run first.
 */
package com.draralor.vitaphone.activity.report.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.VitaPhoneApplication;
import com.draralor.vitaphone.activity.measure.EcgWaveReplayActicity;
import com.draralor.vitaphone.activity.report.HrHelpActivity;
import com.draralor.vitaphone.activity.report.history.HrReportLoader;
import com.draralor.vitaphone.activity.report.history.HrTrendPresenter;
import com.draralor.vitaphone.activity.report.history.NibpTrendLoader;
import com.draralor.vitaphone.bean.FriendsInfoBean;
import com.draralor.vitaphone.bean.reportbeans.HeartRateListAdapter;
import com.draralor.vitaphone.bean.reportbeans.HrDatabean;
import com.draralor.vitaphone.bean.reportbeans.ListViewHrDataBean;
import com.draralor.vitaphone.assessment.ValueFormatter;
import com.draralor.vitaphone.util.DialogHelper;
import com.draralor.vitaphone.util.DateUtils;
import com.draralor.vitaphone.views.TempStatusView;
import com.draralor.vitaphone.views.TrendChartView;
import com.bravitec.frame.ui.BasePresenterFragment;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.LinkedList;
import java.util.List;

public class HrReportFragment extends BasePresenterFragment implements Handler.Callback,
		View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2 {
	static final String TAG = "HrReportFragment";

	/**
	 * Page size handed to HrReportLoader; each list request asks for this many records.
	 */
	private static final int PAGE_SIZE = 20;

	private PullToRefreshListView listView;

	private LinearLayout trendViewContainer;
	private LinearLayout listViewContainer;

	private LinearLayout listButton;
	private LinearLayout shareLayout;
	private LinearLayout helpLayout;
	private LinearLayout trendTitleLayout;
	private LinearLayout listTitleLayout;

	private HeartRateListAdapter adapter;
	/**
	 * Backing list shared with the adapter by reference, so every change must be followed by
	 * notifyDataSetChanged. updateSummary shows element 0, and prependData puts new batches there.
	 */
	private LinkedList<ListViewHrDataBean> dataList;

	private HrReportLoader hrListLoader;
	private NibpTrendLoader trendLoader;

	/**
	 * Account and pid of the viewed user. The pid is sent as a string to both loaders, and both
	 * values go to the ECG replay screen.
	 */
	private String userAccount;

	private long userPid;

	private Handler handler;
	private VitaPhoneApplication app;

	private TempStatusView statusView;
	private TextView hrValueText;
	private TextView maxHrText;
	private TextView minHrText;
	private TextView dateTimeText;
	private ViewAnimator animator;

	private LinearLayout hasDataLayout;
	private LinearLayout noDataLayout;
	private TextView noDataText;
	private List<TrendChartView.TrendSeries> dayData;
	private List<TrendChartView.TrendSeries> weekData;
	private List<TrendChartView.TrendSeries> monthData;
	private List<TrendChartView.TrendSeries> yearData;

	private TrendChartView dayChart;
	private TrendChartView weekChart;
	private TrendChartView monthChart;
	private TrendChartView yearChart;

	private TextView yearText;
	private TextView monthText;
	private TextView weekText;
	private TextView dayText;


	@Override
	public void initData() {
		app = (VitaPhoneApplication) getActivity().getApplication();

		handler = new Handler(this);

		Intent intent = getActivity().getIntent();
		// A "data" extra means a friend's report is being viewed; without it the logged-in user's
		// own account is used.
		FriendsInfoBean friendsInfoBean = (FriendsInfoBean) intent.getSerializableExtra("data");
		if (friendsInfoBean != null) {
			userAccount = friendsInfoBean.getUsername();
			userPid = friendsInfoBean.getPid();
		} else {
			userAccount = app.getUserInfo().getAccount();
			userPid = app.getUserInfo().getPid();
		}

		// With an empty account no loader is created. The null checks in onClick and in both pull
		// handlers then leave trend tabs and list paging inert.
		if (TextUtils.isEmpty(userAccount)) {
			return;
		}
		// The long pid is turned into a string id by concatenating it with an empty string.
		hrListLoader = new HrReportLoader(userPid + "", PAGE_SIZE, handler);
		hrListLoader.loadFirst();

		trendLoader = new HrTrendPresenter(handler, userPid + "");
		// Month is the starting tab. Animator children 0 to 3 map to day, week, month and year, so
		// child 2 and the month tab are selected to match this request.
		trendLoader.loadMonth();
		animator.setDisplayedChild(2);
		selectTab(R.id.hr_month);

		// List, share and help stay dimmed until the first page brings back at least one record.
		setActionsEnabled(false);


	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		listView = (PullToRefreshListView) findViewById(R.id.lv_hr_report);
		// Only the pull-from-end gesture is enabled. Pulling at the bottom asks for the next page
		// of older records.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		listView.setOnItemClickListener(this);
		listView.setPullToRefreshOverScrollEnabled(false);
		listView.setOnRefreshListener(this);

		listViewContainer = (LinearLayout) findViewById(R.id.ll_hr_list_view);
		trendViewContainer = (LinearLayout) findViewById(R.id.ll_hr_trend_view);
		// The fragment opens in trend mode, with the list and its title hidden.
		listViewContainer.setVisibility(View.GONE);
		trendViewContainer.setVisibility(View.VISIBLE);

		listButton = (LinearLayout) findViewById(R.id.ll_hr_list);
		listButton.setOnClickListener(this);
		shareLayout = (LinearLayout) findViewById(R.id.ll_hr_share);
		shareLayout.setOnClickListener(this);

		helpLayout = (LinearLayout) findViewById(R.id.ll_hr_help);
		helpLayout.setOnClickListener(this);

		dataList = new LinkedList<>();
		adapter = new HeartRateListAdapter(getActivity(), dataList);
		listView.setAdapter(adapter);

		trendTitleLayout = (LinearLayout) findViewById(R.id.ll_title_trend_view);
		listTitleLayout = (LinearLayout) findViewById(R.id.ll_title_list_view);
		trendTitleLayout.setVisibility(View.VISIBLE);
		listTitleLayout.setVisibility(View.GONE);
		findViewById(R.id.ll_hr_trend).setOnClickListener(this);

		statusView = (TempStatusView) findViewById(R.id.hr_status_view);
		hrValueText = (TextView) findViewById(R.id.tv_hr_value);
		maxHrText = (TextView) findViewById(R.id.tv_max_hr);
		minHrText = (TextView) findViewById(R.id.tv_min_hr);
		dateTimeText = (TextView) findViewById(R.id.tv_date_time);
		dayChart = (TrendChartView) findViewById(R.id.tcv_day);
		weekChart = (TrendChartView) findViewById(R.id.tcv_week);
		monthChart = (TrendChartView) findViewById(R.id.tcv_month);
		yearChart = (TrendChartView) findViewById(R.id.tcv_year);

		animator = (ViewAnimator) findViewById(R.id.animator_view_hr);
		yearText = (TextView) findViewById(R.id.hr_year);
		monthText = (TextView) findViewById(R.id.hr_month);
		weekText = (TextView) findViewById(R.id.hr_week);
		dayText = (TextView) findViewById(R.id.hr_day);
		yearText.setOnClickListener(this);
		monthText.setOnClickListener(this);
		weekText.setOnClickListener(this);
		dayText.setOnClickListener(this);

		hasDataLayout = (LinearLayout) findViewById(R.id.ll_has_data);
		noDataLayout = (LinearLayout) findViewById(R.id.ll_no_data);
		// Both the no-data text and no-data summary start visible. updateSummary and
		// setContentVisible swap them once records or trend series arrive.
		noDataLayout.setVisibility(View.VISIBLE);
		hasDataLayout.setVisibility(View.GONE);
		noDataText = (TextView) findViewById(R.id.tv_no_hr_data);
		noDataText.setVisibility(View.VISIBLE);
		animator.setVisibility(View.GONE);
	}

	@SuppressLint("NewApi")
	private void setActionsEnabled(boolean isEnabled) {
		if (isEnabled) {
			listButton.setAlpha(1.0f);
			shareLayout.setAlpha(0.7f);
			helpLayout.setAlpha(1.0f);
			listButton.setEnabled(true);
			shareLayout.setEnabled(true);
			helpLayout.setEnabled(true);
		} else {
			listButton.setAlpha(0.3f);
			shareLayout.setAlpha(0.3f);
			helpLayout.setAlpha(0.3f);
			listButton.setEnabled(false);
			shareLayout.setEnabled(false);
			helpLayout.setEnabled(false);
		}
	}

	/**
	 * Returns null, so the callers skip the record, when the input is null or the rate is outside
	 * 20 to 300 inclusive. A rate of 19 or 301 is dropped, while 20 and 300 are kept.
	 */
	private ListViewHrDataBean toListBean(HrDatabean hrdatabean) {
		if (hrdatabean == null) {
			return null;
		}

		ListViewHrDataBean listdata = new ListViewHrDataBean();
		// This field takes the raw sts before the fallback below, so it stays 0 when sts is 0.
		listdata.setCeliangshijian(hrdatabean.getSts());
		listdata.setDeviceType(hrdatabean.getDeviceType());

		int hr_value = hrdatabean.getHr();
		if (hr_value < 20 || hr_value > 300) {
			return null;
		}
		listdata.setFid(hrdatabean.getFid());
		listdata.setHr(hr_value);
		listdata.setMaxhr(hrdatabean.getMaxhr());
		listdata.setMinhr(hrdatabean.getMinhr());
		listdata.setRtFile(hrdatabean.getRtFile());
		listdata.setCategory(hrdatabean.getCategory());

		// With no start time, both start and end fall back to ts multiplied by 1000, on the
		// reading that ts is in seconds. The 1000L forces long arithmetic, so ts 1500000000
		// becomes 1500000000000 without overflow.
		if (hrdatabean.getSts() == 0) {
			listdata.setEts(hrdatabean.getTs() * 1000L);
			listdata.setSts(hrdatabean.getTs() * 1000L);
		}else {
			listdata.setEts(hrdatabean.getEts());
			listdata.setSts(hrdatabean.getSts());
		}
		return listdata;
	}

	/**
	 * Adds the converted records to the end of the list in batch order. A null or empty batch
	 * returns early without notifying the adapter.
	 */
	private void appendData(List<HrDatabean> list) {
		if (list == null || list.size() == 0) {
			return;
		}

		int size = list.size();
		ListViewHrDataBean bean = null;
		for (int i = 0; i < size; i++) {
			bean = toListBean(list.get(i));
			if (bean != null) {
				dataList.add(bean);
			}

		}
		adapter.notifyDataSetChanged();
	}

	private void prependData(List<HrDatabean> list) {
		if (list == null || list.size() == 0) {
			return;
		}

		int size = list.size();
		ListViewHrDataBean bean = null;
		// Walking backwards with addFirst keeps the batch's own order at the front. For example,
		// [a,b,c] added to [x] gives [c,x], then [b,c,x], then [a,b,c,x].
		for (int i = size - 1; i >= 0; i--) {
			bean = toListBean(list.get(i));
			if (bean != null) {
				dataList.addFirst(bean);
			}
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Switches the trend area between the no-data text and the chart animator.
	 */
	private void setContentVisible(boolean isShow) {
		if (isShow) {
			noDataText.setVisibility(View.GONE);
			animator.setVisibility(View.VISIBLE);
		} else {
			noDataText.setVisibility(View.VISIBLE);
			animator.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		List data = null;
		// 1-3: list pages from the report loader, 100-103: day/week/month/year trend data
		switch (msg.what) {
			case HrReportLoader.MODE_FIRST:
				data = (List) msg.obj;
				appendData(data);
				// Actions are enabled for any non-empty page, even if every record in it was
				// filtered out. updateSummary still decides what the summary shows.
				if (data != null && data.size() != 0) {
					setActionsEnabled(true);
				}
				updateSummary();
				break;
			// Messages 2 and 3 carry later and newer pages. Both end the pull gesture with
			// onRefreshComplete() and refresh the summary.
			case HrReportLoader.MODE_MORE:
				data = (List) msg.obj;
				appendData(data);
				// onRefreshComplete ends the pull gesture that requested this page. Without it the
				// loading indicator would stay visible.
				listView.onRefreshComplete();
				updateSummary();
				break;
			case HrReportLoader.MODE_REFRESH:
				data = (List) msg.obj;
				prependData(data);
				listView.onRefreshComplete();
				updateSummary();
				break;
			case HrTrendPresenter.TREND_DAY:
				data = (List) msg.obj;
				// An empty or null result keeps the previously stored series, so the chart is
				// redrawn with the last data that had points.
				if (data != null && data.size() != 0) {
					dayData = data;
				}
				dayChart.setDatas(dayData);
				// The result is only shown if this tab is still selected, since the user may have
				// switched tabs while the load was pending. The tab is re-enabled either way,
				// undoing the disable done in onClick.
				if (dayText.isSelected()) {
					setContentVisible(dayData != null && dayData.size() != 0);
					animator.setDisplayedChild(0);
				}
				dayText.setEnabled(true);
				break;
			case HrTrendPresenter.TREND_WEEK:
				data = (List) msg.obj;
				if (data != null && data.size() != 0) {
					weekData = data;
				}
				weekChart.setDatas(weekData);
				if (weekText.isSelected()) {
					setContentVisible(weekData != null && weekData.size() != 0);
					animator.setDisplayedChild(1);
				}
				weekText.setEnabled(true);
				break;
			case HrTrendPresenter.TREND_MONTH:
				data = (List) msg.obj;
				if (data != null && data.size() != 0) {
					monthData = data;
				}
				monthChart.setDatas(monthData);
				if (monthText.isSelected()) {
					setContentVisible(monthData != null && monthData.size() != 0);
					animator.setDisplayedChild(2);
				}
				monthText.setEnabled(true);
				break;
			case HrTrendPresenter.TREND_YEAR:
				data = (List) msg.obj;
				if (data != null && data.size() != 0) {
					yearData = data;
				}
				yearChart.setDatas(yearData);
				if (yearText.isSelected()) {
					setContentVisible(yearData != null && yearData.size() != 0);
					animator.setDisplayedChild(3);
				}
				yearText.setEnabled(true);
				break;
			default:
				break;
		}
		// Returning false lets the Handler go on to its own handleMessage, which does nothing for
		// a Handler built without a subclass.
		return false;
	}

	/**
	 * Fills the summary from dataList's first record, or shows the no-data layout when the list is
	 * empty. It runs after every list message, so it follows both appends and prepends.
	 */
	private void updateSummary() {
		if (dataList == null || dataList.size() == 0) {
			noDataLayout.setVisibility(View.VISIBLE);
			hasDataLayout.setVisibility(View.GONE);
			return;
		} else {
			noDataLayout.setVisibility(View.GONE);
			hasDataLayout.setVisibility(View.VISIBLE);
		}
		ListViewHrDataBean bean = dataList.get(0);
		int min_hr = bean.getMinhr();
		int max_hr = bean.getMaxhr();
		int hr = bean.getHr();
		long measureat = bean.getSts();

		// The rate, minimum and maximum are all formatted with this formatter, and the status view
		// gets the raw rate.
		String hr_string = ValueFormatter.formatPressureValueAlt(hr);
		hrValueText.setText(hr_string);
		String min_string = ValueFormatter.formatPressureValueAlt(min_hr);
		minHrText.setText(min_string);
		String max_string = ValueFormatter.formatPressureValueAlt(max_hr);
		maxHrText.setText(max_string);
		statusView.setTempValue(hr);

		// Start time in milliseconds, shown as date plus hour and minute.
		String date = DateUtils.formatMillisPlain(measureat, "yyyy-MM-dd HH:mm");
		dateTimeText.setText(date);
	}

	@Override
	public void onClick(View v) {
		// Each tab starts its load, shows its chart child and disables its own text until
		// handleMessage gets that period's result. This stops repeated loads from the same tab.
		switch (v.getId()) {
			case R.id.hr_day:
				if (trendLoader == null) break;
				trendLoader.loadDay();
				animator.setDisplayedChild(0);
				dayText.setEnabled(false);
				selectTab(v.getId());
				break;
			case R.id.hr_week:
				if (trendLoader == null) break;
				trendLoader.loadWeek();
				animator.setDisplayedChild(1);
				weekText.setEnabled(false);
				selectTab(v.getId());
				break;
			case R.id.hr_month:
				if (trendLoader == null) break;
				trendLoader.loadMonth();
				animator.setDisplayedChild(2);
				monthText.setEnabled(false);
				selectTab(v.getId());
				break;
			case R.id.hr_year:
				if (trendLoader == null) break;
				trendLoader.loadYear();
				animator.setDisplayedChild(3);
				yearText.setEnabled(false);
				selectTab(v.getId());
				break;
			case R.id.ll_hr_list:
				// The list button toggles between list and trend mode, swapping the containers and
				// their titles together.
				if (listViewContainer.getVisibility() == View.GONE) {
					listViewContainer.setVisibility(View.VISIBLE);
					trendViewContainer.setVisibility(View.GONE);
					trendTitleLayout.setVisibility(View.GONE);
					listTitleLayout.setVisibility(View.VISIBLE);
				} else {
					listViewContainer.setVisibility(View.GONE);
					trendViewContainer.setVisibility(View.VISIBLE);
					trendTitleLayout.setVisibility(View.VISIBLE);
					listTitleLayout.setVisibility(View.GONE);
				}
				break;
			// The trend button always returns to trend mode, whatever mode is current.
			case R.id.ll_hr_trend:
				trendTitleLayout.setVisibility(View.VISIBLE);
				listTitleLayout.setVisibility(View.GONE);
				listViewContainer.setVisibility(View.GONE);
				trendViewContainer.setVisibility(View.VISIBLE);
				break;
			case R.id.ll_hr_help:
				Intent intent = new Intent(getActivity(), HrHelpActivity.class);
				startActivity(intent);
				break;
			default:
				break;
		}
	}

	/**
	 * Clears all four tabs to unselected and dim text, then marks only the given tab selected in
	 * white. handleMessage reads this selected state to decide which trend result to display.
	 */
	private void selectTab(int resId) {
		dayText.setSelected(false);
		weekText.setSelected(false);
		monthText.setSelected(false);
		yearText.setSelected(false);
		dayText.setTextColor(0xb2000000);
		weekText.setTextColor(0xb2000000);
		monthText.setTextColor(0xb2000000);
		yearText.setTextColor(0xb2000000);

		switch (resId) {
			case R.id.hr_day:
				dayText.setSelected(true);
				dayText.setTextColor(Color.WHITE);
				break;
			case R.id.hr_week:
				weekText.setSelected(true);
				weekText.setTextColor(Color.WHITE);
				break;
			case R.id.hr_month:
				monthText.setSelected(true);
				monthText.setTextColor(Color.WHITE);
				break;
			case R.id.hr_year:
				yearText.setSelected(true);
				yearText.setTextColor(Color.WHITE);
				break;
			default:
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The click position is shifted down by one to skip the list's leading row, so position 1
		// maps to dataList index 0.
		position = position - 1;
		ListViewHrDataBean bean = dataList.get(position);
		if (bean == null) {
			return;
		}
		// Only records with a positive fid open the ECG replay screen, which gets the fid, the
		// start and end times and the user. Other records show a toast saying the data was not
		// uploaded.
		if (bean.getFid() > 0) {
			Intent intent = new Intent(getActivity(), EcgWaveReplayActicity.class);
			intent.putExtra("file_fid", bean.getFid());
			intent.putExtra("start_time",bean.getSts());
			intent.putExtra("stop_time",bean.getEts());
			intent.putExtra("user_account", userAccount);
			intent.putExtra("user_pid", userPid);
			startActivity(intent);
		}else{
			DialogHelper.showToast(getActivity(),getString(R.string.ecg_data_is_not_uploaded_and_cannot_be_replayed));
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// When there is no loader or a load is already running, the gesture is ended at once so
		// its indicator does not hang. Otherwise newer records are requested, and the refresh case
		// in handleMessage prepends them.
		if (hrListLoader == null || hrListLoader.isLoading()) {
			listView.onRefreshComplete();
			return;
		}
		hrListLoader.refreshLatest();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// With no loader or no more pages, the gesture is ended and the list is marked as
		// exhausted. Otherwise the next page is requested, and the more case in handleMessage
		// appends it.
		if (hrListLoader == null || hrListLoader.hasNoMore()) {
			listView.onRefreshComplete();
			listView.setIsDownOver(true);
			return;
		}
		hrListLoader.loadMore();

	}

	@Override
	protected int provideContentViewId() {
		return R.layout.fragment_heartrate_of_pulseulse;
	}

}
