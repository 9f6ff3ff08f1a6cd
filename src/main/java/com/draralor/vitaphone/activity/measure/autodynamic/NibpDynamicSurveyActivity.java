/*
 * Runs a dynamic (repeated, around-the-clock) blood-pressure session on a connected cuff device.
 * It starts the session, shows the elapsed time and the next measurement slot, and, when the
 * session is stopped or passes 24 hours, pulls the readings off the device and opens the report.
 * Starting goes startDynamicMeasure, then a work-status reply with eventType 1, then the time
 * plan, then a time-plan reply that starts measuring, then a start or calibration reply that saves
 * the session in measureSuccess. Syncing goes startSyncData, then the storage permission, then
 * syncData, then a status reply with eventType 2, then the SyncManager replies 40001, 40002 and
 * 40005, while parse progress arrives in startSyncRefreshUI and refreshUI. The shared flags
 * eventType, afterSync, syncState, parseState, isSyncing and backState decide which branch each
 * reply takes.
 */
package com.draralor.vitaphone.activity.measure.autodynamic;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.VitaPhoneApplication;
import com.draralor.vitaphone.activity.measure.PrintReportActivity;
import com.draralor.vitaphone.activity.measure.main.events.MeasureStateEvent;
import com.draralor.vitaphone.base.BaseTitleActivity;
import com.draralor.vitaphone.bean.ChangeCaliValueBean;
import com.draralor.vitaphone.bean.DeviceInfo;
import com.draralor.vitaphone.bean.DeviceWorkInfo;
import com.draralor.vitaphone.bean.DynamicDetailDateTable;
import com.draralor.vitaphone.bean.DynamicMeasureTable;
import com.draralor.vitaphone.bean.DynamicReportBean;
import com.draralor.vitaphone.bean.UserInfo;
import com.draralor.vitaphone.bean.reportbeans.DynamicDataManager;
import com.draralor.vitaphone.device.DeviceCallback;
import com.draralor.vitaphone.device.bluetooth.BluetoothReceiveHandler;
import com.draralor.vitaphone.dialog.BigDialog;
import com.draralor.vitaphone.dialog.EmptyDialog;
import com.draralor.vitaphone.network.ApiClient;
import com.draralor.vitaphone.network.ResponseCodes;
import com.draralor.vitaphone.sync.CaliValueManager;
import com.draralor.vitaphone.sync.DynamicFileParser;
import com.draralor.vitaphone.sync.DynamicUploadTask;
import com.draralor.vitaphone.sync.ReportConfig;
import com.draralor.vitaphone.sync2.MeasureController;
import com.draralor.vitaphone.sync2.SyncManager;
import com.draralor.vitaphone.sync2.SyncNibpTimePlanManager2;
import com.draralor.vitaphone.util.AppUtils;
import com.draralor.vitaphone.util.DateUtils;
import com.draralor.vitaphone.util.DialogHelper;
import com.draralor.vitaphone.util.PhoneUtils;
import com.draralor.vitaphone.util.UserPrefs;
import com.draralor.vitaphone.model.InfoModel;
import com.draralor.vitaphone.views.MeasureTrendView;
import com.bravitec.frame.permission.PermissionUtil;
import com.bravitec.frame.util.LogUtils;
import com.bravitec.frame.util.ThreadUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * @ClassName: NibpDynamicSurveyActivity
 * @Description: 动态血压测量结果界面
 */
public class NibpDynamicSurveyActivity extends BaseTitleActivity implements Handler.Callback, DynamicFileParser.RefreshCallback, PermissionUtil.PermissionCallback {

    private static final String TAG = "NibpDynamicSurveyActivity";
    /**
     * These local codes go through the same handleMessage switch as the reply codes from
     * MeasureController, SyncNibpTimePlanManager2 and SyncManager, so each value must differ from
     * those constants.
     */
    private static final int MESSAGE_STATE_TIMER = 1001;
    private static final int MESSAGE_STATE_DYNAMIC = 1000;
    private static final int MESSAGE_SYNC_DATA = 1002;

    @BindView(R.id.tv_dynamic_measure_interval)
    TextView mDynamicMeasureIntervalTv;
    @BindView(R.id.tv_dynamic_measured_time)
    TextView mDynamicMeasuredTimeTv;

    @BindView(R.id.tv_dynamic_next_measure_time)
    TextView mDynamicNextMeasureTimeTv;

    /**
     * Made visible by showResult, and only when the session has at least one stored reading.
     */
    @BindView(R.id.card_sync_result_preview)
    CardView mDynamicSyncPreviewCard;

    @BindView(R.id.iv_dynamic_trend)
    MeasureTrendView mRecentSyncTrendIv;

    @BindView(R.id.tv_measure_time)
    TextView mRecentMeasureTimeTv;
    @BindView(R.id.tv_measure_nibp_sys_value)
    TextView mRecentMeasureSysValueTv;
    @BindView(R.id.tv_measure_nibp_dia_value)
    TextView mRecentMeasureDiaValueTv;
    @BindView(R.id.tv_measure_hr_value)
    TextView mRecentMeasureHrValueTv;

    // 动态测量参数：周期 24 小时，夜间时段 22:00 – 7:00，日间间隔默认 20 分钟，夜间间隔默认 30 分钟
    int nightStartH = 22;
    int nightStartM = 0;
    /**
     * The night window runs from nightStartH:nightStartM to nightStopH:nightStopM and crosses
     * midnight. measureSuccess turns these fields into the period strings, for example day
     * "7:00-22:00" and night "22:00-7:00", and getMeasureCount later reads the hours back from the
     * night string.
     */
    int nightStopH = 7;
    int nightStopM = 0;
    /**
     * Minutes between readings. init overwrites both values from the saved setting and the
     * firmware rule, and a stored session can overwrite them again in initWriteFile,
     * updateDynamicView or showSyncResultPreview.
     */
    int nightInterval = 30;
    int dayInterval = 20;

    /**
     * One dialog serves both the low-battery and the low-storage warnings; handleMessage swaps its
     * title, text and icon before showing it.
     */
    private EmptyDialog dialogBattery;
    /**
     * Blocking sync progress dialog. Its spinning image, state label and button are the fields
     * below, all built once in initSyncDialog.
     */
    private BigDialog syncDialog;
    private PopupWindow mPoup;
    private AlertDialog progressDialog;
    private ImageView ivSyncAnimation;
    private TextView tvSyncState;
    private Button btnSync;
    //    0：同步中 1：同步成功 2：同步失败或无数据
    private int syncState;
    /**
     * Decides how a sync ends. 1 drives syncDialog and, on success, report generation. 2 only
     * shows a loading dialog and ends in showSyncResultPreview.
     */
    private int afterSync;              // 同步：1 预览：2
    /**
     * Session start in epoch milliseconds. 0 means not known yet, and several methods then fill it
     * with the current time or with the first 13 characters of meaNumber.
     */
    private long startTime;
    /**
     * Session id built in the time-plan reply as startTime followed by 7 random characters. Its
     * first 13 characters therefore parse back to the start time for any present-day clock, which
     * measureSuccess and updateDynamicView rely on.
     */
    private String meaNumber;
    /**
     * 3 means a dynamic session is running, so measureOver interrupts it and starts the report
     * sync. Any other value interrupts monitoring and closes the page.
     */
    private int backState;
    private List<DynamicDetailDateTable> showMeasureTables = new ArrayList<>();//需要显示的数据
    private List<DynamicDetailDateTable> deleteTables = new ArrayList<>();//需要删除的数据
    /**
     * Time of the last startSyncData run. A call within 10 seconds of it is dropped, and setting
     * it to 0 lets the next call through.
     */
    private long mSyncTime = 0;
    /**
     * Tells the next MSG_WORK_STATUS reply what it answers: 1 sends the time plan, 2 starts a data
     * sync, 3 interrupts a running measurement.
     */
    private int eventType;
    /**
     * 07:00 on the session's start day in milliseconds. It is stored as the report's get-up time.
     */
    private long getuptime;
    private DeviceCallback mSendThread;
    private MeasureController mBluetoothMeaManager;
    private SyncNibpTimePlanManager2 syncNibpTimePlanManager;
    private SyncManager syncMeasureDataManager;
    private Handler mHandler;
    private BluetoothReceiveHandler mReceiveHandler;
    /**
     * Makes measureOver do its work once; onBack and the stop dialog clear it before calling.
     */
    private boolean isAlreadyGogoResultPage;
    private DynamicMeasureTable mCurrentMeasureTable;
    private UserInfo mUserInfo;
    /**
     * Ensures breakMeasure disconnects the device at most once.
     */
    private boolean isBluetoothOff;
    private Animation syncAnimation;
    private VitaPhoneApplication mApplication;
    //battery view
    private TextView dialogTvBattery;
    private ImageView dialogIvIcon;
    private TextView dialogTvTitle;
    //    0：未解析或解析失败 1：解析中 2：解析成功
    private int parseState = 0;
    /**
     * True while the device transfer runs. refreshUI opens the report only once this is false;
     * otherwise the 40005 success branch opens it after checking parseState.
     */
    private boolean isSyncing = false;


