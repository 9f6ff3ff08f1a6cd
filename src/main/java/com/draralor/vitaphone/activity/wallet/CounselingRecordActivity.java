/*
 * Shows the signed-in user's counseling records as a paged list, and lets the user refresh, load
 * more pages, ask for a refund, or open a chat with a record's doctor. requestRecords fetches the
 * first page and replaces recordList. onLoadmore appends the next page, using loadedCount as the
 * offset. Both share recordList, which the adapter draws, and PAGE_SIZE decides whether more pages
 * are offered. Picking a date in the wheel dialog changes beginTime or endTime and reloads.
 * Tapping a record chains server calls through RxJava before ChatActivity opens, and a broadcast
 * or app event makes the list redraw or reload.
 */
package com.draralor.vitaphone.activity.wallet;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.VitaPhoneApplication;
import com.draralor.vitaphone.activity.adapter.BaseRecyclerAdapter;
import com.draralor.vitaphone.activity.doctor.DoctorInfoActivity;
import com.draralor.vitaphone.activity.friends.ChatActivity;
import com.draralor.vitaphone.activity.view.SpaceItemDecoration;
import com.draralor.vitaphone.activity.wallet.adapter.CounselingRecordAdapter;
import com.draralor.vitaphone.activity.wallet.bean.CounselingBean;
import com.draralor.vitaphone.base.BaseTitleActivity;
import com.draralor.vitaphone.bean.CounselingMessageBean;
import com.draralor.vitaphone.bean.DoctorAttrBean;
import com.draralor.vitaphone.bean.DoctorsInfoBean;
import com.draralor.vitaphone.bean.FriendsInfoBean;
import com.draralor.vitaphone.bean.UserInfo;
import com.draralor.vitaphone.dialog.ContentPopupDialog;
import com.draralor.vitaphone.network.ApiClient;
import com.draralor.vitaphone.network.ResponseCodes;
import com.draralor.vitaphone.network.ResponseMessages;
import com.draralor.vitaphone.util.AppUtils;
import com.draralor.vitaphone.util.DateUtils;
import com.draralor.vitaphone.util.DialogHelper;
import com.draralor.vitaphone.views.ReportTipView;
import com.draralor.vitaphone.views.wheel.ScreenInfo;
import com.draralor.vitaphone.views.wheel.WheelDatePicker;
import com.draralor.vitaphone.widget.RefreshFooterListener;
import com.draralor.vitaphone.widget.RefreshHeaderListener;
import com.bravitec.frame.net.exception.ApiException;
import com.bravitec.frame.util.JsonUtils;
import com.hyphenate.chat.EMMessage;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Receives row clicks and inner-view clicks from the adapter, and pull-to-refresh and load-more
 * callbacks from the SmartRefreshLayout, all on this activity.
 */
@SuppressLint("ResourceAsColor")
public class CounselingRecordActivity extends BaseTitleActivity implements BaseRecyclerAdapter.OnItemClickListener, BaseRecyclerAdapter.OnViewClickListener, com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener {

    private TextView beginTimeView;
    private TextView endTimeView;
    private VitaPhoneApplication app;
    private RecyclerView recyclerView;
    /**
     * Replaces the list with a message when a load returns no rows or fails.
     */
    ReportTipView tipView;
    CounselingRecordAdapter adapter;
    SmartRefreshLayout refreshLayout;
    /**
     * Backing list handed to the adapter by reference, so it must be changed in place and followed
     * by notifyDataSetChanged rather than reassigned.
     */
    ArrayList<CounselingBean> recordList = new ArrayList<>();
    /**
     * Cached in init; the request and chat methods read its pid and aid, and the activity finishes
     * early when it is missing.
     */
    UserInfo userInfo;
    private static final int PAGE_SIZE = 10;
    private ContentPopupDialog datePickerDialog;
    /**
     * Starting value of the begin date shown in the picker; a new begin date must not be later
     * than endTime.
     */
    long beginTime = 1546272000000L;
    /**
     * Zero means no end date chosen yet; requestRecords replaces it with the current time before
     * the first request.
     */
    long endTime = 0;
    // 已加载记录条数
    private int loadedCount = 0;
    private boolean hasLoaded = false;
    /**
     * Held in a field so the refund response callback can dismiss the dialog that sent it.
     */
    AlertDialog refundDialog;
    /**
     * Created on first use and then reused, so the full reload always reports to the same
     * callback.
     */
    ApiClient listRequest;
    /**
     * Separate client for paging, so its callback appends rows instead of replacing them.
     */
    ApiClient loadMoreRequest;


