/*
 * Android fragment that shows one user's ECG measurements on two switchable pages: a trend page
 * with a pie of normal and abnormal counts for a day, week, month or year, and a paged list of
 * individual records. initData picks the user (a friend passed in the intent extra "data",
 * otherwise the logged-in account) and creates a list loader and a statistics loader that both
 * report through one Handler whose callback is this fragment. handleMessage dispatches on
 * msg.what: list batches are converted and added to ecgDataList, which backs the adapter, and
 * statistics are cached per interval and drawn on the pie. The head of ecgDataList drives the
 * "latest measurement" summary. initData calls updateLatestView, which uses views bound in
 * initView, so initView has to run first.
 */
package com.draralor.vitaphone.activity.report.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.VitaPhoneApplication;
import com.draralor.vitaphone.activity.measure.EcgWaveReplayActicity;
import com.draralor.vitaphone.activity.report.EcgHelpActivity;
import com.draralor.vitaphone.activity.report.history.EcgReportLoader;
import com.draralor.vitaphone.activity.report.history.MeasureStatsPresenter;
import com.draralor.vitaphone.activity.report.history.NibpTrendLoader;
import com.draralor.vitaphone.activity.report.history.ReportLoader;
import com.draralor.vitaphone.bean.FriendsInfoBean;
import com.draralor.vitaphone.bean.MeasureDataStatisticsBean;
import com.draralor.vitaphone.bean.reportbeans.EcgDatabean;
import com.draralor.vitaphone.bean.reportbeans.EcgListAdapter;
import com.draralor.vitaphone.bean.reportbeans.ListViewEcgDataBean;
import com.draralor.vitaphone.util.DateUtils;
import com.draralor.vitaphone.util.DialogHelper;
import com.draralor.vitaphone.util.TimeUtils;
import com.draralor.vitaphone.assessment.ValueFormatter;
import com.draralor.vitaphone.views.CirclePieView;
import com.bravitec.frame.ui.BasePresenterFragment;
import com.bravitec.frame.util.LogUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

/**
 * Acts as the click, item-click, pie-click, pull-to-refresh and Handler callback for its own views
 * and loaders, so every result and user action lands in this one object.
 */
public class EcgReportFragment extends BasePresenterFragment implements Handler.Callback, View.OnClickListener, AdapterView.OnItemClickListener, CirclePieView.OnPieClickListener, PullToRefreshBase.OnRefreshListener2 {

    private static final String logTag = "EcgReportFragment";
    private PullToRefreshListView ecgListView;
    private TextView normalCountText;
    private TextView abnormalCountText;
    private CirclePieView circlePieView;
    private View trendPage;
    private View listPage;
    private View listButton;
    private View shareButton;
    private View helpButton;
    private View trendButton;
    private View searchButton;
    private View noDataLayout;
    private View existDataLayout;
    private TextView lastTimeText;
    private TextView resultText;
    private TextView avgHrText;
    private TextView hrRangeText;
    private TextView arrhythmiaText;
    private TextView tachycardiaText;
    private TextView irregularRhythmText;
    private TextView bradycardiaText;
    private TextView timeIntervalText;

    private String normalText;
    private String abnormalText;

    private String userAccount;
    private long userPid;

    private VitaPhoneApplication app;
    private Handler handler;
    private NibpTrendLoader trendLoader;
    private ReportLoader listLoader;
    private MeasureDataStatisticsBean dayStats;
    private MeasureDataStatisticsBean weekStats;
    private MeasureDataStatisticsBean monthStats;
    private MeasureDataStatisticsBean yearStats;

    /**
     * The adapter holds this same list instance, so adding to it and calling notifyDataSetChanged
     * is how the list view updates. A LinkedList allows cheap addFirst when newer records are
     * prepended.
     */
    private LinkedList<ListViewEcgDataBean> ecgDataList;
    private EcgListAdapter ecgListAdapter;
    /**
     * Passed to EcgReportLoader as the size of each page it fetches.
     */
    private static final int pageSize = 20;