    /**
     * Picks the layout before the base class binds views.
     */
    @Override
    protected void updateContentView() {
        super.updateContentView();
        setContentView(R.layout.activity_nibp_dynamic_survey);
    }

    /**
     * The dialogs and popup are built before initWriteFile, because the handler branches that
     * initWriteFile can trigger use them.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        initTitle();
        bindViews();
        initPopupWindow();
        initWriteFile();
    }

    /**
     * The right title button is relabelled as stop and opens the exit confirmation instead of
     * acting directly.
     */
    @SuppressLint("ResourceAsColor")
    private void initTitle() {
        setTitle(R.string.my_watch_dynamic_nibp);
        setTitleBelowShadeGone();
        setBtnRightVisibile();
        setRightBackgroundId(R.drawable.bg_title_button);
        setRightTextId(R.string.stop);
        setRightTextColorId(R.color.text_color_base_middle);
        setRightButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEnsureExitMeasureDialog();
            }
        });
    }

    /**
     * Managers are released and dialogs dismissed. Then every pending message and posted runnable
     * on mHandler is removed, so no timer tick or delayed task runs afterwards. mHandler becomes
     * null, which measureOver and the server callback check for.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != mBluetoothMeaManager) {
            mBluetoothMeaManager.release();
            mBluetoothMeaManager = null;
        }
        if (mPoup.isShowing()) {
            mPoup.dismiss();
        }
        if (null != syncNibpTimePlanManager) {
            syncNibpTimePlanManager.release();
            syncNibpTimePlanManager = null;
        }
        if (null != syncMeasureDataManager) {
            syncMeasureDataManager.release();
            syncMeasureDataManager = null;
        }

        if (syncDialog != null && syncDialog.isShowing()) {
            syncDialog.dismiss();
            syncDialog = null;
        }

        if (dialogBattery != null && dialogBattery.isShowing()) {
            dialogBattery.dismiss();
            dialogBattery = null;
        }
        if (null != mHandler) {
            mHandler.removeMessages(MESSAGE_STATE_TIMER);
            mHandler.removeMessages(MESSAGE_STATE_DYNAMIC);
            mHandler.removeMessages(MESSAGE_SYNC_DATA);
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    /**
     * Cali type 8 takes the resume path. The saved measure number is looked up by device serial,
     * with a fallback lookup. If a row exists, its start time and nonzero intervals are reloaded;
     * if not, an unsynced row is searched by device type. The report path is then set, the timer
     * started, and updateDynamicView runs 50 ms later. Any other type starts a new session if
     * calibration values exist, or otherwise asks for recalibration and closes.
     */
    @SuppressLint("StringFormatMatches")
    private void initWriteFile() {
        int modeId = CaliValueManager.getInstance().getCaliType();
        // This loading dialog stays up until a later reply or view update hides it.
        showLoading(getString(R.string.public_wait));
        LogUtils.info(TAG, "测量模式：" + modeId);
        if (modeId == 8) {//判断是否 动态血压测量
            String meaNumberTemp = UserPrefs.getDynamicMeasureNumber(DeviceInfo.getInstance().getDeviceSerialNumber());
            if (TextUtils.isEmpty(meaNumberTemp)) {
                meaNumberTemp = UserPrefs.getDynamicMeasureNumber("");
            }
            if (!TextUtils.isEmpty(meaNumberTemp)) {
                meaNumber = meaNumberTemp;
                mCurrentMeasureTable = DynamicMeasureTable.findDateByMeaNumber(meaNumber);
                if (null != mCurrentMeasureTable) {
                    startTime = mCurrentMeasureTable.getStartTime();
                    // A stored interval of 0 keeps the value init computed.
                    if (0 != mCurrentMeasureTable.getDinterval()) {
                        dayInterval = mCurrentMeasureTable.getDinterval();
                    }

                    if (0 != mCurrentMeasureTable.getNinterval()) {
                        nightInterval = mCurrentMeasureTable.getNinterval();
                    }
                } else {
                    // Only device types 3 and 5 are looked up here. For any other type
                    // mCurrentMeasureTable stays null and the stored measure number is kept.
                    if (DeviceInfo.getInstance().getType() == 3) {
                        // Device type 3 maps to data source 412 and type 5 to 410, matching the
                        // values measureSuccess stores.
                        mCurrentMeasureTable = DynamicMeasureTable.findNotCompleteSyncData(mUserInfo.getPid(), 412);
                    } else if (DeviceInfo.getInstance().getType() == 5) {
                        mCurrentMeasureTable = DynamicMeasureTable.findNotCompleteSyncData(mUserInfo.getPid(), 410);
                    }
                    if (null != mCurrentMeasureTable) {
                        meaNumber = mCurrentMeasureTable.getMeaNumber();
                    }
                }
                // The report path is keyed to the session's measure number before any sync is
                // started.
                ReportConfig.getInstance().setReportPath(meaNumber);
                // Posted rather than called directly, so it runs after initView returns.
                // updateDynamicView(false, true) reloads the session and starts a sync: a report
                // sync if more than 24 hours have passed, otherwise a preview sync.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        updateDynamicView(false, true);
                    }
                }, 50);
                updateTimeView();
            } else {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        updateDynamicView(false, true);
                    }
                }, 50);
            }
        } else {
            // Starting a new session needs calibration values, because measureSuccess and the
            // time-plan branch read them.
            if (CaliValueManager.getInstance().getCaliValue() == null) {
                showMsg(getString(R.string.please_recalibrate));
                finish();
            } else
                startDynamicMeasure();
        }
    }

    /**
     * Creates the handler that every device manager in this class reports to, the first
     * MeasureController, and the interval defaults.
     */
    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        isAlreadyGogoResultPage = false;
        mApplication = (VitaPhoneApplication) getApplication();
        mReceiveHandler = mApplication.getDevice().getReceiveHandler();
        mSendThread = mApplication.getDevice().getSendThread();
        mHandler = new Handler(this);
        mBluetoothMeaManager = new MeasureController(mReceiveHandler, mSendThread, mHandler);
        mUserInfo = mApplication.getUserInfo();


        // The night interval is derived from the saved day interval: up to 15 gives 15, up to 30
        // gives 30, and above 30 keeps the field default of 30. For example, a day interval of 20
        // gives a night interval of 30.
        dayInterval = UserPrefs.getDynamicMeasureSettingDayInterval();
        if (dayInterval <= 15) {
            nightInterval = 15;
        } else if (dayInterval <= 30) {
            nightInterval = 30;
        }

        // For firmware that shows the cardiovascular assessment, the night interval equals the
        // day interval, except that a day interval of 1 gives a night interval of 5. An empty
        // version skips this rule.
        if (!TextUtils.isEmpty(DeviceInfo.getInstance().getVersion()) && !PhoneUtils.isCardiovascularHidden(DeviceInfo.getInstance().getVersion())) {
            if (dayInterval == 1) {
                nightInterval = 5;
            } else {
                nightInterval = dayInterval;
            }
        }
    }

    /**
     * Builds the two dialogs that handleMessage fills in; no views are bound here.
     */
    private void bindViews() {
        initSyncDialog();
        initBatteryDialog();
    }

    /**
     * Popup built with full width and a top slide animation style; onDestroy dismisses it if it is
     * showing.
     */
    private void initPopupWindow() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.popupwindow_nibp_connect_tips, null);
        mPoup = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mPoup.setAnimationStyle(R.style.AnimTop);
    }

    /**
     * Single dispatcher for the local timer codes and every device reply. It always returns false,
     * so the Handler then calls its own empty handleMessage.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MESSAGE_STATE_DYNAMIC:// 开始动态血压测量
                startDynamicMeasure();
                break;
            // Shows the text carried by the previous tick, builds the next text, refreshes the
            // next-slot line and re-posts itself one second later. Removing first keeps one tick
            // pending at a time.
            case MESSAGE_STATE_TIMER: { // 每秒刷新已测量时长
                if (msg != null && msg.obj != null) {
                    mDynamicMeasuredTimeTv.setText(msg.obj.toString());
                }
                Message timerMsg = new Message();
                // With startTime 0 the duration part is an empty string.
                String measuredTime = 0 != startTime ? DateUtils.formatDuration(this, (System.currentTimeMillis() - startTime) / 1000) : "";
                updateNextMeasureView();
                timerMsg.obj = String.format(getString(R.string.auto_dynamic_measure_time), measuredTime);
                timerMsg.what = MESSAGE_STATE_TIMER;
                mHandler.removeMessages(MESSAGE_STATE_TIMER);
                mHandler.sendMessageDelayed(timerMsg, 1000);
                break;
            }
            // Queued 15 seconds after the next-slot label leaves the measuring state, so readings
            // just taken are pulled as a preview.
            case MESSAGE_SYNC_DATA: // 预览同步数据
                afterSync = 2;
                startSyncData();
                break;

            // arg1 0 is treated as a lost connection: backState 0 makes measureOver close without
            // syncing, and breakMeasure also disconnects.
            case MeasureController.MSG_DEVICE_EVENT: //  连接状态
                LogUtils.info(TAG, "连接状态：" + msg.arg1);
                if (msg.arg1 == 0) {
                    backState = 0;
                    breakMeasure(true);
                }
                break;
            // Logged only; the measurement state does not change.
            case 20006://  测量停止
                LogUtils.info(TAG, "RECEIVE_MEASURE_STOP：" + msg.arg1);
                break;
            // On timeout, only a close-to-phone hint is shown when arg1 is 1; any other value ends
            // the session the same way a lost connection does.
            case MeasureController.MSG_HANDSHAKE_TIMEOUT: // arg1 为 1 时提示靠近手机，否则中断测量
                if (msg.arg1 == 1) {
                    showMsg(getString(R.string.please_get_close_to_phone));
                } else {
                    backState = 0;
                    breakMeasure(true);
                }
                break;
            case 20014: { // 开始测量命令返回
                LogUtils.info(TAG, "开始命令返回：" + msg.arg1);
                // arg1 2 means calibration is missing on the device. The plan manager is rebuilt
                // and the calibration value resent, and measuring is marked off until a reply
                // arrives.
                if (msg.arg1 == 2) {
                    LogUtils.info(TAG, "缺少标定参数");
                    mBluetoothMeaManager.setMeasuring(false);
                    if (null != syncNibpTimePlanManager) {
                        syncNibpTimePlanManager.release();
                        syncNibpTimePlanManager = null;
                    }
                    // 重新发送标定值
                    new Thread() {
                        @Override
                        public void run() {
                            // The 50 ms pause happens on a worker thread. The new manager reports
                            // back through mHandler like the others.
                            SystemClock.sleep(50);
                            syncNibpTimePlanManager = new SyncNibpTimePlanManager2(NibpDynamicSurveyActivity.this,
                                    mReceiveHandler, mSendThread, mHandler);
                            syncNibpTimePlanManager.sendCaliValue(CaliValueManager.getInstance().getCaliValue());
                        }
                    }.start();
                } else if (msg.arg1 == 1) {
                    // Success saves the session through measureSuccess. backState 3 makes a later
                    // stop interrupt and sync. The sticky state 3 event also reaches subscribers
                    // that register later, and the session row is posted after the timer restarts.
                    hideLoading();
                    showMsg(getResources().getString(R.string.start_measurement));
                    measureSuccess();
                    backState = 3;
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            updateDynamicView(true, true);
                        }
                    }, 50);
                    EventBus.getDefault().postSticky(new MeasureStateEvent(3));
                    updateTimeView();
                    EventBus.getDefault().post(mCurrentMeasureTable);
                }
                break;
            }
            // arg1 above 0 means a DeviceWorkInfo arrived; eventType decides what that status is
            // used for.
            case SyncNibpTimePlanManager2.MSG_WORK_STATUS://获取动态同步状态
                LogUtils.info(TAG, "RECEIVE_SYNC_WORK_STATE：" + msg.arg1);
                if (msg.arg1 > 0) {
                    DeviceWorkInfo syncStateInfo = (DeviceWorkInfo) msg.obj;
                    if (null != syncStateInfo) {
                        int state = syncStateInfo.getState();
                        if (eventType == 1) {// 发送测量模式

                            if (state != 0) {// 判断设备是否空闲
                                hideLoading();
                                showMsg(DeviceInfo.getDeviceState(state));
                                finish();
                            } else {
                                // Both limits come from resources. Voltage is checked first, then
                                // storage, and the time plan is sent only if both are at or above
                                // their minimums.
                                int miniVoltage = getResources().getInteger(R.integer.dynamic_measure_min_lowpower);
                                int miniStorage = getResources().getInteger(R.integer.dynamic_measure_min_sdcard);
                                int voltage = syncStateInfo.getVoltage();

                                // 检查设备电量和剩余存储空间
                                if (voltage >= miniVoltage) {
                                    if (syncStateInfo.getStorage() >= miniStorage) {
                                        LogUtils.info(TAG, "发送测量模式");
                                        mHandler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                int propreTime = getResources().getInteger(R.integer.dynamic_measure_propre_time);
                                                String pid = mUserInfo.getPid() + "";
                                                syncNibpTimePlanManager.sendTimePlan(pid, nightStartH, nightStartM, nightStopH, nightStopM, nightInterval, dayInterval, propreTime);
                                            }
                                        }, 50);
                                        // This break leaves the whole switch, so the
                                        // updateDynamicView call below is skipped once the plan is
                                        // queued.
                                        break;
                                    } else {
                                        hideLoading();
                                        dialogTvBattery.setText(R.string.device_low_memory);//设置提示
                                        dialogTvTitle.setText(R.string.low_memory);
                                        dialogIvIcon.setImageResource(R.drawable.iv_ddr_voltage);
                                        if (!dialogBattery.isShowing()) {
                                            dialogBattery.show();
                                        }
                                    }


                                } else {
                                    // The battery text is filled with the measured voltage and the
                                    // required minimum.
                                    String batteryFormat = getString(R.string.battery_is_low, voltage, miniVoltage);//显示提示
                                    dialogTvBattery.setText(batteryFormat);
                                    dialogTvTitle.setText(R.string.charge);
                                    dialogIvIcon.setImageResource(R.drawable.ic_battery_is_low);
                                    if (!dialogBattery.isShowing()) {
                                        dialogBattery.show();
                                    }
                                }
                            }
                            // Reached only on the paths that did not send a plan: a busy device
                            // (after finish) or a low battery or storage warning.
                            updateDynamicView(true, true);
                        } else if (eventType == 3) {
                            // Before interrupting, the controller is rebuilt from the device's
                            // current receive handler and send thread, and the interrupt for mode
                            // 3 is posted 50 ms later.
                            if (state == 3) { //判断是否在发送测量结果中
                                if (null != mBluetoothMeaManager) {
                                    mBluetoothMeaManager.release();
                                    mBluetoothMeaManager = null;
                                }
                                mBluetoothMeaManager = new MeasureController(mApplication.getDevice().getReceiveHandler(), mApplication.getDevice().getSendThread(), mHandler);
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        mBluetoothMeaManager.interruptMeasure(3);// 动态血压
                                    }
                                }, 50);
                            } else if (state == 0) { //判断是否在进行动态测量
                                // States 0 and other busy states only hide the loading dialog and
                                // show a message; nothing is interrupted.
                                hideLoading();
                                showMsg(getResources().getString(R.string.is_not_dynamic_ing));
                            } else {
                                hideLoading();
                                showMsg(getResources().getString(R.string.device_is_busy));
                            }
                        } else if (eventType == 2) {//同步数据
                            hideLoading();
                            // States 0, 3 and 4 allow a sync. afterSync 1 opens the blocking sync
                            // dialog with its button disabled; afterSync 2 shows only a loading
                            // dialog.
                            if (state == 0 || state == 3 || state == 4) {//判断是否空闲
                                syncState = 0;
                                if (afterSync == 1) {
                                    btnSync.setEnabled(false);              //设置同步按钮
                                    btnSync.setText(R.string.cancel);
                                    tvSyncState.setText(R.string.sync_data_ing); //设置同步状态
                                    if (!syncDialog.isShowing()) {
                                        ivSyncAnimation.startAnimation(syncAnimation);
                                        LogUtils.info(TAG, "开始动画");
                                        syncDialog.show();
                                    }
                                } else if (afterSync == 2) { // 同步数据中弹出等待对话框
                                    showLoading(getString(R.string.sync_ing), false);
                                }

                                // Any earlier SyncManager is released before a new one is created,
                                // so one sync runs at a time.
                                if (null != syncMeasureDataManager) {
                                    syncMeasureDataManager.release();
                                    syncMeasureDataManager = null;
                                }
                                // parseState goes back to 0 so a parse result from an earlier sync
                                // cannot satisfy the 40005 check.
                                isSyncing = true;
                                parseState = 0;
                                syncMeasureDataManager = new SyncManager(this, mApplication.getDevice().getReceiveHandler(),
                                        mApplication.getDevice().getSendThread(), mHandler, this);
                                syncMeasureDataManager.requestDynamicSyncStatusForMea(mUserInfo.getPid() + "");      //同步数据

                            } else {
                                // Device busy: the row is closed at start plus 24 hours
                                // (86,400,000 ms) without the stop flag. eventType returns to 1,
                                // and mSyncTime is reset so the next startSyncData is not
                                // throttled.
                                updateTimeView();
                                eventType = 1;
                                DynamicMeasureTable.updateStop(startTime + 24 * 60 * 60 * 1000, false, mCurrentMeasureTable);
                                mCurrentMeasureTable.setStopTime(startTime + 24 * 60 * 60 * 1000);
                                EventBus.getDefault().post(mCurrentMeasureTable);
                                showMsg(getResources().getString(R.string.device_is_busy));
                                mSyncTime = 0;
                                LogUtils.info(TAG, "不能同步");
                            }
                        }
                    }
                } else {
                    // Status request failed: the plan manager is released, the device
                    // disconnected, listeners told through the "DeviceDisconnect" event, and the
                    // page closed.
                    if (null != syncNibpTimePlanManager) {
                        syncNibpTimePlanManager.release();
                        syncNibpTimePlanManager = null;
                    }
                    hideLoading();
                    showMsg(getResources().getString(R.string.connect_blue_failed));
                    mApplication.getDevice().disconnect();
                    DeviceInfo.getInstance().setConnectState(false);
                    EventBus.getDefault().post("DeviceDisconnect");
                    hideLoading();
                    finish();
                }
                break;
            // arg1 1 means the device accepted the time plan, and measuring is then started. Any
            // other value disconnects and closes.
            case SyncNibpTimePlanManager2.MSG_TIME_PLAN://动态血压测量方案设置
                LogUtils.info(TAG, " 模式发送状态：" + msg.arg1);
                if (msg.arg1 == 1) {
                    // 激活设备
                    if (null != mBluetoothMeaManager) {
                        mBluetoothMeaManager.release();
                        mBluetoothMeaManager = null;
                    }

                    if (0 == startTime) {//判断测量起始时间
                        startTime = System.currentTimeMillis();
                    }

                    // startTime is kept if already known, so a restart reuses the original start
                    // in the new id.
                    meaNumber = startTime + AppUtils.randomString(7);
                    mBluetoothMeaManager = new MeasureController(mApplication.getDevice().getReceiveHandler(), mApplication.getDevice().getSendThread(), mHandler);
                    // The tag sent with the start command is the calibration tag plus its number
                    // padded to two digits; for example, tag "A" with number 5 gives "A05".
                    final StringBuffer sb = new StringBuffer(CaliValueManager.getInstance().getCaliValue().getBptag());
                    sb.append(String.format("%02d", CaliValueManager.getInstance().getCaliValue().getBptagNumber()));
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mBluetoothMeaManager.onMeasureStart(3, meaNumber, sb.toString(), 0, 0);        //动态血压
                        }
                    }, 50);
                } else {
                    // Plan rejected: the sync manager is released and the device disconnected
                    // before closing.
                    if (null != syncMeasureDataManager) {
                        syncMeasureDataManager.release();
                        syncMeasureDataManager = null;
                    }
                    mApplication.getDevice().disconnect();
                    DeviceInfo.getInstance().setConnectState(false);
                    EventBus.getDefault().post("DeviceDisconnect");
                    hideLoading();
                    finish();
                }
                break;

            // Sync-status reply. arg1 1 means no data; 2 means data is ready and the transfer
            // starts 200 ms later; any other positive value means busy; 0 or below fails and
            // closes the page.
            case 40001: // 获取动态血压 同步状态
                LogUtils.info(TAG, "获取数据同步状态：" + msg.arg1);
                if (msg.arg1 > 0) {
                    if (msg.arg1 == 1) {
                        syncState = 2;
                        if (afterSync == 1) {
                            btnSync.setEnabled(true);
                            ivSyncAnimation.clearAnimation();
                            btnSync.setText(R.string.public_sure);
                            tvSyncState.setText(R.string.not_data_has_sync);        //设置同步数据
                            isSyncing = false;
                        } else if (afterSync == 2) {
                            showSyncResultPreview();
                        }
                    } else if (msg.arg1 == 2) {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                syncMeasureDataManager.startDynamicSyncResultData(mUserInfo.getPid() + "");
                            }
                        }, 200);
                    } else {
                        // Busy device: the sync ends as failed with a busy message, and the page
                        // stays open.
                        syncState = 2;
                        if (afterSync == 1) {
                            btnSync.setEnabled(true);
                            ivSyncAnimation.clearAnimation();
                            btnSync.setText(R.string.public_sure);
                            tvSyncState.setText(R.string.device_is_busy);        //设置同步数据
                            isSyncing = false;
                        } else if (afterSync == 2) {
                            showSyncResultPreview();
                        }
                    }
                } else {
                    // Failure also disconnects and closes after updating the dialog or preview.
                    syncState = 2;
                    if (afterSync == 1) {
                        btnSync.setEnabled(true);
                        ivSyncAnimation.clearAnimation();
                        btnSync.setText(R.string.public_sure);
                        tvSyncState.setText(R.string.sync_fail);        //设置同步数据
                        isSyncing = false;
                    } else if (afterSync == 2) {
                        showSyncResultPreview();
                    }
                    mApplication.getDevice().disconnect();
                    DeviceInfo.getInstance().setConnectState(false);
                    EventBus.getDefault().post("DeviceDisconnect");
                    finish();
                }
                break;
            // Start-transfer reply. arg1 1 changes nothing and waits for 40005; any other value
            // fails, disconnects and closes.
            case 40002: // 发送开始同步数据命令
                LogUtils.info(TAG, "SYNC_START_DATA：" + msg.arg1);
                // Re-enabled in both cases, so the button's click handler can end the sync or
                // dismiss the dialog.
                btnSync.setEnabled(true);
                if (msg.arg1 == 1) {

                } else {
                    syncState = 2;
                    if (afterSync == 1) {
                        ivSyncAnimation.clearAnimation();
                        tvSyncState.setText(R.string.sync_fail);        //设置同步数据

                        btnSync.setText(R.string.public_sure);
                        isSyncing = false;
                    } else if (afterSync == 2) {
                        showSyncResultPreview();
                    }
                    DeviceInfo.getInstance().setConnectState(false);
                    mApplication.getDevice().disconnect();
                    EventBus.getDefault().post("DeviceDisconnect");
                    finish();
                }

                break;
            // End of transfer. The manager is released first in every case; arg1 1 is success and
            // anything else fails, disconnects and closes.
            case 40005://同步数据结束
                btnSync.setEnabled(true);
                if (null != syncMeasureDataManager) {
                    syncMeasureDataManager.release();
                    syncMeasureDataManager = null;
                }
                // On a report sync, sync state 2 is recorded on the in-memory row, and
                // gotoReportDataPage accepts it as complete.
                if (msg.arg1 == 1) {
                    syncState = 1;
                    if (afterSync == 1) {
                        ivSyncAnimation.clearAnimation();        //清除动画
                        btnSync.setText(R.string.public_sure);        //设置按钮
                        tvSyncState.setText(R.string.sync_success);     //设置同步成功
                        mCurrentMeasureTable.setSyncState(2);      //记录同步状态

                        isSyncing = false;
                        // The report opens only if parsing has already succeeded. parseState 0
                        // means parsing failed or never started, and shows failure. Otherwise
                        // parsing is still running and refreshUI opens the report later.
                        if (parseState == 2) {
                            gotoReportDataPage();
                        } else if (parseState == 0) {
                            hideLoading();
                            tvSyncState.setText(R.string.sync_fail);
                        } else {
                            // parseState 1: wait for refreshUI with a loading dialog.
                            showLoading(getString(R.string.public_wait));     //正在生成报告
                        }
                    } else if (afterSync == 2) {
                        showSyncResultPreview();
                    }
                } else {
                    // Failed transfer: the dialog or preview is updated, then the device is
                    // disconnected and the page closed.
                    syncState = 2;
                    if (afterSync == 1) {
                        ivSyncAnimation.clearAnimation();

                        btnSync.setText(R.string.public_sure);
                        tvSyncState.setText(R.string.sync_fail);
                        isSyncing = false;
                    } else if (afterSync == 2) {
                        showSyncResultPreview();
                    }
                    DeviceInfo.getInstance().setConnectState(false);
                    mApplication.getDevice().disconnect();
                    EventBus.getDefault().post("DeviceDisconnect");
                    finish();
                }
                break;

            // Calibration reply. On success it follows the 20014 success steps, except that
            // backState is not set to 3 here.
            case SyncNibpTimePlanManager2.MSG_CALI_VALUE:// 获取标定值，发送成功态
                LogUtils.info(TAG, "RECEIVE_CALI_VALUE：" + msg.arg1);
                if (msg.arg1 > 0) {
                    hideLoading();
                    String showText = getResources().getString(R.string.start_measurement);        //动态血压开始测量
                    showMsg(showText);
                    measureSuccess();
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            updateDynamicView(true, true);
                        }
                    }, 50);

                    EventBus.getDefault().postSticky(new MeasureStateEvent(3));
                    EventBus.getDefault().post(mCurrentMeasureTable);
                    updateTimeView();
                } else { // 若标定值发送失败，则退出
                    // Calibration could not be sent, so the plan manager is released and the page
                    // closes without a session.
                    if (null != syncNibpTimePlanManager) {
                        syncNibpTimePlanManager.release();
                        syncNibpTimePlanManager = null;
                    }
                    hideLoading();
                    finish();
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * 中断测量
     */
    private void breakMeasure(boolean isBrokenReceive) {
        // Both callers set backState 0 first, so measureOver closes without syncing.
        // isBluetoothOff keeps the disconnect to one run even if both disconnect and timeout
        // arrive.
        measureOver();
        if (!isBluetoothOff) {
            isBluetoothOff = true;
            if (isBrokenReceive) {
                LogUtils.info(TAG, "开始断开蓝牙");
                DeviceInfo.getInstance().setConnectState(false);
                mApplication.getDevice().disconnect();
                EventBus.getDefault().post("DeviceDisconnect");
            }
        }
    }

    /**
     * backState 0 with the guard cleared makes measureOver interrupt monitoring, save the measure
     * number for resuming and close. It returns true to consume the back press.
     */
    @Override
    protected boolean onBack() {
        isAlreadyGogoResultPage = false;
        backState = 0;
        measureOver();
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event is routed to onBack; repeated events go to the default
        // handler.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * @Title: measureOver
     * @Description: 发送测量停止信息，进行结果界面跳转
     */
    private void measureOver() {//测量结束
        // The timer stops on every call, but the rest runs only while isAlreadyGogoResultPage is
        // false.
        if (null != mHandler) {
            mHandler.removeMessages(MESSAGE_STATE_TIMER);
        }
        if (isAlreadyGogoResultPage) {
            return;
        }
        isAlreadyGogoResultPage = true;
        if (null != mBluetoothMeaManager) {
            // Stopping a running session interrupts mode 3, resets the throttle, starts the report
            // sync, publishes state 0 as sticky with the latest stored row (or the in-memory one),
            // and clears the saved measure number so the next launch does not resume it.
            if (3 == backState) {
                LogUtils.info(TAG, "退出动态测量");
                mBluetoothMeaManager.interruptMeasure(3);
                LogUtils.info(TAG, "开始同步数据");
                mSyncTime = 0;
                afterSync = 1;
                startSyncData();

                // The stored row is preferred because the sync started just above may already have
                // updated it.
                DynamicMeasureTable table = DynamicMeasureTable.findDateByMeaNumber(mCurrentMeasureTable.getMeaNumber());
                EventBus.getDefault().postSticky(new MeasureStateEvent(0));
                if (table != null) {
                    EventBus.getDefault().post(table);
                } else {
                    EventBus.getDefault().post(mCurrentMeasureTable);
                }
                UserPrefs.setDynamicMeasureNumber(DeviceInfo.getInstance().getDeviceSerialNumber(), "");
                return;
            } else {
                LogUtils.info(TAG, "退出监护");
                mBluetoothMeaManager.interruptMeasure(1);
                // Saving the measure number lets initWriteFile resume this session next time.
                UserPrefs.setDynamicMeasureNumber(DeviceInfo.getInstance().getDeviceSerialNumber(), meaNumber);
                if (null != mBluetoothMeaManager) {
                    mBluetoothMeaManager.release();
                    mBluetoothMeaManager = null;
                }
                // For a nonzero backState, a stop message and a 2-second delayed close are posted;
                // execution then continues past this block to the close at the end of the method.
                if (backState != 0) {
                    if (null != mHandler) {
                        showLoading(getString(R.string.auto_dynamic_measure_stop_measure_ing));
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                hideLoading();
                                finish();
                            }
                        }, 2000);
                    }
                } else {
                    hideLoading();
                    finish();
                }
            }

        }
        // Reached when no controller exists or after the monitoring branch; the page closes here.
        hideLoading();
        finish();
    }

    /**
     * @Title: showStartDynamicDialog
     * @Description: 发送动态血压测量模式前弹窗统一提醒
     */
    private void showStartDynamicDialog() {
        // The timer stops, and one second later MESSAGE_STATE_DYNAMIC calls startDynamicMeasure.
        showLoading(getString(R.string.public_wait));
        mHandler.removeMessages(MESSAGE_STATE_TIMER);
        mHandler.sendEmptyMessageDelayed(MESSAGE_STATE_DYNAMIC, 1000);
    }

    /**
     * @Title: startDynamicMeasure
     * @Description: 开始动态血压测量
     */
    private void startDynamicMeasure() {
        // startTime resets so the time-plan reply takes the current time. Cali type 9 and
        // eventType 1 make the status reply send the time plan. Without a connection, only a
        // reconnect is requested.
        startTime = 0;
        CaliValueManager.getInstance().setCaliType(9); // 测量模式
        eventType = 1;
        if (DeviceInfo.getInstance().isConnectState()) {
            if (null != syncNibpTimePlanManager) {
                syncNibpTimePlanManager.release();
                syncNibpTimePlanManager = null;
            }
            syncNibpTimePlanManager = new SyncNibpTimePlanManager2(this, mApplication.getDevice().getReceiveHandler(), mApplication.getDevice().getSendThread(), mHandler);
            syncNibpTimePlanManager.getWorkStatus();

        } else {
            mApplication.getDevice().disconnect();
            mApplication.getDevice().connect(DeviceInfo.getInstance().getDeviceMAC(), true);
        }
    }

    /**
     * Both the close icon and the acknowledge text just dismiss the dialog; no other action
     * follows.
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

    /**
     * The button click ends a running transfer when syncState is 0, then in every state releases
     * the manager and dismisses the dialog with its animation stopped.
     */
    private void initSyncDialog() {
        syncDialog = new BigDialog(this);
        syncDialog.setContentView(R.layout.dialog_sync_state1);
        syncDialog.lockBack();
        ivSyncAnimation = (ImageView) syncDialog.getContentLayout().findViewById(R.id.iv_rotate);
        syncAnimation = AnimationUtils.loadAnimation(this, R.anim.loading); // 旋转同步的动画
        tvSyncState = (TextView) syncDialog.findViewById(R.id.tv_state);
        btnSync = (Button) syncDialog.findViewById(R.id.btn_sync_data);
        btnSync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (syncState == 0) {                                   //同步中
                    if (null != syncMeasureDataManager)
                        syncMeasureDataManager.endSync();
                }

                if (null != syncMeasureDataManager) {                   //同步结束
                    syncMeasureDataManager.release();
                    syncMeasureDataManager = null;
                }
                if (syncDialog.isShowing()) {
                    ivSyncAnimation.clearAnimation();

                    syncDialog.dismiss();
                }
            }
        });
    }

    /**
     * Saves the new session row and queues its upload. A startTime of 0 is taken from meaNumber's
     * first 13 characters, falling back to the current time when the number is empty, shorter or
     * not numeric. The planned stop is start plus 86,400,000 ms. The saved row becomes
     * mCurrentMeasureTable, which later sync and report steps change.
     */
    private void measureSuccess() {
        if (null != syncMeasureDataManager) {
            syncMeasureDataManager.release();
            syncMeasureDataManager = null;
        }
        if (0 == startTime) {
            startTime = System.currentTimeMillis();
            if (!TextUtils.isEmpty(meaNumber)) {
                try {
                    startTime = Long.parseLong(meaNumber.substring(0, 13));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        long stopTime = startTime + 24 * 60 * 60 * 1000;

        DynamicMeasureTable dynamic = new DynamicMeasureTable();
        dynamic.setMeaNumber(meaNumber);                    // 编号
        dynamic.setMeaUserPid(mUserInfo.getPid() + "");    // pid
        dynamic.setStartTime(startTime);                    // 开始时间
        dynamic.setStopTime(stopTime);                      // 结束时间

        // Calibration values must exist here; their cid, sys, dia and tag are copied into the row.
        ChangeCaliValueBean caliValueBean = CaliValueManager.getInstance().getCaliValue();
        dynamic.setCid(caliValueBean.getCid());             // cid
        dynamic.setCaliSys(caliValueBean.getSys());         // 标定sys
        dynamic.setCaliDia(caliValueBean.getDia());         // 标定dia
        dynamic.setCaliTag(caliValueBean.getBptag());       // 标签
        dynamic.setMeasureStop(false);                      // 停止测量
        dynamic.setSyncState(0);                            // 同步状态
        dynamic.setAlwaysParse(false);                      // 是否持续解析
        dynamic.setUpload(false);
        // Device type 5 maps to data source 410; types 3 and any other type map to 412.
        if (DeviceInfo.getInstance().getType() == 3) {
            dynamic.setDataSource(412);
        } else if (DeviceInfo.getInstance().getType() == 5) {
            dynamic.setDataSource(410);
        } else {
            dynamic.setDataSource(412);
        }

        // The day period runs from the night stop to the night start, so it is the complement of
        // the night period.
        StringBuffer dayTimeStringBuffer = new StringBuffer();
        dayTimeStringBuffer.append(nightStopH).append(":").append(String.format(Locale.getDefault(), "%02d", nightStopM)).append("-").append(nightStartH)
                .append(":").append(String.format(Locale.getDefault(), "%02d", nightStartM));
        dynamic.setDperiod(dayTimeStringBuffer.toString());     // 日间时间

        dynamic.setDinterval(dayInterval);  // 日间间隔

        StringBuffer nightTimeStringBuffer = new StringBuffer();
        nightTimeStringBuffer.append(nightStartH).append(":").append(String.format(Locale.getDefault(), "%02d", nightStartM)).append("-").append(nightStopH)
                .append(":").append(String.format(Locale.getDefault(), "%02d", nightStopM));
        dynamic.setNperiod(nightTimeStringBuffer.toString());  // 夜间时间

        dynamic.setNinterval(nightInterval);  // 夜间间隔

        dynamic.setDname(DeviceInfo.getInstance().getDeviceSerialNumber());   // 连接设备名称
        dynamic.setFirmware(DeviceInfo.getInstance().getVersion());           // 固件版本
        // The row is stored before the upload task is created.
        DynamicMeasureTable.insertOrUpdate(dynamic);
        mCurrentMeasureTable = dynamic;
        DynamicUploadTask task = new DynamicUploadTask(dynamic);
        task.upload();
    }

    /**
     * isLive false reloads the session by device type. If an unsynced row is found, its intervals
     * are used, with 0 replaced by 20 and 30. A start time parsed from meaNumber wins over the
     * row's value and is copied into it. isLive true only fills a start time of 0.
     */
    private void updateDynamicView(boolean isLive, boolean isStart) {
        if (!isLive) {
            if (DeviceInfo.getInstance().getType() == 3) {
                mCurrentMeasureTable = DynamicMeasureTable.findNotCompleteSyncData(mUserInfo.getPid(), 412);
            } else if (DeviceInfo.getInstance().getType() == 5) {
                mCurrentMeasureTable = DynamicMeasureTable.findNotCompleteSyncData(mUserInfo.getPid(), 410);
            }

            if (null == mCurrentMeasureTable) {
                startTime = System.currentTimeMillis();
                if (!TextUtils.isEmpty(meaNumber)) {
                    try {
                        startTime = Long.parseLong(meaNumber.substring(0, 13));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            } else {
                startTime = mCurrentMeasureTable.getStartTime();
                if (!TextUtils.isEmpty(meaNumber)) {
                    try {
                        startTime = Long.parseLong(meaNumber.substring(0, 13));
                        mCurrentMeasureTable.setStartTime(startTime);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                dayInterval = mCurrentMeasureTable.getDinterval();
                if (0 == dayInterval) {
                    dayInterval = 20;
                }
                nightInterval = mCurrentMeasureTable.getNinterval();
                if (0 == nightInterval) {
                    nightInterval = 30;
                }
            }
        } else {
            // Live mode keeps a known start time and resolves only a 0.
            if (0 == startTime) {
                startTime = System.currentTimeMillis();
                if (!TextUtils.isEmpty(meaNumber)) {
                    try {
                        startTime = Long.parseLong(meaNumber.substring(0, 13));
                        mCurrentMeasureTable.setStartTime(startTime);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
        // Example: a start 3,700 seconds ago shows formatDuration of 3,700 in the elapsed-time
        // text.
        mDynamicMeasuredTimeTv.setText(String.format(getString(R.string.auto_dynamic_measure_time), DateUtils.formatDuration(this, (System.currentTimeMillis() - startTime) / 1000)));

        updateNextMeasureView();

        // With isStart, a session older than 24 hours (86,400,000 ms) gets a report sync
        // (afterSync 1). A reloaded session within that time gets a preview sync (afterSync 2); a
        // live one gets none.
        if (isStart) {
            if (System.currentTimeMillis() - startTime > (1000 * 60 * 60 * 24)) {
                afterSync = 1;
                startSyncData();
            } else if (!isLive) {
                afterSync = 2;
                startSyncData();
            }
        }
    }

    /**
     * Chooses the active interval by the phone clock, shows the next slot or the measuring label,
     * and shows the interval in minutes.
     */
    private void updateNextMeasureView() {
        if (null == mDynamicNextMeasureTimeTv) return;
        Calendar calendar = Calendar.getInstance();
        long date_now = System.currentTimeMillis();


        // Preparation offset in seconds, read from resources.
        int offset = VitaPhoneApplication.getVitaInstance().getResources().getInteger(R.integer.dynamic_measure_propre_time);//准备时间 秒
        // 22:00 - 7：00
        if ((calendar.get(Calendar.HOUR_OF_DAY) > 7 || (calendar.get(Calendar.HOUR_OF_DAY) == 7 && calendar.get(Calendar.MINUTE) >= 0)) && (calendar.get(Calendar.HOUR_OF_DAY) < 22)) {
            long nextTime = DateUtils.roundedMeasureTimeMillis(System.currentTimeMillis(), dayInterval);
            // Measuring is shown once at least one full interval has passed since the start and
            // the next slot is farther away than the interval minus the offset. With a 20-minute
            // interval and a 60-second offset, that is more than 1,140 seconds away, meaning the
            // first minute after a slot.
            if ((((nextTime - startTime) / 1000) >= (dayInterval * 60)) && ((nextTime - date_now) / 1000) > (dayInterval * 60 - offset)) {
                mDynamicNextMeasureTimeTv.setText(R.string.measure_ing);
            } else {
                // When the label leaves the measuring state, a preview sync is queued 15 seconds
                // later; removing first keeps only one queued.
                if (mDynamicNextMeasureTimeTv.getText().equals(getString(R.string.measure_ing))) {
                    mHandler.removeMessages(MESSAGE_SYNC_DATA);
                    mHandler.sendEmptyMessageDelayed(MESSAGE_SYNC_DATA, 15 * 1000);
                }
                mDynamicNextMeasureTimeTv.setText(DateUtils.formatMillis(nextTime, "HH:mm:ss"));
            }

            mDynamicMeasureIntervalTv.setText(String.format(getString(R.string.minute_format), dayInterval + ""));
        } else {
            long nextTime = DateUtils.roundedMeasureTimeMillis(System.currentTimeMillis(), nightInterval);
            if ((((nextTime - startTime) / 1000) >= (nightInterval * 60)) && ((nextTime - date_now) / 1000) > (nightInterval * 60 - offset)) {
                mDynamicNextMeasureTimeTv.setText(R.string.measure_ing);
            } else {
                if (mDynamicNextMeasureTimeTv.getText().equals(getString(R.string.measure_ing))) {
                    mHandler.removeMessages(MESSAGE_SYNC_DATA);
                    mHandler.sendEmptyMessageDelayed(MESSAGE_SYNC_DATA, 15 * 1000);
                }
                mDynamicNextMeasureTimeTv.setText(DateUtils.formatMillis(nextTime, "HH:mm:ss"));
            }

            mDynamicMeasureIntervalTv.setText(String.format(getString(R.string.minute_format), nightInterval + ""));
        }
    }

    private void startSyncData() {
        // Example: a call 4 seconds after the previous run returns here without doing anything.
        if ((System.currentTimeMillis() - mSyncTime) < 10 * 1000) {
            return;
        }
        mSyncTime = System.currentTimeMillis();
        eventType = 3;
        if (null != syncNibpTimePlanManager) {
            syncNibpTimePlanManager.release();
            syncNibpTimePlanManager = null;
        }

        // Only device types 3 and 5 are looked up when no row is loaded.
        if (mCurrentMeasureTable == null) {
            if (DeviceInfo.getInstance().getType() == 3) {
                mCurrentMeasureTable = DynamicMeasureTable.findNotCompleteSyncData(mUserInfo.getPid(), 412);
            } else if (DeviceInfo.getInstance().getType() == 5) {
                mCurrentMeasureTable = DynamicMeasureTable.findNotCompleteSyncData(mUserInfo.getPid(), 410);
            }
        }
        // Past 24 hours the row is stopped at start plus 86,400,000 ms; otherwise only a report
        // sync stops it at the current time.
        if ((System.currentTimeMillis() - startTime) > (1000 * 60 * 60 * 24)) {
            DynamicMeasureTable.updateStop((startTime + 24 * 60 * 60 * 1000), true, mCurrentMeasureTable);
            mCurrentMeasureTable.setStopTime(startTime + 24 * 60 * 60 * 1000);
        } else {
            if (1 == afterSync) {
                DynamicMeasureTable.updateStop((System.currentTimeMillis()), true, mCurrentMeasureTable);
                mCurrentMeasureTable.setStopTime(System.currentTimeMillis());
            }
        }

        if (1 == afterSync) {
            mCurrentMeasureTable.setMeasureStop(true);
        }
        // The sync continues in onGranted only after storage permission is granted for request
        // code 4.
        PermissionUtil.requestPermission(this, PermissionUtil.REQUEST_STORAGE_4, this);
    }

    private void syncData() {
        eventType = 2;// 事件类型改成同步
        if (DeviceInfo.getInstance().isConnectState()) {
            showLoading(getResources().getString(R.string.public_wait));//获取测量结果
            if (null != syncNibpTimePlanManager) {
                syncNibpTimePlanManager.release();
                syncNibpTimePlanManager = null;
            }
            syncNibpTimePlanManager = new SyncNibpTimePlanManager2(this, mApplication.getDevice().getReceiveHandler(), mApplication.getDevice().getSendThread(), mHandler);
            // The status request is delayed 3 seconds through the trend view's queue rather than
            // mHandler. The null check covers a release of the manager in the meantime.
            mRecentSyncTrendIv.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (null != syncNibpTimePlanManager) {
                        syncNibpTimePlanManager.getWorkStatus();
                    }
                }
            }, 3000);
        } else {
            hideLoading();
            finish();
        }
    }

    /**
     * A worker thread waits 3 seconds, then uploads the current row if its upload type is 0, plus
     * every row that findItemNotUploadAndSecond returns. Meanwhile, on the main thread, the
     * session's readings decide whether the report opens; the page closes in every branch.
     */
    private void gotoReportDataPage() {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (mCurrentMeasureTable.getUplaodType() == 0) {
                    DynamicUploadTask uploadTask = new DynamicUploadTask(mCurrentMeasureTable);
                    uploadTask.upload();
                }
                List<DynamicMeasureTable> uploadList = DynamicMeasureTable.findItemNotUploadAndSecond();
                for (DynamicMeasureTable item : uploadList) {
                    DynamicUploadTask uploadTask = new DynamicUploadTask(item);
                    uploadTask.upload();
                }
            }
        });
        showLoading(getString(R.string.public_wait));
        // Without a measure number, the latest unstopped row for this user and device type is
        // used; if there is none, the sync counts as failed.
        if (TextUtils.isEmpty(meaNumber)) {
            if (DeviceInfo.getInstance().getType() == 3) {
                mCurrentMeasureTable = DynamicMeasureTable.findNotStopSyncData(mUserInfo.getPid(), 412);
            } else if (DeviceInfo.getInstance().getType() == 5) {
                mCurrentMeasureTable = DynamicMeasureTable.findNotStopSyncData(mUserInfo.getPid(), 410);
            } else {
                mCurrentMeasureTable = DynamicMeasureTable.findNotStopSyncData(mUserInfo.getPid(), 412);
            }
            if (null == mCurrentMeasureTable) {
                hideLoading();
                showMsg(R.string.sync_fail);
                finish();
                return;
            }
            meaNumber = mCurrentMeasureTable.getMeaNumber();
        }

        // 获取起始时间、结束时间、同步状态
        long startTime = mCurrentMeasureTable.getStartTime();
        // Both times come from the session row. The local startTime read just before shadows the
        // field, which this method leaves unchanged.
        long stopTime = mCurrentMeasureTable.getStopTime();

        // Example: a session starting at 14:30 gives 07:00 of that same calendar day.
        getuptime = DateUtils.parseMillis(DateUtils.formatMillisPlain(startTime, "yyyy/MM/dd") + " 07:00", "yyyy/MM/dd HH:mm");

        showMeasureTables.clear();
        deleteTables.clear();
        showMeasureTables = DynamicDetailDateTable.findItemDataByCount(meaNumber, false);
        deleteTables = DynamicDetailDateTable.findItemDeleteDataByCount(meaNumber);
        // Deleted readings still count as readings taken.
        int netMeasureCount = showMeasureTables.size() + deleteTables.size();//实际测量个数
        // getMeasureCount returns -1 when it cannot compute a value, and any count of readings
        // passes the comparison below against -1.
        int count = getMeasureCount(startTime, stopTime);               // 获取测量总数，根据测量时间判断
        DynamicMeasureTable mCurrentMeasureTableAntor = DynamicMeasureTable.findDateByMeaNumber(meaNumber);
        if (mCurrentMeasureTableAntor != null) {
            mCurrentMeasureTable.setDynId(mCurrentMeasureTableAntor.getDynId());
        }
        String showText;
        // A stop time of 0 means the session is still measuring, so no report is made.
        if (stopTime == 0) {      //测量中
            showText = getResources().getString(R.string.measure_not_over);
        } else if (showMeasureTables.size() + deleteTables.size() < 1) {
            showText = getResources().getString(R.string.no_measurement_data);
        } else if ((mCurrentMeasureTable.getSyncState() == 2) || netMeasureCount >= count) { // 同步成功，生成报告
            if (mCurrentMeasureTable.isMeasureStop()) {                // 测量已结束，生成报告
                mCurrentMeasureTable.setGetTime(getuptime + "");
                // The reading lists go through DynamicDataManager's static setters; the intent
                // carries only the row.
                DynamicDataManager.setListShow(showMeasureTables);
                DynamicDataManager.setListDelete(deleteTables);
                Intent intent = new Intent(this, PrintReportActivity.class);
                intent.putExtra("TABLE", mCurrentMeasureTable);
                DynamicMeasureTable.updateGetTime(meaNumber + "", getuptime + "");
                mCurrentMeasureTable.setNum(showMeasureTables != null ? showMeasureTables.size() : 0);
                EventBus.getDefault().post(mCurrentMeasureTable);
                startActivity(intent);
                hideLoading();
                finish();
                return;
            } else {        // 测量未结束，不生成报告
                showText = getResources().getString(R.string.produce_report_failed_because_of_data_no_sync_all);
            }
        } else { // 同步失败，不生成报告
            showText = getResources().getString(R.string.produce_report_failed_because_of_data_no_sync_all);
        }
        hideLoading();
        finish();
        showMsg(showText);
    }


    private void showSyncResultPreview() {
        hideLoading();
        if (isFinishing()) {
            return;
        }
        // A new row is loaded only after a successful sync with no measure number. Every other
        // call goes straight to showResult.
        if (syncState == 1 && TextUtils.isEmpty(meaNumber)) {
            //最近同步记录
            if (DeviceInfo.getInstance().getType() == 3) {
                mCurrentMeasureTable = DynamicMeasureTable.findNotStopSyncData(mUserInfo.getPid(), 412);
            } else if (DeviceInfo.getInstance().getType() == 5) {
                mCurrentMeasureTable = DynamicMeasureTable.findNotStopSyncData(mUserInfo.getPid(), 410);
            } else {
                mCurrentMeasureTable = DynamicMeasureTable.findNotStopSyncData(mUserInfo.getPid(), 412);
            }
            if (mCurrentMeasureTable != null) {
                startTime = mCurrentMeasureTable.getStartTime();
                dayInterval = mCurrentMeasureTable.getDinterval();
                if (TextUtils.isEmpty(meaNumber)) {
                    meaNumber = mCurrentMeasureTable.getMeaNumber();
                    ReportConfig.getInstance().setReportPath(meaNumber);
                    updateTimeView();   // 显示测量时间
                    if (0 == dayInterval) {
                        showLoading(getString(R.string.updating_info));
                        ApiClient apiClient = new ApiClient(new ResponseCodes() {
                            @Override
                            public void response(int code, Object jsonObject, int urlId, int connectionId) {
                                hideLoading();
                                DynamicReportBean reportBean = DynamicReportBean.createBean((JSONObject) jsonObject);
                                if (null != reportBean) {
                                    try {
                                        dayInterval = Integer.parseInt(reportBean.getDinterval());
                                        nightInterval = Integer.parseInt(reportBean.getNinterval());

                                        mCurrentMeasureTable.setDinterval(dayInterval);
                                        mCurrentMeasureTable.setNinterval(nightInterval);
                                        mCurrentMeasureTable.setStopTime(reportBean.getEts());
                                        mCurrentMeasureTable.setDperiod(reportBean.getDperiod());
                                        mCurrentMeasureTable.setNperiod(reportBean.getNperiod());

                                        mCurrentMeasureTable.setCid(reportBean.getCid());
                                        mCurrentMeasureTable.setDynId(reportBean.getDynId());

                                        mCurrentMeasureTable.save();
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }

                                }
                                // mHandler is null after onDestroy, so a response arriving later
                                // stops here.
                                if (null == mHandler) {
                                    return;
                                }
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        updateDynamicView(false, false);
                                        showResult();
                                    }
                                }, 50);
                            }
                        });
                        // A day interval of 0 means the row lacks plan data. The server record
                        // fills in the intervals, stop time, periods, cid and dynId, and saves the
                        // row before the view refresh and showResult run.
                        apiClient.getDynamicRecordByMeasureNumber(mUserInfo.getPid(), meaNumber);
                        // Returning skips the showResult call below; the server callback calls it
                        // instead.
                        return;
                    }
                    nightInterval = mCurrentMeasureTable.getNinterval();

                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            updateDynamicView(false, false);
                        }
                    }, 50);

                } else {
                    showMsg(getString(R.string.get_dynamic_msg_failed_please_try_again_later));
                    finish();
                }
            }
        }
        showResult();
    }

    /**
     * Does nothing without a measure number or stored readings. Otherwise it fills the preview
     * card from the last reading in the list and the trend from all of them.
     */
    private void showResult() {
        if (isFinishing()) {
            return;
        }
        if (!TextUtils.isEmpty(meaNumber)) {
            List<DynamicDetailDateTable> measures1 = DynamicDetailDateTable.findItemDataByCount(meaNumber, false);
            if (measures1 == null || measures1.isEmpty()) {
                return;
            }

            final List<InfoModel> adapterList = new ArrayList<>();
            for (DynamicDetailDateTable item : measures1) {
                adapterList.add(new InfoModel(item.getSys(), item.getDia(), item.getHr(), DateUtils.formatMillis(item.getSts(), "HH:mm:ss"), item.getSts()));
            }

            mDynamicSyncPreviewCard.setVisibility(View.VISIBLE);

            //显示 最近测量数据
            DynamicDetailDateTable recentDataTable = measures1.get(measures1.size() - 1);
            mRecentMeasureTimeTv.setText(DateUtils.formatMillis(recentDataTable.getSts(), "yyyy-MM-dd HH:mm"));
            // A value of 0 in sys, dia or hr is shown as "--".
            mRecentMeasureSysValueTv.setText(recentDataTable.getSys() == 0 ? "--" : String.valueOf(recentDataTable.getSys()));
            mRecentMeasureDiaValueTv.setText(recentDataTable.getDia() == 0 ? "--" : String.valueOf(recentDataTable.getDia()));
            mRecentMeasureHrValueTv.setText(recentDataTable.getHr() == 0 ? "--" : String.valueOf(recentDataTable.getHr()));

            // 显示最近血压趋势
            mRecentSyncTrendIv.post(new Runnable() {
                @Override
                public void run() {
                    // Runs on the trend view's queue, after the card's visibility change above.
                    mRecentSyncTrendIv.setData(adapterList, false, 0, null);
                }
            });
        }
    }

    /**
     * Expected readings in 24 hours, from the night period's hours and the two stored intervals.
     * It returns -1 with no row, or when parsing or division fails, for example an empty period or
     * a 0 interval.
     */
    public int getMeasureCount(long start, long end) {
        int count = -1;
        long range;
        if (null == mCurrentMeasureTable) return count;
        try {
            String nightRange = mCurrentMeasureTable.getNperiod();
            String[] ranges = nightRange.split("-");
            String[] startTime = ranges[0].split(":");
            String[] endTime = ranges[1].split(":");
            int nightStart = Integer.valueOf(startTime[0]);
            int nightEnd = Integer.valueOf(endTime[0]);
            int dayInterval;
            int nightInterval;
            // Only hours are read, and minutes are ignored. Equal start and end hours give 24
            // night hours and 0 day hours.
            if (nightEnd > nightStart) {
                nightInterval = (nightEnd - nightStart);
            } else {
                nightInterval = (nightEnd + 24 - nightStart);
            }
            dayInterval = (24 - nightInterval);
            // Example: "22:00-7:00" gives 7 + 24 - 22 = 9 night hours and 15 day hours; with
            // intervals 30 and 20 that is 9 × 2 + 15 × 3 = 63. Integer division means an interval
            // of 25 counts 2 per hour.
            range = (nightInterval) * (60 / Integer.valueOf(mCurrentMeasureTable.getNinterval())) + (dayInterval) * (60 / Integer.valueOf(mCurrentMeasureTable.getDinterval()));
            count = (int) range;
        } catch (Exception ex) {
        }
        return count;
    }

    /**
     * Only request code 4 continues into syncData.
     */
    @Override
    public void onGranted(int i) {
        if (i == PermissionUtil.REQUEST_STORAGE_4) {
            syncData();
        }
    }

    /**
     * A denial leaves the sync stopped after startSyncData, with eventType still 3 and no status
     * request sent.
     */
    @Override
    public void onDenied(int i) {

    }

    /**
     * Starts the timer by posting an immediate tick that then re-posts itself each second. A
     * startTime of 0 is replaced by the current time, so the clock counts from zero.
     */
    private void updateTimeView() {
        if (isFinishing()) {
            return;
        }
        String result;
        Message msg = new Message();
        if (0 != startTime) {
            result = DateUtils.formatDuration(this, (System.currentTimeMillis() - startTime) / 1000);
        } else {
            result = DateUtils.formatDuration(this, 0);
            startTime = System.currentTimeMillis();
        }

        msg.obj = String.format(getString(R.string.auto_dynamic_measure_time), result);
        msg.what = MESSAGE_STATE_TIMER;
        mHandler.removeMessages(MESSAGE_STATE_TIMER);
        mHandler.sendMessage(msg);
    }

    /**
     * The parameter goes to setCancelable, so false also stops the back key from closing the
     * dialog.
     */
    @Override
    public void initLoadingDialog(boolean canceledOnTouchOutside) {
        progressDialog = new AlertDialog.Builder(this, R.style.AppCompat_ProgressDialog)
                .setView(R.layout.dialog_progress)
                .setCancelable(canceledOnTouchOutside)
                .create();
    }

    //显示进度对话框
    @Override
    public void showLoading(String msg) {
        // A dialog that is already showing keeps its old text; a new message is applied only when
        // the dialog opens.
        if (progressDialog == null) {
            initLoadingDialog(false);
        }
        if (progressDialog.isShowing())
            return;
        progressDialog.show();
        if (!TextUtils.isEmpty(msg)) {
            TextView msgTV = (TextView) progressDialog.findViewById(R.id.tv_msg);
            if (msgTV != null) {
                msgTV.setText(msg);
            }
        }
    }

    /**
     * Cancels without checking whether the dialog is showing.
     */
    @Override
    public void hideLoading() {
        if (progressDialog != null) {
            progressDialog.cancel();
        }
    }

    /**
     * Confirming clears the guard and forces backState 3 and afterSync 1, so measureOver stops the
     * session and starts the report sync even if it ran before.
     */
    private void showEnsureExitMeasureDialog() {
        final AlertDialog exitDialog = DialogHelper.createEnsureExitMeasureDialog(this);
        exitDialog.show();
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
                isAlreadyGogoResultPage = false;
                backState = 3;
                afterSync = 1;
                measureOver();
            }
        };
        exitDialog.findViewById(R.id.btn_ensure).setOnClickListener(listener);
    }

    /**
     * Only the current session's parse start marks parseState 1; parses for other measure numbers
     * are ignored here.
     */
    @Override
    public void startSyncRefreshUI(String meaNumber1) {
        if (meaNumber1.equals(meaNumber)) {
            parseState = 1;
        }
    }

    /**
     * Only report syncs (afterSync 1) act. For the current session, success sets parseState 2 and
     * opens the report once the transfer has finished, while failure resets it to 0 and shows
     * failure if the transfer is over. For another session, success just publishes that session's
     * stored row.
     */
    @Override
    public void refreshUI(String meaNumber1, boolean isSuccess) {
        hideLoading();
        if (afterSync == 1) {
            if (meaNumber1.equals(meaNumber)) {
                if (isSuccess) {
                    parseState = 2;
                    if (!isSyncing) {
                        gotoReportDataPage();
                    }
                } else {
                    parseState = 0;
                    if (!isSyncing) {
                        showMsg(getString(R.string.sync_fail));
                    }
                }
            } else {
                if (isSuccess) {
                    DynamicMeasureTable recentSyncTable = DynamicMeasureTable.findDateByMeaNumber(meaNumber1);
                    if (recentSyncTable != null) {
                        EventBus.getDefault().post(recentSyncTable);
                    }
                }
            }
        }

    }
}
