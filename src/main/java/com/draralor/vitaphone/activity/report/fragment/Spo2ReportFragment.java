/*
 * Shows a person's oxygen saturation history as a latest-reading summary, a normal/abnormal pie
 * for a chosen day, week, month or year, and a paged list of past measurements. initData picks the
 * user id, starts the monthly statistics load and requests the first history page. Network results
 * reach response(), which parses them and posts them as messages to the fragment's Handler.
 * handleMessage then updates the views and the shared dataList behind the adapter. Statistics from
 * Spo2StatisticsLoader arrive through the same Handler, and pulling up at the list end requests
 * the next page using pageOffset and noMoreData.
 */
package com.draralor.vitaphone.activity.report.fragment;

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

import com.draralor.vitah1.R;
import com.draralor.vitaphone.activity.measure.EcgWaveReplayActicity;
import com.draralor.vitaphone.activity.report.history.Spo2StatisticsLoader;
import com.draralor.vitaphone.activity.view.callback.SelectionListener;
import com.draralor.vitaphone.bean.FriendsInfoBean;
import com.draralor.vitaphone.bean.MeasureDataStatisticsBean;
import com.draralor.vitaphone.bean.reportbeans.ListViewSpo2DataBean;
import com.draralor.vitaphone.bean.reportbeans.Spo2Databean;
import com.draralor.vitaphone.bean.reportbeans.Spo2ListAdapter;
import com.draralor.vitaphone.network.ApiClient;
import com.draralor.vitaphone.network.ResponseCodes;
import com.draralor.vitaphone.util.DateUtils;
import com.draralor.vitaphone.util.DialogHelper;
import com.draralor.vitaphone.util.UserPrefs;
import com.draralor.vitaphone.views.CirclePieView;
import com.draralor.vitaphone.views.PieChartView;
import com.draralor.vitaphone.views.TempStatusView;
import com.bravitec.frame.ui.BasePresenterFragment;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;

