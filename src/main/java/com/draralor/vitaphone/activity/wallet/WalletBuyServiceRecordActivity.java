/*
 * Shows the wallet's purchased-service records as a paged list that grows as the user scrolls.
 * initData asks BuyServicePresenter for the first page, and onLoadMore asks for the next one
 * starting at offset. Replies arrive through the ResultCallback methods onSuccess and onError.
 * appendRecords adds each page to records and moves offset to the new total; no method here
 * removes records. The filter headers use the same arrow styling as the bill screen.
 */
package com.draralor.vitaphone.activity.wallet;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.activity.adapter.BuyServiceRecordAdapter;
import com.draralor.vitaphone.base.BaseTitleActivity;
import com.draralor.vitaphone.bean.BuyServiceRecord;
import com.draralor.vitaphone.presenter.BuyServicePresenter;
import com.draralor.vitaphone.presenter.ResultCallback;
import com.draralor.vitaphone.views.doctorfilter.BillPeriodPopup;
import com.draralor.vitaphone.views.doctorfilter.BillSortPopup;
import com.draralor.vitaphone.views.doctorfilter.BillTypePopup;
import com.draralor.vitaphone.views.listview.LoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class WalletBuyServiceRecordActivity extends BaseTitleActivity implements ResultCallback<BuyServiceRecord>, LoadMoreRecyclerView.LoadingListener {
    /**
     * Each reply is compared against this page length, and fewer than 10 records ends loading
     * more. The value itself is not sent with the query.
     */
    private static final int PAGE_SIZE = 10;

    @BindView(R.id.tv_buy_service_record_filter_type)
    TextView tvFilterType;
    @BindView(R.id.tv_buy_service_record_filter_period)
    TextView tvFilterPeriod;
    @BindView(R.id.tv_buy_service_record_filter_sort)
    TextView tvFilterSort;
    /**
     * The field keeps the name rcvBill, but here it lists purchase records.
     */
    @BindView(R.id.rcv_buy_service_record)
    LoadMoreRecyclerView rcvBill;
    @BindView(R.id.swipe_refresh_layout_buy_service_record)
    SwipeRefreshLayout swipeRefreshLayout;

    Drawable arrowUp;
    Drawable arrowDown;

    BillTypePopup typePopup;
    BillPeriodPopup periodPopup;
    BillSortPopup sortPopup;

    //filters
    int sortType;
    String typeFilter;
    long startTime;
    long endTime;

    /**
     * records and offset are the shared state: offset is the number of records held and the start
     * index of the next query.
     */
    List<BuyServiceRecord> records = new ArrayList<>();
    BuyServiceRecordAdapter adapter;
    int offset;

    BuyServicePresenter presenter;

    @Override
    protected void updateContentView() {
        super.updateContentView();
        setContentView(R.layout.activity_wallet_buy_service_record);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        setTitle(R.string.public_wallet_buy_service_record);

        arrowDown = ContextCompat.getDrawable(this, R.drawable.ic_arrow_drop_down_black_24dp);
        if (arrowDown != null) {
            // setCompoundDrawables uses the bounds already set on the drawable, so they are set
            // here. Without them the arrow would not show.
            arrowDown.setBounds(0, 0, arrowDown.getMinimumWidth(), arrowDown.getMinimumHeight());
        }

        arrowUp = ContextCompat.getDrawable(this, R.drawable.ic_arrow_drop_up_accent_24dp);
        if (arrowUp != null) {
            arrowUp.setBounds(0, 0, arrowUp.getMinimumWidth(), arrowUp.getMinimumHeight());
        }

        setFilterChecked(tvFilterType, false);
        setFilterChecked(tvFilterPeriod, false);
        setFilterChecked(tvFilterSort, false);

        rcvBill.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BuyServiceRecordAdapter(this, records);
        rcvBill.setAdapter(adapter);
        rcvBill.setLoadingMoreEnabled(true);
        rcvBill.setLoadingListener(this);

        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(this, R.color.colorAccent));
        // The pull gesture is off. The layout only shows a spinner while the first page loads.
        swipeRefreshLayout.setEnabled(false);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        //init filters
        sortType = 0;
        typeFilter = "123";
        startTime = 0;
        endTime = Long.MAX_VALUE;

        swipeRefreshLayout.setRefreshing(true);

        presenter = new BuyServicePresenter(this);
        // The filter fields set above are not passed to this query; offset is still 0 here.
        presenter.queryServiceRecords(offset);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detach();
            presenter = null;
        }
    }

    @Override
    public void onLoadMore() {
        // The next page starts at offset. For example, 20 records held gives offset 20.
        presenter.queryServiceRecords(offset);
    }

    @OnClick({R.id.tv_buy_service_record_filter_type, R.id.tv_buy_service_record_filter_period, R.id.tv_buy_service_record_filter_sort})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_buy_service_record_filter_type:
                break;

            case R.id.tv_buy_service_record_filter_period:

                break;

            case R.id.tv_buy_service_record_filter_sort:

                break;
        }
    }

    /**
     * 设置筛选条目的查看状态
     *
     * @param checked 是否处在查看状态
     */
    private void setFilterChecked(TextView view, boolean checked) {
        view.setSelected(checked);
        view.setCompoundDrawables(null, null, checked ? arrowUp : arrowDown, null);
    }

    /**
     * append the list for loading
     *
     * @param records records to append
     */
    private void appendRecords(List<BuyServiceRecord> records) {
        int preSize = this.records.size();
        int curSize = records.size();
        // For example, 10 held plus 10 received inserts rows 10 to 19 and sets offset to 20.
        this.records.addAll(records);
        offset = preSize + curSize;

        if (adapter != null) {
            adapter.notifyItemRangeInserted(preSize, curSize);
            if (preSize == 0) {
                // Only the first page scrolls the list to the top.
                rcvBill.scrollToPosition(0);
            }
        }
    }

    @Override
    public void onSuccess(final List<BuyServiceRecord> records) {

        // The reply is applied 500 ms later on a Handler bound to the calling thread's Looper, so
        // this callback needs a thread that has one.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // swipeRefreshLayout is null once the binding is unbound, so a late reply is
                // dropped.
                if (swipeRefreshLayout == null) {
                    return;
                }
                swipeRefreshLayout.setRefreshing(false);
                appendRecords(records);
                rcvBill.onLoadComplete();
                // A short page means nothing is left to load. For example, 4 of 10 switches
                // load-more off.
                if (records.size() < PAGE_SIZE) {
                    rcvBill.setNoMore(true);
                }
            }
        }, 500L);
    }

    @Override
    public void onError(String errMsg) {
        if (swipeRefreshLayout == null) {
            return;
        }
        swipeRefreshLayout.setRefreshing(false);
        // offset is unchanged on error, so the next onLoadMore repeats the same request.
        rcvBill.onLoadComplete();
        showMsg(errMsg);
    }

}
