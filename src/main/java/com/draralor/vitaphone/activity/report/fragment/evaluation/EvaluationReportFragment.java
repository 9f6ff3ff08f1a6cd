/*
 * Shows a paged, pull-to-refresh list of evaluation reports for one person and opens a report
 * screen when a row is tapped. The person is the friend set with setFriendsInfo if there is one,
 * otherwise the pid given by setPid, otherwise the logged-in user's pid. A refresh resets paging,
 * asks for the first page and replaces the list. Each load-more passes loadedCount and PAGE_SIZE
 * and appends the reply. reportList is the adapter's backing list, so every change to it is
 * followed by notifyDataSetChanged, and each server reply first checks that the bound views still
 * exist.
 */
package com.draralor.vitaphone.activity.report.fragment.evaluation;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindString;
import butterknife.BindView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.VitaPhoneApplication;
import com.draralor.vitaphone.activity.measure.FraminghamReportActivity;
import com.draralor.vitaphone.bean.FraminghamTable;
import com.draralor.vitaphone.bean.FriendsInfoBean;
import com.draralor.vitaphone.network.ApiClient;
import com.draralor.vitaphone.network.ResponseCodes;
import com.draralor.vitaphone.views.ReportTipView;
import com.draralor.vitaphone.widget.RefreshFooterListener;
import com.draralor.vitaphone.widget.RefreshHeaderListener;
import com.bravitec.frame.util.JsonUtils;
import com.bravitec.frame.ui.BasePresenterFragment;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.LinkedList;
import java.util.List;

public class EvaluationReportFragment extends BasePresenterFragment implements EvaluationReportAdapter.ItemClickListener {

    private static final String LOG_TAG = "EvaluationReportFragment";

    private static final int TYPE_ICVD = 1;// icvd
    private static final int TYPE_FRAMINGHAM = 2;// Framingham

    /**
     * This is the page size sent with each request and also the last-page threshold: a reply with
     * fewer than 15 rows ends paging.
     */
    private static final int PAGE_SIZE = 15; // one page load size

    private long pid;
    private FriendsInfoBean userInfo;

    @BindView(R.id.srl_dynamic_continue_report)
    SmartRefreshLayout mSmartRefreshLayout;
    @BindView(R.id.lv_dynamic)
    RecyclerView mDynamicLv;
    @BindView(R.id.tip_view)
    ReportTipView mTipView;

    private EvaluationReportAdapter evaluationAdapter;

    /**
     * The backing list handed to the adapter in initView; the load callbacks change it in place.
     */
    private LinkedList<FraminghamTable> reportList = new LinkedList<FraminghamTable>();

    @BindString(R.string.single_report_no_data)
    String nodata;
    @BindString(R.string.load_fail)
    String loadfail;

    private VitaPhoneApplication vitaPhoneApp;

    /**
     * Running total of rows received since the last refresh, sent with the next load-more request;
     * after two full pages it is 30.
     */
    private int loadedCount = 0;// the data count have loaded

    public void setPid(long pid) {
        this.pid = pid;
    }

    public void setFriendsInfo(FriendsInfoBean userInfo) {
        this.userInfo = userInfo;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        // A pid of 0 means none was set, so the logged-in user's pid is used instead.
        if (0 == pid) {
            pid = VitaPhoneApplication.getVitaInstance().getUserInfo().getPid();
        }
        vitaPhoneApp = VitaPhoneApplication.getVitaInstance();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // 设置 Header
        mSmartRefreshLayout.setRefreshHeader(new RefreshHeaderListener(getActivity()));

        // 设置 Footer
        mSmartRefreshLayout.setRefreshFooter(new RefreshFooterListener(getActivity()));

        // 刷新监听
        mSmartRefreshLayout.setOnRefreshLoadmoreListener(new com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                loadReports();
            }

            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Prefers the friend's pid over the stored pid, as loadReports does.
                long loadUserPid = pid;
                if (null != userInfo) {
                    loadUserPid = userInfo.getPid();
                }

                new ApiClient(new ResponseCodes() {
                    @Override
                    public void response(int code, Object response, int urlId, int connectionId) {
                        hideLoading();
                        // The view binding's unbind sets the view fields to null, so a reply
                        // arriving after the view is gone stops here.
                        if (mSmartRefreshLayout == null) {
                            return;
                        }
                        List<FraminghamTable> reportLoadList = null;
                        try {
                            // A parse failure leaves the list null, which is handled below as the
                            // end of data.
                            reportLoadList = JsonUtils.fromJsonList(response.toString(), FraminghamTable.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (reportLoadList != null) {
                            EvaluationReportFragment.this.reportList.addAll(reportLoadList);
                            evaluationAdapter.notifyDataSetChanged();
                            // A short page, such as 9 rows, means the server has no more, so
                            // load-more is turned off.
                            if (PAGE_SIZE > reportLoadList.size()) {
                                mSmartRefreshLayout.setEnableLoadmore(false);
                            }
                            loadedCount = loadedCount + reportLoadList.size();
                        } else {
                            // With nothing parsed, load-more stays off until the next refresh
                            // turns it back on.
                            mSmartRefreshLayout.setEnableLoadmore(false);
                        }

                        // Ends the loading footer with a 2000 ms delay.
                        mSmartRefreshLayout.finishLoadmore(2000);
                    }
                }).getFraminghamReport(loadUserPid, loadedCount, PAGE_SIZE);
            }
        });