public class Spo2ReportFragment extends BasePresenterFragment implements Handler.Callback, View.OnClickListener,
        CirclePieView.OnPieClickListener, PullToRefreshBase.OnRefreshListener2<ListView>,
        AdapterView.OnItemClickListener, ResponseCodes, SelectionListener<List<Spo2Databean>> {

    static final String TAG = "Spo2ReportFragment";

    public static int normalLevelCount = 0;
    public static int lowLevelCount = 0;
    public static int highLevelCount = 0;

    /**
     * Sends the history requests; each reply comes back through response() with the request type
     * that was passed in.
     */
    private ApiClient presenter;
    /**
     * Created in initData with this fragment as its callback, so every result is applied in
     * handleMessage rather than where it arrived.
     */
    private Handler handler;

    /**
     * Used both as the request limit and as the step for pageOffset; a reply shorter than this
     * marks the end of the history.
     */
    private static final int PAGE_SIZE = 10;

    /**
     * Codes for request types 1, 2 and 3 in response(). handleMessage switches on these together
     * with the Spo2StatisticsLoader STAT_* codes, so they must stay distinct or the switch will
     * not compile.
     */
    private static final int MSG_FIRST_PAGE = 10001;
    private static final int MSG_LOAD_MORE = 10002;
    private static final int MSG_REFRESH_NEW = 10003;

    private PullToRefreshListView listView;
    private TextView normalCountView;
    private TextView abnormalCountView;
    private LinearLayout listLayout;
    private LinearLayout trendLayout;
    private CirclePieView pieView;
    /**
     * Owned by this fragment and shown by the adapter; every change to it is followed by
     * notifyDataSetChanged.
     */
    private LinkedList<ListViewSpo2DataBean> dataList;
    private Spo2ListAdapter adapter;
    private View spo2ListButton;
    private View shareButton;
    private View helpButton;

    private LinearLayout titleFirstLayout;
    private LinearLayout titleSecondLayout;

    private String userPid;

    private PieChartView titleDialogView;

    /**
     * Set to the creation time in initView and moved to pendingStartTime only when prependItems
     * actually receives rows.
     */
    private long queryStartTime;
    /**
     * Offset sent with the next request; starts at 0 and grows by PAGE_SIZE for each non-empty
     * page received.
     */
    private int pageOffset;
    /**
     * Becomes true once a page comes back with fewer than PAGE_SIZE rows; pull-up then ends at
     * once without a request.
     */
    private boolean noMoreData = false;
    private long pendingStartTime;

    private LinearLayout noDataLayout;
    private LinearLayout dataLayout;

    private TextView dateView;
    private TextView numberView;

    private TempStatusView statusView;

    private TextView intervalView;

    /**
     * Posts its results to handler as STAT_* messages; stays null if initData returns before
     * creating it.
     */
    private Spo2StatisticsLoader dateHelper;

    @Override
    protected int provideContentViewId() {
        return R.layout.fragment_spo2;
    }

    @Override
    public void initData() {
        presenter = new ApiClient(this);
        handler = new Handler(this);

        // A hosting activity can pass a FriendsInfoBean as extra "data" to show that person's
        // readings; otherwise the stored pid is used.
        FriendsInfoBean mFriendsInfoBean = (FriendsInfoBean) getActivity().getIntent().getSerializableExtra("data");
        if (mFriendsInfoBean != null) {
            userPid = mFriendsInfoBean.getPid() + "";
        } else {
            userPid = UserPrefs.getPid2() + "";
        }

        // Returning here skips both the statistics load and the first page request, so the screen
        // keeps its empty state.
        if (TextUtils.isEmpty(userPid)) {
            return;
        }
        dateHelper = new Spo2StatisticsLoader(handler, userPid);
        // Month matches the pie index 2 that initView sets as the starting selection.
        dateHelper.loadMonth();
        //请求json数据
        presenter.queryHistoryReportFlag(userPid, "spo2", pageOffset, PAGE_SIZE, 1, true);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        listView = (PullToRefreshListView) findViewById(R.id.lv_spo2_report);
        // 下拉刷新是否支持过度滚动
        listView.setPullToRefreshOverScrollEnabled(false);
        listView.setOnRefreshListener(this);
        // Only a pull from the list end starts loading, which is handled by onPullUpToRefresh.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        listView.setOnItemClickListener(this);

        spo2ListButton = findViewById(R.id.ll_spo2_list);
        spo2ListButton.setOnClickListener(this);

        shareButton = findViewById(R.id.ll_spo2_share);
        shareButton.setOnClickListener(this);

        helpButton = findViewById(R.id.ll_spo2_help);
        helpButton.setOnClickListener(this);

        listLayout = (LinearLayout) findViewById(R.id.ll_spo2_list_view);
        trendLayout = (LinearLayout) findViewById(R.id.ll_spo2_trend_view);
        // The trend view shows first; the list view is reached through the list button in onClick.
        listLayout.setVisibility(View.GONE);
        trendLayout.setVisibility(View.VISIBLE);
        dataList = new LinkedList<ListViewSpo2DataBean>();
        // The adapter holds this same list object, so rows added later by appendItems and
        // prependItems show after notifyDataSetChanged.
        adapter = new Spo2ListAdapter(getActivity(), dataList);
        listView.setAdapter(adapter);

        titleFirstLayout = (LinearLayout) findViewById(R.id.ll_title_first);
        titleSecondLayout = (LinearLayout) findViewById(R.id.ll_title_second);
        titleFirstLayout.setVisibility(View.VISIBLE);
        titleSecondLayout.setVisibility(View.GONE);

        findViewById(R.id.ll_spo2_trend).setOnClickListener(this);
        findViewById(R.id.ll_spo2_search).setOnClickListener(this);
        pieView = (CirclePieView) findViewById(R.id.circle_pie_view);
        pieView.setOnPieClickListener(this);

        // Index 2 is the month entry in onPieClick's mapping (0 day, 1 week, 2 month, 3 year).
        pieView.setData(0, 0, 2);
        normalCountView = (TextView) findViewById(R.id.tv_ecg_normal_count);
        abnormalCountView = (TextView) findViewById(R.id.tv_ecg_abnormal_count);

        dateView = (TextView) findViewById(R.id.tv_date);
        numberView = (TextView) findViewById(R.id.tv_number);

        noDataLayout = (LinearLayout) findViewById(R.id.ll_no_data);
        dataLayout = (LinearLayout) findViewById(R.id.ll_data);

        statusView = (TempStatusView) findViewById(R.id.view_spo2);

        intervalView = (TextView) findViewById(R.id.tv_time_interval);

        long now = System.currentTimeMillis();
        // The interval label runs from the start of the aligned month period to now, matching the
        // month statistics requested in initData.
        long start = Spo2StatisticsLoader.alignPeriodStart(now, 2);
        intervalView.setText(Spo2StatisticsLoader.formatPeriod(start, now, 2));
        pieView.setData(0, 0, 2);

        // The list, share and help buttons stay dimmed until a first page with data arrives in
        // response().
        spo2ListButton.setAlpha(0.3f);
        shareButton.setAlpha(0.3f);
        helpButton.setAlpha(0.3f);


        queryStartTime = System.currentTimeMillis();
    }

    @Override
    public void response(int code, Object resultData, int urlId, int type) {
        // Only history report replies are handled; code 0 means the reply carries a JSONArray of
        // readings.
        if (urlId == R.string.history_report) {
            if (code == 0) {
                // Type 1 is the first page: buttons get full opacity only when it holds at least
                // one reading.
                if (type == 1) {
                    LinkedList<Spo2Databean> tempDataList = Spo2Databean.createListFromJSONOArray((JSONArray) resultData);
                    if (tempDataList == null || tempDataList.size() < 1) {
                        spo2ListButton.setAlpha(0.3f);
                        shareButton.setAlpha(0.3f);
                        helpButton.setAlpha(0.3f);
                    } else {
                        spo2ListButton.setAlpha(1f);
                        shareButton.setAlpha(1f);
                        helpButton.setAlpha(1f);
                    }
                    // The parsed list is handed to the Handler so that all list and view updates
                    // happen in handleMessage.
                    handler.obtainMessage(MSG_FIRST_PAGE, tempDataList).sendToTarget();
                } else if (type == 2) {
                    LinkedList<Spo2Databean> tempDataList = Spo2Databean.createListFromJSONOArray((JSONArray) resultData);
                    handler.obtainMessage(MSG_LOAD_MORE, tempDataList).sendToTarget();
                } else {
                    LinkedList<Spo2Databean> tempDataList = Spo2Databean.createListFromJSONOArray((JSONArray) resultData);
                    handler.obtainMessage(MSG_REFRESH_NEW, tempDataList).sendToTarget();
                }
            } else {
                // On failure the message carries no list; handleMessage then shows the no-data
                // layout for the first page, or just ends the pull indicator for the other types.
                if (type == 1) {
                    handler.obtainMessage(MSG_FIRST_PAGE).sendToTarget();
                } else if (type == 2) {
                    handler.obtainMessage(MSG_LOAD_MORE, null).sendToTarget();
                } else {
                    handler.obtainMessage(MSG_REFRESH_NEW, null).sendToTarget();
                }
            }
        }
    }

    /**
     * Returns null for a null reading. Both celiangshijian and sts receive the reading's start
     * time, and onPullUpToRefresh reads the former.
     */
    private ListViewSpo2DataBean toListItem(Spo2Databean data) {
        if (data == null) {
            return null;
        }

        ListViewSpo2DataBean item = new ListViewSpo2DataBean();
        item.setCeliangshijian(data.getSts());
        item.setDeviceType(data.getDeviceType());
        item.setSaturation(data.getSaturation());
        item.setFid(data.getFid());
        item.setEts(data.getEts());
        item.setSts(data.getSts());

        return item;
    }

    /**
     * Appends rows to the end of the list. For example, with pageOffset 10 a reply of 7 rows adds
     * them, sets pageOffset to 20 and noMoreData to true. An empty or null reply changes nothing,
     * neither the offset nor noMoreData.
     */
    private void appendItems(List<Spo2Databean> dataList) {
        if ((dataList == null) || (dataList.size() == 0)) return;

        if (dataList != null && dataList.size() >= 1) {
            pageOffset += PAGE_SIZE;
            noMoreData = dataList.size() < PAGE_SIZE;

            int size = dataList.size();
            for (int i = 0; i < size; i++) {
                ListViewSpo2DataBean item = toListItem(dataList.get(i));
                this.dataList.add(item);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Puts a newly fetched page at the head of the list and advances pageOffset by PAGE_SIZE.
     */
    private void prependItems(List<Spo2Databean> dataList) {
        pageOffset += PAGE_SIZE;

        noMoreData = dataList.size() < PAGE_SIZE;

        if ((dataList == null) || (dataList.size() == 0)) return;

        int size = dataList.size();
        // Walking backwards with addFirst keeps the reply's order at the head: for rows a, b, c it
        // adds c, then b, then a, so the list starts a, b, c.
        for (int i = size - 1; i >= 0; i--) {
            ListViewSpo2DataBean item = toListItem(dataList.get(i));
            this.dataList.addFirst(item);
        }

        if (size > 0) {
            queryStartTime = pendingStartTime;
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Runs on the Handler's thread for both history pages and statistics results.
        switch (msg.what) {
            case MSG_FIRST_PAGE:
                List<Spo2Databean> dataList = (List<Spo2Databean>) msg.obj;

                // The summary shows the first row of the reply: its start time as yyyy-MM-dd
                // HH:mm, its saturation number and the status view value.
                if (dataList == null || dataList.size() == 0) {
                    dataLayout.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                } else {
                    dataLayout.setVisibility(View.VISIBLE);
                    noDataLayout.setVisibility(View.GONE);
                    Spo2Databean item = dataList.get(0);
                    dateView.setText(DateUtils.formatMillis(item.getSts(), "yyyy-MM-dd HH:mm"));
                    numberView.setText(item.getSaturation() + "");
                    statusView.setTempValue(item.getSaturation());
                }
                // The first page also fills the list and advances pageOffset, so the next pull-up
                // asks for the following page.
                appendItems(dataList);
                break;

            case MSG_LOAD_MORE:
                appendItems((List<Spo2Databean>) msg.obj);
                // Ends the pull-up indicator even when the reply was empty or failed.
                listView.onRefreshComplete();
                break;

            case MSG_REFRESH_NEW:
                prependItems((List<Spo2Databean>) msg.obj);
                listView.onRefreshComplete();
                break;

            // Statistics for any period are handled the same way; a null result resets the pie to
            // zero.
            case Spo2StatisticsLoader.STAT_DAY:
            case Spo2StatisticsLoader.STAT_WEEK:
            case Spo2StatisticsLoader.STAT_MONTH:
            case Spo2StatisticsLoader.STAT_YEAR:
                MeasureDataStatisticsBean statsData = (MeasureDataStatisticsBean) msg.obj;
                showStatistics(statsData);
                break;
        }
        // Returning false lets the Handler also run its own handleMessage after this one.
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_spo2_list:
                // The list button toggles between list and trend views, swapping the two title
                // layouts with them.
                if (listLayout.getVisibility() == View.GONE) {
                    listLayout.setVisibility(View.VISIBLE);
                    trendLayout.setVisibility(View.GONE);
                    titleFirstLayout.setVisibility(View.GONE);
                    titleSecondLayout.setVisibility(View.VISIBLE);
                } else {
                    listLayout.setVisibility(View.GONE);
                    trendLayout.setVisibility(View.VISIBLE);
                    titleFirstLayout.setVisibility(View.VISIBLE);
                    titleSecondLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.ll_spo2_trend:
                listLayout.setVisibility(View.GONE);
                trendLayout.setVisibility(View.VISIBLE);
                titleFirstLayout.setVisibility(View.VISIBLE);
                titleSecondLayout.setVisibility(View.GONE);
                break;
        }
    }


    /**
     * Not reached in normal use, since initView sets the list to pull only from the end.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Stops the indicator at once when the last page was short, so no request is made past the
        // end.
        if (noMoreData) {
            listView.onRefreshComplete();
            return;
        }

        // The request runs on a new thread after a one-second pause; its reply still reaches the
        // views through response() and the Handler.
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // This is the fragment's list of rows, so no further page is requested until at
                // least one row exists.
                if (dataList == null || dataList.size() == 0) {
                } else {
                    if (presenter != null) {
                        long start_time = dataList.get(dataList.size() - 1).getCeliangshijian();
                        // Type 2 makes response() post MSG_LOAD_MORE, which appends the rows and
                        // ends the indicator.
                        presenter.queryHistoryReportFlag(userPid, "spo2",
                                pageOffset, PAGE_SIZE, 2, true);
                    }
                }
            }
        }).start();
    }

    @Override
    public void onPieClick(int dateIndex) {
        long now = System.currentTimeMillis();
        // The interval label is recomputed for the chosen period before the statistics load, whose
        // result arrives later as a STAT_* message.
        long start = Spo2StatisticsLoader.alignPeriodStart(now, dateIndex);
        intervalView.setText(Spo2StatisticsLoader.formatPeriod(start, now, dateIndex));

        // 重新加载血氧统计
        switch (dateIndex) {
            case 0:
                dateHelper.loadDay();
                break;

            case 1:
                dateHelper.loadWeek();
                break;

            case 2:
                dateHelper.loadMonth();
                break;

            case 3:
                dateHelper.loadYear();
                break;

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void showStatistics(MeasureDataStatisticsBean statsData) {
        if (statsData != null) {
            // The pie takes the counts cast to int, while the text views show the values as
            // returned.
            pieView.setDataAnimated((int) statsData.getNormal(), (int) statsData.getAbnormal(), true);
            normalCountView.setText(statsData.getNormal() + "");
            abnormalCountView.setText(statsData.getAbnormal() + "");
        } else {
            pieView.setDataAnimated(0, 0, true);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions are one higher than dataList indexes because of the pull-to-refresh header
        // row, so position 1 is the first reading.
        ListViewSpo2DataBean item = dataList.get(position - 1);
        if (item != null) {
            // A positive fid marks a reading with an uploaded file that can be replayed; other
            // readings only show a toast.
            if (item.getFid() > 0) {
                Intent intent = new Intent(getActivity(), EcgWaveReplayActicity.class);
                intent.putExtra("file_fid", item.getFid());
                intent.putExtra("start_time", item.getSts());
                intent.putExtra("stop_time", item.getEts());
                // userPid is passed as both the account and the pid extra.
                intent.putExtra("user_account", userPid);
                intent.putExtra("user_pid", userPid);
                startActivity(intent);
            } else {
                DialogHelper.showToast(getActivity(), getString(R.string.ecg_data_is_not_uploaded_and_cannot_be_replayed));
            }
        }
    }

    @Override
    public void onIndexSelected(int position) {

    }

    @Override
    public void onItemSelected(List<Spo2Databean> list) {

    }
}
