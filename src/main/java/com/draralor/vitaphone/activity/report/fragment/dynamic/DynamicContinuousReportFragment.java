/*
 * Shows one person's dynamic and continuous measurement reports as a paged list and opens a report
 * page when a row is tapped. Each page from the presenter is split by syncState: rows matched by
 * DynamicReportBean.equals are merged with mergeReport, and the page is sorted before it joins
 * reportList. A tap leads to one of three paths: fetching detail from the presenter, building the
 * report from the phone's database (gotoLocalReport or sampleAndPrint), or syncing from the
 * connected device first. A device sync runs in this order: requestSyncPermission, onGranted,
 * startDeviceSync, then the handlerMessage cases and the refreshUI callbacks, ending in
 * refreshReportPage. currentReport, selectedIndex, syncStep, isLocalSync, syncInProgress and
 * syncResult carry state between these asynchronous steps.
 */
package com.draralor.vitaphone.activity.report.fragment.dynamic;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.VitaPhoneApplication;
import com.draralor.vitaphone.activity.measure.PrintReportActivity;
import com.draralor.vitaphone.bean.ContinuousTempDataTable;
import com.draralor.vitaphone.bean.DeviceInfo;
import com.draralor.vitaphone.bean.DeviceWorkInfo;
import com.draralor.vitaphone.bean.DynamicDetailDateTable;
import com.draralor.vitaphone.bean.DynamicMeasureTable;
import com.draralor.vitaphone.bean.DynamicReportBean;
import com.draralor.vitaphone.bean.FriendsInfoBean;
import com.draralor.vitaphone.bean.reportbeans.DynamicDataManager;
import com.draralor.vitaphone.dialog.BigDialog;
import com.draralor.vitaphone.presenter.DynamicDataCallback;
import com.draralor.vitaphone.presenter.DynamicDataPresenter;
import com.draralor.vitaphone.network.ApiClient;
import com.draralor.vitaphone.network.ResponseCodes;
import com.draralor.vitaphone.sync.DynamicFileParser;
import com.draralor.vitaphone.sync.DynamicUploadTask;
import com.draralor.vitaphone.sync2.SyncManager;
import com.draralor.vitaphone.sync2.SyncNibpTimePlanManager2;
import com.draralor.vitaphone.util.PhoneUtils;
import com.draralor.vitaphone.util.UserPrefs;
import com.draralor.vitaphone.views.ReportTipView;
import com.draralor.vitaphone.widget.RefreshFooterListener;
import com.draralor.vitaphone.widget.RefreshHeaderListener;
import com.bravitec.frame.util.LogUtils;
import com.bravitec.frame.ui.BasePresenterFragment;
import com.bravitec.frame.permission.PermissionUtil;
import com.bravitec.frame.util.ThreadUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

/**
 * 动态连续报告列表
 */
public class DynamicContinuousReportFragment extends BasePresenterFragment implements DynamicReportAdapter.ItemClickListener, DynamicFileParser.RefreshCallback, DynamicDataCallback, PermissionUtil.PermissionCallback {
    /**
     * Serves as the log tag and also as the payload passed to adapter.notifyItemChanged for
     * partial row redraws.
     */
    private static final String logTag = "DynamicContinuousReportFragment";
    /**
     * Rows asked for per page; a page that merges to fewer rows than this turns load-more off.
     */
    private static final int pageSize = 15;
    @BindView(R.id.srl_dynamic_continue_report)
    SmartRefreshLayout mSmartRefreshLayout;
    @BindView(R.id.tip_view)
    ReportTipView mTipView;
    @BindView(R.id.lv_dynamic)
    RecyclerView mDynamicLv;
    @BindString(R.string.load_fail)
    String loadfail;
    @BindString(R.string.single_report_no_data)
    String nodata;
    private DynamicReportAdapter adapter;
    /**
     * The adapter receives this same list at construction, so every change here must be followed
     * by a notify call. Being a LinkedList, it makes receiveEvent's insert at index 0 cheap.
     */
    private LinkedList<DynamicReportBean> reportList = new LinkedList<>();
    private DynamicDataPresenter presenter;
    /**
     * Reset to 0 by loadReportData. The Rx observers advance it by pageSize per page, while
     * success(List, int) advances it by the result size.
     */
    private int pageOffset = 0;
    /**
     * A value of 0 means no one was set; init then falls back to the logged-in user's pid.
     */
    private long pid;
    /**
     * A non-null value means a friend's reports are shown; it goes to the adapter and to
     * PrintReportActivity, and it sends every valid tap straight to
     * presenter.requestDynamicDetail.
     */
    private FriendsInfoBean friendsInfo;
    private VitaPhoneApplication app;
    /**
     * Stays -1 until a row is tapped; refreshReportPage checks it against the list size before
     * using it.
     */
    private int selectedIndex = -1;
    /**
     * The last tapped row. The later sync messages, refreshUI and the detail success callback all
     * read it, so onItemClick must set it before any of them run.
     */
    private DynamicReportBean currentReport;
    private BigDialog syncDialog;

    /**
     * A new instance is created for each sync in the 30008 branch. It is released when the 40005
     * message arrives or when the dialog button is pressed.
     */
    private SyncManager syncManager;
    /**
     * Queries the device's work state in startDeviceSync; the reply is handled under 30008.
     */
    private SyncNibpTimePlanManager2 syncHelper;
    /**
     * False when the tapped table's measureType is 1, true otherwise. It chooses the continuous or
     * dynamic sync request and which stored measure number is compared.
     */
    private boolean isLocalSync = true;
    // 2: querying the device work state, 3: waiting for the sync permission
    private int syncStep;
    // 0: syncing, 1: sync finished, 2: sync failed
    private int dialogState;

    private ImageView rotateImage;
    private Animation rotateAnimation;
    private TextView statusText;
    private Button syncButton;

    /**
     * True from SyncManager creation until a finish or failure message arrives. While it is true,
     * refreshUI only records syncResult and leaves the next step to the 40005 case.
     */
    private boolean syncInProgress = false;
    /**
     * startSyncRefreshUI sets 1, a successful refreshUI sets 2, and a failed one sets 0. The 40005
     * case reads it to decide whether to open the report, show failure, or keep waiting.
     */
    private int syncResult = 0;


    /**
     * Must be called before init, which replaces a pid of 0 with the current user's.
     */
    public void setPid(long pid) {
        this.pid = pid;
    }

