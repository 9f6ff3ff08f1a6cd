/*
 * Shows one person's temperature readings as a trend view and a paged history list, with the
 * newest reading in a status panel. onCreate sends the first history request. Each reply reaches
 * response(), which turns it into a message for handleMessage, and the list view is updated there.
 * dataList is the list the adapter reads: load more appends pages at its tail, pull to refresh
 * puts newer rows at its head, and the status panel is drawn from its first element. startTime and
 * stopTime bound the refresh window, and startTime moves forward only after a refresh brings rows.
 */
package com.draralor.vitaphone.activity.report.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.network.ApiClient;
import com.draralor.vitaphone.network.ResponseCodes;
import com.draralor.vitaphone.activity.adapter.TempDataAdapter;
import com.draralor.vitaphone.bean.FriendsInfoBean;
import com.draralor.vitaphone.activity.report.TempHelpActivity;
import com.draralor.vitaphone.activity.report.TempSingleMeasureActivity;
import com.draralor.vitaphone.base.BaseFragment;
import com.draralor.vitaphone.bean.TempDataBean;
import com.draralor.vitaphone.util.UserPrefs;
import com.draralor.vitaphone.util.DateUtils;
import com.draralor.vitaphone.views.TempStatusView;
import com.draralor.vitaphone.views.TemptureTrendView;
import com.draralor.vitaphone.views.listview.PullAndLoadListView;
import com.draralor.vitaphone.views.listview.RefreshableListView;
import com.bravitec.frame.util.LogUtils;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;

/**
 * Temperature report screen with a trend view and a history list. History is paged by the number
 * of rows already listed and refreshed forwards by a time window.
 */
