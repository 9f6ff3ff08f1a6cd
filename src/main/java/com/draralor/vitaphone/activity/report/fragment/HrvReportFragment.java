/*
 * Drives a report screen for one user: a summary of four values from the head record, a paged
 * history list, and day, week, month and year trend charts. initData picks the user (a
 * FriendsInfoBean in the host intent, else the logged-in account), then starts a ReportLoader for
 * list pages and a NibpTrendLoader for trends. Both loaders post results to one Handler, and
 * handleMessage sorts them by msg.what. List pages land in dataList, which the adapter shares; the
 * head of that list feeds updateSummary and its two ends seed the date search dialog. Period
 * buttons request a trend and stay disabled until the reply arrives, and the selected button
 * decides which animator child and trend no-data state are shown.
 */
package com.draralor.vitaphone.activity.report.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.VitaPhoneApplication;
import com.draralor.vitaphone.activity.report.HrvHelpActivity;
import com.draralor.vitaphone.activity.report.HrvSearchResultActivity;
import com.draralor.vitaphone.activity.report.history.HrvHistoryPresenter;
import com.draralor.vitaphone.activity.report.history.HrvTrendPresenter;
import com.draralor.vitaphone.activity.report.history.NibpTrendLoader;
import com.draralor.vitaphone.activity.report.history.ReportLoader;
import com.draralor.vitaphone.bean.FriendsInfoBean;
import com.draralor.vitaphone.bean.reportbeans.HrvListAdapter;
import com.draralor.vitaphone.bean.reportbeans.ListViewHrvDataBean;
import com.draralor.vitaphone.bean.reportbeans.Spo2Databean;
import com.draralor.vitaphone.dialog.BigDialog;
import com.draralor.vitaphone.util.DateUtils;
import com.draralor.vitaphone.util.TimeUtils;
import com.draralor.vitaphone.assessment.ValueFormatter;
import com.draralor.vitaphone.views.HrvTrendView;
import com.draralor.vitaphone.views.TempStatusView;
import com.bravitec.frame.ui.BasePresenterFragment;
import com.bravitec.frame.util.LogUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

/**
 * The fragment is itself the Handler callback, click listener, item click listener and
 * pull-to-refresh listener, so every async result and user action comes through the methods below.
 */
