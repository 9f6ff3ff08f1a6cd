/*
 * Shows the wallet's bill records as a paged list that grows as the user scrolls, with three
 * header filters for type, period and sort order. initData stores default filters and asks
 * BillPresenter for the first page. Replies come back through onSuccess or onError, and onLoadMore
 * asks for the next page starting at offset. Each filter popup writes its choice into the shared
 * filter fields, empties the list through resetList and requests page one again. The shared state
 * is offset, the filter fields and bills: offset equals the number of bills after each append and
 * drops to 0 on resetList.
 */
package com.draralor.vitaphone.activity.wallet;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.activity.adapter.BillDetailAdapter;
import android.support.v7.widget.DividerItemDecoration;
import com.draralor.vitaphone.base.BaseTitleActivity;
import com.draralor.vitaphone.bean.BillDetailBean;
import com.draralor.vitaphone.presenter.BillPresenter;
import com.draralor.vitaphone.views.doctorfilter.BillPeriodPopup;
import com.draralor.vitaphone.views.doctorfilter.BillSortPopup;
import com.draralor.vitaphone.views.doctorfilter.BillTypePopup;
import com.draralor.vitaphone.views.listview.LoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class WalletBillActivity extends BaseTitleActivity implements BillPresenter.BillCallback, LoadMoreRecyclerView.LoadingListener {
    /**
     * Page length sent with every query. A reply shorter than this marks the list as fully loaded
     * in onSuccess.
     */
    private static final int PAGE_SIZE = 15;

    @BindView(R.id.tv_bill_filter_type)
    TextView tvFilterType;
    @BindView(R.id.tv_bill_filter_period)
    TextView tvFilterPeriod;
    @BindView(R.id.tv_bill_filter_sort)
    TextView tvFilterSort;
    @BindView(R.id.rcv_bill)
    LoadMoreRecyclerView rcvBill;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.shader)
    View vShader;

    /**
     * Arrow icons that setFilterChecked swaps in: arrowUp while a header's popup is open,
     * arrowDown otherwise.
     */
    Drawable arrowUp;
    Drawable arrowDown;

    /**
     * Each popup is built on the first click of its header and then reused on later clicks.
     */
    BillTypePopup typePopup;
    BillPeriodPopup periodPopup;
    BillSortPopup sortPopup;

    //filters
    int sortType;
    /**
     * Concatenated type codes, one digit per selected type (see onTypesSelected). startTime and
     * endTime bound the period, and sortType is the position of the chosen sort entry.
     */
    String typeFilter;
    long startTime;
    long endTime;

    List<BillDetailBean> bills = new ArrayList<>();
    BillDetailAdapter adapter;
    /**
     * Start index of the next page to request. Only appendBills, resetList and the sort listener
     * change it.
     */
    int offset;

    BillPresenter presenter;

    @Override
    protected void updateContentView() {
        super.updateContentView();
        setContentView(R.layout.activity_wallet_bill);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        setTitle(R.string.public_wallet_bill);

        arrowDown = ContextCompat.getDrawable(this, R.drawable.ic_arrow_drop_down_black_24dp);
        if (arrowDown != null) {
            // setCompoundDrawables draws with the drawable's current bounds, so the bounds are set
            // once here. Without them the arrow would have zero size and not show.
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
        rcvBill.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        adapter = new BillDetailAdapter(bills);
        rcvBill.setAdapter(adapter);
        rcvBill.setLoadingMoreEnabled(true);
        rcvBill.setLoadingListener(this);

        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(this, R.color.colorAccent));
        // The pull-to-refresh gesture is off. The layout only serves as a spinner, switched on in
        // code before each first-page query and off in onSuccess and onError.
        swipeRefreshLayout.setEnabled(false);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        //init filters
        sortType = 0;
        typeFilter = "123";
        // With startTime 0 and endTime Long.MAX_VALUE, the period has no limit until the user
        // picks one.
        startTime = 0;
        endTime = Long.MAX_VALUE;

        // The spinner stays on until the first reply, and the filter headers ignore clicks while
        // it is on.
        swipeRefreshLayout.setRefreshing(true);

        presenter = new BillPresenter(this);
        // offset still holds its default 0 here, so this fetches the first page.
        presenter.queryBills(offset, PAGE_SIZE, typeFilter, startTime, endTime, sortType);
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
        // Reuses the current filters and offset, so the next page continues right after the bills
        // already shown. For example, 30 bills held gives offset 30.
        presenter.queryBills(offset, PAGE_SIZE, typeFilter, startTime, endTime, sortType);
    }

    @OnClick({R.id.tv_bill_filter_type, R.id.tv_bill_filter_period, R.id.tv_bill_filter_sort})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_bill_filter_type:
                // Clicks are ignored while a first-page load or a load-more is running. A filter
                // change therefore cannot start a second query whose rows would be appended
                // alongside those of the pending one.
                if (swipeRefreshLayout.isRefreshing() || rcvBill.isLoading()) {
                    return;
                }
                if (typePopup == null) {
                    typePopup = new BillTypePopup(this, new BillTypePopup.OnTypesSelectedListener() {
                        @Override
                        public void onTypesSelected(Integer[] types, String[] names) {
                            StringBuilder filter = new StringBuilder();
                            for (Integer type : types) {
                                // Each selected index is shifted up by one and the digits are
                                // joined. For example, types {0, 2} give "13".
                                filter.append(type + 1);
                            }
                            typeFilter = filter.toString();
                            // resetList runs before the query, so the request starts at offset 0
                            // and the reply fills an empty list.
                            resetList();

                            swipeRefreshLayout.setRefreshing(true);
                            presenter.queryBills(offset, PAGE_SIZE, typeFilter, startTime, endTime, sortType);
                        }
                    });
                }
                // Unlike the other two popups, this dismiss listener is replaced on every click,
                // outside the null check. On dismiss it hides the shade, calls restoreStates on
                // the popup and resets the header's arrow.
                typePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        vShader.setVisibility(View.GONE);
                        typePopup.restoreStates();
                        setFilterChecked((TextView) view, false);
                    }
                });

                togglePopup(view);
                break;

            case R.id.tv_bill_filter_period:
                if (swipeRefreshLayout.isRefreshing() || rcvBill.isLoading()) {
                    return;
                }
                if (periodPopup == null) {
                    periodPopup = new BillPeriodPopup(this, new BillPeriodPopup.OnPeriodSelectedListener() {
                        @Override
                        public void onPeriodSelected(long start, long end) {
                            startTime = start;
                            endTime = end;
                            resetList();

                            swipeRefreshLayout.setRefreshing(true);
                            presenter.queryBills(offset, PAGE_SIZE, typeFilter, startTime, endTime, sortType);
                        }
                    });
                    // This listener is set only once, with the popup. The view it captures is the
                    // period header, the only anchor togglePopup ever shows this popup under.
                    periodPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            vShader.setVisibility(View.GONE);
                            setFilterChecked((TextView) view, false);
                        }
                    });
                }

                togglePopup(view);
                break;

            case R.id.tv_bill_filter_sort:
                if (swipeRefreshLayout.isRefreshing() || rcvBill.isLoading()) {
                    return;
                }
                if (sortPopup == null) {
                    // The position of the chosen entry is used as sortType unchanged, so
                    // reordering these entries changes the sort applied to the list. The initial
                    // selection 0 matches sortType = 0 from initData.
                    sortPopup = new BillSortPopup(this, new String[]{//最新交易 / 最早交易 / 金额升序 / 金额降序
                            getString(R.string.sort_by_time_desc),
                            getString(R.string.sort_by_time_asc),
                            getString(R.string.sort_by_money_asc),
                            getString(R.string.sort_by_money_desc)
                    }, 0, new BillSortPopup.OnSortSelectedListener() {
                        @Override
                        public void onSortSelected(int position, String sortName) {
                            sortType = position;
                            offset = 0;
                            resetList();
                            swipeRefreshLayout.setRefreshing(true);
                            presenter.queryBills(offset, PAGE_SIZE, typeFilter, startTime, endTime, sortType);
                        }
                    });
                    sortPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            vShader.setVisibility(View.GONE);
                            sortPopup.notifyDataChanged();
                            setFilterChecked((TextView) view, false);
                        }
                    });
                }

                togglePopup(view);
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
     * Opens the popup that belongs to the clicked header, or closes it if it is already showing.
     * The popup is chosen by the anchor's id. If that popup has not been built yet, the method
     * returns without doing anything.
     */
    private void togglePopup(final View vAnchor) {
        PopupWindow popupWindow = null;
        if (vAnchor.getId() == R.id.tv_bill_filter_type) {
            popupWindow = typePopup;
        } else if (vAnchor.getId() == R.id.tv_bill_filter_period) {
            popupWindow = periodPopup;
        } else if (vAnchor.getId() == R.id.tv_bill_filter_sort) {
            popupWindow = sortPopup;
        }
        if (popupWindow == null) {
            return;
        }
        if (popupWindow.isShowing()) {
            setFilterChecked((TextView) vAnchor, false);
            // dismiss also fires the popup's dismiss listener, which hides the shade and resets
            // the arrow a second time.
            popupWindow.dismiss();
        } else {
            setFilterChecked((TextView) vAnchor, true);
            popupWindow.showAsDropDown(vAnchor);
            // The shade covers the list while a popup is open. Every dismiss listener hides it
            // again.
            vShader.setVisibility(View.VISIBLE);
        }
    }

    /**
     * reset the list for loading
     */
    private void resetList() {
        // Restarting at offset 0 makes the next query return the first page for the new filter.
        offset = 0;
        // The size is read before clear so that notifyItemRangeRemoved receives the old count. For
        // example, 45 held rows are all reported as removed.
        int itemsCnt = bills.size();
        bills.clear();
        if (adapter != null) {
            adapter.notifyItemRangeRemoved(0, itemsCnt);
            rcvBill.reset();
        }
    }

    /**
     * append the list for loading
     *
     * @param bills list to load
     */
    private void appendBills(List<BillDetailBean> bills) {
        // preSize is where the new rows start. For example, 15 held plus 15 received inserts rows
        // 15 to 29 and sets offset to 30.
        int preSize = this.bills.size();
        int curSize = bills.size();
        this.bills.addAll(bills);
        offset = preSize + curSize;

        if (adapter != null) {
            adapter.notifyItemRangeInserted(preSize, curSize);
            if (preSize == 0) {
                // The list scrolls only when it was empty before, so a reload after a filter
                // change starts at the top while load-more keeps its position.
                rcvBill.scrollToPosition(0);
            }
        }
    }

    @Override
    public void onSuccess(final List<BillDetailBean> bills) {
        // Results are applied after a 500 ms delay. The no-argument Handler binds to the calling
        // thread's Looper, so this callback must arrive on a thread that has one.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The binding's unbind sets swipeRefreshLayout to null, so a reply that arrives
                // after that is dropped here.
                if (swipeRefreshLayout == null) {
                    return;
                }
                swipeRefreshLayout.setRefreshing(false);
                appendBills(bills);
                rcvBill.onLoadComplete();
                // A short page means there are no further pages. For example, 7 of 15 switches
                // load-more off.
                if (bills.size() < PAGE_SIZE) {
                    rcvBill.setNoMore(true);
                }
            }
        }, 500L);
    }

    @Override
    public void onError(String errMsg) {
        // Same guard as in onSuccess: a reply after unbind is ignored.
        if (swipeRefreshLayout == null) {
            return;
        }
        swipeRefreshLayout.setRefreshing(false);
        // offset is left unchanged on error, so the next onLoadMore asks for the same page again.
        rcvBill.onLoadComplete();
        showMsg(errMsg);
    }

}
