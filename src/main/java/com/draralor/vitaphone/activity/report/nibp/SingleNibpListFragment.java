/*
 * Lists one person's grouped measurement records with pull-to-refresh paging and opens a replay
 * screen for a tapped record. initData creates a NibpHistoryPager with page size 20 and a Handler
 * backed by this fragment. Results arrive in handleMessage, which routes what 1, 2 and 3 to
 * replaceRecords, appendRecords and prependRecords. Pull down asks the pager for the latest
 * records and pull up for more, while tapping the tip view or receiving the reload event starts
 * again from the first page. The records list is shared by these methods and backs the adapter, so
 * each change is followed by notifyDataSetChanged.
 */
package com.draralor.vitaphone.activity.report.nibp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.VitaPhoneApplication;
import com.draralor.vitaphone.activity.measure.SingleMeasureReplayActivity;
import com.draralor.vitaphone.activity.report.history.NibpHistoryPager;
import com.draralor.vitaphone.bean.reportbeans.NibpDatabean;
import com.draralor.vitaphone.views.ReportTipView;
import com.bravitec.frame.ui.BasePresenterFragment;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fragment - SingleNibpListFragment
 * 心电血压成组的record列表展示
 */
public class SingleNibpListFragment extends BasePresenterFragment
        implements Handler.Callback, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2 {

    /**
     * Holds the same records list, so changes to records show once notifyDataSetChanged is called.
     */
    private SingleNibpListAdapter adapter;
    @BindView(R.id.lv_nibp_report)
    PullToRefreshListView mNibpListView;
    private NibpHistoryPager loader;
    /**
     * A LinkedList because prependRecords adds at the head.
     */
    private LinkedList<NibpDatabean> records = new LinkedList<>();
    /**
     * Chooses which file id onItemClick sends to replay; it starts at 4 and is set to 1 only by
     * the default branch of that switch.
     */
    private int ecgDataType = 4;
    /**
     * Sent to the replay screen; it stays 0 unless onItemClick takes case 3.
     */
    private int ecgOriginal;
    @BindView(R.id.tip_view)
    ReportTipView mTipView;
    @BindString(R.string.single_report_no_data)
    String nodata;
    @BindString(R.string.single_report_loading_fail)
    String loadfail;
    private String account;
    /**
     * Zero means unset, and initData then uses the signed-in user's pid, so setPid must come
     * before initData.
     */
    long pid = 0L;

    public void setPid(long pid) {
        this.pid = pid;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        adapter = new SingleNibpListAdapter(getActivity(), records);
        mNibpListView.setAdapter(adapter);
        // BOTH allows pulling at the top and at the bottom, which reach onPullDownToRefresh and
        // onPullUpToRefresh.
        mNibpListView.setMode(PullToRefreshBase.Mode.BOTH);
        mNibpListView.setOnItemClickListener(this);
        mNibpListView.setPullToRefreshOverScrollEnabled(true);
        mNibpListView.setOnRefreshListener(this);
    }


    @Override
    protected void onInvisible() {
        super.onInvisible();
        isFirst = true;
    }


    @Override
    public void initData() {
        super.initData();

        account = VitaPhoneApplication.getVitaInstance().getUserInfo().getAccount();
        if (0 == pid) {
            pid = VitaPhoneApplication.getVitaInstance().getUserInfo().getPid();
        }
        // The Handler is created on the thread running initData, so handleMessage runs on that
        // thread's looper.
        loader = new NibpHistoryPager("" + pid, 20, new Handler(this));
        mTipView.showProgress();
        loader.loadFirst();
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.fragment_singlenibp_list;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    public void replaceRecords(List<NibpDatabean> records) {

        if (mNibpListView == null)
            return;

        // The old rows are emptied and redrawn first, so a failed or empty load leaves no stale
        // rows.
        if (this.records != null) {
            this.records.clear();
            adapter.notifyDataSetChanged();

            if (records != null) {

                if (records.size() > 0) {

                    mTipView.hide();

                    // Null entries are skipped.
                    for (NibpDatabean in : records) {
                        if (in == null) {
                            continue;
                        }
                        this.records.add(in);
                    }

                    adapter.notifyDataSetChanged();

                } else {
                    // The tip text ends with a tap-to-retry prompt; tapping the tip reaches
                    // doClick, which reloads the first page.
                    mTipView.showTip(String.format(nodata, "").concat("点击重试"));
                }
            } else {
                mTipView.showTip(String.format(loadfail, "").concat("点击重试"));
            }
        }

        // Reached on every path once the view exists, so the pull indicator stops even when the
        // load failed.
        mNibpListView.onRefreshComplete();
    }

    public void appendRecords(List<NibpDatabean> records) {

        if (mNibpListView == null)
            return;

        if (records != null && records.size() > 0) {
            for (NibpDatabean in : records) {
                if (in == null) {
                    continue;
                }
                this.records.add(in);
            }
            adapter.notifyDataSetChanged();
        }

        mNibpListView.onRefreshComplete();

    }

    public void prependRecords(List<NibpDatabean> records) {

        if (mNibpListView == null)
            return;

        if (records != null && records.size() > 0) {

            // Walking backwards with addFirst keeps the incoming order at the head, e.g. [a, b, c]
            // onto [x] gives [a, b, c, x]; null entries are skipped.
            int i = records.size() - 1;

            while (i >= 0) {

                NibpDatabean nibpDatabean = records.get(i);

                if (nibpDatabean != null) {
                    this.records.addFirst(nibpDatabean);
                }

                i--;
            }

            adapter.notifyDataSetChanged();
        }

        mNibpListView.onRefreshComplete();

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Positions are one higher than indices in records, so position 1 is the first record.
        NibpDatabean bean = records.get(position - 1);

        if (bean != null) {

            long fid;

            // Type 4 prefers fid and falls back to ecg_fid; 1 uses only fid; 2 only ecg_fid; 3
            // prefers ecg_fid and sets ecgOriginal to 1 when ecg_fid is positive, otherwise 2 when
            // fid is positive; any other type is reset to 1 and uses fid.
            switch (ecgDataType) {

                case 4:

                    if (bean.getFid() > 0) {
                        fid = bean.getFid();
                    } else {
                        fid = bean.getEcg_fid();
                    }

                    break;

                case 1:
                    fid = bean.getFid();
                    break;

                case 2:

                    fid = bean.getEcg_fid();
                    break;

                case 3:

                    if (bean.getEcg_fid() > 0) {
                        fid = bean.getEcg_fid();
                    } else {
                        fid = bean.getFid();
                    }
                    if (bean.getFid() > 0) {
                        ecgOriginal = 2;
                    }
                    if (bean.getEcg_fid() > 0) {
                        ecgOriginal = 1;
                    }
                    break;

                default:
                    ecgDataType = 1;
                    fid = bean.getFid();
                    break;
            }

            // records of these device types cannot be replayed
            if (fid > 0 && bean.getDeviceType() != 400
                    && bean.getDeviceType() != 401
                    && bean.getDeviceType() != 403
                    && bean.getDeviceType() != 408
                    && bean.getDeviceType() != 413
                    && bean.getDeviceType() != 414
                    && bean.getDeviceType() != 500
                    && bean.getDeviceType() != 501) {

                // Opens replay with the chosen file id, the record's start, stop and measurement
                // id, the user and both type codes; a non-positive fid or a listed device type
                // shows a message instead.
                Intent intent = new Intent(getActivity(), SingleMeasureReplayActivity.class);
                intent.putExtra("file_fid", fid);
                intent.putExtra("start_time", bean.getSts());
                intent.putExtra("stop_time", bean.getEts());
                intent.putExtra("measure_id", bean.getMid());
                intent.putExtra("user_account", account);
                intent.putExtra("user_pid", pid);
                intent.putExtra("ecg_data_type", ecgDataType);
                intent.putExtra("EcgOriginal", ecgOriginal);

                startActivity(intent);

            } else {
                showMsg(getString(R.string.ecg_data_is_not_uploaded_and_cannot_be_replayed));
            }

        }

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {

        if (mNibpListView == null)
            return;

        // Completes the pull at once while a load is in flight, so no second request starts.
        if (loader.isLoading()) {
            mNibpListView.onRefreshComplete();
            return;
        }

        loader.refreshLatest();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {

        if (mNibpListView == null)
            return;

        // With no more pages the pull ends at once and the list gets setIsDownOver(true).
        if (loader.hasNoMore()) {
            mNibpListView.onRefreshComplete();
            mNibpListView.setIsDownOver(true);
            return;
        }

        loader.loadMore();

    }

    @Override
    public boolean handleMessage(Message msg) {

        switch (msg.what) {
            case 1:
                replaceRecords((List<NibpDatabean>) msg.obj);
                break;

            case 2:
                appendRecords((List<NibpDatabean>) msg.obj);
                break;

            case 3:
                prependRecords((List<NibpDatabean>) msg.obj);
                break;

        }

        // Returning false leaves the message unhandled, so the Handler's own handleMessage also
        // runs.
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveEvent(String event) {
        if ("ReportLoadSingleMeasure".equals(event)) {
            // Reloads from the first page without switching the tip to progress.
            loader.loadFirst();
        }
    }

    @OnClick({R.id.iv_goto_report, R.id.tip_view})
    public void doClick(View view) {
        switch (view.getId()) {
            case R.id.tip_view:
                // A tap while progress shows is ignored, so repeated taps start only one load.
                if (!mTipView.isProgressShowing()) {
                    mTipView.showProgress();
                    loader.loadFirst();
                }
                break;
            case R.id.iv_goto_report:
                // Hands off to the chart through an EventBus string event.
                EventBus.getDefault().post("goto_single_chart_report");
                break;
        }

    }

}