    @Override
    public void initData() {
        app = (VitaPhoneApplication) getActivity().getApplication();
        handler = new Handler(this);
        normalText = getResources().getString(R.string.result_ecg_normal);
        abnormalText = getResources().getString(R.string.result_ecg_abnormal);
        // A FriendsInfoBean in the extra means someone else's reports are viewed; without one the
        // logged-in user's account and pid are used.
        FriendsInfoBean friendsInfoBean = (FriendsInfoBean) getActivity().getIntent().getSerializableExtra("data");
        if (friendsInfoBean != null) {
            userAccount = friendsInfoBean.getUsername();
            userPid = friendsInfoBean.getPid();
        } else {
            userAccount = app.getUserInfo().getAccount();
            userPid = app.getUserInfo().getPid();
        }
        // With no account, neither loader is created and both stay null; the pie-click and pull
        // handlers check for that null before using them. updateLatestView is also not called in
        // this case.
        if (TextUtils.isEmpty(userAccount)) {
            return;
        }
        listLoader = new EcgReportLoader("" + userPid, pageSize, handler);
        listLoader.loadFirst();
        trendLoader = new MeasureStatsPresenter(handler, "" + userPid);
        // The month interval is requested first, which matches interval index 2 used for the
        // empty-state range in updateLatestView.
        trendLoader.loadMonth();
        // Reflects whatever ecgDataList holds at this moment; handleMessage calls it again after
        // every list batch.
        updateLatestView();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        trendPage = findViewById(R.id.ll_report_trend_page);
        listPage = findViewById(R.id.ll_report_list_page);
        ecgListView = (PullToRefreshListView) findViewById(R.id.lv_ecg_report);
        // Only the pull-from-end gesture is enabled, so the list triggers onPullUpToRefresh to
        // load the next page.
        ecgListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        ecgListView.setOnItemClickListener(this);
        ecgListView.setPullToRefreshOverScrollEnabled(false);
        ecgListView.setOnRefreshListener(this);
        listButton = findViewById(R.id.ll_ecg_list);
        shareButton = findViewById(R.id.ll_ecg_share);
        helpButton = findViewById(R.id.ll_ecg_help);
        trendButton = findViewById(R.id.ll_ecg_trend);
        searchButton = findViewById(R.id.ll_ecg_search);
        listButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        helpButton.setOnClickListener(this);
        trendButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        noDataLayout = findViewById(R.id.ll_last_not_data);
        existDataLayout = findViewById(R.id.ll_last_exist_data);
        lastTimeText = (TextView) findViewById(R.id.tv_last_time);
        resultText = (TextView) findViewById(R.id.tv_ecg_result);
        avgHrText = (TextView) findViewById(R.id.tv_hr_ave);
        hrRangeText = (TextView) findViewById(R.id.tv_hr_max_min);
        arrhythmiaText = (TextView) findViewById(R.id.tv_dxxl);
        tachycardiaText = (TextView) findViewById(R.id.tv_xdgs);
        irregularRhythmText = (TextView) findViewById(R.id.tv_xlbq);
        bradycardiaText = (TextView) findViewById(R.id.tv_xdgh);
        timeIntervalText = (TextView) findViewById(R.id.tv_time_interval);
        normalCountText = (TextView) findViewById(R.id.tv_ecg_normal_count);
        abnormalCountText = (TextView) findViewById(R.id.tv_ecg_abnormal_count);
        circlePieView = (CirclePieView) findViewById(R.id.circle_pie_view);
        circlePieView.setOnPieClickListener(this);
        // Created before the adapter so the adapter and this fragment share the same list.
        ecgDataList = new LinkedList<>();
        ecgListAdapter = new EcgListAdapter(getActivity(), ecgDataList);
        ecgListView.setAdapter(ecgListAdapter);
        // The trend page is the default view; the list page is reached through the list button.
        trendPage.setVisibility(View.VISIBLE);
        listPage.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_ecg_help:
                startActivity(new Intent(getActivity(), EcgHelpActivity.class));
                break;

            case R.id.ll_ecg_list:
                // Switches only when the target page is hidden, so repeated taps on the same
                // button change nothing.
                if (listPage.getVisibility() == View.GONE) {
                    trendPage.setVisibility(View.GONE);
                    listPage.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.ll_ecg_trend:
                if (trendPage.getVisibility() == View.GONE) {
                    trendPage.setVisibility(View.VISIBLE);
                    listPage.setVisibility(View.GONE);
                }
                break;
        }
    }