    /**
     * Must be called before initView, because the adapter is built with this value there.
     */
    public void setFriendsInfo(FriendsInfoBean friendsInfo) {
        this.friendsInfo = friendsInfo;
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.fragment_dynamic_continuous_report;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        presenter = new DynamicDataPresenter(this);
        if (0 == pid) {
            pid = VitaPhoneApplication.getVitaInstance().getUserInfo().getPid();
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
                loadReportData();
            }

            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // Runs the same query as loadReportData but at the current pageOffset, and appends
                // instead of replacing. The two lists belong to this one subscription, so several
                // onNext emissions build up before onComplete.
                presenter.getDynamicReports(pid, pageOffset, pageSize, 1).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Observer() {
                    ArrayList<DynamicReportBean> synced = new ArrayList<>();
                    ArrayList<DynamicReportBean> unsynced = new ArrayList<>();

                    @Override
                    public void onNext(Object object) {
                         filterList((ArrayList<DynamicReportBean>) object);
                    }

                    // Rows with syncState -1 are collected in unsynced. Any other row is merged
                    // into unsynced once unsynced is non-empty, and held in synced before that;
                    // held rows are merged at the end. Example: page [B(2), A(-1)] puts B in
                    // synced and A in unsynced, then merges B against A. Unlike loadReportData,
                    // null rows are not skipped here.
                    public void filterList(ArrayList<DynamicReportBean> object) {
                        if (object != null && object.size() > 0) {
                            for (DynamicReportBean bean : object) {
                                //合并本地同步数据
                                if (-1 == bean.getSyncState()) {
                                    //未同步
                                    unsynced.add(bean);
                                } else if (unsynced.size() > 0) {
                                    mergeReport(bean, unsynced);
                                } else {
                                    synced.add(bean);
                                }
                            }

                            if (unsynced.size() > 0) {
                                for (DynamicReportBean bean : synced) {
                                    mergeReport(bean, unsynced);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                        if(null == mSmartRefreshLayout) return;
                        mSmartRefreshLayout.finishLoadmore();
                    }

                    @Override
                    public void onComplete() {
                        // When no row had syncState -1, unsynced is empty and synced holds the
                        // whole page; copying it over makes unsynced the single result in both
                        // cases.
                        hideLoading();
                        if(null == mSmartRefreshLayout) return;
                        if (unsynced.size() <= 0 && synced.size() > 0) {
                            unsynced.addAll(synced);
                        }
                        // Only this page is sorted, in descending order by the bean's comparator;
                        // rows already in reportList keep their places.
                        Collections.sort(unsynced, new DynamicReportBean.DynamicReportBeanDescComporator());
                        reportList.addAll(unsynced);
                        adapter.notifyDataSetChanged();
                        // Merging can add rows, so the count compared here may exceed pageSize
                        // even on the last server page.
                        if (pageSize > unsynced.size()) {
                            mSmartRefreshLayout.setEnableLoadmore(false);
                        }
                        // Finishes the load-more state after a 2000 ms delay.
                        mSmartRefreshLayout.finishLoadmore(2000);
                        // The phone's list and the server's are each asked for pageSize rows from
                        // pageOffset, so the offset moves by pageSize, not by the merged count: a
                        // page with rows only the phone holds merges to more than pageSize rows.
                        pageOffset = pageSize + pageOffset;
                    }

                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable disposable) {

                    }


                });
            }
        });
        adapter = new DynamicReportAdapter(reportList, friendsInfo);
        mDynamicLv.setLayoutManager(new LinearLayoutManager(getActivity()));
        mDynamicLv.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        initSyncDialog();
    }

    /**
     * Looks for bean in unsynced by equals and appends it when absent. When a match is found and
     * its status is not 1, the match takes bean's syncState, status and ets, plus firmware and
     * dname only where its own are empty. A match with status 1 is left unchanged, and a null bean
     * is ignored. Example: unsynced holds A(status 0, firmware ""), and bean equals A with status
     * 1 and firmware "f". A becomes status 1 with firmware "f".
     */
    private void mergeReport(DynamicReportBean bean, ArrayList<DynamicReportBean> unsynced) {
        if (bean != null) {
            int index = unsynced.indexOf(bean);
            if (-1 == index) {
                unsynced.add(bean);
            } else {
                if(index >= unsynced.size()) return;
                if (null != unsynced.get(index) && 1 != unsynced.get(index).getStatus()) {
                    unsynced.get(index).setSyncState(bean.getSyncState());
                    unsynced.get(index).setStatus(bean.getStatus());
                    unsynced.get(index).setEts(bean.getEts());
                    if (TextUtils.isEmpty(unsynced.get(index).getFirmware())) {
                        unsynced.get(index).setFirmware(bean.getFirmware());
                    }
                    if (TextUtils.isEmpty(unsynced.get(index).getDname())) {
                        unsynced.get(index).setDname(bean.getDname());
                    }
                }
            }
        }
    }

    @Override
    public void initData() {
        super.initData();
        mTipView.showProgress();
        loadReportData();
    }

    /**
     * Reloads the first page and, on completion, replaces the whole list; the filtering below
     * matches the load-more path but also skips null rows.
     */
    private void loadReportData() {
        //向上刷新
        pageOffset = 0;
        presenter.getDynamicReports(pid, pageOffset, pageSize, 1).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Observer() {
            ArrayList<DynamicReportBean> synced = new ArrayList<>();
            ArrayList<DynamicReportBean> unsynced = new ArrayList<>();

            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable disposable) {

            }

            @Override
            public void onNext(Object object) {
                filterList((ArrayList<DynamicReportBean>) object);
            }

            public void filterList(ArrayList<DynamicReportBean> object) {
                if (object != null&& object.size() > 0) {
                    for (DynamicReportBean bean : object) {

                        //合并本地同步数据
                        if(bean != null) {
                            if (-1 == bean.getSyncState()) {
                                //未同步
                                unsynced.add(bean);
                            } else if (unsynced.size() > 0) {
                                mergeReport(bean, unsynced);
                            } else {
                                synced.add(bean);
                            }
                        }
                    }
                    if (unsynced.size() > 0) {
                        for (DynamicReportBean bean : synced) {
                            mergeReport(bean, unsynced);
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                hideLoading();
                if(null == mSmartRefreshLayout)return;
                mSmartRefreshLayout.finishRefresh();
                mTipView.hide();
            }

            @Override
            public void onComplete() {
                hideLoading();
                // Clearing happens only here, after the query succeeds, so a failed refresh never
                // blanks the list.
                reportList.clear();
                if (unsynced.size() <= 0 && synced.size() > 0) {
                    unsynced.addAll(synced);
                }

                Collections.sort(unsynced, new DynamicReportBean.DynamicReportBeanDescComporator());
                reportList.addAll(unsynced);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                    if (null != mSmartRefreshLayout && null != mTipView) {
                        mSmartRefreshLayout.finishRefresh(2000);
                        if (reportList.size() == 0) {
                            // Fills the no-data format string with the list's label.
                            mTipView.showTip(String.format(nodata, "动态连续"));
                        } else {
                            mTipView.hide();
                        }
                        // Turns load-more back on, since an earlier short page may have turned it
                        // off.
                        mSmartRefreshLayout.setEnableLoadmore(true);
                    }
                }
                // pageOffset was reset to 0 above, so after a refresh it always equals pageSize
                // (15).
                pageOffset = pageSize + pageOffset;
            }


        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onItemClick(int position) {
        currentReport = reportList.get(position);
        selectedIndex = position;
        if (null != currentReport) {
            // Built from the bean first; for rows whose syncState is not -1 it is replaced by the
            // stored table found by dyntag.
            DynamicMeasureTable table = toMeasureTable(currentReport);
            if (-1 != currentReport.getSyncState()) {
                LogUtils.info(logTag, "本地数据 直接取本地数据库数据");
                table = DynamicMeasureTable.findDateByMeaNumber(currentReport.getDyntag());
            }
            String nperiod = currentReport.getNperiod();
            String dperiod = currentReport.getDperiod();
            // Each period needs a "start-end" form: "7:00-22:00" splits into 2 parts and passes,
            // while "" or "7:00" fails. The check reads the bean, so the defaults toMeasureTable
            // gives empty periods do not let such rows through.
            if (TextUtils.isEmpty(dperiod) || dperiod.split("-").length < 2 || TextUtils.isEmpty(nperiod) || nperiod.split("-").length < 2) {
                showMsg(R.string.data_in_wrong_format);
            } else {
                //朋友圈动态报告
                if (friendsInfo != null) {
                    // A friend's records never go through device sync; they always go to
                    // presenter.requestDynamicDetail.
                    showLoading(getString(R.string.public_wait));
                    presenter.requestDynamicDetail(pid, currentReport.getDynId());
                    return;
                }
                // Status 1 is the same flag toMeasureTable turns into measureStop true.
                if (1 == currentReport.getStatus()) {
                    //本地结束
                    if (-1 == currentReport.getSyncState()) {
                        //服务器结束
                        LogUtils.info(logTag, "服务器已结束");
                        showLoading(getString(R.string.public_wait));
                        presenter.requestDynamicDetail(pid, currentReport.getDynId());
                    } else {
                        LogUtils.info(logTag, "本地已结束");
                        // A type-0 report, or a type-1 report whose firmware
                        // PhoneUtils.isOldVersion accepts, uses the stored report or a device
                        // sync. Any other type-1 report is rebuilt from the phone's stored points
                        // by sampleAndPrint.
                        if (currentReport.getMeasureType() == 0 || (currentReport.getMeasureType() == 1 && PhoneUtils.isOldVersion(currentReport.getFirmware()))) {
                            // A syncState of 2 opens the stored report without contacting the
                            // device.
                            if (2 == currentReport.getSyncState()) {
                                gotoLocalReport(table);
                            } else {
                                if (DeviceInfo.getInstance().isConnectState()) {
                                    //已经连接设备
                                    if (TextUtils.isEmpty(DeviceInfo.getInstance().getDeviceSerialNumber()) && TextUtils.isEmpty(currentReport.getDname()) || DeviceInfo.getInstance().getDeviceSerialNumber().equalsIgnoreCase(currentReport.getDname())) {
                                        requestSyncPermission(table);
                                    } else {
                                        hideLoading();
                                        showMsg(R.string.device_is_change);
                                    }
                                } else {
                                    hideLoading();
                                    showMsg(R.string.my_watch_not_connect_watch);
                                }
                            }
                        } else {
                            sampleAndPrint(table);
                        }
                    }
                } else {
                    // A measurement that has not ended always needs the connected device to match
                    // before a sync is started.
                    LogUtils.info(logTag, "本地未结束");
                    if (DeviceInfo.getInstance().isConnectState()) {
                        //已经连接设备
                        LogUtils.info(logTag, "设备已经连接：" + DeviceInfo.getInstance().getDeviceSerialNumber() + "    测量：" + currentReport.getDname());
                        if (TextUtils.isEmpty(DeviceInfo.getInstance().getDeviceSerialNumber()) && TextUtils.isEmpty(currentReport.getDname()) || DeviceInfo.getInstance().getDeviceSerialNumber().equalsIgnoreCase(currentReport.getDname())) {
                            requestSyncPermission(table);
                        } else {
                            hideLoading();
                            showMsg(R.string.device_is_change);
                        }
                    } else {
                        hideLoading();
                        showMsg(R.string.my_watch_not_connect_watch);
                    }
                }
            }
        }
    }

    /**
     * 采样操作，并跳入报告页面
     *
     * @param table
     */
    private void sampleAndPrint(DynamicMeasureTable table) {
        if (null == table) return;
        showLoading(getString(R.string.public_wait));
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                //采样
                List tmpList = ContinuousTempDataTable.findItemDataByCount("" + pid, table.getMeaNumber());
                LogUtils.info(logTag, "tmpList: " + tmpList.size());
                List<DynamicDetailDateTable> resultList;
                if (tmpList.isEmpty()) {
                    resultList = DynamicDetailDateTable.findItemDataByCount("" + pid, table.getMeaNumber());
                    resultList = DynamicUploadTask.selectKeyPoints(resultList);
                } else {
                    resultList = DynamicUploadTask.selectKeyPoints(tmpList);
                }
                LogUtils.info(logTag, "采样后 resultList: " + resultList.size());
                ArrayList<DynamicDetailDateTable> listShow = new ArrayList<>();
                ArrayList<DynamicDetailDateTable> listDelete = new ArrayList<>();
                for (DynamicDetailDateTable tb : resultList) {
                    // Points with isdelete 0 are shown; all others still go to DynamicDataManager
                    // as the delete list.
                    if (tb.getIsdelete() == 0) {
                        listShow.add(tb);
                    } else {
                        listDelete.add(tb);
                    }
                }
                // With no point to show, nothing is stored or saved and the main thread shows the
                // no-data message.
                if (listShow.size() <= 0) {
                    emitter.onNext(0);
                    emitter.onComplete();
                    return;
                }
                // A missing getTime becomes 07:00:00 on the start day in the default time zone,
                // with the start time's milliseconds kept. Example: a start at 14:35:12.250 gives
                // 07:00:00.250 the same day. The value is set on the table and written to the
                // database.
                if (TextUtils.isEmpty(table.getGetTime())) {
                    Calendar msc = Calendar.getInstance();
                    msc.setTimeInMillis(table.getStartTime());
                    msc.set(Calendar.HOUR_OF_DAY, 7);
                    msc.set(Calendar.MINUTE, 0);
                    msc.set(Calendar.SECOND, 0);
                    table.setGetTime("" + msc.getTimeInMillis());
                    DynamicMeasureTable.updateGetTime(table.getMeaNumber() + "", msc.getTimeInMillis() + "");
                }
                // The point lists reach the report screen through DynamicDataManager rather than
                // the Intent, so they must be set before the activity starts.
                DynamicDataManager.setListDelete(listDelete);
                DynamicDataManager.setListShow(listShow);
                currentReport.setNum(listShow.size());
                // A cid of 0 marks a table not yet completed from the bean. Integer.parseInt
                // throws on non-numeric intervals, and that error reaches onError, which only
                // hides the loading view.
                if (0 == table.getCid()) {
                    table.setCid(currentReport.getCid());
                    table.setNinterval(Integer.parseInt(currentReport.getNinterval()));
                    table.setDinterval(Integer.parseInt(currentReport.getDinterval()));
                    if (currentReport.getDynId() != 0) {
                        table.setDynId(currentReport.getDynId());
                    }
                    table.setPrintPdfTime(currentReport.getBorn());
                    table.save();
                }
                emitter.onNext(1);
                emitter.onComplete();
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Observer() {
            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable disposable) {

            }

            @Override
            public void onNext(Object result) {
                handleSampleResult((Integer) result);
            }

            public void handleSampleResult(Integer result) {
                hideLoading();
                if (result == 0) {
                    //无数据
                    LogUtils.error("dev", "startSampleData  没数据");
                    showMsg(R.string.no_measurement_data);
                } else {
                    // For a type-1 measurement not yet marked stopped, the last stored point's
                    // time becomes the stop time when it is non-zero. The measurement is marked
                    // stopped in the database, and the row shows status 1.
                    if (!table.isMeasureStop() && 1 == table.getMeasureType()) {
                        long endTime = DynamicDetailDateTable.getLastTime(table.getMeaNumber());
                        if (0L != endTime) {
                            table.setStopTime(endTime);
                            currentReport.setEts(endTime);
                        }
                        DynamicMeasureTable.updateStop(endTime, true, table);
                        currentReport.setStatus(1);
                        adapter.notifyItemChanged(selectedIndex, logTag);
                    }
                    Intent intent = new Intent(getActivity(), PrintReportActivity.class);
                    intent.putExtra("TABLE", table);
                    if (friendsInfo != null) {
                        intent.putExtra("FriendsInfoBean", friendsInfo);
                    }
                    startActivity(intent);
                    // Waits 3 seconds off the main thread; an interrupt is only printed and the
                    // uploads still run. It uploads this table when its upload type is 0, then
                    // every table that findItemNotUploadAndSecond returns.
                    ThreadUtils.execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(3000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            if (table.getUplaodType() == 0) {
                                new DynamicUploadTask(table).upload();
                            }
                            LogUtils.debug(logTag, "上传第二次数据");
                            List<DynamicMeasureTable> tables = DynamicMeasureTable.findItemNotUploadAndSecond();
                            for (DynamicMeasureTable mtb : tables) {
                                new DynamicUploadTask(mtb).upload();
                            }
                        }
                    });
                }
            }

            @Override
            public void onError(Throwable e) {
                hideLoading();
            }

            @Override
            public void onComplete() {

            }


        });
    }

    /**
     * Opens the report from stored points without key-point selection. A type-1 table that is not
     * alwaysParse is handed to sampleAndPrint instead. When nothing is stored and the row has
     * syncState -1 and num above 0, it falls back to the server detail.
     */
    private void gotoLocalReport(DynamicMeasureTable table) {

        if (1 == table.getMeasureType()) {
            // Read before the branch but used only when the connected device's firmware is not
            // old.
            long endTime = DynamicDetailDateTable.getLastTime(table.getMeaNumber());
            if (!table.isAlwaysParse()) {
                sampleAndPrint(table);
                return;
            }
            // This checks the version of the currently connected device, not the report's
            // firmware.
            if (!PhoneUtils.isOldVersion(DeviceInfo.getInstance().getVersion())) {
                if (0L != endTime) {
                    table.setStopTime(endTime);
                }
            }
        }
        Intent intent = new Intent(getActivity(), PrintReportActivity.class);
        // Both casts expect the query methods to return ArrayList instances.
        ArrayList<DynamicDetailDateTable> listShow = (ArrayList<DynamicDetailDateTable>) DynamicDetailDateTable.findItemDataByCount(table.getMeaNumber(), false);
        ArrayList<DynamicDetailDateTable> listDelete = (ArrayList<DynamicDetailDateTable>) DynamicDetailDateTable.findItemDeleteDataByCount(table.getMeaNumber());
        hideLoading();
        // With both lists null there is nothing stored, so the server is asked only for a row with
        // syncState -1 that reports points.
        if (null == listDelete && null == listShow) {
            if (-1 == currentReport.getSyncState() && currentReport.getNum() > 0) {
                showLoading(getString(R.string.public_wait));
                presenter.requestDynamicDetail(pid, currentReport.getDynId());
            } else {
                showMsg(R.string.data_in_wrong_format);
            }
            return;
        }
        if (listShow.size() + listDelete.size() <= 0) {
            if (-1 == currentReport.getSyncState() && currentReport.getNum() > 0) {
                showLoading(getString(R.string.public_wait));
                presenter.requestDynamicDetail(pid, currentReport.getDynId());
            } else {
                LogUtils.error("dev", "gotoLocalDataReport  没数据");
                showMsg(R.string.no_measurement_data);
            }
            return;
        }
        if (TextUtils.isEmpty(table.getGetTime())) {
            Calendar msc = Calendar.getInstance();
            msc.setTimeInMillis(table.getStartTime());
            msc.set(Calendar.HOUR_OF_DAY, 7);
            msc.set(Calendar.MINUTE, 0);
            msc.set(Calendar.SECOND, 0);
            table.setGetTime("" + msc.getTimeInMillis());
            DynamicMeasureTable.updateGetTime(table.getMeaNumber() + "", msc.getTimeInMillis() + "");
        }
        DynamicDataManager.setListDelete(listDelete);
        DynamicDataManager.setListShow(listShow);
        currentReport.setNum(listShow.size());
        // The row's count now matches the stored shown points and is redrawn with logTag as
        // payload.
        adapter.notifyItemChanged(selectedIndex, logTag);
        if (0 == table.getCid()) {
            table.setCid(currentReport.getCid());
            table.setNinterval(Integer.parseInt(currentReport.getNinterval()));
            table.setDinterval(Integer.parseInt(currentReport.getDinterval()));
            if (currentReport.getDynId() != 0) {
                table.setDynId(currentReport.getDynId());
            }
            table.setPrintPdfTime(currentReport.getBorn());
            table.save();
        }

        LogUtils.debug(logTag, "gotoLocalDataReport   " + table.toString());
        intent.putExtra("TABLE", table);
        if (friendsInfo != null) {
            intent.putExtra("FriendsInfoBean", friendsInfo);
        }
        startActivity(intent);
        // The same delayed upload as in sampleAndPrint: this table if its upload type is 0, then
        // all tables still pending a second upload.
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (table.getUplaodType() == 0) {
                    new DynamicUploadTask(table).upload();
                }
                LogUtils.debug(logTag, "上传第二次数据");
                List<DynamicMeasureTable> tables = DynamicMeasureTable.findItemNotUploadAndSecond();
                for (DynamicMeasureTable mtb : tables) {
                    new DynamicUploadTask(mtb).upload();
                }
            }
        });
    }

    /**
     * Copies the bean into a new, unsaved table. Integer.parseInt throws NumberFormatException for
     * non-numeric interval strings. Empty periods default to 22:00-7:00 at night and 7:00-22:00 by
     * day, status 1 maps to measureStop true, and getuptime is stored as a decimal string.
     */
    private DynamicMeasureTable toMeasureTable(DynamicReportBean currentReport) {
        String dperiod = currentReport.getDperiod();
        String nperiod = currentReport.getNperiod();


        DynamicMeasureTable table = new DynamicMeasureTable();
        table.setDinterval(Integer.parseInt(currentReport.getDinterval()));
        table.setNinterval(Integer.parseInt(currentReport.getNinterval()));
        table.setNperiod(nperiod);
        if (TextUtils.isEmpty(nperiod)) {
            table.setNperiod("22:00-7:00");
        }
        table.setDperiod(dperiod);
        if (TextUtils.isEmpty(dperiod)) {
            table.setDperiod("7:00-22:00");
        }
        table.setMeaNumber(currentReport.getDyntag());
        table.setStartTime(currentReport.getSts());
        table.setStopTime(currentReport.getEts());
        table.setMeasureStop(currentReport.getStatus() == 1 ? true : false);
        table.setGetTime("" + currentReport.getGetuptime());
        table.setDynId(currentReport.getDynId());
        table.setDataSource(currentReport.getData_source());
        table.setMeasureType(currentReport.getMeasureType());
        table.setMeaUserPid(currentReport.getPid() + "");
        table.setCid(currentReport.getCid());
        table.setMeasureType(currentReport.getMeasureType());
        table.setNum(currentReport.getNum());
        table.setDname(currentReport.getDname());
        table.setFirmware(currentReport.getFirmware());
        return table;
    }

    /**
     * Converts a table back to a row and returns null when either period is empty, so receiveEvent
     * drops such items. A getTime or meaUserPid that fails to parse is printed and leaves the
     * default, with conversion carrying on. dname and firmware come from the table when its
     * firmware is set, otherwise from the connected device.
     */
    private DynamicReportBean toReportBean(DynamicMeasureTable table) {
        String dperiod = table.getDperiod();
        String nperiod = table.getNperiod();
        if (TextUtils.isEmpty(dperiod) || TextUtils.isEmpty(nperiod)) {
            return null;
        }
        DynamicReportBean dynamicReportBean = new DynamicReportBean();
        dynamicReportBean.setDinterval(table.getDinterval() + "");
        dynamicReportBean.setNinterval(table.getNinterval() + "");
        dynamicReportBean.setNperiod(nperiod);
        dynamicReportBean.setDperiod(dperiod);
        dynamicReportBean.setSts(table.getStartTime());
        dynamicReportBean.setEts(table.getStopTime());
        dynamicReportBean.setStatus(table.isMeasureStop() ? 1 : 0);
        try {
            if (!TextUtils.isEmpty(table.getGetTime())) {
                dynamicReportBean.setGetuptime(Long.parseLong(table.getGetTime()));
            }
            dynamicReportBean.setPid(Long.parseLong(table.getMeaUserPid()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        dynamicReportBean.setDynId(table.getDynId());
        dynamicReportBean.setDyntag(table.getMeaNumber());
        dynamicReportBean.setData_source(table.getDataSource());
        dynamicReportBean.setMeasureType(table.getMeasureType());
        dynamicReportBean.setCid(table.getCid());
        dynamicReportBean.setMeasureType(table.getMeasureType());
        dynamicReportBean.setSyncState(table.getSyncState());
        dynamicReportBean.setNum(table.getNum());
        if (!TextUtils.isEmpty(table.getFirmware())) {
            dynamicReportBean.setDname(table.getDname());
            dynamicReportBean.setFirmware(table.getFirmware());
        } else {
            dynamicReportBean.setDname(DeviceInfo.getInstance().getDeviceSerialNumber());
            dynamicReportBean.setFirmware(DeviceInfo.getInstance().getVersion());
        }
        return dynamicReportBean;
    }

    @Override
    public void success(List<DynamicReportBean> result, int type) {
        hideLoading();
        if (type == 1) {
            reportList.clear();
            reportList.addAll(result);
            mSmartRefreshLayout.finishRefresh(2000);
            if (reportList.size() == 0) {
                mTipView.showTip(String.format(nodata, "动态连续"));
            } else {
                mTipView.hide();
            }
            mSmartRefreshLayout.setEnableLoadmore(true);
        } else if (type == 2) {
            reportList.addAll(result);
            if (pageSize > result.size()) {
                mSmartRefreshLayout.setEnableLoadmore(false);
            }
            mSmartRefreshLayout.finishLoadmore(2000);
        }
        pageOffset = result.size() + pageOffset;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void success(ArrayList<DynamicDetailDateTable> list, ArrayList<DynamicDetailDateTable> listDelete) {
        hideLoading();
        if (null == list || list.size() == 0) {
            showMsg(R.string.no_measurement_data);
            LogUtils.debug("dev", "dynamicContinuousreportFramgent success  没数据   ");
            return;
        }
        // With neither born nor getuptime set, a get-up time is chosen and sent to the server
        // before the report opens.
        if (currentReport.getBorn() == 0 && currentReport.getGetuptime() == 0) {
            Calendar msc = Calendar.getInstance();
            msc.setTimeInMillis(currentReport.getSts());
            msc.set(Calendar.HOUR_OF_DAY, 7);
            msc.set(Calendar.MINUTE, 0);
            msc.set(Calendar.SECOND, 0);
            final long oneDayMillis = 24 * 3600 * 1000L;
            // time starts at 07:00 the day after the start. Example: start day 1 at 20:00 gives
            // blankTime 07:00 on day 1 and time 07:00 on day 2. An end on day 2 at 09:00 keeps
            // 07:00 on day 2, while an end on day 2 at 06:00 falls back to 07:00 on day 1.
            long time = msc.getTimeInMillis() + oneDayMillis;
            final long blankTime = msc.getTimeInMillis();
            if (currentReport.getEts() > time) {
            } else {
                time = blankTime;
            }
            final long upTime = time;
            // The bean and list update only when the server answers with code 0. The report below
            // opens without waiting for that answer and already carries upTime.
            ApiClient client = new ApiClient(new ResponseCodes() {
                @Override
                public void response(int code, Object object, int urlId, int connectionId) {
                    if (code == 0) {
                        currentReport.setGetuptime(upTime);
                        if (adapter != null && mDynamicLv != null) {

                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            });
            client.putDynamicTime(pid, currentReport.getDynId(), upTime);
            Intent intent = new Intent(getActivity(), PrintReportActivity.class);
            DynamicDataManager.setListShow(list);
            DynamicDataManager.setListDelete(listDelete);
            DynamicMeasureTable upTable = toMeasureTable(currentReport);
            upTable.setGetTime("" + upTime);
            intent.putExtra("TABLE", upTable);
            if (friendsInfo != null) {
                intent.putExtra("FriendsInfoBean", friendsInfo);
            }
            startActivity(intent);
        } else {
            Intent intent = new Intent(getActivity(), PrintReportActivity.class);
            DynamicDataManager.setListShow(list);
            DynamicDataManager.setListDelete(listDelete);
            intent.putExtra("TABLE", toMeasureTable(currentReport));
            if (friendsInfo != null) {
                intent.putExtra("FriendsInfoBean", friendsInfo);
            }
            startActivity(intent);
        }
    }

    @Override
    public void failed(int code, String msg) {
        hideLoading();
        showMsg(msg);
        if(code == R.string.download_dynamic_data){
            if (mSmartRefreshLayout.isRefreshing()) {
                mSmartRefreshLayout.finishRefresh();
            } else if (!mSmartRefreshLayout.isLoadmoreFinished()) {
                mSmartRefreshLayout.finishLoadmore();
            }
            mTipView.hide();
        }
    }

    @Override
    public void failed(String msg) {
        hideLoading();
        showMsg(msg);

    }

    @Override
    public void delete() {

    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            presenter.detach();
        }
        if(syncDialog != null && syncDialog.isShowing()){
            syncDialog.dismiss();
            syncDialog = null;
        }
        super.onDestroy();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveEvent(DynamicMeasureTable item) {
        if (null == item) return;
        for (int index = 0; index < reportList.size(); index++) {
            DynamicReportBean bean = reportList.get(index);
            if (item.getMeaNumber().equals(bean.getDyntag())) {
                try {
                    bean.setBorn(item.getPrintPdfTime());
                    bean.setMeasureType(item.getMeasureType());
                    bean.setEts(item.getStopTime());
                    bean.setStatus(item.isMeasureStop() ? 1 : 0);
                    bean.setNum(item.getNum());
                    bean.setSyncState(item.getSyncState());
                    if (!TextUtils.isEmpty(item.getFirmware())) {
                        bean.setDname(item.getDname());
                        bean.setFirmware(item.getFirmware());
                    } else {
                        bean.setDname(DeviceInfo.getInstance().getDeviceSerialNumber());
                        bean.setFirmware(DeviceInfo.getInstance().getVersion());
                    }
                    if (!TextUtils.isEmpty(item.getGetTime())) {
                        bean.setGetuptime(Long.parseLong(item.getGetTime()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                reportList.set(index, bean);
                adapter.notifyItemChanged(index, Collections.singleton("1"));
                return;
            }
        }

        // An unmatched item with an empty meaNumber or an empty period is dropped; any other item
        // becomes a new row at the top.
        if (TextUtils.isEmpty(item.getMeaNumber())) {
            return;
        }
        DynamicReportBean newBean = toReportBean(item);
        if (null == newBean) {
            return;
        }

        // A new row goes to the top without sorting, and the list scrolls there so it is visible.
        if (null != mTipView) mTipView.hide();
        if (null == reportList) {
            reportList = new LinkedList<>();
        }
        reportList.add(0, newBean);
        adapter.notifyItemInserted(0);
        mDynamicLv.scrollToPosition(0);
    }


    /**
     * Builds the sync dialog once with back locked. The button ends an active sync only while
     * dialogState is 0, then always releases the manager and dismisses the dialog.
     */
    private void initSyncDialog() {
        syncDialog = new BigDialog(getContext());
        syncDialog.setContentView(R.layout.dialog_sync_state1);
        syncDialog.lockBack();
        rotateImage = (ImageView) syncDialog.getContentLayout().findViewById(R.id.iv_rotate);
        rotateAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.loading);
        statusText = (TextView) syncDialog.findViewById(R.id.tv_state);
        syncButton = (Button) syncDialog.findViewById(R.id.btn_sync_data);
        syncButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogState == 0) {
                    if (syncManager != null) {
                        syncManager.endSync();
                    }
                }
                if (syncManager != null) {
                    syncManager.release();
                    syncManager = null;
                }
                if (syncDialog.isShowing()) {
                    rotateImage.clearAnimation();
                    syncDialog.dismiss();
                }
            }
        });
    }

    @Override
    public void handlerMessage(Message msg) {
        switch (msg.what) {
            // device work state received
            case 30008:
                LogUtils.info(logTag, "RECEIVE_SYNC_WORK_STATE：" + msg.arg1);
                // An arg1 of 0 or less is taken as no reply from the device: the helper is
                // released and the disconnect message is shown.
                if (msg.arg1 > 0) {
                    DeviceWorkInfo deviceWorkInfo = (DeviceWorkInfo) msg.obj;
                    if (deviceWorkInfo != null) {
                        int state = deviceWorkInfo.getState();
                        // Acts only when startDeviceSync set syncStep to 2; after
                        // requestSyncPermission alone it is still 3 and only the loading view is
                        // hidden.
                        if (syncStep == 2) {
                            DynamicMeasureTable table = toMeasureTable(currentReport);
                            if (-1 != currentReport.getSyncState()) {
                                LogUtils.info(logTag, "待同步获取工作状态  直接取本地数据库数据");
                                table = DynamicMeasureTable.findDateByMeaNumber(currentReport.getDyntag());
                            }
                            // state 3: dynamic measurement running, state 5: continuous measurement running
                            if ((state == 3 && isLocalSync) || (state == 5 && !isLocalSync)) {
                                // By precedence this reads (serial empty && dname empty) ||
                                // (!isLocalSync && continuous number matches) || (isLocalSync &&
                                // dynamic number matches). Any of these posts the "DynamicMeasure"
                                // string on EventBus instead of syncing.
                                if (TextUtils.isEmpty(DeviceInfo.getInstance().getDeviceSerialNumber()) && TextUtils.isEmpty(currentReport.getDname())
                                        || (!isLocalSync && UserPrefs.getAutoMeasureNumber(DeviceInfo.getInstance().getDeviceSerialNumber()).equalsIgnoreCase(currentReport.getDyntag())
                                        || (isLocalSync && UserPrefs.getDynamicMeasureNumber(DeviceInfo.getInstance().getDeviceSerialNumber()).equalsIgnoreCase(currentReport.getDyntag())))) {
                                    org.greenrobot.eventbus.EventBus.getDefault().post("DynamicMeasure");
                                } else {
                                    // The device is running another measurement of that kind. A
                                    // stored table with syncState 2 still opens; otherwise the
                                    // device state text is shown.
                                    if (table != null) {
                                        if (table.getSyncState() == 2) {
                                            gotoLocalReport(table);
                                        } else {
                                            hideLoading();
                                            showMsg(DeviceInfo.getDeviceState(state));
                                        }
                                    } else {
                                        // With no stored table, the server detail is asked for
                                        // only when the row reports points.
                                        if (currentReport.getNum() > 0) {
                                            showLoading(getString(R.string.public_wait));
                                            presenter.requestDynamicDetail(pid, currentReport.getDynId());
                                        } else {
                                            hideLoading();
                                            LogUtils.error("dev", "RECEIVE_SYNC_WORK_STATE  没数据");
                                            showMsg(R.string.no_measurement_data);
                                        }
                                    }
                                }
                            } else {
                                // A dynamic sync, or a continuous sync on old device firmware,
                                // starts only when the device state is 0. Continuous reports on
                                // newer firmware open from stored points directly.
                                if (isLocalSync || (!isLocalSync && PhoneUtils.isOldVersion(DeviceInfo.getInstance().getVersion()))) {
                                    if (state == 0) {
                                        dialogState = 0;
                                        if (syncManager != null) {
                                            syncManager.release();
                                            syncManager = null;
                                        }
                                        // Any previous manager is released first. syncResult is
                                        // reset so a result from an earlier sync is not reused.
                                        syncManager = new SyncManager(getContext(), app.getDevice().getReceiveHandler(), app.getDevice().getSendThread(), mHandler, this);
                                        syncInProgress = true;
                                        syncResult = 0;
                                        if (!isLocalSync) {
                                            // The reply to either status request arrives as case
                                            // 40001.
                                            syncManager.requestContinuousSyncStatus(pid + "");
                                        } else {
                                            syncManager.requestDynamicSyncStatusForMea(pid + "");
                                        }
                                    } else {
                                        hideLoading();
                                        showMsg(DeviceInfo.getDeviceState(state));
                                    }
                                } else {
                                    gotoLocalReport(table);
                                }

                            }
                        } else {
                            hideLoading();
                        }
                    } else {
                        hideLoading();
                        showMsg(getResources().getString(R.string.unknown_error));
                    }
                } else {
                    if (syncHelper != null) {
                        syncHelper.release();
                        syncHelper = null;
                    }
                    hideLoading();
                    showMsg(getResources().getString(R.string.device_disconnect_cannot_sync));
                }
                break;
            // sync finished
            case 40005:
                syncButton.setEnabled(true);
                if (syncManager != null) {
                    syncManager.release();
                    syncManager = null;
                }
                // On success the next step depends on syncResult. A value of 2 opens the report
                // now, while 0 shows the dialog and swaps the success text just set for the
                // failure text. A value of 1 keeps loading until refreshUI reports, which then
                // opens the report because syncInProgress is false.
                if (msg.arg1 == 1) {
                    rotateImage.clearAnimation();
                    dialogState = 1;
                    syncButton.setText(R.string.public_sure);
                    statusText.setText(R.string.sync_success);
                    syncInProgress = false;
                    if (syncResult == 2) {
                        refreshReportPage();
                    } else if (syncResult == 0) {

                        hideLoading();
                        if (!syncDialog.isShowing()) {
                            syncDialog.show();
                        }
                        statusText.setText(R.string.sync_fail);

                    } else {
                        showLoading(getString(R.string.public_wait));
                    }
                } else {
                    // Any arg1 other than 1 ends the sync as failed and shows the dialog in its
                    // failed state.
                    if (!syncDialog.isShowing()) {
                        syncDialog.show();
                    }
                    rotateImage.clearAnimation();
                    dialogState = 2;
                    syncButton.setText(R.string.public_sure);
                    statusText.setText(R.string.sync_fail);
                    hideLoading();
                    syncInProgress = false;
                }
                break;
            // sync data transfer started
            case 40002:
                LogUtils.info(logTag, "SYNC_START_DATA：" + msg.arg1);
                syncButton.setEnabled(true);
                // An arg1 of 1 means the transfer began; only the button is re-enabled and the
                // dialog keeps its state.
                if (msg.arg1 == 1) {
                    break;
                } else {
                    if (!syncDialog.isShowing()) {
                        syncDialog.show();
                    }
                    rotateImage.clearAnimation();
                    dialogState = 2;
                    hideLoading();
                    showMsg(R.string.sync_fail);
                    syncInProgress = false;
                    statusText.setText(R.string.sync_fail);
                    syncButton.setText(R.string.public_sure);
                }
                break;
            // data sync state received
            case 40001:
                LogUtils.info(logTag, "获取数据同步状态：" + msg.arg1);
                if (msg.arg1 > 0) {
                    // 1 ends with the no-data text, 2 starts the data transfer, any other positive
                    // value ends as device busy, and 0 or less ends as failed. Each ending except
                    // 2 sets dialogState 2 and clears syncInProgress.
                    if (msg.arg1 == 1) {

                        //没数据
                        if (!syncDialog.isShowing()) {
                            syncDialog.show();
                        }
                        syncButton.setEnabled(true);
                        rotateImage.clearAnimation();
                        dialogState = 2;
                        syncButton.setText(R.string.public_sure);
                        statusText.setText(R.string.not_data_has_sync);
                        hideLoading();
                        LogUtils.error("dev", "SYNC_DATA_STATE  没数据");
                        syncInProgress = false;
                    } else if (msg.arg1 == 2) {
                        //传输中
                        if (isLocalSync) {
                            // After a 200 ms delay, calls the transfer method that matches the
                            // status request chosen in the 30008 case.
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    syncManager.startDynamicSyncResultData(pid + "");
                                }
                            }, 200);
                        } else {
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    syncManager.startContinuousSyncResultData(pid + "");
                                }
                            }, 200);
                        }

                    } else {
                        //异常
                        if (!syncDialog.isShowing()) {
                            syncDialog.show();
                        }
                        syncButton.setEnabled(true);
                        rotateImage.clearAnimation();
                        dialogState = 2;
                        syncButton.setText(R.string.public_sure);
                        statusText.setText(R.string.device_busy_cannot_sync);
                        hideLoading();
                        syncInProgress = false;
                    }
                } else {
                    syncInProgress = false;
                    //同步失败
                    hideLoading();
                    if (!syncDialog.isShowing()) {
                        syncDialog.show();
                    }
                    syncButton.setEnabled(true);
                    rotateImage.clearAnimation();
                    dialogState = 2;
                    syncButton.setText(R.string.public_sure);
                    statusText.setText(R.string.sync_fail);
                }
                break;

            default:
                break;
        }

    }

    /**
     * Runs after a successful sync. It rewrites the stored table's getTime to 07:00 on the start
     * day, always overwriting, and copies cid, intervals, dynId and print time before saving. An
     * unfinished measurement is handed to the live monitor; a finished one updates the row and
     * opens the stored report.
     */
    private void refreshReportPage() {
        Calendar msc = Calendar.getInstance();
        msc.setTimeInMillis(currentReport.getSts());
        msc.set(Calendar.HOUR_OF_DAY, 7);
        msc.set(Calendar.MINUTE, 0);
        msc.set(Calendar.SECOND, 0);
        DynamicMeasureTable table = DynamicMeasureTable.findDateByMeaNumber(currentReport.getDyntag());
        if (null != table) {
            table.setGetTime(String.valueOf(msc.getTimeInMillis()));
            table.setCid(currentReport.getCid());
            table.setNinterval(Integer.parseInt(currentReport.getNinterval()));
            table.setDinterval(Integer.parseInt(currentReport.getDinterval()));
            if (currentReport.getDynId() != 0) {
                table.setDynId(currentReport.getDynId());
            }
            table.setPrintPdfTime(currentReport.getBorn());
            table.save();
        }
        if (-1 != selectedIndex && reportList.size() > selectedIndex) {
            if (null != reportList.get(selectedIndex) && null != table) {
                LogUtils.debug(logTag, "gotoReportDataPage  准备刷新列表数据  table.isMeasureStop()=" + table.isMeasureStop());
                // For an unfinished measurement the report is not opened; the method returns after
                // the device check below.
                if (!table.isMeasureStop()) {
                    hideLoading();
                    String meaNumber = null;
                    if (table.getMeasureType() == 0) {
                        meaNumber = UserPrefs.getDynamicMeasureNumber(DeviceInfo.getInstance().getDeviceSerialNumber());
                    } else if (1 == table.getMeasureType()) {
                        meaNumber = UserPrefs.getAutoMeasureNumber(DeviceInfo.getInstance().getDeviceSerialNumber());
                    }
                    // An empty table number, or a stored device number that differs, counts as a
                    // changed device. An empty stored number with a non-empty table number posts
                    // "DynamicMeasureMonitor". Example: stored "M2" and table "M1" show the
                    // device-changed message.
                    if (TextUtils.isEmpty(table.getMeaNumber()) || (!TextUtils.isEmpty(meaNumber) && !TextUtils.equals(meaNumber, table.getMeaNumber()))) {
                        showMsg(R.string.device_is_change);
                    } else {
                        org.greenrobot.eventbus.EventBus.getDefault().post("DynamicMeasureMonitor");
                    }
                    return;
                }
                List tempList = ContinuousTempDataTable.findItemDataByCount("" + pid, table.getMeaNumber());
                List<DynamicDetailDateTable> resultList;
                if (tempList.isEmpty()) {
                    resultList = DynamicDetailDateTable.findItemDataByCount("" + pid, table.getMeaNumber());
                    resultList = DynamicUploadTask.selectKeyPoints(resultList);
                } else {
                    resultList = DynamicUploadTask.selectKeyPoints(tempList);
                }
                // The row count is the number of key points, not raw stored rows, matching
                // sampleAndPrint.
                reportList.get(selectedIndex).setNum(resultList.size());
                reportList.get(selectedIndex).setEts(table.getStopTime());
                reportList.get(selectedIndex).setSyncState(table.getSyncState());
                reportList.get(selectedIndex).setStatus(1);
                adapter.notifyDataSetChanged();
                LogUtils.debug(logTag, "gotoReportDataPage  刷新列表数据" + table.getMeaNumber());
            }
        }
        // Falls back to a table built from the bean when no stored table exists for the dyntag.
        if (null != table) {
            gotoLocalReport(table);
        } else {
            gotoLocalReport(toMeasureTable(currentReport));
        }
    }

    /**
     * Step 3 of the sync: drops any old work-state helper and sets isLocalSync from the table's
     * measureType. It then asks for permission with request code 209, and onGranted continues with
     * that same code.
     */
    private void requestSyncPermission(DynamicMeasureTable measureTable) {
        syncStep = 3;
        if (syncHelper != null) {
            syncHelper.release();
            syncHelper = null;
        }
        DynamicMeasureTable table = measureTable;
        if (table.getMeasureType() == 1) {
            isLocalSync = false;
        } else {
            isLocalSync = true;
        }
        showLoading(getResources().getString(R.string.public_wait));
        PermissionUtil.requestPermission(getActivity(), 209, this);
    }

    @Override
    public void startSyncRefreshUI(String meaNumber) {
        if (currentReport != null && meaNumber.equals(currentReport.getDyntag())) {
            syncResult = 1;
        }
    }

    @Override
    public void refreshUI(String meaNumber, boolean isSuccess) {
        if (currentReport != null && meaNumber.equals(currentReport.getDyntag())) {
            if (isSuccess) {
                syncResult = 2;
                if (!syncInProgress) {
                    hideLoading();
                    refreshReportPage();
                }
            } else {
                syncResult = 0;
                if (!syncInProgress) {
                    hideLoading();
                    showMsg(getString(R.string.sync_fail));
                }
            }
        }
        if (isSuccess) {
            LogUtils.debug(DynamicContinuousReportFragment.logTag, "准备更新列表数据   " + meaNumber);
            final DynamicMeasureTable table = DynamicMeasureTable.findDateByMeaNumber(meaNumber);
            if (table != null) {
                int index = 0;
                while (index < reportList.size()) {
                    if (null != reportList.get(index) && reportList.get(index).getDyntag().equalsIgnoreCase(meaNumber)) {
                        if (isSuccess) {
                            List tempList = ContinuousTempDataTable.findItemDataByCount("" + pid, meaNumber);
                            List<DynamicDetailDateTable> resultList;
                            if (tempList.isEmpty()) {
                                resultList = DynamicDetailDateTable.findItemDataByCount("" + pid, meaNumber);
                                resultList = DynamicUploadTask.selectKeyPoints(resultList);
                            } else {
                                resultList = DynamicUploadTask.selectKeyPoints(tempList);
                            }
                            reportList.get(index).setNum(resultList.size());
                            reportList.get(index).setEts(table.getStopTime());
                            reportList.get(index).setStatus(table.isMeasureStop() ? 1 : 0);
                            reportList.get(index).setSyncState(table.getSyncState());
                            LogUtils.debug(DynamicContinuousReportFragment.logTag, "更新列表数据   " + meaNumber);
                            break;
                        }
                    }
                    index++;
                }
                adapter.notifyDataSetChanged();
                ThreadUtils.execute(new Runnable() {
                    @Override
                    public void run() {
                        if (table.getUplaodType() == 0) {
                            new DynamicUploadTask(table).upload();
                        }
                        LogUtils.debug(DynamicContinuousReportFragment.logTag, "上传第二次数据");
                        List<DynamicMeasureTable> tables = DynamicMeasureTable.findItemNotUploadAndSecond();
                        for (DynamicMeasureTable mtb : tables) {
                            new DynamicUploadTask(mtb).upload();
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onGranted(int requestCode) {
        if (requestCode == 209) {
            //处理蓝牙连接
            startDeviceSync();

        }
    }

    @Override
    public void onDenied(int requestCode) {

    }

    /**
     * Step 2: with a connected device, a new helper asks for the work status, and the reply is
     * handled as 30008 in handlerMessage. Without a connection, the loading view is hidden and a
     * message is shown.
     */
    private void startDeviceSync() {
        syncStep = 2;
        if (DeviceInfo.getInstance().isConnectState()) {
            if (syncHelper != null) {
                syncHelper.release();
                syncHelper = null;
            }
            syncHelper = new SyncNibpTimePlanManager2(getContext(), app.getDevice().getReceiveHandler(), app.getDevice().getSendThread(), mHandler);
            syncHelper.getWorkStatus();
        } else {
            hideLoading();
            showMsg(R.string.device_disconnect_cannot_sync);
        }
    }
}
