/*
 * Shows the logged-in user's measurement reports as a list that loads more pages on demand and
 * keeps row labels in step with edits made on the detail screen. MeasureReportPresenter loads
 * pages of pageSize items starting at offset and reports back through the ListLoadCallback
 * methods; each successful page is appended to reportList and shown by the adapter. Pulling up
 * from the end asks for the next page until a short page sets reachedEnd. A receiver registered in
 * initViews and unregistered in onDestroy applies "action.Report.Adapter" broadcasts to the label
 * of the row at the given index.
 */
package com.draralor.vitaphone.activity.report;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.VitaPhoneApplication;
import com.draralor.vitaphone.activity.adapter.MeasureReportAdapter;
import com.draralor.vitaphone.activity.measure.EcgWaveReplayActicity;
import com.draralor.vitaphone.activity.view.callback.ListLoadCallback;
import com.draralor.vitaphone.base.BaseTitleActivity;
import com.draralor.vitaphone.bean.MeasureReportBean;
import com.draralor.vitaphone.bean.UserInfo;
import com.draralor.vitaphone.presenter.MeasureReportPresenter;
import com.draralor.vitaphone.util.DialogHelper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 测量报告界面
 */
public class MeasureReportActivity extends BaseTitleActivity implements AdapterView.OnItemClickListener, ListLoadCallback<List<MeasureReportBean>>, PullToRefreshBase.OnRefreshListener2 {

    private MeasureReportAdapter reportAdapter;
    private List<MeasureReportBean> reportList;
    private UserInfo userInfo;
    private View dataContainer;
    private MeasureReportPresenter reportLoader;
    private PullToRefreshListView listView;
    private ProgressBar progressBar;
    /**
     * Start of the next page to request. It grows by pageSize after each successful load, whatever
     * the page size returned, so after two loads it is 20.
     */
    private int offset;
    private int pageSize = 10;
    /**
     * Set once a page comes back shorter than pageSize; further pull-ups then only close the
     * refresh indicator.
     */
    private boolean reachedEnd = false;
    /**
     * Surname then first name, the reverse of the order used on the item report screen.
     */
    private String fullName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_measure_report);
        setupTitle();
        initViews();
        loadReports();
    }

    private void setupTitle() {
        VitaPhoneApplication app = (VitaPhoneApplication) getApplication();
        userInfo = app.getUserInfo();
        fullName = userInfo.getSurname() + userInfo.getFirstname();
        setLeftBtnFinish();
        String title = getString(R.string.my_report);
        if (!fullName.equals("")) {
            // With a name, the title becomes that name followed by the who_is_report string;
            // otherwise my_report is shown.
            title = fullName + getString(R.string.who_is_report);
        }
        setTitle(title);
        Intent intent = getIntent();
        boolean isOpenfromMenu = intent.getBooleanExtra("isLeftMyHome", false);
        // When opened from the side menu, the left title icon becomes the menu icon.
        if (isOpenfromMenu) {
            setTitleLeftImageResource(R.drawable.ic_main_meun);
        }
    }

    private void initViews() {
        dataContainer = findViewById(R.id.ll_has_data);
        // The data area stays hidden until a load returns at least one report.
        dataContainer.setVisibility(View.GONE);
        listView = (PullToRefreshListView) findViewById(R.id.lv_measure_report);

        reportList = new ArrayList<>();
        reportAdapter = new MeasureReportAdapter(this, reportList, R.layout.list_item_measure_report);
        listView.setAdapter(reportAdapter);
        listView.setPullToRefreshOverScrollEnabled(false);
        listView.setOnRefreshListener(this);
        // Only pulling from the end triggers a refresh, so onPullDownToRefresh is never the
        // loading path.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        listView.setOnItemClickListener(this);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.Report.Adapter");
        registerReceiver(labelReceiver, filter);
        reportLoader = new MeasureReportPresenter(this);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        if (reachedEnd) {
            // With no more pages, the refresh is closed at once so the loading indicator does not
            // stay visible.
            listView.onRefreshComplete();
        } else {
            loadReports();

        }
    }

    private void loadReports() {
        reportLoader.queryReports(userInfo.getPid() + "", offset, pageSize);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // reportList is nulled here; the receiver checks for null before touching it.
        reportList = null;
        reportLoader.detach();
        unregisterReceiver(labelReceiver);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The pull-to-refresh list counts its header as row 0, so a clicked position is one more
        // than the index in reportList: position 1 is reportList.get(0).
        MeasureReportBean report = reportList.get(position - 1);

        Intent ecgWaveReplayIntent = new Intent(this, EcgWaveReplayActicity.class);
        ecgWaveReplayIntent.putExtra("file_fid", report.getFid());
        ecgWaveReplayIntent.putExtra("start_time", report.getSts());
        ecgWaveReplayIntent.putExtra("stop_time", report.getEts());
        ecgWaveReplayIntent.putExtra("user_account", userInfo.getAccount());
        ecgWaveReplayIntent.putExtra("user_pid", userInfo.getPid());
        startActivity(ecgWaveReplayIntent);
    }

    @Override
    public void onLoadSuccess(List<MeasureReportBean> reportBeen) {
        // Results that arrive after the activity has started finishing are dropped.
        if (isFinishing()) {
            return;
        }

        offset += pageSize;
        // With pageSize 10, a page of 7 marks the end, while a page of exactly 10 does not, so the
        // next pull sends one more request that may come back empty.
        if (reportBeen.size() < pageSize) {
            reachedEnd = true;
        } else {
            reachedEnd = false;
        }

        reportList.addAll(reportBeen);

        if (!reportList.isEmpty()) {
            dataContainer.setVisibility(View.VISIBLE);
        }
        listView.onRefreshComplete();
        reportAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadFailed(int code, List<MeasureReportBean> reportBeen) {
        // offset is not advanced on failure, so the next pull-up requests the same page again.
        DialogHelper.showToast(this, getString(R.string.load_fail));
        listView.onRefreshComplete();
    }

    @Override
    public void onLoadStart() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadFinish() {
        progressBar.setVisibility(View.GONE);
    }

    private BroadcastReceiver labelReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("action.Report.Adapter")) {
                int position = intent.getIntExtra("POSITION", 0);
                String label = intent.getStringExtra("LABEL");
                // POSITION is used directly as an index into reportList, with no header shift.
                // Out-of-range indexes are ignored, and so is any broadcast that arrives after
                // onDestroy.
                if (reportList == null || position < 0 || position >= reportList.size()) {
                    return;
                }
                MeasureReportBean reportBean = reportList.get(position);
                reportBean.setLabel(label);
                reportAdapter.notifyDataSetChanged();
            }
        }
    };
}
