/*
 * Shows a breathing and body-movement report for either a friend passed in the launching intent or
 * the signed-in user, as a paged list of records and four trend charts for day, week, month and
 * year. Two loaders are given this fragment's Handler and post their results back to
 * handleMessage. That method merges list pages into one LinkedList shared with the adapter, and
 * stores each period's samples before drawing them. The period tabs request one period at a time
 * and stay disabled until that period's reply arrives, while pulling the list asks for more pages.
 * onCreate must build the views before loading, because loadData already touches the tabs and the
 * animator.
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.VitaPhoneApplication;
import com.draralor.vitaphone.bean.FriendsInfoBean;
import com.draralor.vitaphone.activity.report.HrHelpActivity;
import com.draralor.vitaphone.activity.report.history.BreathReportLoader;
import com.draralor.vitaphone.activity.report.history.BreathTrendPresenter;
import com.draralor.vitaphone.activity.report.history.NibpTrendLoader;
import com.draralor.vitaphone.base.BaseFragment;
import com.draralor.vitaphone.bean.RelaxBean;
import com.draralor.vitaphone.bean.reportbeans.BreathListAdapter;
import com.draralor.vitaphone.util.DateUtils;
import com.draralor.vitaphone.util.DialogHelper;
import com.draralor.vitaphone.views.BreathTrendView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.LinkedList;
import java.util.List;

/**
 * 体动呼吸报告界面
 */

