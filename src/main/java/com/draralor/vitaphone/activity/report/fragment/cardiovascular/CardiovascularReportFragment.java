/*
 * Lists cardiovascular results for the signed-in user, or for a friend when friendInfo is set,
 * fifteen at a time in a RecyclerView inside a pull-to-refresh layout. initData shows a progress
 * tip and loads the first page through loadRecords, which pull to refresh also calls and which
 * replaces the list. Load more appends the next page at offset loadedCount and turns itself off
 * after a short page; each successful reload turns it back on. Tapping a row fetches that record's
 * detail, fills it from the row and the owner's identity, and opens the report activity.
 */
package com.draralor.vitaphone.activity.report.fragment.cardiovascular;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindString;
import butterknife.BindView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.VitaPhoneApplication;
import com.draralor.vitaphone.activity.measure.CardiovascularReportActivity;
import com.draralor.vitaphone.bean.FriendsInfoBean;
import com.draralor.vitaphone.bean.ResultTable;
import com.draralor.vitaphone.network.ApiClient;
import com.draralor.vitaphone.network.ResponseCodes;
import com.draralor.vitaphone.views.ReportTipView;
import com.draralor.vitaphone.widget.RefreshHeaderListener;
import com.draralor.vitaphone.widget.RefreshFooterListener;
import com.bravitec.frame.ui.BasePresenterFragment;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CardiovascularReportFragment extends BasePresenterFragment implements CardiovascularReportAdapter.ItemClickListener {

    private static final String TAG = "CardiovascularReportFragment";

    private static final int MODE_SINGLE = 1;
    private static final int MODE_MULTI = 2;
    /**
     * Rows per request; a load-more reply shorter than this ends load more.
     */
    private static final int PAGE_SIZE = 15;
    @BindView(R.id.lv_dynamic)
    RecyclerView mDynamicLv;
    @BindView(R.id.srl_dynamic_continue_report)
    SmartRefreshLayout mSmartRefreshLayout;
    @BindView(R.id.tip_view)
    ReportTipView mTipView;

    /**
     * Format string that takes the report name when the list is empty.
     */
    @BindString(R.string.single_report_no_data)
    String nodata;
    @BindString(R.string.load_fail)
    String loadfail;

    private CardiovascularReportAdapter adapter;
    /**
     * The adapter is built over this instance. Loads clear or extend it rather than replacing it,
     * so notifyDataSetChanged reaches the view.
     */
    private LinkedList<ResultTable> resultList = new LinkedList<>();

    /**
     * Set through setUserPid, or filled from the signed-in user in init while still 0. Each
     * request sends friendInfo's pid instead whenever friendInfo is set.
     */
    private long userPid;
    private FriendsInfoBean friendInfo;

    private VitaPhoneApplication app;

    /**
     * Offset sent with each load-more request. loadRecords sets it to the first page's size when
     * that page arrives, and each load more adds its page's size, e.g. two full pages make 30.
     */
    private int loadedCount = 0;

    public void setUserPid(long userPid) {
        this.userPid = userPid;
    }

    /**
     * Read at every request, so once it is set, later loads and detail fetches use the friend's
     * pid and login name.
     */
    public void setFriendInfo(FriendsInfoBean friendInfo) {
        this.friendInfo = friendInfo;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        if (userPid == 0) {
            userPid = VitaPhoneApplication.getVitaInstance().getUserInfo().getPid();
        }
        app = VitaPhoneApplication.getVitaInstance();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        mSmartRefreshLayout.setRefreshHeader(new RefreshHeaderListener(getActivity()));
        mSmartRefreshLayout.setRefreshFooter(new RefreshFooterListener(getActivity()));
        mSmartRefreshLayout.setOnRefreshLoadmoreListener(new com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener() {

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadRecords();
            }

            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // Same pid rule as loadRecords: a set friendInfo overrides userPid.
                long userPid = CardiovascularReportFragment.this.userPid;
                if (friendInfo != null) {
                    userPid = friendInfo.getPid();
                }

                ApiClient apiClient = new ApiClient(new ResponseCodes() {
                    @Override
                    public void response(int errCode, Object jsonOjb, int resId, int oId) {
                        hideLoading();
                        // The view binding sets this to null in unbind, so a reply that arrives
                        // after that is ignored.
                        if (mSmartRefreshLayout == null) {
                            return;
                        }
                        // A server error brings its message text instead of an array.
                        JSONArray jsonArray = jsonOjb instanceof JSONArray ? (JSONArray) jsonOjb : null;
                        // When parsing yields null, load more is turned off until the next
                        // successful reload.
                        ArrayList<ResultTable> dataList = (ArrayList<ResultTable>) ResultTable.createBeanListFromJsonarray(jsonArray);
                        if (dataList != null) {
                            resultList.addAll(dataList);
                            adapter.notifyDataSetChanged();
                            // A short page is the last one: asking for 15 and getting 9 calls
                            // setEnableLoadmore(false) and adds 9 to loadedCount.
                            if (PAGE_SIZE > dataList.size()) {
                                mSmartRefreshLayout.setEnableLoadmore(false);
                            }
                            loadedCount += dataList.size();
                        } else {
                            mSmartRefreshLayout.setEnableLoadmore(false);
                        }
                        // Closes the footer after a 2000 ms delay.
                        mSmartRefreshLayout.finishLoadmore(2000);
                    }
                });
                // The offset is loadedCount, so it must equal the rows already listed; loadRecords
                // and the callback above keep it so.
                apiClient.getCardiovascularList(userPid, loadedCount, PAGE_SIZE);

            }
        });
        // Built once over resultList; every later load changes that list and notifies this
        // adapter.
        adapter = new CardiovascularReportAdapter(resultList, getActivity());
        mDynamicLv.setLayoutManager(new LinearLayoutManager(getActivity()));
        mDynamicLv.setAdapter(adapter);

        adapter.setOnItemClickListener(this);
    }

    @Override
    public void initData() {
        super.initData();
        // The progress tip stays until the first reply calls showTip, hide or showPersistentTip.
        mTipView.showProgress();
        loadRecords();
    }

    /**
     * Fetches page one. When it parses, it replaces resultList and resets loadedCount. initData
     * and pull to refresh both use it.
     */
    private void loadRecords() {
        long userPid = this.userPid;
        if (friendInfo != null) {
            userPid = friendInfo.getPid();
        }
        ApiClient apiClient = new ApiClient(new ResponseCodes() {

            @Override
            public void response(int errCode, Object jsonOjb, int resId, int oId) {
                hideLoading();
                if (mSmartRefreshLayout == null) {
                    return;
                }
                // Only replies to the list request are handled here.
                if (resId == R.string.cardiovascular_list) {
                    try {
                        // A reply that is not a JSONArray throws here and lands in the catch,
                        // which ends the refresh and shows a retry tip.
                        JSONArray jsonArray = (JSONArray) jsonOjb;
                        ArrayList<ResultTable> dataList = (ArrayList<ResultTable>) ResultTable.createBeanListFromJsonarray(jsonArray);
                        if (null != dataList) {
                            resultList.clear();// 清除缓存
                            resultList.addAll(dataList);
                            loadedCount = dataList.size();
                        }

                        if (adapter != null) {
                            adapter.notifyDataSetChanged();

                            if (mSmartRefreshLayout != null && mTipView != null) {
                                mSmartRefreshLayout.finishRefresh(2000);
                                //没数据则显示对应提示文字
                                if (resultList.size() == 0) {
                                    // The empty-list tip is nodata with the report name filled in.
                                    mTipView.showTip(String.format(nodata, getString(R.string.cardiovascular_measure_report)));
                                } else {
                                    mTipView.hide();
                                }

                                // Called after every reload, pairing with the setEnableLoadmore(false) set on a
                                // short page during load more.
                                mSmartRefreshLayout.setEnableLoadmore(true);

                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Ends the refresh without the 2000 ms delay used on success.
                        mSmartRefreshLayout.finishRefresh();
                        if (mTipView != null) {
                            mTipView.showPersistentTip(getString(R.string.request_error_retry));
                        }
                    }
                }
            }
        });
        // Always the first page; loadedCount changes only when its rows replace the shown ones,
        // so a failed refresh leaves it at the count of the rows still shown.
        apiClient.getCardiovascularList(userPid, 0, PAGE_SIZE);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The bound check skips taps whose position is past the list, e.g. after a refresh shrank it.
     * The wait dialog shown here is hidden when the reply comes.
     */
    @Override
    public void onItemClick(int position) {
        if (position < resultList.size()) {
            showLoading(getString(R.string.public_wait));
            // The tapped row is held by the callback below, which copies its values into the
            // detail.
            ResultTable row = resultList.get(position);
            long mid = row.getMid();
            long userPid = this.userPid;
            if (friendInfo != null) {
                userPid = friendInfo.getPid();
            }

            ApiClient apiClient = new ApiClient(new ResponseCodes() {
                @Override
                public void response(int errCode, Object jsonOjb, int resId, int oId) {
                    hideLoading();
                    // The user may have left the screen before the reply came; nothing opens then.
                    if (getActivity() == null) {
                        return;
                    }
                    // A server error brings its message text instead of an object.
                    JSONObject jsonObject = jsonOjb instanceof JSONObject ? (JSONObject) jsonOjb : null;
                    ResultTable table = ResultTable.createBeanFromJson(jsonObject);
                    if (table != null) {
                        // Systolic, diastolic, heart rate and the result are copied from the list
                        // row that was tapped over the detail, even if a refresh has changed the
                        // list since.
                        table.setSys(row.getSys());
                        table.setDia(row.getDia());
                        table.setHr(row.getHr());

                        // Pid and account come from the friend when one is set, otherwise from the
                        // signed-in user.
                        if (friendInfo != null) {
                            table.setPid(friendInfo.getPid());
                            table.setAccount(friendInfo.getLoginname());
                        } else {
                            table.setPid(VitaPhoneApplication.getVitaInstance().getUserInfo().getPid());
                            table.setAccount(VitaPhoneApplication.getVitaInstance().getUserInfo().getAccount());
                        }
                        table.setCardiovscularResult(row.getCardiovscularResult());
                        Intent intent = new Intent(getActivity(), CardiovascularReportActivity.class);
                        // The filled table goes to CardiovascularReportActivity under the key
                        // "ResultTable".
                        intent.putExtra("ResultTable", table);
                        startActivity(intent);
                    } else {
                        // Shown when the detail reply cannot be turned into a table.
                        showMsg(R.string.data_exception);
                    }
                }
            });
            // The detail is looked up by the owner's pid and the tapped row's mid.
            apiClient.getCardiovascularDetail(userPid, mid);
        }
    }

    /**
     * On "ReportLoadCardiovascular" it sets the inherited flags isFirst and isPrepared; any other
     * message is ignored.
     */
    @Override
    public void onEvent(String message) {
        if ("ReportLoadCardiovascular".equals(message)) {
            isFirst = true;
            isPrepared = true;
        }
    }

    /**
     * The layout holding the ids that the view binding looks up.
     */
    @Override
    protected int provideContentViewId() {
        return R.layout.fragment_dynamic_continuous_report;
    }
}