        evaluationAdapter = new EvaluationReportAdapter(reportList, getActivity());
        mDynamicLv.setLayoutManager(new LinearLayoutManager(getActivity()));
        mDynamicLv.setAdapter(evaluationAdapter);
        // The fragment itself handles row taps through onItemClick.
        evaluationAdapter.setItemClickListener(this);
    }

    @Override
    public void initData() {
        super.initData();
        // The progress tip stays until the first reply hides it or replaces it with the no-data
        // tip.
        mTipView.showProgress();
        loadReports();
    }

    private void loadReports() {
        // Resetting the count first makes this request start from the first page and restarts
        // paging.
        loadedCount = 0;
        long loadUserPid = pid;
        if (null != userInfo) {
            loadUserPid = userInfo.getPid();
        }
        new ApiClient(new ResponseCodes() {
            @Override
            public void response(int code, Object response, int urlId, int connectionId) {
                hideLoading();
                if (mSmartRefreshLayout == null) {
                    return;
                }
                List<FraminghamTable> reportLoadList = null;
                try {
                    reportLoadList = JsonUtils.fromJsonList(response.toString(), FraminghamTable.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (reportLoadList != null) {
                    // The list is replaced only after a successful parse; on failure the old rows
                    // stay.
                    EvaluationReportFragment.this.reportList.clear();
                    EvaluationReportFragment.this.reportList.addAll(reportLoadList);
                    loadedCount = loadedCount + reportLoadList.size();
                }

                // These null checks cover a reply that arrives before initView has created the
                // adapter, or after the views were unbound.
                if (evaluationAdapter != null) {
                    evaluationAdapter.notifyDataSetChanged();
                    if (mSmartRefreshLayout != null && mTipView != null) {
                        mSmartRefreshLayout.finishRefresh(2000);
                        if (reportList.size() == 0) {
                            // The no-data text is a format string, filled in with the evaluation
                            // report name.
                            mTipView.showTip(String.format(nodata, getString(R.string.report_evaluation)));
                        } else {
                            mTipView.hide();
                        }

                        // Re-enables load-more, which a previous short page or failed parse may
                        // have turned off.
                        mSmartRefreshLayout.setEnableLoadmore(true);
                    }
                }
            }
        }).getFraminghamReport(loadUserPid, loadedCount, PAGE_SIZE);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.fragment_dynamic_continuous_report;
    }

    @Override
    public void onItemClick(int position) {
        // The bounds check skips a stale position after the list changed. The selected record and
        // its type go to the report screen as the extras "FraminghamTable" and "type".
        if (position < reportList.size()) {
            Intent intent = new Intent(getActivity(), FraminghamReportActivity.class);
            intent.putExtra("FraminghamTable", reportList.get(position));
            intent.putExtra("type", reportList.get(position).getType());
            startActivity(intent);
        }
    }

    @Override
    public void onEvent(String event) {
        // Only the ReportLoadEVALUATION event sets the inherited isFirst and isPrepared flags;
        // other events are ignored.
        if ("ReportLoadEVALUATION".equals(event)) {
            isFirst = true;
            isPrepared = true;
        }
    }
}