    @Override
    protected void updateContentView() {
        super.updateContentView();
        setContentView(R.layout.activity_refund_record);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Views must be bound before requestRecords runs, because its callback touches
        // refreshLayout, recyclerView, adapter and tipView.
        bindViews();
        setTitle(R.string.counseling_records);
        initExtra();
        requestRecords();
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Runs the setup shared by every activity of this base class first.
        super.init(savedInstanceState);
        app = (VitaPhoneApplication) getApplication();
        userInfo = app.getUserInfo();
        // Without a user there is no pid to query with, so the screen closes before the refresh
        // receiver is registered.
        if(null == userInfo){
            showMsg(getString(R.string.data_exception));
            finish();
            return;
        }
        registerRefreshReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Uses the same condition as registration in init: unregistering a receiver that was never
        // registered throws IllegalArgumentException.
        if (null != userInfo) {
            unregisterRefreshReceiver();
        }
    }

    private void bindViews() {
        beginTimeView = findViewById(R.id.tv_refund_record_begin_time);
        endTimeView = findViewById(R.id.tv_refund_record_end_time);
        // The begin label starts from the beginTime field, while the end label shows today even
        // though endTime is still 0 until the first request.
        beginTimeView.setText(DateUtils.formatMillis(beginTime, "yyyy-MM-dd"));
        beginTimeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(true);
            }
        });
        endTimeView.setText(DateUtils.formatMillis(System.currentTimeMillis(), "yyyy-MM-dd"));
        endTimeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(false);
            }
        });

        tipView = findViewById(R.id.rtv_refund);
        tipView.setImageVisible(View.GONE);

        recyclerView = findViewById(R.id.rv_refund);
        // The activity is passed as the view-click listener, so button taps inside a row arrive in
        // onViewClick.
        adapter = new CounselingRecordAdapter(this, recordList, this);
        adapter.setOnItemClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new SpaceItemDecoration(PAGE_SIZE));
        recyclerView.setAdapter(adapter);

        refreshLayout = findViewById(R.id.srl_refund_record);
        refreshLayout.setOnRefreshLoadmoreListener(this);
        // Auto load-more fires onLoadmore when the list is scrolled to its end, while load-more is
        // enabled.
        refreshLayout.setEnableAutoLoadmore(true);
        refreshLayout.setRefreshHeader((com.scwang.smartrefresh.layout.api.RefreshHeader) new RefreshHeaderListener(this));
        refreshLayout.setRefreshFooter(new RefreshFooterListener(this));
    }

    /**
     * Full reload: shows a wait dialog, asks for the first PAGE_SIZE records and, on reply,
     * replaces recordList and sets whether more pages may be loaded.
     */
    private void requestRecords() {
        showLoading(getString(R.string.public_wait));
        if (null == listRequest) {
            listRequest = new ApiClient(new ResponseCodes() {
                @Override
                public void response(int responseCode, Object arg, int urlId, int connectionId) {
                    hideLoading();
                    // SmartRefreshLayout closes the pull header after a 2000 ms delay.
                    refreshLayout.finishRefresh(2000);
                    recyclerView.setVisibility(View.VISIBLE);
                    // On any non-zero code or null body, the list is hidden and a failure tip
                    // shown, but the old rows stay in recordList.
                    if (responseCode == 0 && arg != null) {
                        try {
                            ArrayList<CounselingBean> list = JsonUtils.fromJsonList(arg.toString().trim(), CounselingBean.class);
                            // Clears the old rows before adding the new page, so a refresh never
                            // duplicates records.
                            recordList.clear();
                            recordList.addAll(list);
                            // Clears the adapter's unread cache so unread state is looked up again
                            // for the new rows.
                            adapter.clearUnReadCache();
                            adapter.notifyDataSetChanged();
                            if (recordList.size() == 0) {
                                recyclerView.setVisibility(View.GONE);
                                tipView.showTip(getString(R.string.list_no_data));
                            } else {
                                tipView.hide();
                            }

                            loadedCount = list.size();
                            // A short page means the server has no more rows: 7 records is fewer
                            // than 10, so load-more turns off; exactly 10 keeps it on, even if a
                            // later page comes back empty.
                            if (PAGE_SIZE > list.size()) {
                                refreshLayout.setEnableLoadmore(false);
                            } else {
                                refreshLayout.setEnableLoadmore(true);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        recyclerView.setVisibility(View.GONE);
                        tipView.showTip(getString(R.string.get_data_failed));
                    }
                }

            });
        }
        // Fills in the current time only once; later reloads keep the end date that was picked.
        if(0 == endTime){
            endTime = System.currentTimeMillis();
        }
        // Resets the paging offset before each full reload, so the first page always starts at 0.
        loadedCount = 0;
        listRequest.getCounselingList(userInfo.getPid(), 0, endTime, loadedCount, PAGE_SIZE);

    }

    @Override
    public void onLoadmore(com.scwang.smartrefresh.layout.api.RefreshLayout layout) {

        if (null == loadMoreRequest) {
            loadMoreRequest = new ApiClient(new ResponseCodes() {
                @Override
                public void response(int responseCode, Object arg, int urlId, int connectionId) {
                    // Closes the load-more footer whatever the reply; a failed reply adds nothing
                    // and leaves load-more enabled, so the user can try again.
                    refreshLayout.finishLoadmore(2000);
                    if (responseCode == 0 && arg != null) {
                        try {
                            ArrayList<CounselingBean> list = JsonUtils.fromJsonList(arg.toString().trim(), CounselingBean.class);
                            // Adds to the existing rows rather than replacing them, unlike the
                            // full reload.
                            recordList.addAll(list);
                            adapter.clearUnReadCache();
                            adapter.notifyDataSetChanged();

                            loadedCount += (list.size());
                            if (PAGE_SIZE > list.size()) {
                                refreshLayout.setEnableLoadmore(false);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

            });
        }
        // Uses the same endTime as the last full reload, so added pages match the rows already
        // shown.
        loadMoreRequest.getCounselingList(userInfo.getPid(), 0, endTime, loadedCount, PAGE_SIZE);

    }

    @Override
    public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
        requestRecords();
    }

    /**
     * Opens the wheel date dialog, preset to the current begin or end date. On submit it checks
     * the range, stores the new bound, updates its label and reloads.
     */
    private void showDatePicker(final boolean isBeginTime) {
        // The dialog and its layout are built once and reused; the picker and button listeners are
        // rebuilt on each opening, so the submit handler sees this call's isBeginTime and picker.
        if (null == datePickerDialog) {
            datePickerDialog = new ContentPopupDialog(this);
            datePickerDialog.setContentView(R.layout.dialog_register_birthday);
        }
        ScreenInfo screenInfo = new ScreenInfo(this);
        final WheelDatePicker wheelPicker = new WheelDatePicker(datePickerDialog.getContentLayout(), true);
        wheelPicker.pickerWidth = screenInfo.getWidth();

        Calendar calendar = Calendar.getInstance();
        if (isBeginTime) {
            calendar.setTimeInMillis(beginTime);
        } else {
            calendar.setTimeInMillis(endTime);
        }
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based; it is passed to the picker unchanged.
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DATE);
        wheelPicker.setDate(year, month, day);

        datePickerDialog.show();
        Button btnCancel = datePickerDialog.getContentLayout().findViewById(R.id.btn_cancel);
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
                long time = wheelPicker.getSelectedTimeMillis();
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(time);
                if (isBeginTime) {
                    // A begin date later than endTime is refused, and the dialog stays open with a
                    // message.
                    if(time <= endTime) {
                        datePickerDialog.cancel();
                        // Choosing the same begin time again closes the dialog without reloading.
                        if (time == beginTime) {
                            return;
                        }
                        beginTime = time;

                        beginTimeView.setText(wheelPicker.getDateText());
                        requestRecords();
                    } else {
                        showMsg(getString(R.string.begin_time_above_valid));
                        return;
                    }
                } else {
                    // For the end date, the check uses the picked time before it is moved to the
                    // end of the day.
                    if(beginTime <= time ){
                        datePickerDialog.cancel();
                        // Moves the end to 23:59:59.999 of the picked day, so records from
                        // anywhere on that day are inside the range.
                        calendar.set(Calendar.HOUR_OF_DAY, 23);
                        calendar.set(Calendar.MINUTE, 59);
                        calendar.set(Calendar.SECOND, 59);
                        calendar.set(Calendar.MILLISECOND, 999);
                        time = calendar.getTimeInMillis();
                        // Compared after moving to the end of the day, so picking the same day
                        // again gives the same value and skips the reload.
                        if (time == endTime) {
                            return;
                        }

                        endTime = time;
                        endTimeView.setText(wheelPicker.getDateText());
                        requestRecords();
                    } else {
                        showMsg(getString(R.string.end_time_low_valid));
                        return;
                    }

                }

            }
        });
    }

    /**
     * Handles taps on buttons inside a row. The type number picks the action: 1 opens the refund
     * dialog, 2 opens the doctor's profile; other types do nothing.
     */
    @Override
    public void onViewClick(final int position, int type, Object data) {
        // Guards against a stale position when the list has changed since the row was drawn.
        if (position < recordList.size()) {
            final CounselingBean record = recordList.get(position);
            if (null != record) {
                // 请求退款
                if(1 == type){
                    StringBuffer refundContent = new StringBuffer();

                    // The record's service price is inserted into the refund message shown in the
                    // dialog.
                    showRefundDialog(position, String.format(getString(R.string.refund_content), record.getServerPrice()+""), userInfo.getPid(), record.getOid());
                } else if(2 == type) {
                    Intent intent = new Intent(this, DoctorInfoActivity.class);
                    // The doctor profile screen reads the doctor id from the "doctorId" extra.
                    intent.putExtra("doctorId" ,record.getDpid());
                    startActivity(intent);
                }

            }
        }
    }

    /**
     * 显示退款对话框
     */
    private void showRefundDialog(final int position, String content, final long pid, final String oid) {
        refundDialog = DialogHelper.createChoiceInputDialog(this, content, getString(R.string.refund_reason_hint));
        // Not cancelable, so the dialog stays until a reason is sent and the request succeeds, or
        // until the layout's own buttons close it.
        refundDialog.setCancelable(false);
        refundDialog.show();
        final EditText input = (EditText) refundDialog.findViewById(R.id.et_input);
        View btnYes = refundDialog.findViewById(R.id.btn_yes);
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                String value = input.getText().toString().trim();
                // A blank or whitespace-only reason is refused, and the input gets focus again.
                if (TextUtils.isEmpty(value)) {
                    input.requestFocus();
                    showMsg(R.string.refund_reason_hint);
                    return;
                }

                ApiClient request = new ApiClient(new ResponseCodes() {
                    @Override
                    public void response(int responseCode, Object arg, int urlId, int connectionId) {
                        // Codes 0 and 140 are both handled as a successful application; any other
                        // code keeps the dialog open and shows an error.
                        if (responseCode == 0 || 140 == responseCode) {
                            refundDialog.dismiss();
                            showMsg(R.string.refund_apply_success);
                            // 清除会话缓存，更新当前列表
                            recordList.get(position).setState(1);
                            adapter.clearUnReadCache();
                            adapter.notifyDataSetChanged();
                        } else {
                            showMsg(R.string.response_request_error);
                        }
                    }
                });
                request.refundCounseling(pid, oid, value);
            }
        });
    }

    @Override
    public void onItemClick(int positon) {
        if (positon < recordList.size()) {
            if (null != recordList.get(positon)) {
                startCounselingChat(recordList.get(positon));
            }
        }
    }

    /**
     * Runs up to three steps on an RxJava chain. It loads the doctor's full details by dpid. If
     * the record's applyTs is 0, it first sends an apply-for-service message. Then it saves the
     * doctor as a friend and opens ChatActivity. Any ApiException shows its message, and other
     * errors show a generic one.
     */
    private void startCounselingChat(final CounselingBean counseling) {
        showLoading(getString(R.string.public_wait));
        Observable.create(new ObservableOnSubscribe<DoctorAttrBean>() {
            @Override
            public void subscribe(ObservableEmitter<DoctorAttrBean> e) throws Exception {
                ApiClient getDoctorAttrRequeest = new ApiClient(new ResponseCodes() {
                    @Override
                    public void response(int responseCode, Object arg, int urlId, int connectionId) {
                        if (responseCode == 0 && arg != null) {
                            try {

                                // The reply body is cast to JSONObject here, so another body type
                                // goes to the catch and ends the chain through onError.
                                DoctorAttrBean bean = DoctorAttrBean.createBeanFromJson((JSONObject) arg);
                                e.onNext(bean);
                                e.onComplete();
                            } catch (Exception generalSecurityException) {
                                generalSecurityException.printStackTrace();
                                e.onError(generalSecurityException);
                            }
                        } else {
                            // Wraps the failing code in an ApiException, so onError can show the
                            // server's message for that code.
                            e.onError(new ApiException(responseCode, ResponseMessages.getErrorMessage(responseCode, null), null));
                        }

                    }
                });
                getDoctorAttrRequeest.getDoctorAllInfo(counseling.getDpid());
            }
        }).flatMap(new Function<DoctorAttrBean, ObservableSource<DoctorAttrBean>>() {
            @Override
            public ObservableSource<DoctorAttrBean> apply(final DoctorAttrBean bean) throws Exception {
                // flatMap waits for the inner observable, so the chat opens only after the apply
                // message succeeds when one is needed.
                return fetchDoctorIfNeeded(bean);
            }

            public ObservableSource<DoctorAttrBean>  fetchDoctorIfNeeded(final DoctorAttrBean bean) throws Exception {
                return Observable.create(new ObservableOnSubscribe<DoctorAttrBean>() {
                    @Override
                    public void subscribe(ObservableEmitter<DoctorAttrBean> e) throws Exception {
                        // 如果接受时间为0则申请服务
                        if(0 == counseling.getApplyTs()){
                            ApiClient apiClient = new ApiClient(new ResponseCodes() {
                                @Override
                                public void response(int responseCode, Object arg, int urlId, int connectionId) {
                                    if (responseCode == 0 && arg != null) {
                                        try {

                                            e.onNext(bean);
                                            e.onComplete();
                                        } catch (Exception generalSecurityException) {
                                            generalSecurityException.printStackTrace();
                                        }
                                    } else {
                                        e.onError(new ApiException(responseCode, ResponseMessages.getErrorMessage(responseCode, null), null));
                                    }

                                }
                            });

                            // The callback above emits the doctor details only after the send
                            // succeeds, and a failed send ends the chain with an ApiException.
                            sendCounselingMessage(apiClient, counseling.getId(), bean);
                        } else {
                            e.onNext(bean);
                            e.onComplete();
                        }
                    }
                });
            }
        }).observeOn(
                AndroidSchedulers.mainThread()                    // 主线程，处理UI
        ).subscribeOn(
                Schedulers.io()                       // 工作线程
        ).subscribe(
                new Observer<DoctorAttrBean>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(DoctorAttrBean bean) {
                        openChatWithDoctor(bean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Hides the wait dialog that startCounselingChat showed, because the chat
                        // will not open.
                        hideLoading();
                        if (e != null && e instanceof ApiException) {
                            showMsg(((ApiException) e).getMessage());
                        } else {
                            showMsg(R.string.unknown_error);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }

                    // Copies the doctor details into a FriendsInfoBean, stores it in the local
                    // friend table and starts ChatActivity with isCounseling set to true.
                    public void openChatWithDoctor(DoctorAttrBean bean) {
                        FriendsInfoBean friendsInfoBean = new FriendsInfoBean();
                        friendsInfoBean.setConversation_id(bean.getConversion_id());
                        friendsInfoBean.setEmail(bean.getEmail());
                        friendsInfoBean.setPhone(bean.getPhone());
                        friendsInfoBean.setBirthdate(bean.getBirthdate());
                        friendsInfoBean.setSurname(bean.getSurname());
                        friendsInfoBean.setFirstname(bean.getFirstname());
                        // The user's own aid is read again from the application here, not from the
                        // cached userInfo field.
                        friendsInfoBean.setSelfaid(app.getUserInfo().getAid());
                        friendsInfoBean.setAid(bean.getAid());
                        friendsInfoBean.setPid(bean.getPid());
                        friendsInfoBean.setLoginname(bean.getAccount());
                        friendsInfoBean.setSex(Integer.valueOf(bean.getSex()));
                        friendsInfoBean.setActiveauth(1);
                        friendsInfoBean.setPassiveauth(1);
                        friendsInfoBean.setRid(2);
                        friendsInfoBean.setRole(2);
                        // Saves the doctor to the local friend table before the chat opens.
                        DoctorsInfoBean.insertFriendTable(DoctorsInfoBean.fromFriendInfoBeanToDoctorInfoBean(friendsInfoBean));
                        Intent intent = new Intent(CounselingRecordActivity.this, ChatActivity.class);
                        intent.putExtra("data", friendsInfoBean);
                        intent.putExtra("isCounseling", true);
                        // Hides the wait dialog just before leaving, since onComplete does
                        // nothing.
                        hideLoading();
                        startActivity(intent);
                    }
                });
    }

    /**
     * Posts the apply-for-service message for this counseling id through the given client, whose
     * callback drives the chain, and saves a matching local message record.
     */
    private void sendCounselingMessage(ApiClient apiClient, long counseliingId, DoctorAttrBean bean) {
        // The same map is sent to the server and saved as the record's extra data, so both carry
        // the same message type and service id.
        Map map = new HashMap<>();
        map.put("extMsgType", "1");// 1.申请服务
        map.put("service_id", counseliingId + "");
        apiClient.sendDoctorUnconventionalMessage(1,"【申请服务】", counseliingId, AppUtils.mapToString(map));
        // Used only to give the saved record its message id and time; it is built here and not
        // sent.
        EMMessage message = EMMessage.createTxtSendMessage("【申请服务】", bean.getAid() + "");
        CounselingMessageBean messageEntity = new CounselingMessageBean();
        messageEntity.setMessageBody("【申请服务】");
        messageEntity.setMessageDirect(0);
        // The saved record's from is the doctor's aid and its to is the user's aid.
        messageEntity.setMessageFrom(bean.getAid() + "");
        messageEntity.setMessageId(message.getMsgId());
        messageEntity.setMessageTime(message.getMsgTime());
        messageEntity.setMessageTo(app.getUserInfo().getAid() + "");
        messageEntity.setMessageType(0);
        messageEntity.setMessageStatus(0);
        messageEntity.setExt(AppUtils.mapToString(map));
        // Saves the record to the local store, separate from the server request above.
        messageEntity.save();
    }

    private void initExtra() {

    }

    /**
     * Listens for conversation updates so the list's unread markers can be redrawn while this
     * screen is alive.
     */
    private void registerRefreshReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.refreshConversion");
        registerReceiver(refreshReceiver, intentFilter);
    }

    private void unregisterRefreshReceiver() {
        if (null != refreshReceiver) {
            unregisterReceiver(refreshReceiver);
        }
    }

    /**
     * On each refresh broadcast, clears the adapter's unread cache and redraws the rows, without
     * contacting the server.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("action.refreshConversion")) {
                adapter.clearUnReadCache();
                adapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public void onEvent(String eventAction) {
        if("chatShowGrade".equalsIgnoreCase(eventAction)){
           requestRecords();
        }
    }
}
