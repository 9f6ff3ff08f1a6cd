/*
 * Shows the current user's 24-hour dynamic measurement records from the local database, ten rows
 * per pull-up, and drives three device workflows over Bluetooth: starting a measurement, stopping
 * one and syncing recorded data back. Each workflow begins with a work-status query through
 * SyncNibpTimePlanManager2, and every reply comes back to handleMessage through mHandler, where
 * the shared eventType field picks the branch that runs next. Starting goes calibration lookup,
 * work status, battery and storage check, user info, time plan and MeasureController start, and
 * ends in measureSuccess, which stores and uploads the new record. Stopping goes work status then
 * stopMeasure; syncing goes storage permission, work status, SyncManager status and result sync,
 * then uploads pending records. When the device is not connected the link is reopened, and the
 * connect result in handleReceiveMessage restarts the work-status query for whichever eventType is
 * pending.
 */
package com.draralor.vitaphone.activity.measure;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.VitaPhoneApplication;
import com.draralor.vitaphone.activity.adapter.DynamicMeasureAdapter;
import com.draralor.vitaphone.base.BaseTitleActivity;
import com.draralor.vitaphone.bean.ChangeCaliValueBean;
import com.draralor.vitaphone.bean.DeviceInfo;
import com.draralor.vitaphone.bean.DeviceWorkInfo;
import com.draralor.vitaphone.bean.DynamicMeasureTable;
import com.draralor.vitaphone.bean.SyncFileBean;
import com.draralor.vitaphone.bean.UserInfo;
import com.draralor.vitaphone.device.bluetooth.BluetoothReceiveHandler;
import com.draralor.vitaphone.dialog.BigDialog;
import com.draralor.vitaphone.dialog.EmptyDialog;
import com.draralor.vitaphone.sync2.MeasureController;
import com.draralor.vitaphone.sync2.SyncManager;
import com.draralor.vitaphone.sync2.SyncNibpTimePlanManager2;
import com.draralor.vitaphone.sync.CaliValueManager;
import com.draralor.vitaphone.sync.DynamicFileParser;
import com.draralor.vitaphone.sync.CalibrationHandler;
import com.draralor.vitaphone.sync.DynamicUploadTask;
import com.draralor.vitaphone.network.ResponseMessages;
import com.draralor.vitaphone.util.AppUtils;
import com.draralor.vitaphone.util.DialogHelper;
import com.bravitec.frame.permission.PermissionUtil;
import com.bravitec.frame.util.PathUtils;
import com.bravitec.frame.util.LogUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Implements the Bluetooth, calibration, file-parser, permission and pull-to-refresh callbacks
 * itself, so each helper it creates reports straight back to this activity; manager replies arrive
 * in handleMessage because mHandler is built with this activity as its callback.
 */
