/*
 * Shows the signed-in user's refund records in a pull-to-refresh list, fetched page by page
 * through ApiClient, with two date labels that open a wheel date picker. loadRecords fetches the
 * first page and replaces the list, while onLoadmore appends the next page, using count (the rows
 * received so far) as the offset. items is shared by both reply callbacks and the adapter, so each
 * change is followed by notifyDataSetChanged. Picking a new valid date updates the field and its
 * label, then reloads from the first page. init must find a UserInfo, because both requests read
 * its pid.
 */
package com.draralor.vitaphone.activity.wallet;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.VitaPhoneApplication;
import com.draralor.vitaphone.activity.view.SpaceItemDecoration;
import com.draralor.vitaphone.activity.wallet.adapter.RefundRecordAdapter;
import com.draralor.vitaphone.activity.wallet.bean.TransactionRecord;
import com.draralor.vitaphone.base.BaseTitleActivity;
import com.draralor.vitaphone.bean.UserInfo;
import com.draralor.vitaphone.dialog.ContentPopupDialog;
import com.draralor.vitaphone.network.ApiClient;
import com.draralor.vitaphone.network.ResponseCodes;
import com.draralor.vitaphone.util.DateUtils;
import com.draralor.vitaphone.views.ReportTipView;
import com.draralor.vitaphone.views.wheel.ScreenInfo;
import com.draralor.vitaphone.views.wheel.WheelDatePicker;
import com.draralor.vitaphone.widget.RefreshFooterListener;
import com.draralor.vitaphone.widget.RefreshHeaderListener;
import com.bravitec.frame.util.JsonUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.ArrayList;
import java.util.Calendar;

@SuppressLint("ResourceAsColor")
public class RefundRecordActivity extends BaseTitleActivity implements OnRefreshLoadmoreListener {
    /**
     * Rows asked for per request. A reply with fewer rows than this turns load-more off.
     */
    private static final int PAGE_SIZE = 10;
    private RecyclerView recyclerView;
    /**
     * The adapter is built on this same instance, so the list is cleared and refilled in place
     * rather than replaced.
     */
    private ArrayList<TransactionRecord> items = new ArrayList<>();

    private RefundRecordAdapter adapter;
    private ContentPopupDialog datePickerDialog;
    private TextView beginTimeTv;
    private TextView endTimeTv;
    /**
     * Start of the chosen range in epoch milliseconds. It begins at a fixed value and only the
     * begin-date picker changes it.
     */
    long beginTime = 1546272000000L;
    /**
     * Zero means not set yet. loadRecords replaces it with the current time on its first call, and
     * the end-date picker later sets it to the last millisecond of the chosen day.
     */
    long endTime = 0L;
    private VitaPhoneApplication application;
    /**
     * There are two clients with separate callbacks. The first-page one replaces the list and the
     * other appends to it.
     */
    ApiClient firstPageRequest;
    ApiClient moreRequest;
    UserInfo userInfo;
    /**
     * Offset of the next page. It is reset to 0 before a first-page request, set to that page's
     * size on reply, and grown by each appended page's size.
     */
    private int count = 0;
    ReportTipView reportTipView;
    SmartRefreshLayout refreshLayout;

    @Override
    protected void updateContentView() {
        super.updateContentView();
        setContentView(R.layout.activity_refund_record);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        initViews();
        setTitle(R.string.refund_record);
        initData31();
        // Runs after initViews because its callback uses recyclerView, refreshLayout,
        // reportTipView and the adapter.
        loadRecords();
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        application = (VitaPhoneApplication) getApplication();
        userInfo = application.getUserInfo();
        // Both requests read userInfo.getPid(), so without a user the screen reports a data error
        // and closes.
        if(null == userInfo){
            showMsg(getString(R.string.data_exception));
            finish();
            return;
        }
    }

