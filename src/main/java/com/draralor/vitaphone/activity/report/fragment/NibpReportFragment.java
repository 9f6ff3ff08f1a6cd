/*
 * Shows a user's blood pressure history in two panels: a trend panel with day, week, month and
 * year charts, and a pull-to-refresh record list. initData picks the user (a friend passed in the
 * intent, else the logged-in account), builds a Handler on this fragment and gives it to a list
 * pager and a trend loader, whose replies come back through handleMessage keyed by msg.what. List
 * replies are converted to display beans and added to nibpList, which feeds the adapter; the head
 * of that list drives the summary block. Range buttons request chart data and stay unclickable
 * until the reply for their range arrives.
 */
package com.draralor.vitaphone.activity.report.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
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
import com.draralor.vitaphone.activity.report.NibpHelpActivity;
import com.draralor.vitaphone.activity.report.history.ReportLoader;
import com.draralor.vitaphone.activity.report.history.NibpHistoryPager;
import com.draralor.vitaphone.activity.report.history.NibpTrendPresenter;
import com.draralor.vitaphone.activity.report.history.NibpTrendLoader;
import com.draralor.vitaphone.bean.FriendsInfoBean;
import com.draralor.vitaphone.bean.reportbeans.ListViewNibpDataBean;
import com.draralor.vitaphone.bean.reportbeans.NibpDatabean;
import com.draralor.vitaphone.bean.reportbeans.NibpListAdapter;
import com.draralor.vitaphone.assessment.ValueFormatter;
import com.draralor.vitaphone.util.TimeUtils;
import com.draralor.vitaphone.util.DialogHelper;
import com.draralor.vitaphone.util.DateUtils;
import com.draralor.vitaphone.views.NibpSquareView;
import com.draralor.vitaphone.views.TrendChartView;
import com.bravitec.frame.ui.BasePresenterFragment;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.LinkedList;
import java.util.List;

/**
 * Acts as its own Handler callback, click listener, item listener and pull-to-refresh listener, so
 * loader replies and UI events are all handled by the methods below on the thread that built the
 * Handler in initData.
 */