    // Interval index: 0 day, 1 week, 2 month, 3 year
    @Override
    public void onPieClick(int timeInterval) {
        // The range label is computed and shown before the null check, so it updates even when no
        // loader exists.
        long toTime = TimeUtils.getSyncedTime();
        long fromTime = calculateStartTime(toTime, timeInterval);
        timeIntervalText.setText(formatTimeRange(fromTime, toTime, timeInterval));
        if (trendLoader == null) {
            return;
        }
        // Each index maps to one loader call; any other value only changes the label. The result
        // comes back through handleMessage as a TYPE_DAY to TYPE_YEAR message.
        switch (timeInterval) {
            case 0:
                trendLoader.loadDay();
                break;

            case 1:
                trendLoader.loadWeek();
                break;

            case 2:
                trendLoader.loadMonth();
                break;

            case 3:
                trendLoader.loadYear();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // One is subtracted because the pull-to-refresh list places a header row before the
        // adapter's items, so position 1 is the first record.
        ListViewEcgDataBean item = ecgDataList.get(position - 1);
        if (item != null) {
            // Only a record with a positive fid can be replayed; the fid and the start and stop
            // times are passed to the replay screen. Zero or below shows a toast.
            if (item.getFid() > 0) {
                Intent intent = new Intent(getActivity(), EcgWaveReplayActicity.class);
                intent.putExtra("file_fid", item.getFid());
                intent.putExtra("start_time", item.getSts());
                intent.putExtra("stop_time", item.getEts());
                intent.putExtra("user_account", userAccount);
                intent.putExtra("user_pid", userPid);
                startActivity(intent);
            } else {
                DialogHelper.showToast(getActivity(), getString(R.string.ecg_data_is_not_uploaded_and_cannot_be_replayed));
            }
        }
    }

    /**
     * Returns null for a null input or a heart rate outside 20 to 300 inclusive, and callers drop
     * nulls. For example, hr 19 or 301 is dropped, while 20 and 300 are kept. The start time sts
     * is also stored as the measurement time that updateLatestView displays.
     */
    private ListViewEcgDataBean convertToListBean(EcgDatabean ecgDatabean) {
        if (ecgDatabean == null) {
            return null;
        }
        ListViewEcgDataBean listViewEcgDataBean = new ListViewEcgDataBean();
        listViewEcgDataBean.setCeliangshijian(ecgDatabean.getSts());
        listViewEcgDataBean.setDeviceType(ecgDatabean.getDeviceType());
        listViewEcgDataBean.setIsnormal(ecgDatabean.getIsnormal());
        listViewEcgDataBean.setResultFile(ecgDatabean.getResultFile());
        listViewEcgDataBean.setRtFile(ecgDatabean.getRtFile());
        listViewEcgDataBean.setSts(ecgDatabean.getSts());
        listViewEcgDataBean.setEts(ecgDatabean.getEts());
        int hr = ecgDatabean.getHr();
        // Records with an implausible heart rate are skipped
        if (hr < 20 || hr > 300) {
            return null;
        }
        listViewEcgDataBean.setHr(hr);
        listViewEcgDataBean.setMaxHr(ecgDatabean.getMaxHr());
        listViewEcgDataBean.setMinHr(ecgDatabean.getMinHr());
        listViewEcgDataBean.setDxxl(ecgDatabean.getDxxl());
        listViewEcgDataBean.setXdgh(ecgDatabean.getXdgh());
        listViewEcgDataBean.setXdgs(ecgDatabean.getXdgs());
        listViewEcgDataBean.setXlbq(ecgDatabean.getXlbq());
        listViewEcgDataBean.setFid(ecgDatabean.getFid());
        return listViewEcgDataBean;
    }

    /**
     * The parameter shadows the field, so this.ecgDataList is the adapter's list. Records are
     * added at the tail in the order received, and the adapter is notified only when the batch was
     * non-empty.
     */
    private void appendEcgData(List<EcgDatabean> ecgDataList) {
        if (ecgDataList == null || ecgDataList.size() == 0) {
            return;
        }
        int itemCount = ecgDataList.size();
        for (int itemIndex = 0; itemIndex < itemCount; itemIndex++) {
            ListViewEcgDataBean ecgDatabean = convertToListBean(ecgDataList.get(itemIndex));
            if (ecgDatabean != null) {
                this.ecgDataList.add(ecgDatabean);
            }
        }
        ecgListAdapter.notifyDataSetChanged();
    }

    private void prependEcgData(List<EcgDatabean> ecgDataList) {
        if (ecgDataList == null || ecgDataList.size() == 0) {
            return;
        }
        // Holds the last index, so the loop walks the batch backwards.
        int itemCount = ecgDataList.size() - 1;
        // Walking backwards with addFirst keeps the batch in its original order ahead of the
        // existing items. For example, batch [A,B,C] onto [D] gives [C,D], then [B,C,D], then
        // [A,B,C,D].
        for (int itemIndex = itemCount; itemIndex >= 0; itemIndex--) {
            ListViewEcgDataBean ecgDatabean = convertToListBean(ecgDataList.get(itemIndex));
            if (ecgDatabean != null) {
                this.ecgDataList.addFirst(ecgDatabean);
            }
        }
        ecgListAdapter.notifyDataSetChanged();
    }

    @SuppressWarnings(value = "unchecked")
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // The first page needs no onRefreshComplete because no pull gesture is in progress.
            case EcgReportLoader.MODE_FIRST:
                appendEcgData((List<EcgDatabean>) msg.obj);
                updateLatestView();
                break;

            case EcgReportLoader.MODE_MORE:
                appendEcgData((List<EcgDatabean>) msg.obj);
                ecgListView.onRefreshComplete();
                updateLatestView();
                break;

            // A refresh carries newer records, so they are prepended, and the summary then shows
            // the new head of the list.
            case EcgReportLoader.MODE_REFRESH:
                prependEcgData((List<EcgDatabean>) msg.obj);
                ecgListView.onRefreshComplete();
                updateLatestView();
                break;

            // A null result keeps the previously cached day statistics. If none were ever loaded,
            // showStatistics receives null and draws an empty pie. The same pattern holds for the
            // week, month and year cases.
            case MeasureStatsPresenter.TYPE_DAY:
                MeasureDataStatisticsBean dayStats = (MeasureDataStatisticsBean) msg.obj;
                if (dayStats != null) {
                    this.dayStats = dayStats;
                }
                showStatistics(this.dayStats, 0);
                break;

            case MeasureStatsPresenter.TYPE_WEEK:
                MeasureDataStatisticsBean weekStats = (MeasureDataStatisticsBean) msg.obj;
                if (weekStats != null) {
                    this.weekStats = weekStats;
                }
                showStatistics(this.weekStats, 1);
                break;

            case MeasureStatsPresenter.TYPE_MONTH:
                MeasureDataStatisticsBean monthStats = (MeasureDataStatisticsBean) msg.obj;
                if (monthStats != null) {
                    this.monthStats = monthStats;
                }
                showStatistics(this.monthStats, 2);
                break;

            case MeasureStatsPresenter.TYPE_YEAR:
                MeasureDataStatisticsBean yearStats = (MeasureDataStatisticsBean) msg.obj;
                if (yearStats != null) {
                    this.yearStats = yearStats;
                }
                showStatistics(this.yearStats, 3);
                break;

            default:
                break;
        }
        return false;
    }

    private void updateLatestView() {
        // The first element of ecgDataList is always what is shown as the latest measurement.
        if (ecgDataList != null && ecgDataList.size() > 0) {
            listButton.setAlpha(1.0f);
            listButton.setEnabled(true);
            shareButton.setAlpha(0.7f);
            shareButton.setEnabled(true);
            helpButton.setAlpha(1.0f);
            helpButton.setEnabled(true);
            noDataLayout.setVisibility(View.GONE);
            existDataLayout.setVisibility(View.VISIBLE);
            ListViewEcgDataBean ecgDatabean = ecgDataList.getFirst();
            long time = ecgDatabean.getCeliangshijian();
            lastTimeText.setText(DateUtils.formatMillis(time, "yyyy-MM-dd HH:mm"));
            String resultText = ecgDatabean.getIsnormal() == 1 ? normalText : abnormalText;
            this.resultText.setText(resultText);
            // The average, maximum and minimum heart rates are formatted with ValueFormatter
            // before display; the range is shown as "max/min".
            String dataTxt = ValueFormatter.formatPressureValueAlt(ecgDatabean.getHr());
            String maxHrTxt = ValueFormatter.formatPressureValueAlt(ecgDatabean.getMaxHr());
            String minHrTxt = ValueFormatter.formatPressureValueAlt(ecgDatabean.getMinHr());
            avgHrText.setText(dataTxt + "");
            hrRangeText.setText(maxHrTxt + "/" + minHrTxt);
            arrhythmiaText.setSelected(ecgDatabean.getDxxl() == 1);
            tachycardiaText.setSelected(ecgDatabean.getXdgs() == 1);
            irregularRhythmText.setSelected(ecgDatabean.getXlbq() == 1);
            bradycardiaText.setSelected(ecgDatabean.getXdgh() == 1);
            // When none of the four rhythm flags is set, the arrhythmia label is still marked
            // selected.
            if (ecgDatabean.getDxxl() == 0 && ecgDatabean.getXdgs() == 0 && ecgDatabean.getXlbq() == 0 && ecgDatabean.getXdgh() == 0) {
                arrhythmiaText.setSelected(true);
            }
        } else {
            listButton.setAlpha(0.3f);
            listButton.setEnabled(false);
            shareButton.setAlpha(0.3f);
            shareButton.setEnabled(false);
            helpButton.setAlpha(0.3f);
            helpButton.setEnabled(false);
            noDataLayout.setVisibility(View.VISIBLE);
            existDataLayout.setVisibility(View.GONE);
            // The empty state shows a one-month range ending now and resets the pie to zero
            // counts.
            long toTime = System.currentTimeMillis();
            long fromTime = calculateStartTime(toTime, 2);
            timeIntervalText.setText(formatTimeRange(fromTime, toTime, 2));
            circlePieView.setData(0, 0, 2);
        }
    }

    /**
     * Counts are cast to int for the pie and labels. On null, only the pie is zeroed, and the
     * count texts keep their previous values.
     */
    private void showStatistics(MeasureDataStatisticsBean stats, int timeInterval) {
        if (stats != null) {
            int normalCount = (int) stats.getNormal();
            int abnormalCount = (int) stats.getAbnormal();
            circlePieView.setDataAnimated(normalCount, abnormalCount, true);
            normalCountText.setText(normalCount + "");
            abnormalCountText.setText(abnormalCount + "");
        } else {
            circlePieView.setDataAnimated(0, 0, true);
        }
    }

    /**
     * Returns local midnight of toTime's date, moved back by the interval. Index 0 gives today's
     * midnight. Index 1 goes back 6 days, so the week spans 7 calendar days including today. Index
     * 2 goes back one month and index 3 one year; any other index is treated like 0. Calendar
     * clamps the day, so going back a month from the 31st into a 30-day month lands on the 30th.
     */
    private long calculateStartTime(long toTime, int timeInterval) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(toTime);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH is zero-based, so the logged month is one less than the calendar month.
        LogUtils.info(logTag, year + "," + month + "," + day);
        // clear() resets the hour, minute, second and millisecond fields, so set(year, month, day)
        // yields 00:00:00.000 of that date.
        calendar.clear();
        calendar.set(year, month, day);
        if (timeInterval == 1) {
            calendar.add(Calendar.DAY_OF_MONTH, -6);
        } else if (timeInterval == 2) {
            calendar.add(Calendar.MONTH, -1);
        } else if (timeInterval == 3) {
            calendar.add(Calendar.YEAR, -1);
        }
        return calendar.getTimeInMillis();
    }

    /**
     * The day interval shows only its start date. Every other interval shows "from~to", both as
     * yyyy/MM/dd.
     */
    private String formatTimeRange(long fromTime, long toTime, int timeInterval) {
        if (timeInterval == 0) {
            return DateUtils.formatMillis(fromTime, "yyyy/MM/dd");
        }
        return DateUtils.formatMillis(fromTime, "yyyy/MM/dd") + "~" + DateUtils.formatMillis(toTime, "yyyy/MM/dd");
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // The refresh is ended at once when there is no loader or a load is running, so the list's
        // refresh state does not stay open and no second request starts.
        if (listLoader == null || listLoader.isLoading()) {
            ecgListView.onRefreshComplete();
            return;
        }
        listLoader.refreshLatest();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // When the loader is missing or has no more pages, the refresh is ended at once instead of
        // requesting another page.
        if (listLoader == null || listLoader.hasNoMore()) {
            ecgListView.onRefreshComplete();
            ecgListView.setIsDownOver(true);
            return;
        }
        // The next page arrives as a MODE_MORE message; its handler appends the records and ends
        // the refresh.
        listLoader.loadMore();
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.fragment_ecg_report;
    }
}