public class TempReportFragment extends BaseFragment
        implements Handler.Callback, View.OnClickListener, AdapterView.OnItemClickListener, ResponseCodes,
        PullAndLoadListView.OnLoadMoreListener, RefreshableListView.OnRefreshListener {

    private static final String TAG = TempReportFragment.class.getSimpleName();

    /**
     * Rows asked for per history page, both in the initial load and in each load more.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * Message codes that handleMessage switches on; response() picks one from the order code of
     * the reply.
     */
    private static final int MSG_INIT_LIST = 10001;
    private static final int MSG_APPEND_LIST = 10002;
    private static final int MSG_PREPEND_LIST = 10003;

    private PullAndLoadListView listView;
    /**
     * Read from the selected profile or from UserPrefs in loadData, and used only for logging
     * here.
     */
    private String username;
    /**
     * Pid as a string, sent with every history request; it is fixed once loadData has run.
     */
    private String userPid;
    /**
     * Its replies come back through response(); the background threads in onLoadMore and onRefresh
     * return early while it is null.
     */
    private ApiClient dataRequest;
    /**
     * Built in loadData with this fragment as callback, so messages posted from response() run
     * handleMessage on the thread that created the handler.
     */
    private Handler handler;
    private TempDataAdapter adapter;
    /**
     * Null until the first reply or ensureListAdapter sets it. After that it is the instance
     * passed to the adapter, so changing it in place and calling notifyDataSetChanged updates the
     * list view.
     */
    private LinkedList<TempDataBean> dataList;
    /**
     * Start of the refresh window: set when the first request goes out, and moved to stopTime
     * after a refresh returns rows.
     */
    private long startTime;
    /**
     * Time the last refresh was sent; it becomes the next startTime only if that refresh brought
     * rows.
     */
    private long stopTime;

    private LinearLayout trendLayout;
    private LinearLayout listLayout;
    private LinearLayout titleTrendLayout;
    private LinearLayout titleListLayout;

    private TextView dayText;
    private TextView weekText;
    private TextView monthText;
    private TextView yearText;
    /**
     * Holds the four trend views; onClick shows children 0 to 3 for day, week, month and year.
     */
    private ViewAnimator animator;

    private TemptureTrendView dayTrendView;
    private TemptureTrendView weekTrendView;
    private TemptureTrendView monthTrendView;
    private TemptureTrendView yearTrendView;

    private TempStatusView statusView;
    private TextView dateTimeText;
    private TextView tempValueText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_report_temp);

        // loadData builds the handler and sends the first request before initViews finds the list
        // view that handleMessage later uses.
        loadData();
        initViews();

        // Shows nothing unless dataList already holds rows; the panel is filled again from
        // handleMessage after each reply.
        showLatestTemp();
    }

    private void loadData() {
        dataRequest = new ApiClient(this);
        handler = new Handler(this);

        // A FriendsInfoBean in the host intent's "data" extra selects whose report is shown;
        // without one the signed-in user's pid from UserPrefs is used.
        FriendsInfoBean profile = (FriendsInfoBean) getActivity().getIntent().getSerializableExtra("data");
        if (profile != null) {
            username = profile.getUsername();
            userPid = profile.getPid() + "";
            LogUtils.info(TAG, username);
        } else {
            username = UserPrefs.getUsername();
            userPid = UserPrefs.getPid2() + "";
        }
        // The refresh window opens at the time of the first request, so the first pull to refresh
        // asks for readings from this moment on.
        startTime = System.currentTimeMillis();
        // The fifth argument is the order code that response() switches on; 1 is the initial load.
        dataRequest.queryHistoryReportFlag(userPid, "temp", 0, PAGE_SIZE, 1, true);
    }

    /**
     * Starts in trend mode: the list layout and its title are hidden, and the trend layout and its
     * title are shown. onClick switches these four views together.
     */
    private void initViews() {
        listView = (PullAndLoadListView) findViewById(R.id.lv_temp_report);
        listView.setOnLoadMoreListener(this);
        listView.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);

        findViewById(R.id.ll_temp_list).setOnClickListener(this);
        findViewById(R.id.ll_temp_help).setOnClickListener(this);
        findViewById(R.id.ll_temp_share).setOnClickListener(this);

        listLayout = (LinearLayout) findViewById(R.id.ll_temp_list_view);
        trendLayout = (LinearLayout) findViewById(R.id.ll_temp_trend_view);
        listLayout.setVisibility(View.GONE);
        trendLayout.setVisibility(View.VISIBLE);

        titleListLayout = (LinearLayout) findViewById(R.id.ll_title_list_view);
        titleTrendLayout = (LinearLayout) findViewById(R.id.ll_title_trend_view);
        titleTrendLayout.setVisibility(View.VISIBLE);
        titleListLayout.setVisibility(View.GONE);

        findViewById(R.id.ll_temp_trend).setOnClickListener(this);
        findViewById(R.id.ll_temp_search).setOnClickListener(this);

        dayText = (TextView) findViewById(R.id.temp_day);
        weekText = (TextView) findViewById(R.id.temp_week);
        monthText = (TextView) findViewById(R.id.temp_month);
        yearText = (TextView) findViewById(R.id.temp_year);

        dayText.setOnClickListener(this);
        weekText.setOnClickListener(this);
        monthText.setOnClickListener(this);
        yearText.setOnClickListener(this);

        animator = (ViewAnimator) findViewById(R.id.animator_view);

        dayTrendView = (TemptureTrendView) findViewById(R.id.ttv_day);
        // Only the day view is loaded here; week, month and year are loaded each time their tab is
        // tapped.
        dayTrendView.loadSampleData();

        weekTrendView = (TemptureTrendView) findViewById(R.id.ttv_week);
        monthTrendView = (TemptureTrendView) findViewById(R.id.ttv_month);
        yearTrendView = (TemptureTrendView) findViewById(R.id.ttv_year);

        statusView = (TempStatusView) findViewById(R.id.temp_status_view);
        dateTimeText = (TextView) findViewById(R.id.tv_date_time);
        tempValueText = (TextView) findViewById(R.id.tv_temp_value);
    }

    /**
     * Puts the head of dataList into the status panel. When the list is null or empty it returns
     * and leaves the previous values on screen.
     */
    private void showLatestTemp() {
        if (dataList == null || dataList.size() == 0) {
            return;
        }
        TempDataBean tempDataBean = dataList.getFirst();
        long saveTime = tempDataBean.getStopTime();
        // The reading's stop time is shown to the minute.
        String showTime = DateUtils.formatMillisPlain(saveTime, "yyyy-MM-dd HH:mm");
        dateTimeText.setText(showTime);

        // The stored integer is divided by 10 for display, e.g. 365 becomes 36.5.
        float showValue = tempDataBean.getTemp() / 10.0f;
        statusView.setTempValue(showValue);
        tempValueText.setText(String.valueOf(showValue));
    }

    // order: 1 = initial load, 2 = load more, 3 = pull to refresh
    @Override
    public void response(int responseCode, Object responseObject, int urlId, int order) {

        // Only history replies are handled. When responseCode is 0 the payload is parsed; any other
        // value still posts the matching message with no rows.
        if (urlId == R.string.history_report) {
            if (responseCode == 0) {

                if (order == 1) {
                    // The first page replaces dataList entirely instead of merging into it.
                    dataList = TempDataBean.createListFromJSONOArray((JSONArray) responseObject);
                    // An empty or unparsed first page posts nothing, so no adapter exists until a
                    // later append or prepend calls ensureListAdapter.
                    if (dataList == null || dataList.size() == 0) {
                        return;
                    }
                    for (int j = 0; j < dataList.size(); j++) {
                        LogUtils.info(TAG, dataList.get(j).toString());
                    }
                    handler.obtainMessage(MSG_INIT_LIST).sendToTarget();
                } else if (order == 2) {
                    // Pages from load more and refresh travel in msg.obj and are merged on the
                    // handler thread, not here.
                    LinkedList<TempDataBean> list = TempDataBean.createListFromJSONOArray((JSONArray) responseObject);

                    handler.obtainMessage(MSG_APPEND_LIST, list).sendToTarget();
                } else {
                    LinkedList<TempDataBean> list = TempDataBean.createListFromJSONOArray((JSONArray) responseObject);
                    handler.obtainMessage(MSG_PREPEND_LIST, list).sendToTarget();
                }
            } else {
                if (order == 1) {
                    // On failure the initial message is still posted, so the adapter is built over
                    // whatever dataList holds at that time.
                    handler.obtainMessage(MSG_INIT_LIST).sendToTarget();
                } else if (order == 2) {
                    // A null obj makes the append branch add nothing, but it still closes the
                    // load-more footer.
                    handler.obtainMessage(MSG_APPEND_LIST, null).sendToTarget();
                } else {
                    handler.obtainMessage(MSG_PREPEND_LIST, null).sendToTarget();
                }
            }
        }
    }

    /**
     * Sends the request from a new thread after a one-second pause. The offset is the current row
     * count: with 40 rows listed, it asks for rows from 40 on with order 2.
     */
    @Override
    public void onLoadMore() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (null == dataRequest) {
                    return;
                }
                // The next page starts after the rows already in dataList.
                dataRequest.queryHistoryReportFlag(userPid, "temp", dataList == null ? 0 : dataList.size(), PAGE_SIZE, 2, true);
            }
        }).start();

    }

    /**
     * Waits one second on a new thread, like onLoadMore, then asks for readings from startTime
     * with order 3, so the reply lands in MSG_PREPEND_LIST.
     */
    @Override
    public void onRefresh() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (null == dataRequest) {
                    return;
                }
                // Recorded before the request; it is copied to startTime only once rows come back.
                stopTime = System.currentTimeMillis();

                LogUtils.info(TAG, "start:" + DateUtils.formatMillis(startTime, "yyyy-MM-dd HH:mm:ss"));
                LogUtils.info(TAG, "stop:" + DateUtils.formatMillis(stopTime, "yyyy-MM-dd HH:mm:ss"));

                dataRequest.queryHistoryReportTimed(userPid, "temp", 1, 3, true, startTime);
            }
        }).start();
    }

    private void refreshLatestTemp() {
        showLatestTemp();
    }

    /**
     * Lets append and prepend run when the initial page never built an adapter. It creates an
     * empty dataList if needed and binds a new adapter to it; when both already exist it leaves
     * them as they are.
     */
    private void ensureListAdapter() {
        if (dataList == null || adapter == null) {
            if (dataList == null) {
                dataList = new LinkedList<TempDataBean>();
            }
            adapter = new TempDataAdapter(getActivity(), dataList, R.layout.list_item_temp);
            listView.setAdapter(adapter);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_INIT_LIST:
                // The adapter is built over dataList here, or by ensureListAdapter when no rows
                // came first. Append and prepend change this same
                // list in place and only call notifyDataSetChanged.
                adapter = new TempDataAdapter(getActivity(), dataList, R.layout.list_item_temp);
                listView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                refreshLatestTemp();
                break;
            case MSG_APPEND_LIST:
                ensureListAdapter();
                // The parsed page, or null when the request failed.
                List<TempDataBean> pageRows = (List<TempDataBean>) msg.obj;
                if (pageRows != null && pageRows.size() > 0) {
                    for (int i = 0; i < pageRows.size(); i++) {
                        // New pages go after the existing rows, in line with the offset onLoadMore
                        // sent.
                        dataList.addLast(pageRows.get(i));
                    }
                }
                adapter.notifyDataSetChanged();
                // Called even for an empty or failed page, so the footer is closed every time.
                listView.finishLoadMore();
                refreshLatestTemp();
                break;
            case MSG_PREPEND_LIST:
                ensureListAdapter();
                List<TempDataBean> refreshedRows = (List<TempDataBean>) msg.obj;
                if (refreshedRows != null && refreshedRows.size() > 0) {
                    for (int i = refreshedRows.size() - 1; i >= 0; i--) {
                        // Walking the batch backwards with addFirst keeps its order at the head:
                        // [a, b, c] makes the list start a, b, c, so a is the shown latest reading.
                        dataList.addFirst(refreshedRows.get(i));
                    }
                    // The window moves only when rows arrived, so an empty or failed refresh asks
                    // from the same startTime next time.
                    startTime = stopTime;
                }
                adapter.notifyDataSetChanged();
                // As with load more, the refresh header is closed whatever the reply held.
                listView.finishRefresh();
                refreshLatestTemp();
                break;
        }
        // Returning false lets the Handler also run its own handleMessage, as Handler.Callback
        // defines.
        return false;
    }

    @Override
    public void onClick(View v) {

        // The list button toggles between list and trend modes, while the trend button goes to
        // trend mode. Each path sets all four layouts, so the title matches the body.
        switch (v.getId()) {
            case R.id.ll_temp_help:
                Intent helpIntent = new Intent(getActivity(), TempHelpActivity.class);
                startActivity(helpIntent);
                break;
            case R.id.ll_temp_list:
                if (listLayout.getVisibility() == View.GONE) {
                    listLayout.setVisibility(View.VISIBLE);
                    trendLayout.setVisibility(View.GONE);
                    titleTrendLayout.setVisibility(View.GONE);
                    titleListLayout.setVisibility(View.VISIBLE);
                } else {
                    listLayout.setVisibility(View.GONE);
                    trendLayout.setVisibility(View.VISIBLE);
                    titleTrendLayout.setVisibility(View.VISIBLE);
                    titleListLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.ll_temp_trend:
                titleTrendLayout.setVisibility(View.VISIBLE);
                titleListLayout.setVisibility(View.GONE);
                listLayout.setVisibility(View.GONE);
                trendLayout.setVisibility(View.VISIBLE);
                break;

            case R.id.temp_day:
                animator.setDisplayedChild(0);
                break;
            case R.id.temp_week:
                // Week, month and year reload their data on every tap before being shown.
                weekTrendView.loadSampleData();
                animator.setDisplayedChild(1);
                break;
            case R.id.temp_month:
                monthTrendView.loadSampleData();
                animator.setDisplayedChild(2);
                break;
            case R.id.temp_year:
                yearTrendView.loadSampleData();
                animator.setDisplayedChild(3);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions run one ahead of dataList indexes, so a tap on position 1 opens dataList
        // element 0.
        TempDataBean dataBean = dataList.get(position - 1);
        if (dataBean == null) {
            return;
        }

        // Only the stop time and the raw reading are passed, in a holder put into the Intent under
        // "TempSingleBean".
        SingleTempData singleTempData = new SingleTempData(dataBean.getStopTime(), dataBean.getTemp());
        Intent intent = new Intent(getActivity(), TempSingleMeasureActivity.class);
        intent.putExtra("TempSingleBean", singleTempData);
        this.startActivity(intent);
    }

    /**
     * Serializable so it can travel as an Intent extra; temp holds the stored value without the
     * division by 10.
     */
    public static class SingleTempData implements Serializable {
        private long stopTime;
        private int temp;

        public SingleTempData(long stopTime, int temp) {
            this.stopTime = stopTime;
            this.temp = temp;
        }

        public long getStopTime() {
            return stopTime;
        }

        public void setStopTime(long stopTime) {
            this.stopTime = stopTime;
        }

        public int getTemp() {
            return temp;
        }

        public void setTemp(int temp) {
            this.temp = temp;
        }
    }
}