    private void initViews() {
        beginTimeTv = findViewById(R.id.tv_refund_record_begin_time);
        endTimeTv = findViewById(R.id.tv_refund_record_end_time);

        // The begin label starts from the beginTime field. The end label shows today's date even
        // before endTime is filled in.
        beginTimeTv.setText(DateUtils.formatMillis(beginTime, "yyyy-MM-dd"));
        beginTimeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePicker(true);
            }
        });
        endTimeTv.setText(DateUtils.formatMillis(System.currentTimeMillis(), "yyyy-MM-dd"));
        endTimeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePicker(false);
            }
        });


        reportTipView  = findViewById(R.id.rtv_refund);
        reportTipView.setImageVisible(View.GONE);
        recyclerView = findViewById(R.id.rv_refund);
        adapter = new RefundRecordAdapter(this, items);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new SpaceItemDecoration(10));
        recyclerView.setAdapter(adapter);

        refreshLayout = findViewById(R.id.srl_refund_record);
        // This activity receives both pull-down refresh (onRefresh) and pull-up load (onLoadmore).
        refreshLayout.setOnRefreshLoadmoreListener(this);
        refreshLayout.setEnableAutoLoadmore(true);
        refreshLayout.setRefreshHeader((com.scwang.smartrefresh.layout.api.RefreshHeader) new RefreshHeaderListener(this));
        refreshLayout.setRefreshFooter(new RefreshFooterListener(this));
    }
    //交易记录
    private void loadRecords() {
        showLoading(getString(R.string.public_wait));
        // The client and its callback are built on the first call only, and later refreshes reuse
        // them.
        if(null == firstPageRequest){
            firstPageRequest = new ApiClient(new ResponseCodes() {
                @Override
                public void response(int code, Object object, int urlId, int requestId) {
                    hideLoading();
                    // The list is made visible again on every reply, before the empty-result check
                    // below may hide it.
                    recyclerView.setVisibility(View.VISIBLE);
                    // finishRefresh(2000) ends the pull-down state after a 2000 ms delay.
                    refreshLayout.finishRefresh(2000);
                    // Only code 0 with a body is parsed. Anything else leaves the list and count as
                    // they were, and a parse error is logged and changes nothing either.
                    if(code == 0 && null != object){
                        try {
                            ArrayList<TransactionRecord> data = JsonUtils.fromJsonList(object.toString().trim(), TransactionRecord.class);
                            // A first page replaces the whole list, so a refresh or a new date
                            // drops rows that earlier load-more calls appended.
                            items.clear();
                            items.addAll(data);
                            adapter.notifyDataSetChanged();

                            // An empty first page hides the list and shows the no-data tip in its
                            // place.
                            if(items.size() == 0){
                                recyclerView.setVisibility(View.GONE);
                                reportTipView.showTip(getString(R.string.list_no_data));
                            }else {
                                reportTipView.hide();
                            }

                            // The next onLoadmore starts from here. For example, a first page of
                            // 10 rows makes the next request ask from offset 10.
                            count = data.size();
                            // A page shorter than PAGE_SIZE is taken as the last one. For example,
                            // 7 rows takes setEnableLoadmore(false) and a full 10 takes setEnableLoadmore(true).
                            if(PAGE_SIZE > data.size()){
                                refreshLayout.setEnableLoadmore(false);
                            }else {
                                refreshLayout.setEnableLoadmore(true);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                }
            });
        }

        // endTime is filled only while still unset, so a date chosen in the picker survives later
        // refreshes.
        if(0 == endTime){
            endTime = System.currentTimeMillis();
        }
        // Resetting the offset before the request makes every call of loadRecords fetch the first
        // page.
        count = 0;
        // Arguments in order are the user's pid, 0, the end of the range, the offset and the page
        // size.
        firstPageRequest.getRefundRecordList(userInfo.getPid(), 0, endTime, count, PAGE_SIZE);
    }


    @Override
    public void onLoadmore(RefreshLayout layout) {
        // Built once like firstPageRequest, but its callback appends rows instead of replacing
        // them.
        if(null == moreRequest){
            moreRequest = new ApiClient(new ResponseCodes() {
                @Override
                public void response(int code, Object object, int urlId, int requestId) {
                    refreshLayout.finishLoadmore(2000);
                    if(code == 0 && null != object){
                        try {
                            ArrayList<TransactionRecord> data = JsonUtils.fromJsonList(object.toString().trim(), TransactionRecord.class);
                            items.addAll(data);
                            adapter.notifyDataSetChanged();

                            // Example: count 10 and a reply of 4 rows gives count 14, and that
                            // short page then turns load-more off.
                            count = data.size() + count;
                            // Only a short page changes state here; setEnableLoadmore(true) is set only after a
                            // first page.
                            if(PAGE_SIZE > data.size()){
                                refreshLayout.setEnableLoadmore(false);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
        // Sends the same endTime as the first page with the current count as offset, so each page
        // continues where the last one stopped.
        moreRequest.getRefundRecordList(userInfo.getPid(), 0, endTime, count, PAGE_SIZE);
    }

    @Override
    public void onRefresh(RefreshLayout layout) {
        loadRecords();
    }


    /**
     * The parameter beginTime chooses which date is edited and hides the field of the same name,
     * so the fields are reached through this or RefundRecordActivity.this.
     */
    private void showDatePicker(boolean beginTime) {
        // The dialog and its layout are created once and reused, but a fresh WheelDatePicker is
        // built over that layout on every call.
        if (datePickerDialog == null) {
            datePickerDialog = new ContentPopupDialog(this);
            datePickerDialog.setContentView(R.layout.dialog_register_birthday);
        }
        ScreenInfo screenInfo = new ScreenInfo(this);
        final WheelDatePicker wheelDatePicker = new WheelDatePicker(datePickerDialog.getContentLayout(), true);
        wheelDatePicker.screenHeight = screenInfo.getHeight();

        // The wheel opens on the stored date of whichever end is being edited.
        Calendar calendar = Calendar.getInstance();
        if (beginTime) {
            calendar.setTimeInMillis(this.beginTime);
        } else {
            calendar.setTimeInMillis(this.endTime);
        }
        wheelDatePicker.initDateTimePicker(calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DATE));
        datePickerDialog.show();

        // Both button listeners are set again on every call, so they use this call's picker and
        // flag and replace those of an earlier opening.
        Button btnCancel = (Button) datePickerDialog.getContentLayout().findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePickerDialog.cancel();
            }
        });
        Button btnSubmit = datePickerDialog.getContentLayout().findViewById(R.id.btn_submit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final long dateTimeMillis = wheelDatePicker.getTimeMillis();
                Calendar calendar1 = Calendar.getInstance();
                calendar1.setTimeInMillis(dateTimeMillis);
                // A begin date is accepted only if it is not after the current end. An unchanged
                // value closes the dialog without a reload.
                if (beginTime) {
                    if (dateTimeMillis <= endTime) {
                        datePickerDialog.cancel();
                        if (dateTimeMillis != RefundRecordActivity.this.beginTime) {
                            RefundRecordActivity.this.beginTime = dateTimeMillis;
                            beginTimeTv.setText(wheelDatePicker.getDateText());
                            loadRecords();
                        }

                    } else {
                        //开始时间应小于结束时间
                        showMsg(getString(R.string.begin_time_above_valid));
                    }
                } else {
                    // The check compares against the picked value before it is moved to the end of
                    // its day.
                    if (RefundRecordActivity.this.beginTime <= dateTimeMillis) {
                        datePickerDialog.cancel();
                        // Moving the end to 23:59:59.999 of the picked day keeps that whole day in
                        // range. A day picked at any hour maps to its last millisecond.
                        calendar1.set(Calendar.HOUR_OF_DAY, 23);
                        calendar1.set(Calendar.MINUTE, 59);
                        calendar1.set(Calendar.SECOND, 59);
                        calendar1.set(Calendar.MILLISECOND, 999);
                        long endMillis = calendar1.getTimeInMillis();
                        // A reload runs only when the resulting end time differs from the stored
                        // one.
                        if (endMillis != endTime) {
                            RefundRecordActivity.this.endTime = endMillis;
                            endTimeTv.setText(wheelDatePicker.getDateText());
                            loadRecords();
                        }

                    } else {
                        // 选择的结束日期小于开始日期
                        showMsg(getString(R.string.end_time_low_valid));
                    }
                }
            }
        });
    }


    private void initData31() {
    }
}