public class DynamicMeasureActivity extends BaseTitleActivity
        implements Handler.Callback, View.OnClickListener, AdapterView.OnItemClickListener,
        BluetoothReceiveHandler.BluetoothListener, DynamicFileParser.RefreshCallback,
        CalibrationHandler.CalibrationListener, PermissionUtil.PermissionCallback,
        PullToRefreshBase.OnRefreshListener2<ListView> {
    private static final String TAG = "DynamicMeasureActivity";
    /**
     * Page size for dbFind; each pull-up reads at most this many rows starting at offset.
     */
    private static final int LOAD_COUNT = 10;
    public static final int UPDATE_PATIENT_INFO = 10000;
    public static final int MANAGE_NUMBER = 30;
    private static final int PERMISSION_REQUEST_STORAGE = 100;
    private PullToRefreshListView lvMeasureReport;
    private TextView btn_measure;
    private TextView btnStartSync;
    private TextView btnStop;
    private List<DynamicMeasureTable> measureResultTables;
    private DynamicMeasureAdapter measureReportAdpter;
    private Handler mHandler;
    private VitaPhoneApplication mApplication;
    /**
     * Set by dbFind when a page comes back shorter than LOAD_COUNT; while true, a pull-up only
     * closes the refresh indicator and runs no query.
     */
    private boolean dbOver = false;
    /**
     * Row offset of the next page to read; reset to 0 whenever the list is rebuilt from the start.
     */
    private int offset;
    /**
     * Record last tapped in the list; updateDialog and the view-data button read it.
     */
    private DynamicMeasureTable selectReport;
    private UserInfo userInfo;
    private Button btnSeekData;
    private TextView tv_begin_time, tv_end_time, tv_day_time, tv_day_interval_time, tv_night_time, tv_night_interval_time;
    private EmptyDialog baseBigDialog;
    /**
     * Sends the work status, user info, time plan and calibration value commands; before each new
     * work-status query the old instance is released and a fresh one created.
     */
    private SyncNibpTimePlanManager2 syncManager;
    //1:开始测量 2:同步数据 3:结束测量
    private int eventType;
    /**
     * Looks up the user's last calibration; the answer arrives in onLastCalibrateNibp.
     */
    private CalibrationHandler calibrateNibpManager;
    private BigDialog syncDialog;
    private TextView tvSyncState;
    private Button btnSync;
    private ImageView ivSyncAnimation;
    private Animation syncAnimation;
    private EmptyDialog dialogBattery;
    /**
     * Drives data sync; created only when the device reports a state that allows syncing, and
     * released on sync end, cancel, measureSuccess and onDestroy.
     */
    private SyncManager syncMeasureDataManager;
    /**
     * Sends the start and stop measurement commands; it is given mHandler, so its replies also
     * reach handleMessage.
     */
    private MeasureController bluetoothMeaManager;
    /**
     * Set when the time plan is accepted; measureSuccess stores it as the record's start and adds
     * one day for the stop time.
     */
    private long startTime;
    private String meaNumber;
    /**
     * True only between onResume and onPause, so connection results reaching handleReceiveMessage
     * while the screen is hidden are ignored.
     */
    private boolean isReceiveBluetoothState;
    /**
     * Sync dialog state: 0 while syncing, 1 after success, 2 after a failure, busy or no-data end;
     * the dialog button sends endSync only in state 0.
     */
    private int syncState;
    private TextView dialogTvBattery;
    private ImageView dialogIvIcon;
    private TextView dialogTvTitle;

    //测量的参数
    int nightStartH = 22;
    int nightStartM = 0;
    int nightStopH = 7;
    int nightStopM = 0;
    /**
     * Both intervals are passed to sendTimePlan and saved in the new record as Ninterval and
     * Dinterval.
     */
    int nightInterval = 15;
    int dayInterval = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic_measure);
        // init must run before bindViews and the dialogs: it sets mApplication and mHandler, which
        // click handlers and managers use, and registers the Bluetooth listener that onDestroy
        // removes.
        init();
        bindViews();
        // The three dialogs are built once and reused; their child views are kept in fields so
        // handleMessage can update them later.
        initDialog();
        initSyncDialog();
        initBatteryDialog();
    }

    /**
     * Builds the dialog for a measurement still running: its text views show the selected record's
     * schedule, the finish button stops the measurement through onClick, and the view-data button
     * opens the report.
     */
    private void initDialog() {
        baseBigDialog = new EmptyDialog(this);
        baseBigDialog.setContentView(R.layout.dialog_act_measure_ing);
        tv_begin_time = (TextView) baseBigDialog.findViewById(R.id.tv_begin_time);
        tv_end_time = (TextView) baseBigDialog.findViewById(R.id.tv_end_time);
        tv_day_time = (TextView) baseBigDialog.findViewById(R.id.tv_day_time);
        tv_day_interval_time = (TextView) baseBigDialog.findViewById(R.id.tv_day_interval_time);
        tv_night_time = (TextView) baseBigDialog.findViewById(R.id.tv_night_time);
        tv_night_interval_time = (TextView) baseBigDialog.findViewById(R.id.tv_night_interval_time);
        baseBigDialog.findViewById(R.id.btn_finish).setOnClickListener(this);
        btnSeekData = (Button) baseBigDialog.findViewById(R.id.btn_seek_data);
        btnSeekData.setOnClickListener(this);
        baseBigDialog.findViewById(R.id.ll_cancel).setOnClickListener(this);
    }

    /**
     * Builds one dialog reused for both low battery and low storage; handleMessage fills its
     * title, text and icon before showing it, and both of its buttons only dismiss it.
     */
    private void initBatteryDialog() {
        dialogBattery = new EmptyDialog(this);
        dialogBattery.setContentView(R.layout.dialog_battery_is_low);
        dialogTvBattery = (TextView) dialogBattery.findContentView(R.id.tv_battery);
        dialogIvIcon = (ImageView) dialogBattery.findContentView(R.id.iv_state_user);
        dialogTvTitle = (TextView) dialogBattery.findContentView(R.id.tv_text1);
        dialogBattery.findContentView(R.id.iv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogBattery.dismiss();
            }
        });
        dialogBattery.findContentView(R.id.tv_i_know).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogBattery.dismiss();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the list each time the screen comes back, so records changed while it was
        // hidden, by sync or parsing, show up.
        updateDataList();
        LogUtils.info(TAG, "onResume");
        isReceiveBluetoothState = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.info(TAG, "onPause");
        isReceiveBluetoothState = false;
    }

    /**
     * Copies the selected record into the running-measurement dialog; does nothing when the list
     * is empty or nothing is selected. The view-data button shows only when the record's sync
     * state is 1.
     */
    private void updateDialog() {
        if (measureResultTables.size() > 0) {
            if (selectReport != null) {
                if (selectReport.getSyncState() == 1) {
                    btnSeekData.setVisibility(View.VISIBLE);
                } else {
                    btnSeekData.setVisibility(View.GONE);
                }
                DateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm");
                tv_begin_time.setText(format.format(selectReport.getStartTime()));
                // The end shown is start plus 86,400,000 ms, the same minute one day later, rather
                // than the stored stop time; a record started at 08:30 shows 08:30 the next day.
                tv_end_time.setText(format.format(selectReport.getStartTime() + 24 * 60 * 60 * 1000));
                tv_day_time.setText(selectReport.getDperiod());
                tv_day_interval_time.setText(String.valueOf(selectReport.getDinterval()));
                tv_night_time.setText(selectReport.getNperiod());
                tv_night_interval_time.setText(String.valueOf(selectReport.getNinterval()));
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with addListener in init, so the shared receive handler stops calling this
        // activity once it is gone.
        mApplication.getDevice().getReceiveHandler().removeListener(this);
        if (syncManager != null) {
            syncManager.release();
            syncManager = null;
        }
        if (syncMeasureDataManager != null) {
            syncMeasureDataManager.release();
            syncMeasureDataManager = null;
        }
        if (bluetoothMeaManager != null) {
            bluetoothMeaManager.release();
            bluetoothMeaManager = null;
        }
        // A dialog still showing when its activity is destroyed leaks its window, so each visible
        // one is dismissed here.
        if (syncDialog != null && syncDialog.isShowing()) {
            syncDialog.dismiss();
            syncDialog = null;
        }
        if (dialogBattery != null && dialogBattery.isShowing()) {
            dialogBattery.dismiss();
            dialogBattery = null;
        }
        if (baseBigDialog != null && baseBigDialog.isShowing()) {
            baseBigDialog.dismiss();
            baseBigDialog = null;
        }
    }

    protected void init() {
        mApplication = (VitaPhoneApplication) getApplication();
        mHandler = new Handler(this);
        userInfo = mApplication.getUserInfo();
        mApplication.getDevice().getReceiveHandler().addListener(this);
        setTitle(mApplication.getUserInfo().getAccount());
        calibrateNibpManager = new CalibrationHandler(this);
    }

    private void bindViews() {
        btnStartSync = (TextView) findViewById(R.id.btn_sync);
        btnStartSync.setOnClickListener(this);

        btnStop = (TextView) findViewById(R.id.btn_stop);
        // The stop button skips the connection check that btn_finish makes and always queries work
        // status; with eventType 3 the reply sends stopMeasure only when the device reports state
        // 3.
        btnStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eventType = 3;
                if (syncManager != null) {
                    syncManager.release();
                    syncManager = null;
                }
                DialogHelper.showLoadingDialog(DynamicMeasureActivity.this, getResources().getString(R.string.public_wait));
                syncManager = new SyncNibpTimePlanManager2(DynamicMeasureActivity.this, mApplication.getDevice().getReceiveHandler(), mApplication.getDevice().getSendThread(), mHandler);
                syncManager.getWorkStatus();
            }
        });
        btn_measure = (TextView) findViewById(R.id.btn_measure);
        btn_measure.setOnClickListener(this);
        lvMeasureReport = (PullToRefreshListView) findViewById(R.id.lv_measure_report);
        measureResultTables = new ArrayList<>();
        // The adapter holds this same list, so adding to or clearing measureResultTables followed
        // by notifyDataSetChanged is enough to redraw.
        measureReportAdpter = new DynamicMeasureAdapter(this, measureResultTables, R.layout.item_measure_report);
        lvMeasureReport.setAdapter(measureReportAdpter);
        lvMeasureReport.setPullToRefreshOverScrollEnabled(false);
        lvMeasureReport.setOnRefreshListener(this);
        // Only pulling from the end is enabled, so pull-up pages in older records and the empty
        // pull-down handler is never reached.
        lvMeasureReport.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        lvMeasureReport.setOnItemClickListener(this);
    }

    /**
     * Loads the next page with dbFind and redraws; once dbOver is set it only closes the
     * indicator, so no query runs after the last short page.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (dbOver) {
            lvMeasureReport.onRefreshComplete();
            return;
        } else {
            dbFind();
            lvMeasureReport.onRefreshComplete();
            measureReportAdpter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    /**
     * Appends the next LOAD_COUNT records of the current user to measureResultTables, filtered by
     * a data source chosen from the device type, and closes any record whose day has run out.
     */
    private void dbFind() {
        //按设备类型选择数据来源
        int myDataSource = 0;
        // Device type 3 reads source 412 and type 5 reads 410; any other type queries with 0,
        // while measureSuccess falls back to 412 when it writes.
        if (DeviceInfo.getInstance().getType() == 3) {
            myDataSource = 412;
        } else if (DeviceInfo.getInstance().getType() == 5) {
            myDataSource = 410;
        }
        List<DynamicMeasureTable> tables = DynamicMeasureTable.findItemDataOffsetByCountNoType(mApplication.getUserInfo().getPid() + "", offset, LOAD_COUNT, myDataSource);
        if (tables != null && tables.size() > 0) {
            int size = tables.size();
            for (int i = 0; i < size; i++) {
                DynamicMeasureTable table = tables.get(i);
                // An open record older than one day is closed in memory and in the database with
                // its stop time capped at start plus one day: started at t and read at t plus 25
                // hours gives stop time t plus 24 hours and measureStop true.
                if (!table.isMeasureStop()) {
                    //如果距离开始测量的时间已经超过24小时
                    if (System.currentTimeMillis() - table.getStartTime() > 24 * 60 * 60 * 1000) {
                        //更新数据:停止测量、测量完毕
                        long endTime = table.getStartTime() + 24 * 60 * 60 * 1000;
                        table.setStopTime(endTime);
                        table.setMeasureStop(true);
                        DynamicMeasureTable.updateStop(endTime, true, table);
                    }
                }
            }
        }

        // Offset moves by LOAD_COUNT even when fewer rows came back. A short page sets dbOver: 7
        // rows ends paging, while exactly 10 allows one more pull that may return nothing.
        offset += LOAD_COUNT;
        dbOver = (tables.size() < LOAD_COUNT);
        // Rows are appended in query order after those already loaded.
        for (DynamicMeasureTable table : tables) {
            measureResultTables.add(table);
        }
    }

    /**
     * Chooses what a tap on a record does, based on whether it has stopped, synced and been
     * parsed.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list position is one ahead of the index in measureResultTables, so position 1 reads
        // element 0.
        selectReport = measureResultTables.get(position - 1);
        // A record still measuring opens the running dialog; a stopped one with sync state 0 only
        // shows a toast, otherwise it opens the report if already parsed or parses the raw file
        // first.
        if (!selectReport.isMeasureStop()) {
            updateDialog();
            baseBigDialog.show();
        } else {
            if (selectReport.getSyncState() != 0) {
                if (selectReport.isAlwaysParse()) {
                    gotoDetailDataPage(selectReport);
                } else {
                    DialogHelper.showLoadingDialog(this, getResources().getString(R.string.public_wait));
                    SyncFileBean bean = new SyncFileBean(selectReport.getMeaUserPid(), selectReport.getMeaNumber());
                    // The raw file is read as the save directory plus the record's user pid as
                    // folder and its measurement number plus .txt; the parser gets this activity
                    // as its RefreshCallback, whose refreshUI closes the loading dialog and
                    // reloads the list.
                    String path = PathUtils.getFullPath(getString(R.string.save_measure_data_path)) + "/" + bean.getMeaId() + "/";
                    String fileName = bean.getMeaNum() + ".txt";
                    DynamicFileParser fileParser = new DynamicFileParser(path + fileName, bean, this);
                    fileParser.startParsing();
                }
            } else {
                DialogHelper.showToast(this, getResources().getString(R.string.synchronize_first));
            }
        }
    }

    /**
     * Handles the close button, the running dialog's finish, cancel and view-data buttons, and the
     * measure and sync buttons.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                finish();
                break;
            case R.id.btn_finish:
                //结束测量并回传数据
                eventType = 3;
                DialogHelper.showLoadingDialog(this, getResources().getString(R.string.public_wait));
                // When connected, work status is queried at once; otherwise the link to the saved
                // MAC is dropped and reopened, and handleReceiveMessage runs the query once the
                // connect reply arrives, still with eventType 3.
                if (DeviceInfo.getInstance().isConnectState()) {
                    if (syncManager != null) {
                        syncManager.release();
                        syncManager = null;
                    }
                    syncManager = new SyncNibpTimePlanManager2(this, mApplication.getDevice().getReceiveHandler(), mApplication.getDevice().getSendThread(), mHandler);
                    syncManager.getWorkStatus();
                } else {
                    mApplication.getDevice().disconnect();
                    mApplication.getDevice().connect(DeviceInfo.getInstance().getDeviceMAC(), true);
                }
                break;
            case R.id.btn_measure:
                //开始测量,设置定标,测量模式,时间
                DialogHelper.showLoadingDialog(this, getResources().getString(R.string.public_wait));
                eventType = 1;
                // Starting begins with the user's last calibration; onLastCalibrateNibp continues
                // only when a valid calibration exists.
                calibrateNibpManager.sendCalibrationRequest(mApplication.getUserInfo().getPid() + "", 0);
                break;
            case R.id.ll_cancel:
                if (baseBigDialog != null && baseBigDialog.isShowing()) {
                    baseBigDialog.dismiss();
                }
                break;
            case R.id.btn_seek_data:
                gotoDetailDataPage(selectReport);
                break;
            case R.id.btn_sync:
                // Sync needs storage permission first; onGranted calls syncData only for this
                // request code, and a denial does nothing.
                PermissionUtil.requestPermission(this, PermissionUtil.REQUEST_STORAGE_4, this);
                break;
            default:
                break;
        }
    }

    /**
     * Sets eventType 2 and starts from a work-status query, reconnecting first when the link is
     * down; the loading dialog shown in both paths is closed by the work-status or connect reply.
     */
    private void syncData() {
        eventType = 2;
        if (DeviceInfo.getInstance().isConnectState()) {
            DialogHelper.showLoadingDialog(this, getResources().getString(R.string.public_wait));
            if (syncManager != null) {
                syncManager.release();
                syncManager = null;
            }
            syncManager = new SyncNibpTimePlanManager2(this, mApplication.getDevice().getReceiveHandler(), mApplication.getDevice().getSendThread(), mHandler);
            syncManager.getWorkStatus();
        } else {
            DialogHelper.showLoadingDialog(this, getResources().getString(R.string.public_wait));
            mApplication.getDevice().disconnect();
            mApplication.getDevice().connect(DeviceInfo.getInstance().getDeviceMAC(), true);
        }
    }

    /**
     * Opens the report screen keyed by the record's measurement number, passed as the UUID extra;
     * a null record, as when nothing was selected yet, is ignored.
     */
    private void gotoDetailDataPage(DynamicMeasureTable table) {
        if (table == null) {
            return;
        }
        Intent intent = new Intent(DynamicMeasureActivity.this, DynamicReportActivity.class);
        intent.putExtra("UUID", table.getMeaNumber());
        startActivity(intent);
    }

    /**
     * Called by the file parser when parsing ends; uuid and isCleared are not read, the list is
     * simply rebuilt from offset 0.
     */
    @Override
    public void refreshUI(String uuid, boolean isCleared) {
        DialogHelper.dismissLoadingDialog();
        offset = 0;
        measureResultTables.clear();
        dbFind();
        measureReportAdpter.notifyDataSetChanged();
    }

    @Override
    public void startSyncRefreshUI(String uuid) {

    }

    /**
     * Single entry for every manager reply; arg1 carries the result, with 1 or a positive value
     * meaning success in most branches. A failure usually releases the manager, marks the device
     * disconnected and drops the link, so the next action reconnects. Returning false lets the
     * Handler's own handleMessage run too, which for a plain Handler does nothing.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // An arg1 of 1 ends the start chain in measureSuccess at once; any other positive
            // value first sends the stored calibration value through syncManager, and the
            // MSG_CALI_VALUE branch then calls measureSuccess. Zero or less stops with a toast and
            // drops the link.
            case 20014:
                //定标数据设置完毕
                if (msg.arg1 > 0) {
                    if (msg.arg1 == 1) {
                        DialogHelper.dismissLoadingDialog();
                        DialogHelper.showToast(this, getResources().getString(R.string.start_measurement));
                        measureSuccess();
                    } else {
                        syncManager.setDeviceController(mApplication.getDevice().getSendThread());
                        btn_measure.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                syncManager.sendCaliValue(CaliValueManager.getInstance().getCaliValue());
                            }
                        }, 50);
                    }
                } else {
                    DialogHelper.dismissLoadingDialog();
                    DialogHelper.showToast(this, "设置失败，请重新设置");
                    DeviceInfo.getInstance().setConnectState(false);
                    mApplication.getDevice().disconnect();
                }
                break;
            // Stop reply: the measure controller is released whatever the result. On success the
            // open record for this user and source is closed, the running dialog dismissed and the
            // list reloaded.
            case 20015:
                if (bluetoothMeaManager != null) {
                    bluetoothMeaManager.release();
                    bluetoothMeaManager = null;
                }
                DialogHelper.dismissLoadingDialog();
                if (msg.arg1 > 0) {
                    //结束测量---回传数据
                    int myDataSource = 412;
                    // The source here starts at 412, unlike dbFind, so an unknown device type
                    // looks for a source 412 record.
                    if (DeviceInfo.getInstance().getType() == 3) {
                        myDataSource = 412;
                    } else if (DeviceInfo.getInstance().getType() == 5) {
                        myDataSource = 410;
                    }
                    DynamicMeasureTable table = DynamicMeasureTable.findNotCompleteSyncData(userInfo.getPid(), myDataSource);
                    // The stop time is the real moment of stopping, which can be less than a day
                    // after start, unlike the one-day cap in dbFind.
                    long endTime = System.currentTimeMillis();
                    if (table != null) {
                        DynamicMeasureTable.updateStop(endTime, true, table);
                    }
                    if (baseBigDialog != null && baseBigDialog.isShowing()) {
                        baseBigDialog.dismiss();
                    }
                    updateDataList();
                    DialogHelper.showToast(this, getResources().getString(R.string.stop_measure_success));
                } else {
                    DialogHelper.showToast(this, getResources().getString(R.string.stop_measure_fail));
                }
                break;
            // Work-status reply; the step that follows depends on eventType, and each path either
            // sends the next command or closes the loading dialog.
            case SyncNibpTimePlanManager2.MSG_WORK_STATUS:
                //设备工作状态
                if (msg.arg1 > 0) {
                    DeviceWorkInfo info = (DeviceWorkInfo) msg.obj;
                    if (info != null) {
                        int state = info.getState();
                        // Start needs state 0; then a voltage of at least
                        // dynamic_measure_min_lowpower and storage of at least
                        // dynamic_measure_min_sdcard lead to pushing user info, while a shortfall
                        // shows the shared dialog in its storage or battery form and ends the
                        // chain.
                        if (eventType == 1) {
                            if (state != 0) {
                                DialogHelper.dismissLoadingDialog();
                                DialogHelper.showToast(this, getResources().getString(R.string.device_is_busy));
                            } else {
                                int lowDDRVoltage = getResources().getInteger(R.integer.dynamic_measure_min_lowpower);
                                int minStorage = getResources().getInteger(R.integer.dynamic_measure_min_sdcard);
                                int voltage = info.getVoltage();
                                if (voltage >= lowDDRVoltage) {
                                    int storage = info.getStorage();
                                    if (storage < minStorage) {
                                        DialogHelper.dismissLoadingDialog();
                                        dialogTvBattery.setText(R.string.device_low_memory);
                                        dialogTvTitle.setText(R.string.low_memory);
                                        dialogIvIcon.setImageResource(R.drawable.iv_ddr_voltage);
                                        if (!dialogBattery.isShowing()) {
                                            dialogBattery.show();
                                        }
                                    } else {
                                        LogUtils.info(TAG, "发送用户基本资料");
                                        btn_measure.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The name is sent as surname directly followed by
                                                // first name with no separator, with the pid as
                                                // text.
                                                syncManager.pushUserInfo(userInfo.getSurname() + userInfo.getFirstname(), userInfo.getPid() + "");
                                            }
                                        }, 50);
                                    }
                                } else {
                                    DialogHelper.dismissLoadingDialog();
                                    // The device voltage and the threshold both go in as format
                                    // arguments, so the message shows both numbers.
                                    String battery = getString(R.string.battery_is_low, voltage, lowDDRVoltage);
                                    dialogTvBattery.setText(battery);
                                    dialogTvTitle.setText(R.string.charge);
                                    dialogIvIcon.setImageResource(R.drawable.ic_battery_is_low);
                                    if (!dialogBattery.isShowing()) {
                                        dialogBattery.show();
                                    }
                                }
                            }
                        } else if (eventType == 3) {
                            //3:动态测量中
                            if (state == 3) {
                                // Only state 3 can be stopped: a fresh MeasureController sends
                                // stopMeasure 50 ms later on the main thread and the outcome is
                                // handled in the 20015 branch. State 0 gives the not-measuring
                                // toast and any other state the busy toast.
                                if (bluetoothMeaManager != null) {
                                    bluetoothMeaManager.release();
                                    bluetoothMeaManager = null;
                                }
                                bluetoothMeaManager = new MeasureController(mApplication.getDevice().getReceiveHandler(), mApplication.getDevice().getSendThread(), mHandler);
                                btn_measure.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        bluetoothMeaManager.stopMeasure(3);
                                    }
                                }, 50);
                            } else if (state == 0) {
                                DialogHelper.dismissLoadingDialog();
                                DialogHelper.showToast(this, getResources().getString(R.string.is_not_dynamic_ing));
                            } else {
                                DialogHelper.dismissLoadingDialog();
                                DialogHelper.showToast(this, getResources().getString(R.string.device_is_busy));
                            }
                        } else if (eventType == 2) {
                            DialogHelper.dismissLoadingDialog();
                            // Sync runs when the device is in state 0, 3 or 4: the dialog switches
                            // to its syncing look with the button disabled until a status reply,
                            // and a fresh SyncManager asks for this user's sync status.
                            if (state == 0 || state == 3 || state == 4) {
                                syncState = 0;
                                btnSync.setEnabled(false);
                                btnSync.setText(R.string.cancel);
                                tvSyncState.setText(R.string.sync_data_ing);
                                if (!syncDialog.isShowing()) {
                                    ivSyncAnimation.startAnimation(syncAnimation);
                                    LogUtils.info(TAG, "开始动画");
                                    syncDialog.show();
                                }
                                if (syncMeasureDataManager != null) {
                                    syncMeasureDataManager.release();
                                    syncMeasureDataManager = null;
                                }
                                syncMeasureDataManager = new SyncManager(this, mApplication.getDevice().getReceiveHandler(), mApplication.getDevice().getSendThread(), mHandler);
                                syncMeasureDataManager.requestDynamicSyncStatusForMea(userInfo.getPid() + "");
                            } else {
                                DialogHelper.showToast(this, getResources().getString(R.string.device_is_busy));
                            }
                        }
                        break;
                    }
                } else {
                    // A failed work-status query ends any workflow: the manager is released and
                    // the link dropped, so the next attempt reconnects.
                    if (syncManager != null) {
                        syncManager.release();
                        syncManager = null;
                    }
                    DialogHelper.dismissLoadingDialog();
                    DialogHelper.showToast(this, getResources().getString(R.string.connect_blue_failed));
                    mApplication.getDevice().disconnect();
                    DeviceInfo.getInstance().setConnectState(false);
                }
                break;
            // Only the start workflow goes on after user info: 50 ms later the time plan is sent
            // with the night window fields, 22:00 to 7:00 as set, both intervals and the
            // dynamic_measure_propre_time resource. Any result other than 1 releases syncManager
            // and drops the link.
            case SyncNibpTimePlanManager2.MSG_USER_INFO:
                LogUtils.info(TAG, "同步用户信息------------------：" + msg.arg1);
                if (msg.arg1 == 1) {
                    if (eventType == 1) {
                        btn_measure.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                int prepareTime = getResources().getInteger(R.integer.dynamic_measure_propre_time);
                                syncManager.sendTimePlan(userInfo.getPid() + "", nightStartH, nightStartM, nightStopH, nightStopM, nightInterval, dayInterval, prepareTime);
                            }
                        }, 50);
                    }
                } else {
                    if (syncManager != null) {
                        syncManager.release();
                        syncManager = null;
                    }
                    mApplication.getDevice().disconnect();
                    DeviceInfo.getInstance().setConnectState(false);
                    DialogHelper.dismissLoadingDialog();
                }
                break;
            // On acceptance the measurement identity is fixed: startTime is now and meaNumber is
            // its digits followed by AppUtils.randomString(7); measureSuccess stores both, and
            // meaNumber later keys the report screen.
            case SyncNibpTimePlanManager2.MSG_TIME_PLAN:
                LogUtils.info(TAG, " 模式发送状态：" + msg.arg1);
                if (msg.arg1 == 1) {
                    if (bluetoothMeaManager != null) {
                        bluetoothMeaManager.release();
                        bluetoothMeaManager = null;
                    }
                    startTime = System.currentTimeMillis();
                    meaNumber = startTime + AppUtils.randomString(7);

                    bluetoothMeaManager = new MeasureController(mApplication.getDevice().getReceiveHandler(), mApplication.getDevice().getSendThread(), mHandler);
                    // 生成标记
                    StringBuffer buffer = new StringBuffer(CaliValueManager.getInstance().getCaliValue().getBptag()).append(String.format("%02d", CaliValueManager.getInstance().getCaliValue().getBptagNumber()));
                    // The tag built above is the calibration's bptag plus its tag number padded to
                    // two digits, so tag number 5 adds 05 and 12 adds 12. Start passes the same
                    // first argument 3 that the stop branch gives stopMeasure.
                    btn_measure.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            bluetoothMeaManager.onMeasureStart(3, meaNumber, buffer.toString(), 0, 0);
                        }
                    }, 50);
                } else {
                    if (syncMeasureDataManager != null) {
                        syncMeasureDataManager.release();
                        syncMeasureDataManager = null;
                    }
                    mApplication.getDevice().disconnect();
                    DeviceInfo.getInstance().setConnectState(false);
                    DialogHelper.dismissLoadingDialog();
                }
                break;
            // Reply to the calibration value sent in the 20014 branch; success completes the start
            // in measureSuccess, failure releases syncManager and drops the link.
            case SyncNibpTimePlanManager2.MSG_CALI_VALUE:
                if (msg.arg1 > 0) {
                    DialogHelper.dismissLoadingDialog();
                    DialogHelper.showToast(this, getResources().getString(R.string.start_measurement));
                    measureSuccess();
                } else {
                    if (syncManager != null) {
                        syncManager.release();
                        syncManager = null;
                    }
                    DialogHelper.dismissLoadingDialog();
                    mApplication.getDevice().disconnect();
                    DeviceInfo.getInstance().setConnectState(false);
                }
                break;
            // Sync status reply: 1 ends with the no-data text, 2 starts pulling result data after
            // 200 ms, any other positive value reports busy, and zero or less reports failure and
            // drops the link. Each ending sets syncState 2, stops the animation and turns the
            // button into a confirm button.
            case 40001:
                //同步状态
                LogUtils.info(TAG, "获取数据同步状态：" + msg.arg1);
                if (msg.arg1 > 0) {
                    if (msg.arg1 == 1) {
                        btnSync.setEnabled(true);
                        ivSyncAnimation.clearAnimation();
                        syncState = 2;
                        btnSync.setText(R.string.public_sure);
                        tvSyncState.setText(R.string.not_data_has_sync);
                    } else if (msg.arg1 == 2) {
                        btnStartSync.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                syncMeasureDataManager.startDynamicSyncResultData(userInfo.getPid() + "");
                            }
                        }, 200);
                    } else {
                        btnSync.setEnabled(true);
                        ivSyncAnimation.clearAnimation();
                        syncState = 2;
                        btnSync.setText(R.string.public_sure);
                        tvSyncState.setText(R.string.device_is_busy);
                    }
                } else {
                    btnSync.setEnabled(true);
                    ivSyncAnimation.clearAnimation();
                    syncState = 2;
                    btnSync.setText(R.string.public_sure);
                    tvSyncState.setText(R.string.sync_fail);
                    mApplication.getDevice().disconnect();
                    DeviceInfo.getInstance().setConnectState(false);
                }
                break;
            // The dialog button becomes usable again; a result other than 1 stops the animation,
            // marks failure and drops the link, while 1 leaves the sync running.
            case 40002:
                btnSync.setEnabled(true);
                if (msg.arg1 != 1) {
                    ivSyncAnimation.clearAnimation();
                    syncState = 2;
                    DeviceInfo.getInstance().setConnectState(false);
                    mApplication.getDevice().disconnect();
                    tvSyncState.setText(R.string.sync_fail);
                    btnSync.setText(R.string.public_sure);
                }
                break;
            // Final sync reply: the sync manager is released either way. Success sets syncState 1
            // and, on a background thread, uploads each record returned by
            // findItemNotUploadAndSecond, so the uploads stay off the main thread.
            case 40005:
                btnSync.setEnabled(true);
                if (syncMeasureDataManager != null) {
                    syncMeasureDataManager.release();
                    syncMeasureDataManager = null;
                }
                if (msg.arg1 == 1) {
                    ivSyncAnimation.clearAnimation();
                    syncState = 1;
                    btnSync.setText(R.string.public_sure);
                    tvSyncState.setText(R.string.sync_success);
                    //更新数据库、上传
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            List<DynamicMeasureTable> tables = DynamicMeasureTable.findItemNotUploadAndSecond();
                            for (DynamicMeasureTable table : tables) {
                                new DynamicUploadTask(table).upload();
                            }
                        }
                    }).start();
                } else {
                    ivSyncAnimation.clearAnimation();
                    syncState = 2;
                    btnSync.setText(R.string.public_sure);
                    tvSyncState.setText(R.string.sync_fail);
                    DeviceInfo.getInstance().setConnectState(false);
                    mApplication.getDevice().disconnect();
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Runs once the device confirms the start: releases the sync and measure managers, saves a new
     * open record for this user with the startTime and meaNumber fixed at the time-plan step, the
     * current calibration and the schedule, then reloads the list and uploads the record.
     */
    private void measureSuccess() {
        if (syncMeasureDataManager != null) {
            syncMeasureDataManager.release();
            syncMeasureDataManager = null;
        }

        if (bluetoothMeaManager != null) {
            bluetoothMeaManager.release();
            bluetoothMeaManager = null;
        }

        // The planned stop is one day after start, the same span dbFind uses to close records
        // automatically.
        long endTime = startTime + 24 * 60 * 60 * 1000;
        DynamicMeasureTable table = new DynamicMeasureTable();
        table.setMeaNumber(meaNumber);
        table.setMeaUserPid(userInfo.getPid() + "");
        table.setStartTime(startTime);
        table.setStopTime(endTime);

        ChangeCaliValueBean bean = CaliValueManager.getInstance().getCaliValue();
        table.setCid(bean.getCid());
        table.setCaliSys(bean.getSys());
        table.setCaliDia(bean.getDia());
        table.setCaliTag(bean.getBptag());
        table.setMeasureStop(false);
        // A new record starts unsynced, not uploaded and not parsed, which onItemClick checks
        // before it shows any data.
        table.setSyncState(0);
        table.setUpload(false);
        table.setAlwaysParse(false);
        // Same codes as dbFind, with 412 also used for any other device type.
        if (DeviceInfo.getInstance().getType() == 3) {
            table.setDataSource(412);
        } else if (DeviceInfo.getInstance().getType() == 5) {
            table.setDataSource(410);
        } else {
            table.setDataSource(412);
        }
        // The day period runs from night stop to night start and the night period the other way
        // round; with the set values this stores 7:00-22:00 and 22:00-7:00, minutes padded to two
        // digits and hours left unpadded.
        table.setDperiod(new StringBuffer().append(nightStopH).append(":").append(String.format(Locale.getDefault(), "%02d", nightStopM) + "-" + nightStartH + ":" + String.format(Locale.getDefault(), "%02d", nightStartM)).toString());
        table.setDinterval(dayInterval);
        table.setNperiod(new StringBuffer().append(nightStartH).append(":").append(String.format(Locale.getDefault(), "%02d", nightStartM) + "-" + nightStopH + ":" + String.format(Locale.getDefault(), "%02d", nightStopM)).toString());
        table.setNinterval(nightInterval);
        DynamicMeasureTable.insertOrUpdate(table);
        updateDataList();
        // The upload is started right after saving, while the record is still open.
        new DynamicUploadTask(table).upload();

    }

    /**
     * Builds the sync progress dialog whose one button cancels a running sync or confirms its end,
     * depending on syncState.
     */
    private void initSyncDialog() {
        syncDialog = new BigDialog(this);
        syncDialog.setContentView(R.layout.dialog_sync_state1);
        syncDialog.lockBack();
        ivSyncAnimation = (ImageView) syncDialog.getContentLayout().findViewById(R.id.iv_rotate);
        syncAnimation = AnimationUtils.loadAnimation(this, R.anim.loading);
        tvSyncState = (TextView) syncDialog.findViewById(R.id.tv_state);
        btnSync = (Button) syncDialog.findViewById(R.id.btn_sync_data);
        btnSync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In state 0 the device is first told to end the sync; in every state the manager
                // is released, the list reloaded to show synced records and the dialog closed with
                // its animation stopped.
                if (syncState == 0) {
                    //停止
                    if (syncMeasureDataManager != null) {
                        syncMeasureDataManager.endSync();
                    }
                }
                if (syncMeasureDataManager != null) {
                    syncMeasureDataManager.release();
                    syncMeasureDataManager = null;
                }
                updateDataList();
                if (syncDialog.isShowing()) {
                    ivSyncAnimation.clearAnimation();
                    syncDialog.dismiss();
                }
            }
        });
    }

    /**
     * Rebuilds the list from the first page. The worker thread only posts the work back with
     * runOnUiThread, so dbFind and the adapter update still run on the main thread, after the
     * current message has finished.
     */
    private void updateDataList() {
        // 将同步回来的记录更新原先记录
        new Thread(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        offset = 0;
                        measureResultTables.clear();
                        dbFind();
                        measureReportAdpter.notifyDataSetChanged();
                    }
                });
            }
        }).start();
    }

    /**
     * Reply to the calibration lookup from the measure button. A nonzero code shows the text
     * ResponseMessages gives for it; state 1 stores the calibration with cali type 9 and moves on
     * to the work-status query, reconnecting first if needed; state 0 shows the
     * parameter-calculation toast; any other state sets cali type 3 and asks the user to calibrate
     * first.
     */
    @Override
    public void onLastCalibrateNibp(int code, int calibrateState, ChangeCaliValueBean calibrateBean) {
        if (code != 0) {
            DialogHelper.dismissLoadingDialog();
            DialogHelper.showToast(this, ResponseMessages.getErrorMessage(code, ""));
        } else {
            if (calibrateState == 1) {
                CaliValueManager.getInstance().setCaliType(9);
                CaliValueManager.getInstance().setCaliValue(calibrateBean);
                if (DeviceInfo.getInstance().isConnectState()) {
                    if (syncManager != null) {
                        syncManager.release();
                        syncManager = null;
                    }
                    syncManager = new SyncNibpTimePlanManager2(this, mApplication.getDevice().getReceiveHandler(), mApplication.getDevice().getSendThread(), mHandler);
                    syncManager.getWorkStatus();
                } else {
                    mApplication.getDevice().disconnect();
                    mApplication.getDevice().connect(DeviceInfo.getInstance().getDeviceMAC(), true);
                }
            } else if (calibrateState == 0) {
                DialogHelper.dismissLoadingDialog();
                DialogHelper.showToast(this, getResources().getString(R.string.in_parameter_calculation));
            } else {
                DialogHelper.dismissLoadingDialog();
                CaliValueManager.getInstance().setCaliType(3);
                DialogHelper.showToast(this, getString(R.string.please_go_to_calibrate_first));
            }
        }
    }

    /**
     * Gets events from the shared Bluetooth receive handler; only 100003 is acted on, and only
     * while the screen is in front.
     */
    @Override
    public void handleReceiveMessage(Message msg) {
        switch (msg.what) {
            case 100003:
                if (isReceiveBluetoothState) {
                    // On arg1 1 the device is marked connected and the work-status query is sent
                    // anew, so the pending eventType picks the next step; otherwise the loading
                    // dialog closes with the connect-failed toast.
                    if (msg.arg1 == 1) {
                        DeviceInfo.getInstance().setConnectState(true);
                        if (syncManager != null) {
                            syncManager.release();
                            syncManager = null;
                        }
                        syncManager = new SyncNibpTimePlanManager2(this, mApplication.getDevice().getReceiveHandler(), mApplication.getDevice().getSendThread(), mHandler);
                        syncManager.getWorkStatus();
                    } else {
                        DialogHelper.dismissLoadingDialog();
                        DeviceInfo.getInstance().setConnectState(false);
                        DialogHelper.showToast(this, getResources().getString(R.string.connect_blue_failed));
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sync starts only for the storage request made by the sync button.
     */
    @Override
    public void onGranted(int code) {
        if (code == PermissionUtil.REQUEST_STORAGE_4) {
            syncData();
        }
    }

    /**
     * A denied storage permission leaves the screen unchanged and starts no sync.
     */
    @Override
    public void onDenied(int code) {

    }
}