@SuppressLint("CutPasteId")
public class BreathReportFragment extends BaseFragment implements Handler.Callback, View.OnClickListener,
        AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    static final String TAG = HrReportFragment.class.getSimpleName();
    /**
     * Page size handed to BreathReportLoader when it is built in loadData.
     */
    private static final int PAGE_SIZE = 20;

    private PullToRefreshListView listView;
    private ViewAnimator contentAnimator;

    private LinearLayout hasDataLayout;
    private LinearLayout noDataLayout;
    private TextView noDataText;

    private BreathTrendView dayTrendView;
    private BreathTrendView weekTrendView;
    private BreathTrendView monthTrendView;
    private BreathTrendView yearTrendView;

    /**
     * Last non-empty samples received for each period. A null or empty reply leaves the earlier
     * samples in place, so the chart keeps drawing them instead of going blank.
     */
    private List<BreathTrendView.TrendSample> dayData;
    private List<BreathTrendView.TrendSample> weekData;
    private List<BreathTrendView.TrendSample> monthData;
    private List<BreathTrendView.TrendSample> yearData;
    private BreathListAdapter adapter;
    /**
     * Backing list shared with the adapter. appendData and prependData change it in place and then
     * notify the adapter, so replacing it with a new list would detach it from what the ListView
     * shows.
     */
    private LinkedList<RelaxBean> breathList;

    /**
     * Both loaders reply through the handler they are given, and periodLoader is built as a
     * BreathTrendPresenter. They stay null when loadData finds no account.
     */
    private BreathReportLoader dataLoader;
    private NibpTrendLoader periodLoader;

    private TextView yearButton;
    private TextView monthButton;
    private TextView weekButton;
    private TextView dayButton;

    private Handler handler;
    private VitaPhoneApplication app;
    private long userPid;
    /**
     * userAccount only decides whether any loading starts. userPid, turned into a decimal string,
     * tells both loaders whose data to fetch.
     */
    private String userAccount;

    private TextView dateText;

    private LinearLayout shareLayout;
    private LinearLayout listLayout;
    private LinearLayout listToggleLayout;
    private LinearLayout helpLayout;
    private LinearLayout trendLayout;
    private LinearLayout trendTitleLayout;
    private LinearLayout listTitleLayout;
    

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: initViews creates every view that loadData and setControlsEnabled
        // use. The list, share and help items start disabled and are turned on only when a
        // non-empty first page arrives.
        setContentView(R.layout.breath_fragment);
        initViews();
        loadData();
        setControlsEnabled(false);
    }

    private void loadData() {
        app = (VitaPhoneApplication) getActivity().getApplication();
        handler = new Handler(this);

        // A FriendsInfoBean under the "data" extra means a friend's report is shown. Without one,
        // the signed-in user's own account and pid are used.
        FriendsInfoBean bean = (FriendsInfoBean) getActivity().getIntent().getSerializableExtra("data");
        if (bean != null) {
            userAccount = bean.getUsername();
            userPid = bean.getPid();
        } else {
            userAccount = app.getUserInfo().getAccount();
            userPid = app.getUserInfo().getPid();
        }
        // With no account nothing is requested. The four tabs are disabled and the no-data text
        // set up by initViews stays on screen.
        if (TextUtils.isEmpty(userAccount)) {
            dayButton.setEnabled(false);
            weekButton.setEnabled(false);
            monthButton.setEnabled(false);
            yearButton.setEnabled(false);
            return;
        }
        // The first list page is requested now, and its reply arrives as MODE_FIRST.
        dataLoader = new BreathReportLoader(userPid + "", PAGE_SIZE, handler);
        dataLoader.loadFirst();
        // Month is the default period: its samples are requested, animator child 2 is shown and
        // its tab is marked selected. Because the tab is selected, the TYPE_MONTH reply will also
        // set the no-data state.
        periodLoader = new BreathTrendPresenter(handler, userPid + "");
        periodLoader.loadMonth();
        contentAnimator.setDisplayedChild(2);
        updateTabSelection(R.id.hr_month);

    }

    @SuppressWarnings("deprecation")
    private void initViews() {
        listView = (PullToRefreshListView) findViewById(R.id.lv_breath_report);
        // With PULL_FROM_END the only gesture is pulling past the end of the list, which calls
        // onPullUpToRefresh to fetch the next page.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        listView.setOnItemClickListener(this);
        listView.setPullToRefreshOverScrollEnabled(false);
        listView.setOnRefreshListener(this);
        
        listLayout = (LinearLayout) findViewById(R.id.ll_breath_list_view);
        trendLayout = (LinearLayout) findViewById(R.id.ll_breath_trend_view);
        // The trend pane is shown first. The trend title item and the list toggle swap these two
        // panes later.
        listLayout.setVisibility(View.GONE);
        trendLayout.setVisibility(View.VISIBLE);
        
        listToggleLayout = (LinearLayout) findViewById(R.id.ll_hr_list);
        listToggleLayout.setOnClickListener(this);
        shareLayout = (LinearLayout) findViewById(R.id.ll_hr_share);
        shareLayout.setOnClickListener(this);
        helpLayout = (LinearLayout) findViewById(R.id.ll_hr_help);
        helpLayout.setOnClickListener(this);
        
        // The adapter holds this same LinkedList, which later replies change in place.
        breathList = new LinkedList<RelaxBean>();
        adapter = new BreathListAdapter(getActivity(), breathList);
        listView.setAdapter(adapter);
        
        trendTitleLayout = (LinearLayout) findViewById(R.id.ll_title_trend_view);
        listTitleLayout = (LinearLayout) findViewById(R.id.ll_title_list_view);
        trendTitleLayout.setVisibility(View.VISIBLE);
        listTitleLayout.setVisibility(View.GONE);
        findViewById(R.id.ll_hr_trend).setOnClickListener(this);
        
        dateText = (TextView) findViewById(R.id.tv_date_time);
        dayTrendView = (BreathTrendView) findViewById(R.id.tcv_day);
        weekTrendView = (BreathTrendView) findViewById(R.id.tcv_week);
        monthTrendView = (BreathTrendView) findViewById(R.id.tcv_month);
        yearTrendView = (BreathTrendView) findViewById(R.id.tcv_year);

        contentAnimator = (ViewAnimator) findViewById(R.id.animator_view_hr);
        yearButton = (TextView) findViewById(R.id.hr_year);
        monthButton = (TextView) findViewById(R.id.hr_month);
        weekButton = (TextView) findViewById(R.id.hr_week);
        dayButton = (TextView) findViewById(R.id.hr_day);
        yearButton.setOnClickListener(this);
        monthButton.setOnClickListener(this);
        weekButton.setOnClickListener(this);
        dayButton.setOnClickListener(this);

        hasDataLayout = (LinearLayout) findViewById(R.id.ll_has_data);
        noDataLayout = (LinearLayout) findViewById(R.id.ll_no_data);
        // Both no-data markers start visible and the chart animator starts hidden, until replies
        // show that there is data.
        noDataLayout.setVisibility(View.VISIBLE);
        hasDataLayout.setVisibility(View.GONE);

        noDataText = (TextView) findViewById(R.id.tv_no_hr_data);
        noDataText.setVisibility(View.VISIBLE);
        contentAnimator.setVisibility(View.GONE);

    }
    
    @SuppressLint("NewApi")
    private void setControlsEnabled(boolean enabled) {
        // Disabled items are dimmed to 0.3 alpha and ignore clicks. When enabled, the share item
        // gets 0.7 alpha instead of full opacity.
        if (enabled) {
            listToggleLayout.setAlpha(1);
            shareLayout.setAlpha(0.7f);
            helpLayout.setAlpha(1);
            listToggleLayout.setEnabled(true);
            shareLayout.setEnabled(true);
            helpLayout.setEnabled(true);
        } else {
            listToggleLayout.setAlpha(0.3f);
            shareLayout.setAlpha(0.3f);
            helpLayout.setAlpha(0.3f);
            listToggleLayout.setEnabled(false);
            shareLayout.setEnabled(false);
            helpLayout.setEnabled(false);
        }
    }

    /**
     * Adds a page to the end of the list in its own order and refreshes the adapter. Null or empty
     * input changes nothing and does not redraw.
     */
    private void appendData(List<RelaxBean> dataList) {
        if (dataList == null || dataList.size() == 0) {
            return;
        }
        int count = dataList.size();
        for (int i = 0; i < count; i++) {
            breathList.add(dataList.get(i));
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Inserts a page at the head and keeps its order. Walking backwards with addFirst, a page [A,
     * B, C] ends up as A, B, C followed by the items already held.
     */
    private void prependData(List<RelaxBean> dataList) {
        if (dataList == null || dataList.size() == 0) {
            return;
        }
        int count = dataList.size();
        for (int i = count - 1; i >= 0; i--) {
            breathList.addFirst(dataList.get(i));
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Switches between the no-data text and the chart animator for the selected period.
     */
    private void setHasData(boolean hasData) {
        if (hasData) {
            noDataText.setVisibility(View.GONE);
            contentAnimator.setVisibility(View.VISIBLE);
        } else {
            noDataText.setVisibility(View.VISIBLE);
            contentAnimator.setVisibility(View.GONE);
        }
    }

    /**
     * Codes: 1 first page, 2 appended page, 3 prepended page, 20000 to 20003 trend samples for
     * day, week, month, year (BreathTrendPresenter's TYPE_ constants).
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case BreathReportLoader.MODE_FIRST:
                // The first page fills the still-empty list. Only a non-empty page enables the
                // list, share and help items, so a user with no records keeps them dimmed.
                List<RelaxBean> beans = (List<RelaxBean>) msg.obj;
                appendData(beans);
                if (beans != null && beans.size() != 0) {
                    setControlsEnabled(true);
                }
                updateListState();
                break;
            case BreathReportLoader.MODE_MORE:
                appendData((List<RelaxBean>) msg.obj);
                // The pull animation must be ended even for an empty page, or the list would stay
                // in its refreshing state.
                listView.onRefreshComplete();
                updateListState();
                break;

            case BreathReportLoader.MODE_REFRESH:
                prependData((List<RelaxBean>) msg.obj);
                listView.onRefreshComplete();
                updateListState();
                break;
                
            // Each period case works the same way. It keeps the new samples only if they are
            // non-empty and redraws that chart. It changes the no-data state and the animator
            // child only if that tab is still selected, so a late reply for a tab the user has
            // left just updates a hidden chart. Last, it re-enables the tab that onClick disabled.
            case BreathTrendPresenter.TYPE_DAY:
                List<BreathTrendView.TrendSample> dData = (List<BreathTrendView.TrendSample>) msg.obj;
                if (dData != null && dData.size() != 0) {
                    dayData = dData;
                }
                dayTrendView.setDatas(dayData);
                if (dayButton.isSelected()) {
                    this.setHasData(dayData != null && dayData.size() != 0);
                    contentAnimator.setDisplayedChild(0);
                }
                dayButton.setEnabled(true);
                break;
            case BreathTrendPresenter.TYPE_WEEK:
                List<BreathTrendView.TrendSample> wData = (List<BreathTrendView.TrendSample>) msg.obj;
                if (wData != null && wData.size() != 0) {
                    weekData = wData;
                }
                weekTrendView.setDatas(weekData);
                if (weekButton.isSelected()) {
                    this.setHasData(weekData != null && weekData.size() != 0);
                    contentAnimator.setDisplayedChild(1);
                }
                weekButton.setEnabled(true);
                break;
            case BreathTrendPresenter.TYPE_MONTH:
                List<BreathTrendView.TrendSample> mData = (List<BreathTrendView.TrendSample>) msg.obj;
                if (mData != null && mData.size() != 0) {
                    monthData = mData;
                }
                monthTrendView.setDatas(monthData);
                if (monthButton.isSelected()) {
                    this.setHasData(monthData != null && monthData.size() != 0);
                    contentAnimator.setDisplayedChild(2);
                }
                monthButton.setEnabled(true);
                break;
            case BreathTrendPresenter.TYPE_YEAR:
                List<BreathTrendView.TrendSample> yData = (List<BreathTrendView.TrendSample>) msg.obj;
                if (yData != null && yData.size() != 0) {
                    yearData = yData;
                }
                yearTrendView.setDatas(yearData);
                if (yearButton.isSelected()) {
                    this.setHasData(yearData != null && yearData.size() != 0);
                    contentAnimator.setDisplayedChild(3);
                }
                yearButton.setEnabled(true);
                break;
        }
        // Returning false lets the Handler go on to its own handleMessage. Here that method is the
        // plain Handler one, since the handler is built from this callback without a subclass.
        return false;
    }
    
    /**
     * Shows the record block only when the list has items. The date label comes from the start
     * time of the head item, so prepended records change the label while appended pages do not.
     */
    private void updateListState() {
        if (breathList == null || breathList.size() == 0) {
            noDataLayout.setVisibility(View.VISIBLE);
            hasDataLayout.setVisibility(View.GONE);
        } else {
            noDataLayout.setVisibility(View.GONE);
            hasDataLayout.setVisibility(View.VISIBLE);
            long roll = breathList.get(0).getSts();
            dateText.setText(DateUtils.formatMillisPlain(roll, "yyyy-MM-dd HH:mm"));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        // Each period tab requests fresh samples and shows its animator child: day 0, week 1,
        // month 2, year 3, the same indexes handleMessage uses. It then disables itself until its
        // reply re-enables it, which stops a second request while one is pending.
        case R.id.hr_year:
            periodLoader.loadYear();
            contentAnimator.setDisplayedChild(3);
            yearButton.setEnabled(false);
            updateTabSelection(v.getId());
            break;
        case R.id.hr_month:
            periodLoader.loadMonth();
            contentAnimator.setDisplayedChild(2);
            monthButton.setEnabled(false);
            updateTabSelection(v.getId());
            break;
        case R.id.hr_week:
            periodLoader.loadWeek();
            contentAnimator.setDisplayedChild(1);
            weekButton.setEnabled(false);
            updateTabSelection(v.getId());
            break;
        case R.id.hr_day:
            periodLoader.loadDay();
            contentAnimator.setDisplayedChild(0);
            dayButton.setEnabled(false);
            updateTabSelection(v.getId());
            break;
        // The trend title item always returns to the chart pane. The list item toggles between the
        // two panes depending on which one is visible now.
        case R.id.ll_hr_trend:
            trendTitleLayout.setVisibility(View.VISIBLE);
            listTitleLayout.setVisibility(View.GONE);
            listLayout.setVisibility(View.GONE);
            trendLayout.setVisibility(View.VISIBLE);
            break;
        case R.id.ll_hr_list:
            if (listLayout.getVisibility() == View.GONE) {
                listLayout.setVisibility(View.VISIBLE);
                trendLayout.setVisibility(View.GONE);
                trendTitleLayout.setVisibility(View.GONE);
                listTitleLayout.setVisibility(View.VISIBLE);
                
            } else {
                listLayout.setVisibility(View.GONE);
                trendLayout.setVisibility(View.VISIBLE);
                trendTitleLayout.setVisibility(View.VISIBLE);
                listTitleLayout.setVisibility(View.GONE);
            }
            break;
        case R.id.ll_hr_help:
            startActivity(new Intent(getActivity(), HrHelpActivity.class));
            break;
        default:
            break;
        }
    }

    /**
     * Resets all four tabs to unselected with translucent black text, then selects the tab
     * matching id and gives it white text. An unknown id leaves every tab unselected.
     * handleMessage reads isSelected to decide whether a reply should change the visible state.
     */
    private void updateTabSelection(int id) {

        dayButton.setSelected(false);
        weekButton.setSelected(false);
        monthButton.setSelected(false);
        yearButton.setSelected(false);

        dayButton.setTextColor(0xb2000000);
        weekButton.setTextColor(0xb2000000);
        monthButton.setTextColor(0xb2000000);
        yearButton.setTextColor(0xb2000000);

        switch (id) {
            case R.id.hr_year:
                yearButton.setSelected(true);
                yearButton.setTextColor(0xFFFFFFFF);
                break;
            case R.id.hr_month:
                monthButton.setSelected(true);
                monthButton.setTextColor(0xFFFFFFFF);
                break;
            case R.id.hr_week:
                weekButton.setSelected(true);
                weekButton.setTextColor(0xFFFFFFFF);
                break;
            case R.id.hr_day:
                dayButton.setSelected(true);
                dayButton.setTextColor(0xFFFFFFFF);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Tapping any record only shows the measure_result_file_not_exist toast; no record is
        // opened.
        DialogHelper.showToast(getActivity(), getString(R.string.measure_result_file_not_exist));

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // While the list loader is busy, the gesture is closed at once instead of sending a second
        // request. Otherwise newer records come back as MODE_REFRESH and are prepended.
        if (dataLoader.isLoading()) {
            listView.onRefreshComplete();
        } else {
            dataLoader.refreshLatest();
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // When the loader reports no more pages, the pull is closed and setIsDownOver(true) is set
        // on the list. Otherwise the next page comes back as MODE_MORE and is appended.
        if (dataLoader.hasNoMore()) {
            listView.onRefreshComplete();
            listView.setIsDownOver(true);
        } else {
            dataLoader.loadMore();
        }
    }

    
}