public class NibpReportFragment extends BasePresenterFragment implements
        Handler.Callback, View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2 {
    static final String TAG = "NibpReportFragment";

    private VitaPhoneApplication app;
    private String userAccount;
    private long userPid;
    private PullToRefreshListView listView;
    private Handler handler;
    private NibpListAdapter adapter;
    /**
     * Page size passed to NibpHistoryPager in initData.
     */
    private final int pageSize = 20;

    /**
     * 数据列表加载分页器
     */
    private ReportLoader listLoader;
    /**
     * 趋势图数据加载分页器
     */
    private NibpTrendLoader trendLoader;
    /**
     * 趋势图列表数据
     */
    private List<TrendChartView.TrendSeries> dayTrendData, weekTrendData, monthTrendData, yearTrendData;

    /**
     * 缓存数据列表
     */
    private LinkedList<ListViewNibpDataBean> nibpList;

    /**
     * list选择按钮
     */
    private LinearLayout listTab;
    /**
     * 分享按钮
     */
    private LinearLayout shareLayout;
    /**
     * 帮助按钮
     */
    private LinearLayout helpLayout;
    /**
     * 列表视图
     */
    private LinearLayout listPanel;
    /**
     * 概要视图
     */
    private LinearLayout trendView;
    /**
     * 列表选项
     */
    private LinearLayout listTitle;
    /**
     * 趋势图选项
     */
    private LinearLayout trendTitle;
    /**
     * Summary fields filled by refreshSummary from the head of nibpList.
     */
    private TextView dateTimeText, highNibpText, lowNibpText;
    private NibpSquareView squareView;
    /**
     * 日期不同 显示不同统计视图
     */
    private ViewAnimator animator;
    /**
     * 日统计
     */
    private TrendChartView dayChart;
    /**
     * 周统计
     */
    private TrendChartView weekChart;
    /**
     * 月统计
     */
    private TrendChartView monthChart;
    /**
     * 年统计
     */
    private TrendChartView yearChart;

    /**
     * Child indices of animator, in day, week, month, year order; the setDisplayedChild(2) in
     * initData is the CHART_MONTH slot.
     */
    public static final int CHART_DAY = 0x00;
    public static final int CHART_WEEK = 0x01;
    public static final int CHART_MONTH = 0x02;
    public static final int CHART_YEAR = 0x03;

    /**
     * The selected state marks the active range, and handleMessage checks it to decide whether a
     * reply may change the visible empty state.
     */
    private TextView yearButton, monthButton, weekButton, dayButton;
    /**
     * Summary area toggled by both setDataVisible and refreshSummary.
     */
    private LinearLayout noDataLayout, hasDataLayout;
    private TextView noDataText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.fragment_nibp;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        listView = (PullToRefreshListView) findViewById(R.id.lv_nibp_report);
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);// 只允许上拉
        listView.setOnItemClickListener(this);
        listView.setPullToRefreshOverScrollEnabled(false);
        listView.setOnRefreshListener(this);

        listPanel = (LinearLayout) findViewById(R.id.ll_nibp_list_view);
        trendView = (LinearLayout) findViewById(R.id.ll_nibp_trend_view);
        // The trend panel is shown first; the list tab in onClick swaps the two panels and their
        // matching title bars.
        listPanel.setVisibility(View.GONE);
        trendView.setVisibility(View.VISIBLE);

        trendTitle = (LinearLayout) findViewById(R.id.ll_title_trend);
        listTitle = (LinearLayout) findViewById(R.id.ll_title_list_view);
        listTitle.setVisibility(View.GONE);
        trendTitle.setVisibility(View.VISIBLE);

        listTab = (LinearLayout) findViewById(R.id.ll_nibp_list);
        listTab.setOnClickListener(this);
        shareLayout = (LinearLayout) findViewById(R.id.ll_nibp_share);
        shareLayout.setOnClickListener(this);
        helpLayout = (LinearLayout) findViewById(R.id.ll_nibp_help);
        helpLayout.setOnClickListener(this);

        findViewById(R.id.ll_nibp_trend).setOnClickListener(this);
        findViewById(R.id.ll_nibp_search).setOnClickListener(this);

        // nibpList is handed to the adapter and later changed in place, with notifyDataSetChanged
        // called after each batch.
        nibpList = new LinkedList<>();
        adapter = new NibpListAdapter(getActivity(), nibpList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        dateTimeText = (TextView) findViewById(R.id.tv_date_time);
        highNibpText = (TextView) findViewById(R.id.tv_high_nibp);
        lowNibpText = (TextView) findViewById(R.id.tv_low_nibp);
        squareView = (NibpSquareView) findViewById(R.id.nibp_square_view);

        dayChart = (TrendChartView) findViewById(R.id.tcv_day);
        weekChart = (TrendChartView) findViewById(R.id.tcv_week);
        monthChart = (TrendChartView) findViewById(R.id.tcv_month);
        yearChart = (TrendChartView) findViewById(R.id.tcv_year);
        animator = (ViewAnimator) findViewById(R.id.animator_view);

        yearButton = (TextView) findViewById(R.id.nibp_year);
        monthButton = (TextView) findViewById(R.id.nibp_month);
        weekButton = (TextView) findViewById(R.id.nibp_week);
        dayButton = (TextView) findViewById(R.id.nibp_day);

        yearButton.setOnClickListener(this);
        monthButton.setOnClickListener(this);
        weekButton.setOnClickListener(this);
        dayButton.setOnClickListener(this);
        // No range is selected until initData highlights month.
        dayButton.setSelected(false);
        weekButton.setSelected(false);
        monthButton.setSelected(false);
        yearButton.setSelected(false);

        noDataLayout = (LinearLayout)findViewById(R.id.ll_no_data);
        hasDataLayout = (LinearLayout)findViewById(R.id.ll_has_data);
        // Starts in the no-data state; a non-empty latest page or refreshSummary switches it.
        noDataLayout.setVisibility(View.VISIBLE);
        hasDataLayout.setVisibility(View.GONE);

        noDataText = (TextView) findViewById(R.id.tv_no_nibp_data);
        noDataText.setVisibility(View.VISIBLE);
        // The chart area stays hidden until setEmptyState(true) runs for the selected range.
        animator.setVisibility(View.GONE);
    }

    @Override
    public void initData() {
        app = (VitaPhoneApplication) getActivity().getApplication();
        // 先看看是否是从联系人进入
        FriendsInfoBean friendsInfoBean = (FriendsInfoBean) getActivity().getIntent().getSerializableExtra("data");
        // A friend passed in the intent extra "data" takes precedence; otherwise the logged-in
        // user's account and pid are used.
        if(friendsInfoBean != null){
            userAccount = friendsInfoBean.getUsername();
            userPid = friendsInfoBean.getPid();
        }else {
            userAccount = app.getUserInfo().getAccount();
            userPid = app.getUserInfo().getPid();
        }
        // With no account the method returns before the handler and loaders exist, so listLoader
        // and trendLoader stay null; onClick and both refresh callbacks check for that.
        if (TextUtils.isEmpty(userAccount))
            return;

        // Handler(this) routes every message posted to it into handleMessage.
        handler = new Handler(this);
        listLoader = new NibpHistoryPager(userPid + "", pageSize, handler);  //传递审核的人的userpid
        listLoader.loadFirst();      //加载数据，更新UI

        trendLoader = new NibpTrendPresenter(handler, userPid + "");
        // Slot 2 is CHART_MONTH; month is highlighted below so that the TREND_MONTH reply passes
        // the isSelected check and updates the empty state.
        animator.setDisplayedChild(2);  //显示月统计视图
        trendLoader.loadMonth();        //更新数据，更新UI

        highlightRangeButton(R.id.nibp_month);
        // Dims and disables the list, share and help buttons until a non-empty latest page
        // arrives.
        setDataVisible(false);
    }

    /**
     * 将数据转换成对象 有了对象 才好友好显示
     */
    private ListViewNibpDataBean convertToBean(NibpDatabean nibpDatabean) {
        // Returns null for a null record or an invalid systolic/diastolic pair; appendData and
        // prependData skip nulls, so such records never reach the list.
        if (nibpDatabean == null)
            return null;
        ListViewNibpDataBean data = new ListViewNibpDataBean();
        int high = nibpDatabean.getSys();
        int low = nibpDatabean.getDia();
        if (!ValueFormatter.isPressurePairValid(high, low)) {  //校验血压值是否有效
            return null;
        }
        if (nibpDatabean.getSts() == 0) {    //无开始时间时使用测量时间戳
            // The ts value is multiplied by 1000 and used for both start and end; for example ts
            // 1500 gives sts = ets = 1500000, a zero-length span.
            data.setEts(nibpDatabean.getTs() * 1000L);
            data.setSts(nibpDatabean.getTs() * 1000L);
        } else {
            data.setEts(nibpDatabean.getEts());
            data.setSts(nibpDatabean.getSts());
        }
        data.setDia(low);
        data.setSys(high);
        data.setFid(nibpDatabean.getFid());                 // 有了fid，才能回放
        data.setCeliangshijian(nibpDatabean.getTime());
        data.setDeviceType(nibpDatabean.getDeviceType());
        data.setRtFile(nibpDatabean.getRtFile());
        return data;
    }

    /**
     * Shows or hides the summary area and, with it, enables or disables the list, share and help
     * buttons; with no data all three sit at 0.3 alpha and take no clicks, while share shows at
     * 0.7 even when enabled.
     */
    @SuppressLint("NewApi")
    private void setDataVisible(boolean hasData) {
        if (hasData) {
            noDataLayout.setVisibility(View.GONE);
            hasDataLayout.setVisibility(View.VISIBLE);
            listTab.setAlpha(1.0f);
            shareLayout.setAlpha(0.7f);
            helpLayout.setAlpha(1.0f);
            listTab.setEnabled(true);
            shareLayout.setEnabled(true);
            helpLayout.setEnabled(true);
        } else {
            noDataLayout.setVisibility(View.VISIBLE);
            hasDataLayout.setVisibility(View.GONE);
            listTab.setAlpha(0.3f);
            shareLayout.setAlpha(0.3f);
            helpLayout.setAlpha(0.3f);
            listTab.setEnabled(false);
            shareLayout.setEnabled(false);
            helpLayout.setEnabled(false);
        }
    }

    /**
     * Converts each record in order and adds the valid ones to the tail; null or empty input
     * returns without notifying the adapter.
     */
    private void appendData(List<NibpDatabean> dataSet) {
        if (dataSet == null || dataSet.size() == 0) {
            return;
        }
        int size = dataSet.size();
        for (int i = 0; i < size; i++) {
            ListViewNibpDataBean bean = convertToBean(dataSet.get(i));
            if (bean != null) {
                nibpList.add(bean);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Puts a batch of records at the head of the list, ahead of the entries already there.
     */
    private void prependData(List<NibpDatabean> dataSet) {
        if (dataSet == null || dataSet.size() == 0) {
            return;
        }
        // Walking backwards with addFirst keeps the batch's own order at the head: [A, B, C] adds
        // C, then B, then A, leaving A, B, C before the older entries.
        for (int i = dataSet.size() - 1; i >= 0; i--) {
            ListViewNibpDataBean bean = convertToBean(dataSet.get(i));
            if (bean != null) {
                nibpList.addFirst(bean);
            }
        }
        adapter.notifyDataSetChanged();
    }

    public long getCurrentTime() {
        return TimeUtils.getSyncedTime();
    }

    /**
     * Switches between the no-data text and the chart animator; the summary layouts are handled
     * separately by setDataVisible.
     */
    private void setEmptyState(boolean hasData) {
        if (hasData) {
            noDataText.setVisibility(View.GONE);
            animator.setVisibility(View.VISIBLE);
        } else {
            noDataText.setVisibility(View.VISIBLE);
            animator.setVisibility(View.GONE);
        }
    }

    /**
     * msg.obj holds a list whose element type depends on msg.what, hence the unchecked casts.
     * Returning false lets the Handler's own handleMessage run afterwards, which for a plain
     * Handler does nothing.
     */
    @SuppressWarnings("unchecked")
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // Only this reply can turn on the data state, and only when it holds records; later
            // pages just append. Every list reply ends the refresh animation and recomputes the
            // summary.
            case NibpHistoryPager.MODE_LATEST: {
                List<NibpDatabean> dataSet = (List<NibpDatabean>) msg.obj;
                appendData(dataSet);
                if (dataSet != null && dataSet.size() != 0) {
                    setDataVisible(true);
                }
                this.listView.onRefreshComplete();
                refreshSummary();
            }
            break;
            case NibpHistoryPager.MODE_NEXT_PAGE: {
                List<NibpDatabean> dataSet = (List<NibpDatabean>) msg.obj;
                appendData(dataSet);
                this.listView.onRefreshComplete();
                refreshSummary();
            }
            break;
            // Newer records go to the head, so refreshSummary then shows the first record of this
            // batch.
            case NibpHistoryPager.MODE_NEWER:
                List<NibpDatabean> dataSet = (List<NibpDatabean>) msg.obj;
                prependData(dataSet);
                this.listView.onRefreshComplete();
                refreshSummary();
                break;
            // A null or empty reply keeps the previously cached series, so the chart keeps the
            // last non-empty result. The empty state and visible slot change only if day is still
            // the selected range, so a late reply for another range leaves the view alone; making
            // the button clickable again ends the lock set in onClick.
            case NibpTrendPresenter.TREND_DAY: {
                List<TrendChartView.TrendSeries> data = (List<TrendChartView.TrendSeries>) msg.obj;
                if (data != null && data.size() != 0) {
                    dayTrendData = data;
                }
                dayChart.setDatas(dayTrendData);
                if (dayButton.isSelected()) {
                    setEmptyState(dayTrendData != null && dayTrendData.size() != 0);
                    animator.setDisplayedChild(CHART_DAY);
                }
                dayButton.setClickable(true);
            }
            break;
            // Same flow as the day case, for the week range and its cache.
            case NibpTrendPresenter.TREND_WEEK: {
                List<TrendChartView.TrendSeries> data = (List<TrendChartView.TrendSeries>) msg.obj;
                if (data != null && data.size() != 0) {
                    weekTrendData = data;
                }
                weekChart.setDatas(weekTrendData);
                if (weekButton.isSelected()) {
                    setEmptyState(weekTrendData != null && weekTrendData.size() != 0);
                    animator.setDisplayedChild(CHART_WEEK);
                }
                weekButton.setClickable(true);
            }
            break;
            // Same flow as the day case; this is the reply to the load started in initData.
            case NibpTrendPresenter.TREND_MONTH: {
                List<TrendChartView.TrendSeries> data = (List<TrendChartView.TrendSeries>) msg.obj;
                if (data != null && data.size() != 0) {
                    monthTrendData = data;
                }
                monthChart.setDatas(monthTrendData);
                if (monthButton.isSelected()) {
                    setEmptyState(monthTrendData != null && monthTrendData.size() != 0);
                    animator.setDisplayedChild(CHART_MONTH);
                }
                monthButton.setClickable(true);
            }
            break;
            // Same flow as the day case, for the year range.
            case NibpTrendPresenter.TREND_YEAR:
                List<TrendChartView.TrendSeries> data = (List<TrendChartView.TrendSeries>) msg.obj;
                if (data != null && data.size() != 0) {
                    yearTrendData = data;
                }
                yearChart.setDatas(yearTrendData);
                if (yearButton.isSelected()) {
                    setEmptyState(yearTrendData != null && yearTrendData.size() != 0);
                    animator.setDisplayedChild(CHART_YEAR);
                }
                yearButton.setClickable(true);
                break;
        }
        return false;
    }

    /**
     * 刷新最近检测概要信息
     */
    private void refreshSummary() {
        // With an empty list it shows the no-data layout and stops; otherwise the head of nibpList
        // supplies the values, which after a prepend is the first record of that batch.
        if (nibpList == null || nibpList.size() <= 0) {
            noDataLayout.setVisibility(View.VISIBLE);
            hasDataLayout.setVisibility(View.GONE);
            return;
        } else {
            noDataLayout.setVisibility(View.GONE);
            hasDataLayout.setVisibility(View.VISIBLE);
        }
        ListViewNibpDataBean item = nibpList.get(0);
        int high = item.getSys();
        int low = item.getDia();
        long time = item.getSts();

        // Both formatters take the whole pair, so each text may depend on both values.
        String highText = ValueFormatter.formatSystolic(high, low);
        highNibpText.setText(highText);

        String lowText = ValueFormatter.formatDiastolic(high, low);
        lowNibpText.setText(lowText);

        squareView.setPressure(high, low);
        // The start time is shown, not the end time.
        dateTimeText.setText(DateUtils.format(time, "yyyy-MM-dd HH:mm"));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Range buttons are ignored when initData returned early and no trend loader exists; the
        // other buttons still work.
        if (trendLoader == null && (id == R.id.nibp_day || id == R.id.nibp_week || id == R.id.nibp_month || id == R.id.nibp_year))
            return;
        switch (id) {
            case R.id.ll_nibp_help:
                Intent helpIntent = new Intent(getActivity(), NibpHelpActivity.class);
                startActivity(helpIntent);
                break;
            // Toggles between the list and trend panels, switching the matching title bar each
            // time.
            case R.id.ll_nibp_list:
                if (listPanel.getVisibility() == View.GONE) {
                    listPanel.setVisibility(View.VISIBLE);
                    trendView.setVisibility(View.GONE);
                    listTitle.setVisibility(View.VISIBLE);
                    trendTitle.setVisibility(View.GONE);
                } else {
                    listPanel.setVisibility(View.GONE);
                    trendView.setVisibility(View.VISIBLE);
                    listTitle.setVisibility(View.GONE);
                    trendTitle.setVisibility(View.VISIBLE);
                }
                break;
            // Always returns to the trend panel, whatever is showing.
            case R.id.ll_nibp_trend:
                listPanel.setVisibility(View.GONE);
                trendView.setVisibility(View.VISIBLE);
                listTitle.setVisibility(View.GONE);
                trendTitle.setVisibility(View.VISIBLE);
                break;
            // Each range button requests its data, shows its chart slot at once and becomes
            // unclickable until handleMessage gets the reply for that range; highlighting marks it
            // selected so that the reply updates the empty state.
            case R.id.nibp_day: {
                trendLoader.loadDay();
                animator.setDisplayedChild(CHART_DAY);
                dayButton.setClickable(false);
                highlightRangeButton(id);
            }
            break;
            case R.id.nibp_week:
                trendLoader.loadWeek();
                animator.setDisplayedChild(CHART_WEEK);
                weekButton.setClickable(false);
                highlightRangeButton(id);
                break;
            case R.id.nibp_month:
                trendLoader.loadMonth();
                animator.setDisplayedChild(CHART_MONTH);
                monthButton.setClickable(false);
                highlightRangeButton(id);
                break;
            case R.id.nibp_year:
                trendLoader.loadYear();
                animator.setDisplayedChild(CHART_YEAR);
                yearButton.setClickable(false);
                highlightRangeButton(id);
                break;
        }
    }

    /**
     * Clears every button, then selects and whitens only the one matching id; an unknown id leaves
     * all four unselected.
     */
    private void highlightRangeButton(int id) {
        dayButton.setSelected(false);
        weekButton.setSelected(false);
        monthButton.setSelected(false);
        yearButton.setSelected(false);

        // 0xB2000000 is an ARGB color, black at alpha 0xB2 (178 of 255, about 70% opacity); the
        // selected color 0xffffffff is opaque white.
        dayButton.setTextColor(0xB2000000);
        weekButton.setTextColor(0xB2000000);
        monthButton.setTextColor(0xB2000000);
        yearButton.setTextColor(0xB2000000);

        switch (id) {
            case R.id.nibp_day:
                dayButton.setSelected(true);
                dayButton.setTextColor(0xffffffff);
                break;
            case R.id.nibp_week:
                weekButton.setSelected(true);
                weekButton.setTextColor(0xffffffff);
                break;
            case R.id.nibp_month:
                monthButton.setSelected(true);
                monthButton.setTextColor(0xffffffff);
                break;
            case R.id.nibp_year:
                yearButton.setSelected(true);
                yearButton.setTextColor(0xffffffff);
                break;
        }
    }

    /**
     * Query the record
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // ListView headerview引起的错位 顺延
        position -= 1;
        // Only records with a positive fid open the replay activity, which gets the fid, the start
        // and end times and the user's account and pid; any other record only shows a toast.
        ListViewNibpDataBean bean = nibpList.get(position);
        if (bean != null) {
            if (bean.getFid() > 0L) {
                Intent it = new Intent(getActivity(), EcgWaveReplayActicity.class);
                it.putExtra("file_fid", bean.getFid());
                it.putExtra("start_time", bean.getSts());
                it.putExtra("stop_time", bean.getEts());
                it.putExtra("user_account", userAccount);
                it.putExtra("user_pid", userPid);
                startActivity(it);
            } else {
                DialogHelper.showToast(getActivity(), getString(R.string.ecg_data_is_not_uploaded_and_cannot_be_replayed));
            }
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Skipped when there is no loader or a request is still running; onRefreshComplete is
        // still called so that the refresh indicator closes.
        if (this.listLoader == null || this.listLoader.isLoading()) {
            this.listView.onRefreshComplete();
            return;
        } else {
            this.listLoader.refreshLatest();
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // With no loader or no further pages, the refresh is closed at once and the list gets
        // setIsDownOver(true) instead of a new page request.
        if (this.listLoader == null || this.listLoader.hasNoMore()) {
            this.listView.onRefreshComplete();
            this.listView.setIsDownOver(true);
        } else {
            this.listLoader.loadMore();
        }
    }
}