@SuppressLint("CutPasteId")
public class HrvReportFragment extends BasePresenterFragment implements Handler.Callback,
		View.OnClickListener, AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener2<ListView> {

	/**
	 * TAG
	 */
	static final String TAG = "HrvReportFragment";

	/**
	 * KEY_ITEM_PREFIX
	 */
	public static final String KEY_ITEM_PREFIX = "KEY_ITEM_OF_";
	/**
	 * PAGE_SIZE
	 */
	private static final int PAGE_SIZE = 20;

	/**
	 * 疲劳
	 */
	private TextView tiredValueView;
	/**
	 * 紧张压力
	 */
	private TextView jsylValueView;
	/**
	 * 压力指数
	 */
	private TextView ylzsValueView;
	/**
	 * 抗疫能力
	 */
	private TextView kynlValueView;
	/**
	 * 日期
	 */
	private TextView datetimeView;

	/**
	 * yearButton
	 */
	private TextView yearButton;
	/**
	 * monthButton
	 */
	private TextView monthButton;
	/**
	 * weekButton
	 */
	private TextView weekButton;
	/**
	 * dayButton
	 */
	private TextView dayButton;

	/**
	 * listPresenter
	 */
	private ReportLoader listPresenter;
	/**
	 * trendPresenter
	 */
	private com.draralor.vitaphone.activity.report.history.NibpTrendLoader trendPresenter;
	/**
	 * dayTrendData
	 */
	private List<HrvTrendView.TrendEntry> dayTrendData;
	/**
	 * weekTrendData
	 */
	private List<HrvTrendView.TrendEntry> weekTrendData;
	/**
	 * monthTrendData
	 */
	private List<HrvTrendView.TrendEntry> monthTrendData;
	/**
	 * yearTrendData
	 */
	private List<HrvTrendView.TrendEntry> yearTrendData;

	/**
	 * hasDataLayout
	 */
	private LinearLayout hasDataLayout;
	/**
	 * noDataLayout
	 */
	private LinearLayout noDataLayout;

	/**
	 * listButtonLayout列表按钮
	 */
	private LinearLayout listButtonLayout;
	/**
	 * shareButtonLayout分享按钮
	 */
	private LinearLayout shareButtonLayout;
	/**
	 * helpButtonLayout帮助按钮
	 */
	private LinearLayout helpButtonLayout;

	/**
	 * 检索弹出框
	 */
	private Dialog searchDialog;

	/**
	 * app
	 */
	private VitaPhoneApplication app;

	/**
	 * listView
	 */
	private PullToRefreshListView listView;

	/**
	 * username
	 */
	private String username;
	/**
	 * pid
	 */
	private long pid;
	/**
	 * handler
	 */
	private Handler handler;
	/**
	 * adapter
	 */
	private HrvListAdapter adapter;
	/**
	 * dataList
	 */
	private LinkedList<ListViewHrvDataBean> dataList;

	/**
	 * 趋势
	 */
	private LinearLayout trendLayout;
	/**
	 * 列表
	 */
	private LinearLayout listLayout;

	/**
	 * trendChartView
	 */
	private View trendChartView;

	/**
	 * titleFirstLayout
	 */
	private LinearLayout titleFirstLayout;
	/**
	 * titleSecondLayout
	 */
	private LinearLayout titleSecondLayout;

	/**
	 * animator
	 */
	private ViewAnimator animator;
	/**
	 * 日数据显示View
	 */
	private HrvTrendView dayTrendView;
	/**
	 * 周数据显示View
	 */
	private HrvTrendView weekTrendView;
	/**
	 * 月数据显示View
	 */
	private HrvTrendView monthTrendView;
	/**
	 * 年数据显示View
	 */
	private HrvTrendView yearTrendView;
	/**
	 * noDataView
	 */
	private TextView noDataView;
	/**
	 * 疲劳
	 */
	private TempStatusView tiredStatusView;
	/**
	 * jsylStatusView
	 */
	private TempStatusView jsylStatusView;
	/**
	 * kynlStatusView
	 */
	private TempStatusView kynlStatusView;
	/**
	 * ylzsStatusView
	 */
	private TempStatusView ylzsStatusView;

	/**
	 * init data
	 */
	@Override
	public void initData() {
		// app and handler must exist before the loaders are built, because the loaders report back
		// through handler.
		app = (VitaPhoneApplication) getActivity().getApplication();
		handler = new Handler(this);

		// A FriendsInfoBean stored under "data" in the host activity's intent switches the screen
		// to that friend's username and pid; without it the logged-in account is used.
		FriendsInfoBean bean = (FriendsInfoBean) getActivity().getIntent().getSerializableExtra("data");
		if (bean != null) {
			// 好友用户
			username = bean.getUsername();
			pid = bean.getPid();
		} else {
			// 本人用户
			username = app.getUserInfo().getAccount();
			pid = app.getUserInfo().getPid();
		}

		// With no username neither loader is created, so listPresenter and trendPresenter stay
		// null. onClick and the pull handlers check for this, and the screen keeps the empty state
		// that initView set.
		if (TextUtils.isEmpty(username)) {
			return;
		}

		// pid is passed as a string and PAGE_SIZE (20) as the page size. Replies come back through
		// handler as MSG_LOAD_FIRST, MSG_LOAD_MORE or MSG_REFRESH.
		listPresenter = new HrvHistoryPresenter(pid + "", PAGE_SIZE, handler);
		listPresenter.loadFirst();

		// Month is the default period. Together with animator child 2 and the month selection set
		// below, this means handleMessage finds monthButton selected when TREND_MONTH arrives and
		// shows that chart.
		trendPresenter = new HrvTrendPresenter(handler, pid + "");
		trendPresenter.loadMonth();

		// Uses animator and the period buttons, which initView assigns, so this method needs
		// initView to have run first.
		animator.setDisplayedChild(2);
		updatePeriodSelection(R.id.hrv_month);

		// Dims and disables the list, share and help buttons until MSG_LOAD_FIRST brings at least
		// one record.
		setLayoutsEnabled(false);
	}

	/**
	 * init view
	 *
	 * @param state Bundle
	 */
	@Override
	protected void initView(Bundle state) {
		listView = (PullToRefreshListView) findViewById(R.id.lv_hrv_report);
		// In PULL_FROM_END mode, pulling at the bottom of the list calls onPullUpToRefresh, which
		// fetches older pages.
		listView.setMode(Mode.PULL_FROM_END);
		listView.setOnItemClickListener(this);
		listView.setPullToRefreshOverScrollEnabled(false);
		listView.setOnRefreshListener(this);

		trendLayout = (LinearLayout) findViewById(R.id.ll_hrv_trend_view);
		listLayout = (LinearLayout) findViewById(R.id.ll_hrv_list_view);
		// The trend view shows first; ll_hrv_list switches between it and the list.
		trendLayout.setVisibility(View.VISIBLE);
		listLayout.setVisibility(View.GONE);

		trendChartView = (View) findViewById(R.id.ll_hrv_trend_chart);

		listButtonLayout = (LinearLayout) findViewById(R.id.ll_hrv_list);
		listButtonLayout.setOnClickListener(this);
		shareButtonLayout = (LinearLayout) findViewById(R.id.ll_hrv_share);
		shareButtonLayout.setOnClickListener(this);
		helpButtonLayout = (LinearLayout) findViewById(R.id.ll_hrv_help);
		helpButtonLayout.setOnClickListener(this);

		// The adapter is built over this same LinkedList. appendData and prependData therefore
		// only change dataList and then call notifyDataSetChanged.
		dataList = new LinkedList<>();
		adapter = new HrvListAdapter(getActivity(), 0, dataList);
		listView.setAdapter(adapter);

		titleFirstLayout = (LinearLayout) findViewById(R.id.ll_title_first);
		titleSecondLayout = (LinearLayout) findViewById(R.id.ll_title_second);
		titleFirstLayout.setVisibility(View.VISIBLE);
		titleSecondLayout.setVisibility(View.GONE);
		findViewById(R.id.ll_hrv_trend).setOnClickListener(this);
		findViewById(R.id.ll_hrv_search).setOnClickListener(this);

		tiredStatusView = (TempStatusView) findViewById(R.id.tired_status_view);
		ylzsStatusView = (TempStatusView) findViewById(R.id.ylzs_status_view);
		jsylStatusView = (TempStatusView) findViewById(R.id.jsyl_status_view);
		kynlStatusView = (TempStatusView) findViewById(R.id.kynl_status_view);

		tiredValueView = (TextView) findViewById(R.id.tv_tired_value);
		jsylValueView = (TextView) findViewById(R.id.tv_jsyl_value);
		ylzsValueView = (TextView) findViewById(R.id.tv_ylzs_value);
		kynlValueView = (TextView) findViewById(R.id.tv_kynl_value);
		// These are placeholders until updateSummary has a record: zero for each status view and
		// "--" for each value.
		tiredStatusView.setTempValue(0f);
		ylzsStatusView.setTempValue(0f);
		jsylStatusView.setTempValue(0f);
		kynlStatusView.setTempValue(0f);
		tiredValueView.setText("--");
		jsylValueView.setText("--");
		ylzsValueView.setText("--");
		kynlValueView.setText("--");

		datetimeView = (TextView) findViewById(R.id.tv_datetime);

		yearButton = (TextView) findViewById(R.id.hrv_year);
		monthButton = (TextView) findViewById(R.id.hrv_month);
		weekButton = (TextView) findViewById(R.id.hrv_week);
		dayButton = (TextView) findViewById(R.id.hrv_day);
		yearButton.setOnClickListener(this);
		monthButton.setOnClickListener(this);
		weekButton.setOnClickListener(this);
		dayButton.setOnClickListener(this);

		animator = (ViewAnimator) findViewById(R.id.animator_view_hrv);

		dayTrendView = (HrvTrendView) findViewById(R.id.hrv_day_trend_view);
		weekTrendView = (HrvTrendView) findViewById(R.id.hrv_week_trend_view);
		monthTrendView = (HrvTrendView) findViewById(R.id.hrv_month_trend_view);
		yearTrendView = (HrvTrendView) findViewById(R.id.hrv_year_trend_view);

		hasDataLayout = (LinearLayout) findViewById(R.id.ll_has_data);
		noDataLayout = (LinearLayout) findViewById(R.id.ll_no_data);
		// The summary starts in its no-data state; updateSummary and setLayoutsEnabled later swap
		// these two layouts.
		noDataLayout.setVisibility(View.VISIBLE);
		hasDataLayout.setVisibility(View.GONE);

		noDataView = (TextView) findViewById(R.id.tv_no_hrv_data);
		// The trend area also starts empty: noDataView is shown and the animator hidden until
		// setHasData(true) runs for the selected period.
		noDataView.setVisibility(View.VISIBLE);

		animator.setVisibility(View.GONE);
	}

	/***
	 * setLayoutsEnabled
	 * @param enabled boolean
     **/
	@SuppressLint("NewApi")
	private void setLayoutsEnabled(boolean enabled) {
		// true shows the summary layout and gives the three action buttons full opacity and clicks
		// back. false shows the no-data layout and leaves the buttons at 0.3 alpha and disabled,
		// so their clicks do not reach onClick.
		if (enabled) {
			noDataLayout.setVisibility(View.GONE);
			hasDataLayout.setVisibility(View.VISIBLE);

			listButtonLayout.setAlpha(1.0f);
			shareButtonLayout.setAlpha(1.0f);
			helpButtonLayout.setAlpha(1.0f);

			listButtonLayout.setEnabled(true);
			shareButtonLayout.setEnabled(true);
			helpButtonLayout.setEnabled(true);
		} else {
			noDataLayout.setVisibility(View.VISIBLE);
			hasDataLayout.setVisibility(View.GONE);

			listButtonLayout.setAlpha(0.3f);
			shareButtonLayout.setAlpha(0.3f);
			helpButtonLayout.setAlpha(0.3f);

			listButtonLayout.setEnabled(false);
			shareButtonLayout.setEnabled(false);
			helpButtonLayout.setEnabled(false);
		}
	}
	/***
	 * convertToListBean
	 * @param bean  Spo2Databean
	 * @return ListViewHrvDataBean
     **/
	private ListViewHrvDataBean convertToListBean(Spo2Databean bean) {

		// A null input gives null, and both callers skip null results, so a null element in a page
		// is dropped instead of added.
		if (bean == null) {
			return null;
		}

		// Copies field by field. The getRelax value goes into setRelax, which updateSummary later
		// shows in the tired views.
		ListViewHrvDataBean listBean = new ListViewHrvDataBean();
		listBean.setEts(bean.getEts());
		listBean.setSts(bean.getSts());
		listBean.setDeviceType(bean.getDeviceType());
		listBean.setJsyl(bean.getJsyl());
		listBean.setKynl(bean.getKynl());
		listBean.setRelax(bean.getRelax());
		listBean.setYlzs(bean.getYlzs());
		listBean.setRtFile(bean.getRtFile());
		listBean.setFid(bean.getFid());

		return listBean;
	}

	/***
	 * appendData
	 * @param result List Spo2Databean
     **/
	private void appendData(List<Spo2Databean> result) {

		// A null or empty page does nothing, and the adapter is not notified.
		if (result == null || result.size() == 0) {
			return;
		}

		// Items keep their page order and are added at the tail.
		final int N = result.size();
		for (int i = 0; i < N; i++) {
			Spo2Databean bean = result.get(i);

			ListViewHrvDataBean listDataBean = convertToListBean(bean);
			if (listDataBean != null) {
				dataList.add(listDataBean);
			}
		}
		adapter.notifyDataSetChanged();
	}

	/***
	 * prependData
	 * @param result List Spo2Databean
     **/
	private void prependData(List<Spo2Databean> result) {

		if (result == null || result.size() == 0) {
			return;
		}

		final int N = result.size();
		// Walks the page backwards with addFirst so the page keeps its order at the head. For
		// example, page [a,b,c] onto [x] gives [c,x], then [b,c,x], then [a,b,c,x].
		for (int i = (N - 1); i >= 0; i--) {
			Spo2Databean bean = result.get(i);

			ListViewHrvDataBean listDataBean = convertToListBean(bean);
			if (listDataBean != null) {
				dataList.addFirst(listDataBean);
			}
		}

		adapter.notifyDataSetChanged();
	}

	/**
	 * getTimestamp
	 *
	 * @return long
	 */
	public long getTimestamp() {
		// Returns TimeUtils.getSyncedTime() unchanged.
		return TimeUtils.getSyncedTime();
	}

	/***
	 * setHasData
	 * @param hasData boolean
     **/
	private void setHasData(boolean hasData) {
		// Only switches the trend area between noDataView and the animator; the summary layouts
		// are handled by updateSummary and setLayoutsEnabled.
		if (hasData) {
			noDataView.setVisibility(View.GONE);
			animator.setVisibility(View.VISIBLE);
		} else {
			noDataView.setVisibility(View.VISIBLE);
			animator.setVisibility(View.GONE);
		}
	}

	/**
	 * handleMessage
	 *
	 * @param msg Message
	 * @return boolean
	 */
	@Override
	public boolean handleMessage(Message msg) {
		// Receives every reply from both loaders. msg.what picks the kind of reply and msg.obj
		// holds the list.
		LogUtils.info(TAG, "msg = " + msg);

		switch (msg.what) {
			// first page of the list
			case HrvHistoryPresenter.MSG_LOAD_FIRST: {
				List<Spo2Databean> datas = (List<Spo2Databean>) msg.obj;
				// The page is appended even on first load. Layouts are enabled only when the page
				// is non-empty; otherwise the buttons stay disabled and updateSummary shows the
				// no-data layout.
				appendData(datas);

				// update if has data
				if (datas != null && datas.size() != 0) {
					setLayoutsEnabled(true);
				}

				updateSummary();

				break;
			}

			// older records appended at the end
			case HrvHistoryPresenter.MSG_LOAD_MORE: {
				List<Spo2Databean> datas = (List<Spo2Databean>) msg.obj;
				appendData(datas);

				// Ends the pull indicator started by onPullUpToRefresh; the new rows are at the
				// tail, so the summary head is unchanged.
				listView.onRefreshComplete();

				updateSummary();

				break;
			}

			// newer records inserted at the front
			case HrvHistoryPresenter.MSG_REFRESH: {
				List<Spo2Databean> datas = (List<Spo2Databean>) msg.obj;
				// Newer rows go to the head, so updateSummary below shows the first of them.
				prependData(datas);

				// Ends the pull indicator started by onPullDownToRefresh.
				listView.onRefreshComplete();

				updateSummary();

				break;
			}

			// day trend
			case HrvTrendPresenter.TREND_DAY:

				List<HrvTrendView.TrendEntry> data = (List<HrvTrendView.TrendEntry>) msg.obj;
				// A null or empty reply does not clear the cached list, so the chart keeps its
				// earlier data for that period.
				if (data != null && data.size() != 0) {
					dayTrendData = data;
				}

				// The chart always gets the data. Trend-area visibility and the animator child
				// change only if this period's button is selected, so a late reply for another
				// period just updates its hidden chart.
				dayTrendView.setDatas(dayTrendData);
				if (dayButton.isSelected()) {
					setHasData(dayTrendData != null && dayTrendData.size() != 0);
					animator.setDisplayedChild(0);
				}
				// Re-enables the button that onClick disabled while this request was in flight.
				dayButton.setEnabled(true);
				break;

			// week trend
			case HrvTrendPresenter.TREND_WEEK:

				// Same handling as the day trend, using weekTrendData, animator child 1 and
				// weekButton.
				data = (List<HrvTrendView.TrendEntry>) msg.obj;
				if (data != null && data.size() != 0) {
					weekTrendData = data;
				}

				weekTrendView.setDatas(weekTrendData);
				if (weekButton.isSelected()) {
					setHasData(weekTrendData != null && weekTrendData.size() != 0);
					animator.setDisplayedChild(1);
				}
				weekButton.setEnabled(true);
				break;

			// month trend
			case HrvTrendPresenter.TREND_MONTH:

				// Same handling as the day trend, using monthTrendData, animator child 2 and
				// monthButton.
				data = (List<HrvTrendView.TrendEntry>) msg.obj;
				if (data != null && data.size() != 0) {
					monthTrendData = data;
				}

				monthTrendView.setDatas(monthTrendData);
				if (monthButton.isSelected()) {
					setHasData(monthTrendData != null && monthTrendData.size() != 0);
					animator.setDisplayedChild(2);
				}
				monthButton.setEnabled(true);
				break;

			// year trend
			case HrvTrendPresenter.TREND_YEAR:

				// Same handling as the day trend, using yearTrendData, animator child 3 and
				// yearButton.
				data = (List<HrvTrendView.TrendEntry>) msg.obj;
				if (data != null && data.size() != 0) {
					yearTrendData = data;
				}

				yearTrendView.setDatas(yearTrendData);
				if (yearButton.isSelected()) {
					setHasData(yearTrendData != null && yearTrendData.size() != 0);
					animator.setDisplayedChild(3);
				}
				yearButton.setEnabled(true);
				break;
		}
		// Returning false lets the Handler also run its own handleMessage, which does nothing more
		// for a plain Handler built with this callback.
		return false;
	}

	/***
	 * updateSummary
	 **/
	private void updateSummary() {
		// A null or empty list shows the no-data layout and returns, leaving any earlier values in
		// the hidden views as they were.
		if (dataList == null || dataList.size() == 0) {

			noDataLayout.setVisibility(View.VISIBLE);
			hasDataLayout.setVisibility(View.GONE);

			return;
		}

		noDataLayout.setVisibility(View.GONE);
		hasDataLayout.setVisibility(View.VISIBLE);

		// assert dataList.size() != 0
		final ListViewHrvDataBean bean = dataList.get(0);

		// All summary values come from dataList's first element, and getRelax feeds the tired
		// views.
		final int tired = bean.getRelax();
		final int jsyl = bean.getJsyl();
		final int ylzs = bean.getYlzs();
		final int kynl = bean.getKynl();

		final long timestamp = bean.getSts();

		// Each value is formatted with ValueFormatter.formatPercentAlt for its text view and
		// passed raw to its status view.
		String text = ValueFormatter.formatPercentAlt(tired);
		tiredValueView.setText(text);

		text = ValueFormatter.formatPercentAlt(jsyl);
		jsylValueView.setText(text);

		text = ValueFormatter.formatPercentAlt(ylzs);
		ylzsValueView.setText(text);

		text = ValueFormatter.formatPercentAlt(kynl);
		kynlValueView.setText(text);

		tiredStatusView.setTempValue(tired);
		jsylStatusView.setTempValue(jsyl);
		ylzsStatusView.setTempValue(ylzs);
		kynlStatusView.setTempValue(kynl);

		// The record's sts start time is shown in "yyyy-MM-dd HH:mm" form.
		text = DateUtils.formatMillisPlain(timestamp, "yyyy-MM-dd HH:mm");
		datetimeView.setText(text);
	}

	/**
	 * onClick
	 *
	 * @param v View
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Period buttons are ignored when initData returned early and trendPresenter is null; the
		// other buttons still work.
		if (trendPresenter == null && (id == R.id.hrv_day || id == R.id.hrv_week || id == R.id.hrv_month || id == R.id.hrv_year)) {
			return;
		}
		switch (id) {
			// Each period click asks for fresh data, sets the animator child (day 0, week 1, month
			// 2, year 3) and disables its button until the matching TREND_ reply enables it again.
			case R.id.hrv_day:
				trendPresenter.loadDay();
				animator.setDisplayedChild(0);
				dayButton.setEnabled(false);
				updatePeriodSelection(id);
				break;
			case R.id.hrv_month:
				trendPresenter.loadMonth();
				animator.setDisplayedChild(2);
				monthButton.setEnabled(false);
				updatePeriodSelection(id);
				break;
			case R.id.hrv_week:
				trendPresenter.loadWeek();
				animator.setDisplayedChild(1);
				weekButton.setEnabled(false);
				updatePeriodSelection(id);
				break;
			case R.id.hrv_year:
				trendPresenter.loadYear();
				animator.setDisplayedChild(3);
				yearButton.setEnabled(false);
				updatePeriodSelection(id);
				break;
			case R.id.ll_hrv_trend:
				// Always returns to the trend view with the first title bar, whichever view was
				// showing.
				trendLayout.setVisibility(View.VISIBLE);
				listLayout.setVisibility(View.GONE);

				titleFirstLayout.setVisibility(View.VISIBLE);
				titleSecondLayout.setVisibility(View.GONE);
				break;
			case R.id.ll_hrv_help:

				// Opens the help screen; this button only gets clicks once setLayoutsEnabled(true)
				// has run.
				Intent intent = new Intent(getActivity(), HrvHelpActivity.class);
				startActivity(intent);
				break;
			case R.id.ll_hrv_search:
				showSearchDialog();
				break;
			case R.id.ll_hrv_list:

				// Switches from the list back to the trend view; otherwise switches from the trend
				// view to the list with the second title bar.
				if (trendLayout.getVisibility() == View.GONE) {
					trendLayout.setVisibility(View.VISIBLE);
					listLayout.setVisibility(View.GONE);

					titleFirstLayout.setVisibility(View.VISIBLE);
					titleSecondLayout.setVisibility(View.GONE);

				} else {
					trendLayout.setVisibility(View.GONE);
					listLayout.setVisibility(View.VISIBLE);
					titleFirstLayout.setVisibility(View.GONE);
					titleSecondLayout.setVisibility(View.VISIBLE);
				}
				break;
		}
	}

	/***
	 * makeUniqueId
	 * @param uid String
	 * @return String
     **/
	private String makeUniqueId(String uid) {
		// Appends the current millis to uid, so uid "u1" at millis 1000 gives "u11000"; a null uid
		// gives just "1000".
		if (uid == null) {
			return String.valueOf(System.currentTimeMillis());
		} else {
			return (uid + System.currentTimeMillis());
		}
	}

	/***
	 * updatePeriodSelection
	 * @param period int
     **/
	private void updatePeriodSelection(int period) {
		// Clears all four buttons, then marks only the one whose id matches; any other id leaves
		// all four unselected. handleMessage checks this selection to decide which trend reply
		// controls the visible area.
		dayButton.setSelected(false);
		weekButton.setSelected(false);
		monthButton.setSelected(false);
		yearButton.setSelected(false);

		// Unselected buttons share one text color and the selected button gets another.
		dayButton.setTextColor(0xb2000000);
		weekButton.setTextColor(0xb2000000);
		monthButton.setTextColor(0xb2000000);
		yearButton.setTextColor(0xb2000000);

		switch (period) {
			case R.id.hrv_day:
				dayButton.setSelected(true);
				dayButton.setTextColor(0xffffffff);
				break;
			case R.id.hrv_week:
				weekButton.setSelected(true);
				weekButton.setTextColor(0xffffffff);
				break;
			case R.id.hrv_month:
				monthButton.setSelected(true);
				monthButton.setTextColor(0xffffffff);
				break;
			case R.id.hrv_year:
				yearButton.setSelected(true);
				yearButton.setTextColor(0xffffffff);
				break;
		}
	}

	/***
	 * showSearchDialog
	 **/
	private void showSearchDialog() {
		// Needs at least one loaded record, because the pickers are seeded from the list's ends;
		// otherwise no dialog opens.
		if (dataList == null) {
			return;
		}

		if (dataList.size() == 0) {
			return;
		}

		// A new dialog is built on each call and stored in searchDialog, which the cancel and
		// search listeners close.
		searchDialog = new BigDialog(getActivity(), 640, 980);
		searchDialog.setContentView(R.layout.dialog_search_hrv);

		TextView searchButton = (TextView) searchDialog.findViewById(R.id.tv_search);
		TextView cancelButton = (TextView) searchDialog.findViewById(R.id.tv_cancel);

		searchDialog.setCanceledOnTouchOutside(true);

		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				searchDialog.cancel();

			}
		});

		final DatePicker startPicker = (DatePicker) searchDialog.findViewById(R.id.dp_start_date_view);
		final DatePicker stopPicker = (DatePicker) searchDialog.findViewById(R.id.dp_stop_date_view);

		// The start picker opens on the date of the last entry's sts, and the stop picker on the
		// first entry's.
		long tFirstTime = this.dataList.getFirst().getSts();
		long tLastTime = this.dataList.getLast().getSts();

		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(tLastTime);
		// The change listeners do nothing; the pickers are only read when search is pressed.
		startPicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE),
				new DatePicker.OnDateChangedListener() {
					@Override
					public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					}
				});

		cal.setTimeInMillis(tFirstTime);
		stopPicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE),
				new DatePicker.OnDateChangedListener() {
					@Override
					public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

					}
				});

		searchButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The list can change while the dialog is open, so it is checked again here.
				if (dataList == null) {
					return;
				}

				int count = dataList.size();
				if (count == 0) {
					return;
				}

				int year = startPicker.getYear();
				int month = startPicker.getMonth();
				int dayOfMonth = startPicker.getDayOfMonth();

				Calendar cal = Calendar.getInstance();
				// The range starts at 00:00:00 on the start date.
				cal.set(year, month, dayOfMonth, 0, 0, 0);

				long tBaseTime = cal.getTimeInMillis();

				year = stopPicker.getYear();
				month = stopPicker.getMonth();
				dayOfMonth = stopPicker.getDayOfMonth();

				// The end is 00:00:00 on the day after the stop date, so the whole stop day is
				// included: stop day D gives the midnight that begins D+1.
				cal.set(year, month, dayOfMonth, 0, 0, 0);
				cal.add(Calendar.DATE, 1);

				long tMaxTime = cal.getTimeInMillis();

				// If the start is later than that end, the dialog closes without a search.
				if (tBaseTime > tMaxTime) {
					searchDialog.cancel();
					return;
				}

				Intent intent = new Intent(getActivity(), HrvSearchResultActivity.class);
				Bundle bundle = new Bundle();

				// Matches (both ends inclusive) are stored under consecutive keys from zero,
				// KEY_ITEM_OF_0, KEY_ITEM_OF_1 and so on, in dataList order. With no match, the
				// result activity still starts with an empty bundle.
				int index = 0;

				for (int i = 0; i < count; i++) {
					ListViewHrvDataBean item = (ListViewHrvDataBean) dataList.get(i);

					long tTime = item.getSts();
					if (tTime >= tBaseTime && tTime <= tMaxTime) {
						bundle.putSerializable(KEY_ITEM_PREFIX + index, item);

						index++;
					}
				}

				// The whole bundle travels under the extra named "Bundle"; no count is stored with
				// it.
				intent.putExtra("Bundle", bundle);

				searchDialog.cancel();

				startActivity(intent);
			}
		});

		searchDialog.show();
	}

	/**
	 * onPullDownToRefresh
	 *
	 * @param refreshView PullToRefreshBase
	 */
	@Override
	public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {

		// Fetch newer data
		if (listPresenter == null || listPresenter.isLoading()) {
			// With no loader, or a load already in flight, the indicator ends at once so it does
			// not keep spinning with no reply coming.
			listView.onRefreshComplete();

			return;
		}
		// The reply arrives as MSG_REFRESH and is prepended to dataList.
		listPresenter.refreshLatest();
	}

	/**
	 * onPullUpToRefresh
	 *
	 * @param refreshView PullToRefreshBase
	 */
	@Override
	public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {

		// Fetch old data
		if (listPresenter == null || listPresenter.hasNoMore()) {
			// With no loader or no more pages, the indicator ends and setIsDownOver(true) is
			// called instead of loading.
			listView.onRefreshComplete();
			listView.setIsDownOver(true);

			return;
		}
		// The reply arrives as MSG_LOAD_MORE and is appended at the tail of dataList.
		listPresenter.loadMore();
	}

	/**
	 * onItemClick
	 *
	 * @param parent   AdapterView
	 * @param view     View
	 * @param position int
	 * @param id       long
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	/**
	 * provideContentViewId
	 *
	 * @return int
	 */
	@Override
	protected int provideContentViewId() {
		return R.layout.fragment_hrv;
	}
}
