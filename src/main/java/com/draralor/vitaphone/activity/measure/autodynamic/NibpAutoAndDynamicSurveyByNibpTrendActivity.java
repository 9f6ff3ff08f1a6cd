/*
 * Runs a blood-pressure monitoring screen for a Bluetooth device. It starts a continuous
 * measurement, can switch to a timed dynamic measurement, stops it, syncs stored data and opens a
 * report. Device replies and one-second timer ticks arrive on mHandler, and handleMessage branches
 * on the message code and on three fields: eventType, backState and syncState. These record which
 * request is in flight and how the user chose to leave. measureOver sends the stop commands for
 * user exits and is guarded by isAlreadyGogoResultPage. Results are stored in DynamicMeasureTable
 * rows keyed by meaNumber, and gotoReportDataPage checks them before opening PrintReportActivity.
 */
package com.draralor.vitaphone.activity.measure.autodynamic;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.VitaPhoneApplication;
import com.draralor.vitaphone.activity.measure.DynamicReportActivity;
import com.draralor.vitaphone.activity.measure.PrintReportActivity;
import com.draralor.vitaphone.activity.measure.main.events.MeasureStateEvent;
import com.draralor.vitaphone.base.BaseTitleActivity;
import com.draralor.vitaphone.bean.ChangeCaliValueBean;
import com.draralor.vitaphone.bean.ContinuousTempDataTable;
import com.draralor.vitaphone.bean.DeviceInfo;
import com.draralor.vitaphone.bean.DeviceWorkInfo;
import com.draralor.vitaphone.bean.DynamicDetailDateTable;
import com.draralor.vitaphone.bean.DynamicMeasureTable;
import com.draralor.vitaphone.bean.UserInfo;
import com.draralor.vitaphone.bean.reportbeans.DynamicDataManager;
import com.draralor.vitaphone.dialog.BigDialog;
import com.draralor.vitaphone.dialog.BottomDialog;
import com.draralor.vitaphone.dialog.EmptyDialog;
import com.draralor.vitaphone.device.DeviceCallback;
import com.draralor.vitaphone.device.bluetooth.BluetoothReceiveHandler;
import com.draralor.vitaphone.sync.CaliValueManager;
import com.draralor.vitaphone.sync.DynamicFileParser;
import com.draralor.vitaphone.sync.DynamicUploadTask;
import com.draralor.vitaphone.sync.MovingAverage;
import com.draralor.vitaphone.sync.ReportConfig;
import com.draralor.vitaphone.sync2.MeasureController;
import com.draralor.vitaphone.sync2.SyncManager;
import com.draralor.vitaphone.sync2.SyncNibpTimePlanManager2;
import com.draralor.vitaphone.util.AppUtils;
import com.draralor.vitaphone.util.DateUtils;
import com.draralor.vitaphone.util.DialogHelper;
import com.draralor.vitaphone.util.PhoneUtils;
import com.draralor.vitaphone.util.UserPrefs;
import com.draralor.vitaphone.util.VitalStats;
import com.draralor.vitaphone.assessment.ValueFormatter;
import com.draralor.vitaphone.views.ShutdownPopupWindow;
import com.draralor.vitaphone.widget.wave.MeasurePPgWaveAndNibpTrend;
import com.bravitec.frame.util.LogUtils;
import com.bravitec.frame.util.ThreadUtils;
import com.bravitec.frame.permission.PermissionUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 自动监护-动态监护-报告页
 */
public class NibpAutoAndDynamicSurveyByNibpTrendActivity extends BaseTitleActivity implements Handler.Callback
        , DynamicFileParser.RefreshCallback, PermissionUtil.PermissionCallback {

    private static final String TAG = NibpAutoAndDynamicSurveyByNibpTrendActivity.class.getSimpleName();
    /**
     * Handler code that makes handleMessage call startDynamicMeasure. It is sent one second after
     * the user confirms the switch to dynamic measurement, and again when the user taps the state
     * label to retry a start.
     */
    private static final int MESSAGE_STATE_DYNAMIC = 1000;
    /**
     * Handler code for the elapsed-time loop. handleMessage re-posts it to itself every second;
     * measureOver and onDestroy remove it to stop the loop.
     */
    private static final int MESSAGE_STATE_TIMER = 1001;
    public static final int COUNT_DOWN_INTERVAL = 200;//秒表精度
    /**
     * Set in init from the firmware check: 24 hours (86,400,000 ms) when isNotNeedSync is true,
     * otherwise 16 hours (57,600,000 ms). Added to startTime to get the planned stop time, and
     * compared with the elapsed time in updateDynamicView and startSyncData to detect an overrun.
     */
    private long maxMeasureMillisTime;//最大动态时间
    private static final int HANDLER_TICK = 10000;
    @BindView(R.id.tv_measure_time)
    TextView mMeasureTimeTv;//时间
    private VitaPhoneApplication mApplication;
    private BluetoothReceiveHandler mReceiveHandler;
    private DeviceCallback mSendThread;
    /**
     * Built in init with this activity as its callback, so every device reply and timer tick
     * reaches handleMessage on the thread that ran init. The same handler is passed to each
     * MeasureController, SyncNibpTimePlanManager2 and SyncManager, and they report back through
     * it.
     */
    private Handler mHandler;
    /**
     * Sends start and interrupt commands to the device. Rebuilt whenever a fresh command sequence
     * is needed, for example after a work-status reply showing state 3 or an accepted time plan.
     * measureOver releases it and sets it to null, except when backState is 2.
     */
    private MeasureController mBluetoothMeaManager;
    private CountDownTimer mCountDownTimer;
    private PopupWindow mPoup;
    /**
     * Database row for the running measurement. It is built by measureSuccess, or reloaded either
     * by meaNumber or as the user's unfinished row for the device's data source. Its stop time is
     * written before syncing, and it is posted on EventBus after each change so other screens can
     * refresh.
     */
    private DynamicMeasureTable mCurrentMeasureTable;
    private UserInfo mUserInfo;
    /**
     * Key shared by the device command, the stored rows and the parse callbacks. New values are
     * startTime in milliseconds followed by seven random characters; the resume paths in
     * initWriteFile replace it with the number saved for the device.
     */
    private String meaNumber;
    /**
     * Milliseconds for 07:00 on the start day of the measurement. Computed in gotoReportDataPage
     * and stored on the row as its get time.
     */
    private long getuptime;
    /**
     * Re-entry guard for measureOver: it is set when measureOver starts, and any later call
     * returns early. Callers reset it to false before a deliberate exit. measureOver resets it
     * itself when backState is 2, because the dynamic start still has to follow.
     */
    private boolean isAlreadyGogoResultPage;
    /**
     * Set by breakMeasure the first time it runs, so the Bluetooth disconnect and the
     * "DeviceDisconnect" event are sent at most once per screen.
     */
    private boolean isBluetoothOff;
    /**
     * Start of the measurement in milliseconds. A value of 0 means not yet known, and
     * updateTimeView, measureSuccess and updateDynamicView each replace 0 with the current time.
     * It drives the elapsed-time text, the planned stop time and the report's get time.
     */
    private long startTime;
    private int gainIndex;//增益索引
    private int eventType;//1发送开关机命令    2同步是否开启动态测量的状态    3同步数据状态
    private Animation syncAnimation;
    private int syncState;//同步状态 0未操作  1同步成功  2同步失败

    @BindView(R.id.ll_dynamic_measure)
    LinearLayout mDynamicMeasureLl;

    @BindView(R.id.tv_dynamic_measure_state)
    TextView mDynamicMeasureStateTv;
    @BindView(R.id.tv_dynamic_measure_begin_time)
    TextView mDynamicBeginTimeTv;
    @BindView(R.id.tv_dynamic_measure_end_time)
    TextView mDynamicEndTimeTv;
    @BindView(R.id.tv_dynamic_measure_day_interval_time)
    TextView mDynamicDayIntervalTimeTv;
    @BindView(R.id.tv_dynamic_measure_night_interval_time)
    TextView mDynamicNightIntervalTimeTv;

    private BigDialog syncDialog;//同步数据对话框
    private TextView tvSyncState;
    private int backState;//0: 一般退出   1:退出同步   2:开始动态   3退出动态
    private boolean isStopMeasure = false;
    /**
     * Chooses what onBack does. False sends the plain exit (backState 0, interrupt 1). True leads
     * to exit-with-sync, which asks for confirmation, or to stopping the dynamic run. Loaded from
     * UserPrefs in init, and forced to false when a dynamic measurement starts or is resumed in
     * mode 9.
     */
    private boolean isStop = true;
    private BottomDialog bottomDialog;
    /**
     * Cleared in onPause and set in onResume, so PPG samples that arrive while the screen is
     * hidden are dropped instead of being drawn.
     */
    private boolean isDrawWave;
    private ImageView ivHrIcon;
    private ImageView ivSyncAnimation;
    private EmptyDialog dialogBattery;
    private ImageView dialogIvIcon;
    private ShutdownPopupWindow popwindow;


    private TextView dialogTvTitle;
    private TextView dialogTvBattery;
    private Button btnSync;
    /**
     * Flipped on every heart-rate message, so the heart icon alternates between visible and
     * invisible, once for each beat report.
     */
    private boolean isHrIconGone;
    private boolean isFilter = false;

    private TextView tvNibpSysValue;
    private TextView tvNibpDiaValue;//舒张压


    private MeasurePPgWaveAndNibpTrend bpView;
    private TextView tv_hr_value;

    @Override
    protected void updateContentView() {
        super.updateContentView();
        setContentView(R.layout.activity_nibp_auto_and_dynamic_survey_nibp_trend);

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // initWriteFile runs last because it may start the measurement, refresh the dynamic panel
        // or finish the activity, and those paths use the views and dialogs created by the calls
        // before it.
        super.initView(savedInstanceState);
        initTitle();
        bindViews();
        initPopupWindow();
        initWriteFile();
    }

    @OnClick({R.id.tv_auto_dynamic_measure_dynamic})
    void doClick(View view) {
        if (view.getId() == R.id.tv_auto_dynamic_measure_dynamic) {
            showStartDynamicDialog();
        }
    }


    /**
     * 初始化标题栏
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
                // Clearing the guard lets measureOver run even if an earlier exit attempt set it.
                // Once a dynamic measurement is involved (backState 2 or 3), stop means ending the
                // dynamic run and syncing; otherwise it stops the continuous measurement on the
                // exit-with-sync path.
                isAlreadyGogoResultPage = false;
                if (2 == backState || 3 == backState) {
                    backState = 3;//退出动态
                } else {
                    backState = 1;//退出同步
                }
                measureOver();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != mCountDownTimer) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        if (null != mBluetoothMeaManager) {
            mBluetoothMeaManager.release();
            mBluetoothMeaManager = null;
        }

        if (mPoup.isShowing()) {
            mPoup.dismiss();
        }

        if (null != bottomDialog && bottomDialog.isShowing()) {
            bottomDialog.dismiss();
        }

        if (null != syncNibpTimePlanManager) {
            syncNibpTimePlanManager.release();
            syncNibpTimePlanManager = null;
        }

        if (null != syncMeasureDataManager) {
            syncMeasureDataManager.release();
            syncMeasureDataManager = null;
        }

        if (null != syncDialog && syncDialog.isShowing()) {
            syncDialog.dismiss();
            syncDialog = null;
        }


        if (null != dialogBattery && dialogBattery.isShowing()) {
            dialogBattery.dismiss();
            dialogBattery = null;
        }

        // removeCallbacksAndMessages(null) also drops the delayed Runnables posted by measureOver,
        // the sync steps and the 50 ms refreshes, so none of them run after destruction. mHandler
        // is then set to null, and measureOver checks for that before posting.
        if (null != mHandler) {
            mHandler.removeMessages(MESSAGE_STATE_TIMER);
            mHandler.removeMessages(MESSAGE_STATE_DYNAMIC);
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }


    }

    private MovingAverage ppgWaveFiter;

    /**
     * 初始化dynamic波形、数据文件名称
     */
    @SuppressLint("StringFormatMatches")
    private void initWriteFile() {
        if (0 == startTime) {
            startTime = System.currentTimeMillis();
        }
        meaNumber = startTime + AppUtils.randomString(7);
        ReportConfig.getInstance().setStartTime(startTime);
        ReportConfig.getInstance().setReportPath(meaNumber);
        int mode = CaliValueManager.getInstance().getCaliType();
        LogUtils.info(TAG, "测量模式：" + mode);
        if (mode == 8) {
            // The number is looked up by device serial first, then under the empty key. If neither
            // holds one, the stored measurement cannot be matched to this device, so state 0 is
            // posted as a sticky event and the screen closes.
            String num = UserPrefs.getAutoMeasureNumber(DeviceInfo.getInstance().getDeviceSerialNumber());
            if (TextUtils.isEmpty(num)) {
                num = UserPrefs.getAutoMeasureNumber("");
            }

            if (TextUtils.isEmpty(num)) {
                showMsg(R.string.device_is_change);
                backState = 1;
                EventBus.getDefault().postSticky(new MeasureStateEvent(0));
                finish();
                return;
            }

            meaNumber = num;
            ReportConfig.getInstance().setReportPath(meaNumber);
            mBluetoothMeaManager.onMeasureStart(1, meaNumber, "12345678901234567890123456789012", 0, 0);
            // Numbers made by this class begin with the 13-digit millisecond start time, so those
            // characters restore the original start. If the number is shorter or not numeric, the
            // current time set just above is kept.
            startTime = System.currentTimeMillis();
            try {
                if (meaNumber.length() >= 13) {
                    startTime = Long.parseLong(meaNumber.substring(0, 13));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            updateTimeView();

            // The resumed number must also exist as a local DynamicMeasureTable row; if it does
            // not, the user is told the phone has changed and state 0 is posted.
            mCurrentMeasureTable = DynamicMeasureTable.findDateByMeaNumber(meaNumber);
            if (mCurrentMeasureTable == null) {
                showMsg(R.string.phone_is_change);
                EventBus.getDefault().post(new MeasureStateEvent(0));
                finish();
            }
        } else if (mode == 9) {
            // A missing saved number keeps the freshly generated one. backState 3 and isStop false
            // make every later exit stop the dynamic run, and initTitle is called again so the
            // stop button uses that state.
            String num = UserPrefs.getAutoMeasureNumber(DeviceInfo.getInstance().getDeviceSerialNumber());
            if (!TextUtils.isEmpty(num)) {
                meaNumber = num;
            }
            ReportConfig.getInstance().setReportPath(meaNumber);
            backState = 3;
            isStop = false;
            initTitle();
            // Delayed by 50 ms so the panel refresh runs after the current initialisation has
            // returned. The refresh loads the unfinished row and may start a sync.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateDynamicView(false);
                }
            }, 50);

            updateTimeView();
        } else {
            // A new continuous measurement needs a calibration value. Without one the user is
            // asked to recalibrate and the screen closes before any device command is sent.
            showLoading(getString(R.string.public_wait));
            if (null == CaliValueManager.getInstance().getCaliValue()) {
                showMsg(getString(R.string.please_recalibrate));
                finish();
                return;
            }

            startContinueMeasure();
        }
    }

    /**
     * 界面初始化
     */
    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        isAlreadyGogoResultPage = false;
        isStop = UserPrefs.isDynamicMeasureExitStopMeasure();
        mApplication = (VitaPhoneApplication) getApplication();
        mReceiveHandler = mApplication.getDevice().getReceiveHandler();
        mSendThread = mApplication.getDevice().getSendThread();
        mHandler = new Handler(this);
        mBluetoothMeaManager = new MeasureController(mReceiveHandler, mSendThread, mHandler);
        backState = 0;
        mUserInfo = mApplication.getUserInfo();

        // The day-begin setting is read into the night stop fields and the night-end setting into
        // the night start fields. These four values and the two intervals make up the time plan
        // sent after MSG_USER_INFO and the period strings written by measureSuccess.
        nightStopH = UserPrefs.getDynamicMeasureSettingDayBeginHour();
        nightStopM = UserPrefs.getDynamicMeasureSettingDayBeginMinutes();
        nightStartH = UserPrefs.getDynamicMeasureSettingNightEndHour();
        nightStartM = UserPrefs.getDynamicMeasureSettingNightEndMinutes();
        dayInterval = UserPrefs.getDynamicMeasureSettingInterval();
        nightInterval = UserPrefs.getDynamicMeasureSettingNightInterval();

        // isNotNeedSync is true when PhoneUtils does not report the firmware as old. In that case
        // readings are saved on arrival by autoMeasureSaveValue, the exit-with-sync path builds
        // the report without pulling data from the device, and the time limit is 24 hours instead
        // of 16.
        isNotNeedSync = !PhoneUtils.isOldVersion(DeviceInfo.getInstance().getVersion());
        maxMeasureMillisTime = isNotNeedSync ? 24 * 60 * 60 * 1000L : 16 * 60 * 60 * 1000L;
    }

    private void bindViews() {
        // Smooths PPG samples before drawing; every sample passes through push, including the
        // interpolated midpoints, so the filter sees them in drawing order.
        ppgWaveFiter = new MovingAverage();
        isDrawWave = true;
        bpView = (MeasurePPgWaveAndNibpTrend) findViewById(R.id.bp_view);
        tv_hr_value = (TextView) findViewById(R.id.hr_value);

        tvNibpSysValue = (TextView) findViewById(R.id.tv_nibp_sys_value);
        tvNibpDiaValue = (TextView) findViewById(R.id.tv_nibp_dia_value);
        ivHrIcon = (ImageView) findViewById(R.id.iv_hr);

        mDynamicMeasureStateTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While a start is pending (eventType 1) or a switch to dynamic has been requested
                // (backState 2), a tap retries startDynamicMeasure through the handler.
                if (1 == eventType || 2 == backState) {
                    //正在发送关机命令
                    showLoading(getString(R.string.public_wait));
                    mHandler.sendEmptyMessage(MESSAGE_STATE_DYNAMIC);
                } else if ((3 == eventType && 2 == syncState) || 2 == eventType && 2 == syncState
                        || (2 == eventType && syncState == 0)) {
                    //同步失败开始同步
                    syncData();
                }
            }
        });

        initBottomDialog();
        initSyncDialog();
        initBatteryDialog();
    }

    /**
     * 底部弹框
     */
    private void initBottomDialog() {
        //底部弹出的dialog
        bottomDialog = new BottomDialog(this);
        bottomDialog.setContentView(R.layout.dialog_continue_measure_exit);
        // Plain exit: backState 0 makes measureOver send interrupt 1 and close without syncing.
        bottomDialog.findContentView(R.id.tv_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //直接退出
                isAlreadyGogoResultPage = false;
                backState = 0;
                measureOver();
            }
        });
        bottomDialog.findContentView(R.id.tv_over).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //结束测量
                isAlreadyGogoResultPage = false;
                // Same mapping as the title stop button: an active dynamic run is stopped and
                // synced, otherwise the continuous measurement ends on the exit-with-sync path.
                if (2 == backState || 3 == backState) {
                    backState = 3;//退出动态
                } else {
                    backState = 1;//退出同步
                }
                measureOver();
            }
        });
        bottomDialog.findContentView(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //关闭dialog
                bottomDialog.dismiss();
            }
        });
    }

    /**
     * 开始测量提示
     */
    private void initPopupWindow() {
        View view = LayoutInflater.from(this).inflate(R.layout.popupwindow_nibp_connect_tips, null);
        mPoup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPoup.setAnimationStyle(R.style.AnimTop);
    }

    /**
     * 开启连续测量
     */
    private void startContinueMeasure() {
        // startTime is cleared so the start time is taken when the device confirms. Calibration
        // type 7 is recorded, and eventType 1 routes the coming work-status reply to the start
        // checks. If the device is not connected, it is reconnected instead of being queried, and
        // no status request is sent here.
        startTime = 0;
        CaliValueManager.getInstance().setCaliType(7);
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

    @Override
    protected void onPause() {
        super.onPause();
        isDrawWave = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isDrawWave = true;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MESSAGE_STATE_TIMER:
                // Shows the text carried by the tick in both the timer label and the dynamic state
                // label.
                if (msg != null && msg.obj != null) {
                    mMeasureTimeTv.setText(msg.obj.toString());
                    mDynamicMeasureStateTv.setText(msg.obj.toString());
                }
                // The next text is built now and shown on the next tick, one second later, so each
                // tick displays the elapsed time computed at the previous tick. Pending ticks are
                // removed first, which keeps a single loop running even when updateTimeView is
                // called again.
                Message m = new Message();
                String time = 0 != startTime ? DateUtils.formatDuration(this, (System.currentTimeMillis() - startTime) / 1000) : "";
                m.obj = String.format(getString(isNotNeedSync ? R.string.auto_measure_time_count_old : R.string.auto_measure_time_count_new), time);
                m.what = MESSAGE_STATE_TIMER;
                mHandler.removeMessages(MESSAGE_STATE_TIMER);
                mHandler.sendMessageDelayed(m, 1000);
                break;
            case MESSAGE_STATE_DYNAMIC:
                startDynamicMeasure();
                break;

            case MeasureController.MSG_DEVICE_EVENT: {//连接状态
                LogUtils.info(TAG, "连接状态：" + msg.arg1);
                // An arg1 of 0 is treated as a lost connection. backState 0 makes breakMeasure end
                // with interrupt 1, then disconnect and close.
                if (msg.arg1 == 0) {
                    backState = 0;
                    breakMeasure(true);
                }
            }
            break;
            case 20001:
                // When sample equals 0x3f, a midpoint between the previous and the current values
                // is drawn before the current sample. For example, a previous PPG of 100 and a new
                // PPG of 120 draw 110 and then 120. Otherwise one point is drawn per message.
                if (sample == 0x3f) {
                    setEcgPpgWave((msg.arg1 + lastEcg) / 2, ppgWaveFiter.push((msg.arg2 + lastPpg) / 2));
                    setEcgPpgWave(msg.arg1, ppgWaveFiter.push(msg.arg2));
                } else {
                    setEcgPpgWave(msg.arg1, ppgWaveFiter.push(msg.arg2));
                }
                lastEcg = msg.arg1;
                lastPpg = msg.arg2;
                break;
            case 20018:
                sample = msg.arg1;
                break;

            case 20003: {//心跳返回
                // oldHr is kept for the next blood-pressure reading. A "--" text from the
                // formatter stores 0 instead of the raw value.
                int hr = msg.arg1;
                String text = ValueFormatter.formatPressureValueAlt(msg.arg1);
                tv_hr_value.setText(text);

                if (!"--".equals(text)) {
                    oldHr = msg.arg1;
                } else {
                    oldHr = 0;
                }

                isHrIconGone = !isHrIconGone;
                if (isHrIconGone) {
                    ivHrIcon.setVisibility(View.INVISIBLE);
                } else {
                    ivHrIcon.setVisibility(View.VISIBLE);
                }

            }
            break;

            case MeasureController.MSG_MEASURE_DATA: {

                //只在这个位置做数据的临时保存
                tvNibpSysValue.setText(ValueFormatter.formatSystolic(msg.arg1, msg.arg2));
                tvNibpDiaValue.setText(ValueFormatter.formatDiastolic(msg.arg1, msg.arg2));
                // A reading is stored only when ValueFormatter accepts it together with the last
                // heart rate, but the trend is drawn for every reading.
                if (ValueFormatter.isPressureTripleValid(msg.arg1, msg.arg2, oldHr)) {
                    autoMeasureSaveValue(oldHr, msg.arg1, msg.arg2);
                }

                drawNibpTrend(msg.arg1, msg.arg2, oldHr);

            }
            break;

            case 20006: {
                LogUtils.info(TAG, "RECEIVE_MEASURE_STOP：" + msg.arg1);
            }
            break;

            case 20011: {//血压系数
                int gear = msg.arg1;
                LogUtils.info(TAG, "--血压系数：" + gear);
            }
            break;
            case MeasureController.MSG_HANDSHAKE_TIMEOUT: {
                //心跳包返回
                if (msg.arg1 == 1) {
                    showMsg(getString(R.string.please_get_close_to_phone));
                } else {
                    backState = 0;
                    breakMeasure(true);
                }
            }
            break;
            case 20014: {
                // Reply to onMeasureStart. 2 means the calibration parameters are missing, so they
                // are resent; 1 means the device has started; any other value only hides the
                // loading dialog.
                LogUtils.info(TAG, "开始命令返回：" + msg.arg1);
                if (msg.arg1 == 2) {
                    LogUtils.info(TAG, "缺少标定参数");
                    mBluetoothMeaManager.setMeasuring(false);
                    if (null != syncNibpTimePlanManager) {
                        syncNibpTimePlanManager.release();
                        syncNibpTimePlanManager = null;
                    }
                    // The old plan manager is released first. The new one is created and sends the
                    // calibration value 50 ms later on a separate thread, and its reply arrives as
                    // MSG_CALI_VALUE.
                    new Thread() {
                        @Override
                        public void run() {
                            SystemClock.sleep(50);
                            syncNibpTimePlanManager = new SyncNibpTimePlanManager2(NibpAutoAndDynamicSurveyByNibpTrendActivity.this, mReceiveHandler, mSendThread, mHandler);
                            syncNibpTimePlanManager.sendCaliValue(CaliValueManager.getInstance().getCaliValue());
                        }
                    }.start();

                } else if (msg.arg1 == 1) {
                    // During a switch to dynamic measurement (backState 2), the row is written
                    // without the measured flag, backState becomes 3 so later exits stop the
                    // dynamic run, and the panel is refreshed after 50 ms. Otherwise the row is
                    // recorded as a continuous measurement. Both branches post a sticky state
                    // event.
                    if (2 == backState) {
                        measureSuccess(false);
                        backState = 3;
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                updateDynamicView(true);
                            }
                        }, 50);

                        EventBus.getDefault().postSticky(new MeasureStateEvent(3));
                    } else {
                        measureSuccess(true);
                        EventBus.getDefault().postSticky(new MeasureStateEvent(5));
                    }

                    updateTimeView();
                    EventBus.getDefault().post(mCurrentMeasureTable);
                    hideLoading();
                } else {
                    hideLoading();
                }
            }

            break;

            case SyncNibpTimePlanManager2.MSG_WORK_STATUS: {
                LogUtils.info(TAG, "RECEIVE_SYNC_WORK_STATE：" + msg.arg1);
                // A positive arg1 carries a DeviceWorkInfo; zero or negative means the status
                // request failed and leads to the failure branch at the end.
                if (msg.arg1 > 0) {
                    DeviceWorkInfo workState = (DeviceWorkInfo) msg.obj;
                    if (null != workState) {
                        int state = workState.getState();//工作状态 0空闲 1监护中 2离线监护中 3测量中 4关机中 5字模解析中
                        // Start check (eventType 1): a device that is not idle is reported and the
                        // screen closes. An idle device still needs enough voltage and storage,
                        // with limits taken from integer resources, before the start command is
                        // sent.
                        if (eventType == 1) {
                            if (state != 0) {
                                hideLoading();
                                String stateStr = DeviceInfo.getDeviceState(state);
                                showMsg(stateStr);
                                finish();
                            } else {
                                int limit = getResources().getInteger(R.integer.dynamic_measure_min_lowpower);
                                int limit_sdcard = getResources().getInteger(R.integer.dynamic_measure_min_sdcard);
                                int voltage = workState.getVoltage();//电压
                                if (voltage < limit) {
                                    hideLoading();
                                    String str = getString(R.string.battery_is_low, voltage, limit);
                                    dialogTvBattery.setText(str);
                                    dialogTvTitle.setText(R.string.charge);
                                    dialogIvIcon.setImageResource(R.drawable.ic_battery_is_low);
                                    if (!dialogBattery.isShowing()) {
                                        dialogBattery.show();
                                    }
                                } else if (workState.getStorage() < limit_sdcard) {
                                    hideLoading();
                                    dialogTvBattery.setText(R.string.device_low_memory);
                                    dialogTvTitle.setText(R.string.low_memory);
                                    dialogIvIcon.setImageResource(R.drawable.iv_ddr_voltage);
                                    if (!dialogBattery.isShowing()) {
                                        dialogBattery.show();
                                    }
                                } else {
                                    LogUtils.info(TAG, "开启连续测量");
                                    // All checks passed: the measurement starts with type 2 and
                                    // the bptag plus "01" as its tag, and meaNumber is saved per
                                    // device serial so a later launch in mode 8 can resume it. The
                                    // break leaves the switch, so updateDynamicView below runs
                                    // only after a busy device or a battery or storage warning.
                                    ChangeCaliValueBean bean = CaliValueManager.getInstance().getCaliValue();
                                    ReportConfig.getInstance().setUserName(bean.getBptag());
                                    String tag = bean.getBptag() + "01";

                                    bean.setPsition(0);
                                    mBluetoothMeaManager.onMeasureStart(2, meaNumber, tag, 0, 0);
                                    UserPrefs.setAutoMeasureNumber(DeviceInfo.getInstance().getDeviceSerialNumber(), meaNumber);
                                    break;
                                }
                            }
                            updateDynamicView(true);
                            break;
                        }
                        // Stop check (eventType 3): only a device in state 3 is sent interrupt 3,
                        // through a freshly built controller after 50 ms; other states just report
                        // why nothing was stopped.
                        if (eventType == 3) {
                            //同步数据
                            if (state == 3) {
                                //测量中
                                if (null != mBluetoothMeaManager) {
                                    mBluetoothMeaManager.release();
                                    mBluetoothMeaManager = null;
                                }
                                mBluetoothMeaManager = new MeasureController(mApplication.getDevice().getReceiveHandler(), mApplication.getDevice().getSendThread(), mHandler);
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        mBluetoothMeaManager.interruptMeasure(3);
                                    }
                                }, 50);
                            } else if (state == 0) {
                                //空闲
                                hideLoading();
                                showMsg(getResources().getString(R.string.is_not_dynamic_ing));
                            } else {
                                hideLoading();
                                String stateStr = DeviceInfo.getDeviceState(state);
                                showMsg(stateStr);
                            }
                            break;
                        }
                        // Sync check (eventType 2). When exiting with sync (backState 1), states
                        // 0, 4 and 5 allow a continuous sync; in the other branch, states 0, 3 and
                        // 4 allow a dynamic sync. Any other state is treated as busy.
                        if (eventType == 2) {
                            hideLoading();
                            if (1 == backState) {
                                //退出同步
                                if (state == 0 || state == 5 || state == 4) {
                                    //空闲  解析中   关机中
                                    syncState = 0;
                                    btnSync.setEnabled(false);
                                    btnSync.setText(R.string.cancel);
                                    tvSyncState.setText(R.string.sync_data_ing);
                                    if (!syncDialog.isShowing()) {
                                        ivSyncAnimation.startAnimation(syncAnimation);
                                        LogUtils.info(TAG, "开始动画");
                                        syncDialog.show();
                                    }
                                    // Unlike the dynamic branch below, this manager also receives
                                    // the activity as its last argument. isSyncing and parseState
                                    // are reset, so the report waits for both the sync result
                                    // (40005) and parsing (refreshUI).
                                    if (null != syncMeasureDataManager) {
                                        syncMeasureDataManager.release();
                                        syncMeasureDataManager = null;
                                    }
                                    syncMeasureDataManager = new SyncManager(this, mApplication.getDevice().getReceiveHandler(), mApplication.getDevice().getSendThread(), mHandler, this);
                                    isSyncing = true;
                                    parseState = 0;
                                    syncMeasureDataManager.requestContinuousSyncStatus("" + mUserInfo.getPid());
                                } else {
                                    // Busy device: the row keeps its planned stop time, startTime
                                    // plus the maximum duration, and is posted so other screens
                                    // see the expected end.
                                    final long stopTime = startTime + maxMeasureMillisTime;
                                    DynamicMeasureTable.updateStop(stopTime, false, mCurrentMeasureTable);
                                    mCurrentMeasureTable.setStopTime(stopTime);

                                    EventBus.getDefault().post(mCurrentMeasureTable);
                                    showMsg(getResources().getString(R.string.device_is_busy));
                                }
                            } else {
                                //开始测量
                                if (state == 0 || state == 3 || state == 4) {
                                    //空闲   测量中   关机中
                                    syncState = 0;
                                    btnSync.setEnabled(false);
                                    btnSync.setText(R.string.cancel);
                                    tvSyncState.setText(R.string.sync_data_ing);
                                    if (!syncDialog.isShowing()) {
                                        ivSyncAnimation.startAnimation(syncAnimation);
                                        LogUtils.info(TAG, "开始动画");
                                        syncDialog.show();
                                    }
                                    if (null != syncMeasureDataManager) {
                                        syncMeasureDataManager.release();
                                        syncMeasureDataManager = null;
                                    }
                                    syncMeasureDataManager = new SyncManager(this, mApplication.getDevice().getReceiveHandler(), mApplication.getDevice().getSendThread(), mHandler);
                                    syncMeasureDataManager.requestDynamicSyncStatusForMea("" + mUserInfo.getPid());
                                } else {
                                    final long stopTime = startTime + maxMeasureMillisTime;
                                    updateTimeView();
                                    eventType = 1;
                                    DynamicMeasureTable.updateStop(stopTime, false, mCurrentMeasureTable);
                                    mCurrentMeasureTable.setStopTime(stopTime);

                                    EventBus.getDefault().post(mCurrentMeasureTable);
                                    showMsg(getResources().getString(R.string.device_is_busy));
                                }
                            }
                        }
                    }
                } else {
                    // Failed status request: the plan manager is released. If a sync was
                    // requested, the row gets its planned stop time and eventType returns to 1, so
                    // a tap on the state label retries a start.
                    if (null != syncNibpTimePlanManager) {
                        syncNibpTimePlanManager.release();
                        syncNibpTimePlanManager = null;
                    }
                    hideLoading();
                    showMsg(getResources().getString(R.string.connect_blue_failed));
                    if (eventType == 2) {
                        updateTimeView();
                        eventType = 1;
                        final long stopTime = startTime + maxMeasureMillisTime;
                        DynamicMeasureTable.updateStop(stopTime, false, mCurrentMeasureTable);
                        mCurrentMeasureTable.setStopTime(stopTime);

                        EventBus.getDefault().post(mCurrentMeasureTable);
                    }
                }
            }

            break;

            case SyncNibpTimePlanManager2.MSG_USER_INFO: {
                LogUtils.info(TAG, "同步用户信息------------------：" + msg.arg1);
                // Once the user info is accepted during a start, the time plan is sent 50 ms later
                // with the night and day times, both intervals and the preparation time from
                // resources. A failure disconnects the device and closes the screen.
                if (msg.arg1 == 1) {
                    if (eventType == 1) {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                int processTime = getResources().getInteger(R.integer.dynamic_measure_propre_time);
                                syncNibpTimePlanManager.sendTimePlan("" + mUserInfo.getPid(), nightStartH, nightStartM, nightStopH, nightStopM, nightInterval, dayInterval, processTime);
                            }
                        }, 50);
                    }
                } else {
                    if (null != syncNibpTimePlanManager) {
                        syncNibpTimePlanManager.release();
                        syncNibpTimePlanManager = null;
                    }
                    mApplication.getDevice().disconnect();
                    DeviceInfo.getInstance().setConnectState(false);
                    EventBus.getDefault().post("DeviceDisconnect");
                    hideLoading();
                    finish();
                }
            }

            break;

            case SyncNibpTimePlanManager2.MSG_TIME_PLAN: {
                LogUtils.info(TAG, " 模式发送状态：" + msg.arg1);
                // Accepted time plan: a new controller is built, and meaNumber is regenerated from
                // startTime (set to now if it was 0) plus seven random characters. The start
                // command with type 3 follows after 50 ms.
                if (msg.arg1 == 1) {
                    if (null != mBluetoothMeaManager) {
                        mBluetoothMeaManager.release();
                        mBluetoothMeaManager = null;
                    }

                    if (0 == startTime) {
                        startTime = System.currentTimeMillis();
                    }
                    meaNumber = startTime + AppUtils.randomString(7);
                    mBluetoothMeaManager = new MeasureController(mApplication.getDevice().getReceiveHandler(), mApplication.getDevice().getSendThread(), mHandler);
                    // Tag is the calibration bptag followed by its number padded to two digits, so
                    // bptag "AB" with number 3 gives "AB03".
                    final StringBuffer buffer = new StringBuffer(CaliValueManager.getInstance().getCaliValue().getBptag()).append(String.format("%02d", CaliValueManager.getInstance().getCaliValue().getBptagNumber()));
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mBluetoothMeaManager.onMeasureStart(3, meaNumber, buffer.toString(), 0, 0);
                        }
                    }, 50);
                } else {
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
            }
            break;

            case SyncNibpTimePlanManager2.MSG_CALI_VALUE: {
                LogUtils.info(TAG, "RECEIVE_CALI_VALUE：" + msg.arg1);
                // Calibration accepted: this mirrors the successful start reply, except that the
                // continuous branch also marks the controller as measuring. A rejection releases
                // the plan manager and closes the screen.
                if (msg.arg1 > 0) {
                    if (2 == backState) {
                        measureSuccess(false);
                        backState = 3;
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                updateDynamicView(true);
                            }
                        }, 50);

                        EventBus.getDefault().postSticky(new MeasureStateEvent(3));
                    } else {
                        EventBus.getDefault().postSticky(new MeasureStateEvent(5));
                        if (null != mBluetoothMeaManager) {
                            mBluetoothMeaManager.setMeasuring(true);
                        }

                        measureSuccess(true);
                        LogUtils.info(TAG, "参数下发成功");
                    }

                    EventBus.getDefault().post(mCurrentMeasureTable);
                    updateTimeView();
                    hideLoading();
                } else {
                    if (null != syncNibpTimePlanManager) {
                        syncNibpTimePlanManager.release();
                        syncNibpTimePlanManager = null;
                    }
                    hideLoading();
                    finish();
                }
            }
            break;

            case 40001: {
                LogUtils.info(TAG, "获取数据同步状态：" + msg.arg1);
                // Sync-status reply. 1 means nothing to sync; 2 means data is available, and the
                // matching transfer starts after 200 ms; any other positive value means the device
                // is still busy. Zero or negative counts as a failed sync, which disconnects and
                // closes the screen.
                if (msg.arg1 > 0) {
                    if (msg.arg1 == 1) {//无可同步数据
                        btnSync.setEnabled(true);
                        ivSyncAnimation.clearAnimation();
                        syncState = 2;
                        btnSync.setText(R.string.public_sure);
                        tvSyncState.setText(R.string.not_data_has_sync);
                        isSyncing = false;
                    } else if (msg.arg1 == 2) {//可同步
                        if (1 == backState) {
                            //退出同步
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    syncMeasureDataManager.startContinuousSyncResultData("" + mUserInfo.getPid());
                                }
                            }, 200);
                        } else {
                            //开始动态
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    syncMeasureDataManager.startDynamicSyncResultData("" + mUserInfo.getPid());
                                }
                            }, 200);
                        }
                    } else {//数据正在获取
                        btnSync.setEnabled(true);
                        ivSyncAnimation.clearAnimation();
                        syncState = 2;
                        btnSync.setText(R.string.public_sure);
                        tvSyncState.setText(R.string.device_is_busy);
                        isSyncing = false;
                    }
                } else {
                    btnSync.setEnabled(true);
                    ivSyncAnimation.clearAnimation();
                    syncState = 2;
                    btnSync.setText(R.string.public_sure);
                    tvSyncState.setText(R.string.sync_fail);
                    isSyncing = false;
                    mApplication.getDevice().disconnect();
                    DeviceInfo.getInstance().setConnectState(false);
                    EventBus.getDefault().post("DeviceDisconnect");
                    finish();
                }
            }
            break;

            case 40005: {
                btnSync.setEnabled(true);
                // End of data transfer: the sync manager is released whatever the result. On
                // success the next step depends on parseState, because parsing may finish before
                // or after this message.
                if (null != syncMeasureDataManager) {
                    syncMeasureDataManager.release();
                    syncMeasureDataManager = null;
                }

                if (msg.arg1 == 1) {
                    ivSyncAnimation.clearAnimation();
                    syncState = 1;
                    btnSync.setText(R.string.public_sure);
                    tvSyncState.setText(R.string.sync_success);
                    isSyncing = false;
                    // Still parsing: the loading dialog stays until refreshUI reports. Already
                    // parsed: the row is reloaded from the database and the report opens. Not
                    // started (0): the sync is shown as failed.
                    if (1 == parseState) {
                        //正在解析   等待解析结束
                        showLoading(getString(R.string.public_wait));
                    } else if (2 == parseState) {
                        //已经解析成功   跳转界面
                        mCurrentMeasureTable = DynamicMeasureTable.findDateByMeaNumber(mCurrentMeasureTable.getMeaNumber());
                        gotoReportDataPage();
                    } else if (0 == parseState) {
                        syncState = 2;
                        tvSyncState.setText(R.string.sync_fail);
                    }

                } else {
                    ivSyncAnimation.clearAnimation();
                    syncState = 2;
                    btnSync.setText(R.string.public_sure);
                    tvSyncState.setText(R.string.sync_fail);
                    isSyncing = false;
                    DeviceInfo.getInstance().setConnectState(false);
                    mApplication.getDevice().disconnect();
                    EventBus.getDefault().post("DeviceDisconnect");
                    finish();
                }
            }
            break;

            case 40002: {
                LogUtils.info(TAG, "SYNC_START_DATA：" + msg.arg1);
                btnSync.setEnabled(true);
                // Transfer accepted; nothing to do until 40005 arrives. Any other value ends the
                // sync as failed and disconnects.
                if (msg.arg1 == 1) {

                } else {
                    ivSyncAnimation.clearAnimation();
                    syncState = 2;
                    DeviceInfo.getInstance().setConnectState(false);
                    mApplication.getDevice().disconnect();
                    EventBus.getDefault().post("DeviceDisconnect");
                    finish();
                    tvSyncState.setText(R.string.sync_fail);
                    btnSync.setText(R.string.public_sure);
                    isSyncing = false;
                }

            }
            break;
            default:
                break;
        }
        return false;
    }


    /**
     * 中断测量
     *
     * @param disconnect true：断开蓝牙   false：不断开
     */
    private void breakMeasure(boolean disconnect) {
        // measureOver runs first, so the stop command for the current backState is sent before the
        // link is dropped.
        measureOver();

        if (!isBluetoothOff) {
            isBluetoothOff = true;
            if (disconnect) {
                LogUtils.info(TAG, "开始断开蓝牙");
                DeviceInfo.getInstance().setConnectState(false);
                mApplication.getDevice().disconnect();
                EventBus.getDefault().post("DeviceDisconnect");
            }
        }
    }

    /**
     * 退出按钮逻辑
     */
    @Override
    protected boolean onBack() {
        // After a continuous measurement has been stopped (isStopMeasure), back simply closes the
        // screen.
        if (isStopMeasure) {
            finish();
            return true;
        }

        if (!isStop) {
            isAlreadyGogoResultPage = false;
            backState = 0;//退出
            measureOver();
        } else {
            isAlreadyGogoResultPage = false;
            if (2 == backState || 3 == backState) {
                backState = 3;//退出动态
            } else {
                backState = 1;//退出同步
            }
            // Only the exit-with-sync path asks for confirmation; an active dynamic run is stopped
            // at once.
            if (backState == 1) {
                showExitDialog();
            } else {
                measureOver();
            }
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 结束测量，主动结束测量或者测量定时结束后调用
     * 1. 停止测量计时器；
     * 2. 按退出状态发送停止指令；
     * 3. 释放蓝牙交互类，同步数据、生成报告或者关闭页面；
     */
    private void measureOver() {
        // The timer loop is stopped even when the guard below returns early.
        if (mHandler != null) {
            mHandler.removeMessages(MESSAGE_STATE_TIMER);
        }

        if (isAlreadyGogoResultPage) {
            //已经跳转，不再执行
            return;
        }
        isAlreadyGogoResultPage = true;

        // 1. 停止测量计时器
        if (null != mCountDownTimer) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }

        //2. 发送停止指令
        if (null != mBluetoothMeaManager) {
            // backState 2 (switching to dynamic) and 1 (exit with sync) both stop the continuous
            // measurement with interrupt 7. The row gets the current time as its stop time and is
            // marked stopped; the reloaded copy is posted when it exists, otherwise the in-memory
            // row.
            if (2 == backState || 1 == backState) {
                //直接退出连续测量
                LogUtils.info(TAG, "退出连续测量");
                mBluetoothMeaManager.interruptMeasure(7);

                // Marks the continuous measurement as stopped, so a later back press only closes
                // the screen.
                isStopMeasure = true;
                DynamicMeasureTable stopTable = null;
                if (null != mCurrentMeasureTable) {
                    final long stopTime = System.currentTimeMillis();
                    DynamicMeasureTable.updateStop(stopTime, true, mCurrentMeasureTable);
                    mCurrentMeasureTable.setMeasureStop(true);
                    mCurrentMeasureTable.setStopTime(stopTime);
                    stopTable = DynamicMeasureTable.findDateByMeaNumber(mCurrentMeasureTable.getMeaNumber());
                }

                EventBus.getDefault().postSticky(new MeasureStateEvent(0));
                if (null != stopTable) {
                    EventBus.getDefault().post(stopTable);
                } else {
                    if (null != mCurrentMeasureTable) {
                        EventBus.getDefault().post(mCurrentMeasureTable);
                    }

                }
            } else if (3 == backState) {
                //退出动态
                LogUtils.info(TAG, "退出动态测量");
                // Stopping a dynamic run hands over to startSyncData and returns at once. The
                // controller is kept, and the delayed close below does not run on this path.
                mBluetoothMeaManager.interruptMeasure(3);
                mDynamicMeasureStateTv.setText(R.string.not_synchronize);
                if (null != bottomDialog && bottomDialog.isShowing()) {
                    bottomDialog.cancel();
                }
                LogUtils.info(TAG, "开始同步数据");
                //开始同步
                startSyncData();
                DynamicMeasureTable stopTable = null == mCurrentMeasureTable ? null : DynamicMeasureTable.findDateByMeaNumber(mCurrentMeasureTable.getMeaNumber());
                EventBus.getDefault().postSticky(new MeasureStateEvent(0));
                if (null != stopTable) {
                    EventBus.getDefault().post(stopTable);
                } else if (null != mCurrentMeasureTable) {
                    EventBus.getDefault().post(mCurrentMeasureTable);
                }
                return;
            } else {
                //监护  关闭监护
                LogUtils.info(TAG, "退出监护");
                // Plain exit: interrupt 1, and meaNumber is stored per device serial so a later
                // launch in mode 8 can pick the measurement up again.
                mBluetoothMeaManager.interruptMeasure(1);
                UserPrefs.setAutoMeasureNumber(DeviceInfo.getInstance().getDeviceSerialNumber(), meaNumber);
            }
        }


        //释放蓝牙交互类
        if (2 != backState) {
            if (null != mBluetoothMeaManager) {
                mBluetoothMeaManager.release();
                mBluetoothMeaManager = null;
            }

        } else {
            isAlreadyGogoResultPage = false;
            return;
        }

        if (backState != 0) {
            showLoading(getString(R.string.auto_dynamic_measure_stop_measure_ing));
            if (null != mHandler) {
                // After a 6-second wait, exit with sync either builds the report directly
                // (isNotNeedSync) or starts pulling data from the device; any other state just
                // closes. With no handler left, the screen closes at once.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (1 == backState) {
                            //退出同步
                            if (isNotNeedSync) {
                                //直接解析结果，生成报告
                                gotoReportDataPage();
                            } else {
                                //开始同步数据
                                startSyncData();
                            }
                        } else {//直接finish
                            hideLoading();
                            finish();
                        }
                    }
                }, 6000);
            } else {
                hideLoading();
                finish();
            }
        } else {
            hideLoading();
            finish();
        }

    }


    /**
     * 发送开始动态测量
     */
    private void showStartDynamicDialog() {

        final AlertDialog mStartDynamicConfirmDialog = DialogHelper.createChoiceDialog(this, R.string.auto_dynamic_measure_start_dynamic_measure_content);
        mStartDynamicConfirmDialog.show();
        mStartDynamicConfirmDialog
                .findViewById(R.id.btn_yes)
                .setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mStartDynamicConfirmDialog.cancel();
                                showLoading(getString(R.string.public_wait));
                                // backState 2 makes measureOver stop the continuous measurement
                                // but keep the controller. The dynamic start then follows one
                                // second later through MESSAGE_STATE_DYNAMIC, after the timer
                                // message is removed.
                                backState = 2;
                                measureOver();
                                mHandler.removeMessages(MESSAGE_STATE_TIMER);
                                mHandler.sendEmptyMessageDelayed(MESSAGE_STATE_DYNAMIC, 1000);
                            }
                        });
    }

    /**
     * 退出测量提示
     */
    private void showExitDialog() {
        final AlertDialog mExitConfirmDialog = DialogHelper.createEnsureExitMeasureDialog(this);
        mExitConfirmDialog.show();

        mExitConfirmDialog
                .findViewById(R.id.btn_ensure)
                .setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mExitConfirmDialog.cancel();

                                isAlreadyGogoResultPage = false;
                                measureOver();
                            }
                        });

    }


    /**
     * 发送开始动态测量
     */
    private void startDynamicMeasure() {
        // Like startContinueMeasure, but calibration type 9 is recorded, and isStop becomes false
        // so back and stop now end the dynamic run; initTitle is called again to apply that.
        // eventType 1 sends the work-status reply through the same start checks.
        startTime = 0;
        isStop = false;
        initTitle();
        CaliValueManager.getInstance().setCaliType(9);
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
     * 电池电量不足对话框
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
     * 初始化同步对话框
     */
    private void initSyncDialog() {
        syncDialog = new BigDialog(this);
        syncDialog.setContentView(R.layout.dialog_sync_state1);
        // The dialog ignores back, so the sync can only be left through its button.
        syncDialog.lockBack();

        ivSyncAnimation = (ImageView) syncDialog.getContentLayout().findViewById(R.id.iv_rotate);
        syncAnimation = AnimationUtils.loadAnimation(this, R.anim.loading);
        tvSyncState = (TextView) syncDialog.findViewById(R.id.tv_state);
        btnSync = (Button) syncDialog.findViewById(R.id.btn_sync_data);
        btnSync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the sync is still running (syncState 0), the button asks the manager to
                // end it before releasing it; after success or failure it only closes the dialog.
                if (syncState == 0) {
                    //中断数据同步
                    if (null != syncMeasureDataManager) {
                        syncMeasureDataManager.endSync();
                    }
                }

                if (null != syncMeasureDataManager) {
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
     * Set by startSyncRefreshUI and refreshUI; read when 40005 reports a successful transfer to
     * decide whether to wait, open the report or fail.
     */
    private int parseState = 0;//解析状态  0未解析   1正在解析   2解析成功
    /**
     * True from the start of a continuous sync until its result message; while true, refreshUI
     * records the parse result but leaves opening the report to the 40005 handler.
     */
    private boolean isSyncing = false;//是否在同步数据   false同步结束   true同步中
    //动态测量时间设置
    int nightStartH = 22;//开始时
    int nightStartM = 0;//开始分
    int nightStopH = 7;//结束时
    int nightStopM = 0;//结束分
    int nightInterval = 30;//间隔（分钟）
    int dayInterval = 20;//间隔（分钟）
    private boolean isNotNeedSync = true;//是否不需要同步数据
    /**
     * Last arg1 of message 20018; when it equals 0x3f, the wave handler draws an extra midpoint
     * per sample.
     */
    private int sample = 0;
    /**
     * Previous ECG and PPG values, kept for the midpoint in the wave handler.
     */
    private int lastEcg;
    private int lastPpg = 0;
    private SyncNibpTimePlanManager2 syncNibpTimePlanManager;
    private SyncManager syncMeasureDataManager;
    /**
     * Last valid heart rate from message 20003, or 0; paired with each blood-pressure reading for
     * validation, storage and the trend.
     */
    private int oldHr = 0;

    /**
     * @param measured 是否发送测量命令后测量数据
     */
    private void measureSuccess(boolean measured) {

        if (null != syncMeasureDataManager) {
            syncMeasureDataManager.release();
            syncMeasureDataManager = null;
        }
        // Only a continuous start fills in a missing start time here; a dynamic switch keeps
        // startTime as it is.
        if (0 == startTime && measured) {
            startTime = System.currentTimeMillis();
        }
        final long stopTime = startTime + maxMeasureMillisTime;

        DynamicMeasureTable table = new DynamicMeasureTable();
        table.setDname(DeviceInfo.getInstance().getDeviceSerialNumber());
        table.setFirmware(DeviceInfo.getInstance().getVersion());
        table.setMeaNumber(meaNumber);
        table.setMeaUserPid("" + mUserInfo.getPid());
        table.setStartTime(startTime);
        table.setStopTime(stopTime);

        ChangeCaliValueBean bean = CaliValueManager.getInstance().getCaliValue();
        // Without a calibration value the device is sent interrupt 7, state 0 is posted and the
        // screen closes before the row is saved.
        if (null == bean) {
            showMsg(R.string.calibrate_is_empty);
            if (null != mBluetoothMeaManager) {
                mBluetoothMeaManager.interruptMeasure(7);
            }
            EventBus.getDefault().postSticky(new MeasureStateEvent(0));
            finish();
            return;
        }
        table.setCid(bean.getCid());
        table.setCaliSys(bean.getSys());
        table.setCaliDia(bean.getDia());
        table.setCaliTag(bean.getBptag());

        table.setMeasureStop(false);
        table.setAlwaysParse(false);
        // Sync state 2 marks a continuous row that needs no device sync; all other rows start at 0
        // and must be synced before a report.
        if (measured) {
            if (isNotNeedSync) {//不需要重新同步
                table.setSyncState(2);
            } else {
                table.setSyncState(0);
            }
        } else {
            table.setSyncState(0);
        }
        table.setUpload(false);
        // Device type 5 is stored with data source 410; type 3 and any other type use 412.
        // updateDynamicView and startSyncData search with the same numbers, but only for types 3
        // and 5.
        if (DeviceInfo.getInstance().getType() == 3) {
            table.setDataSource(412);
        } else if (DeviceInfo.getInstance().getType() == 5) {
            table.setDataSource(410);
        } else {
            table.setDataSource(412);
        }

        // Hours are not padded and minutes are. With night start 22:30 and night stop 7:00, the
        // day period is "7:00-22:30" and the night period is "22:30-7:00"; getMeasureCount later
        // splits the night string on "-" and ":".
        StringBuffer dayBeginTime = new StringBuffer().append(nightStopH)
                .append(":").append(String.format(Locale.getDefault(), "%02d", nightStopM)).append("-").append(nightStartH)
                .append(":").append(String.format(Locale.getDefault(), "%02d", nightStartM));

        StringBuffer nightBeginTime = new StringBuffer().append(nightStartH).append(":")
                .append(String.format(Locale.getDefault(), "%02d", nightStartM))
                .append("-").append(nightStopH).append(":").append(String.format(Locale.getDefault(), "%02d", nightStopM));


        table.setDperiod(dayBeginTime.toString());
        table.setDinterval(dayInterval);
        table.setNperiod(nightBeginTime.toString());
        table.setNinterval(nightInterval);

        // Continuous rows get measure type 1 and zero intervals. With zero intervals,
        // getMeasureCount returns -1, so the data-count check never blocks their report.
        if (measured) {//发送命令后测量成功
            table.setMeasureType(1);

            table.setDinterval(0);
            table.setNinterval(0);
        }

        table.setAlwaysParse(false);

        // The row is saved before it becomes the current row and before the upload task is built
        // from it.
        DynamicMeasureTable.insertOrUpdate(table);
        mCurrentMeasureTable = table;
        new DynamicUploadTask(mCurrentMeasureTable).upload();
    }


    /**
     * 更新动态测量界面
     */
    private void updateDynamicView(boolean measuring) {
        // With measuring false (resume or sync), the row is looked up as the user's unfinished row
        // for the device's data source. Its start time and intervals then replace the ones from
        // settings, or startTime becomes now if there is no such row.
        mDynamicMeasureLl.setVisibility(View.VISIBLE);

        if (!measuring) {
            //动态或者同步
            if (DeviceInfo.getInstance().getType() == 3) {
                mCurrentMeasureTable = DynamicMeasureTable.findNotCompleteSyncData(mUserInfo.getPid(), 412);
            } else if (DeviceInfo.getInstance().getType() == 5) {
                mCurrentMeasureTable = DynamicMeasureTable.findNotCompleteSyncData(mUserInfo.getPid(), 410);
            }

            if (null == mCurrentMeasureTable) {
                startTime = System.currentTimeMillis();
            } else {
                startTime = mCurrentMeasureTable.getStartTime();
                dayInterval = mCurrentMeasureTable.getDinterval();
                nightInterval = mCurrentMeasureTable.getNinterval();
            }


        } else {
            if (0 == startTime) {
                startTime = System.currentTimeMillis();
            }
            if (2 == backState) {
                // Still in backState 2 here means the dynamic start has not been confirmed, so the
                // label shows the start-failed text; otherwise it shows that measurement is
                // running.
                mDynamicMeasureStateTv.setText(R.string.auto_dynamic_measure_dynamic_start_measure_fail);
            } else {
                mDynamicMeasureStateTv.setText(R.string.auto_dynamic_measure_dynamic_measure_ing);
            }
        }

        mDynamicBeginTimeTv.setText(String.format(getString(R.string.auto_dynamic_measure_dynamic_begin_time), "" + DateUtils.formatMillis(startTime, "yyyy-MM-dd HH:mm")));
        mDynamicEndTimeTv.setText(String.format(getString(R.string.auto_dynamic_measure_dynamic_end_time), "" + DateUtils.formatMillis(startTime + maxMeasureMillisTime, "yyyy-MM-dd HH:mm")));
        mDynamicDayIntervalTimeTv.setText(String.format(getString(R.string.auto_dynamic_measure_dynamic_measure_day_interval), "" + dayInterval));
        mDynamicNightIntervalTimeTv.setText(String.format(getString(R.string.auto_dynamic_measure_dynamic_measure_night_interval), "" + nightInterval));

        // If the planned duration has already passed, for example more than 16 hours since the
        // start on old firmware, the data is synced straight away.
        if (System.currentTimeMillis() - startTime > maxMeasureMillisTime) {
            startSyncData();
        }
    }

    /**
     * 结束动态测量并同步数据
     */
    private void startSyncData() {
        // eventType 3 marks the stop-and-sync phase. A missing current row is looked up as the
        // unfinished row for the device's data source; if none is found, the screen reports a data
        // error and closes.
        eventType = 3;
        if (null != syncNibpTimePlanManager) {
            syncNibpTimePlanManager.release();
            syncNibpTimePlanManager = null;
        }
        //发送请求，获取状态——同步
        showLoading(getResources().getString(R.string.public_wait));

        if (mCurrentMeasureTable == null) {
            if (DeviceInfo.getInstance().getType() == 3) {
                mCurrentMeasureTable = DynamicMeasureTable.findNotCompleteSyncData(mUserInfo.getPid(), 412);
            } else if (DeviceInfo.getInstance().getType() == 5) {
                mCurrentMeasureTable = DynamicMeasureTable.findNotCompleteSyncData(mUserInfo.getPid(), 410);
            }

            if (null == mCurrentMeasureTable) {
                showMsg(R.string.data_exception);
                finish();
                return;
            }
        }

        // The stop time is capped at the planned end. For a run started 25 hours ago under a
        // 24-hour limit, the stored stop is start plus 24 hours, not now.
        if (System.currentTimeMillis() - startTime > maxMeasureMillisTime) {
            DynamicMeasureTable.updateStop(startTime + maxMeasureMillisTime, true, mCurrentMeasureTable);
            mCurrentMeasureTable.setStopTime(startTime + maxMeasureMillisTime);
        } else {
            final Long time = System.currentTimeMillis();
            DynamicMeasureTable.updateStop(time, true, mCurrentMeasureTable);
            mCurrentMeasureTable.setStopTime(time);
        }

        mCurrentMeasureTable.setMeasureStop(true);
        // The sync itself starts only after storage permission is granted, through onGranted and
        // syncData; on denial nothing further happens.
        PermissionUtil.requestPermission(this, PermissionUtil.REQUEST_STORAGE_4, this);
    }

    /**
     * 同步数据
     */
    private void syncData() {
        // eventType 2 makes the work-status reply decide whether syncing is possible. Without a
        // connection the screen just closes.
        eventType = 2;
        if (DeviceInfo.getInstance().isConnectState()) {
            //发送请求，获取状态——同步
            showLoading(getResources().getString(R.string.public_wait));
            if (null != syncNibpTimePlanManager) {
                syncNibpTimePlanManager.release();
                syncNibpTimePlanManager = null;
            }
            syncNibpTimePlanManager = new SyncNibpTimePlanManager2(this, mApplication.getDevice().getReceiveHandler(), mApplication.getDevice().getSendThread(), mHandler);
            syncNibpTimePlanManager.getWorkStatus();
        } else {
            hideLoading();
            finish();
        }
    }

    private void gotoDetailDataPage(DynamicMeasureTable table) {
        // Opens the dynamic report for the given row's number, passed as "UUID", then closes this
        // screen; a null row does nothing.
        if (table == null) {
            return;
        }
        Intent intent = new Intent(this, DynamicReportActivity.class);
        intent.putExtra("UUID", table.getMeaNumber());
        startActivity(intent);

        hideLoading();
        finish();


    }

    /**
     * Filled on the io thread in gotoReportDataPage and read in onComplete on the main thread;
     * passed to the report through DynamicDataManager.
     */
    private List<DynamicDetailDateTable> showMeasureTables = new ArrayList<DynamicDetailDateTable>();
    private List<DynamicDetailDateTable> deleteTables = new ArrayList<>();

    private void gotoReportDataPage() {
        // Builds the report after a measurement ends. It loads the readings in the background,
        // starts uploads, and then on the main thread checks that the data is complete before
        // opening PrintReportActivity. Without a current row it just closes.
        final DynamicMeasureTable table = mCurrentMeasureTable;
        if (table == null) {
            hideLoading();
            finish();
            return;
        }

        final long start = mCurrentMeasureTable.getStartTime();
        final long stop = mCurrentMeasureTable.getStopTime();
        // get time is 07:00 on the start date. A start at 23:15 gives 07:00 of that same day,
        // which is earlier than the start.
        getuptime = DateUtils.parseMillis(DateUtils.formatMillisPlain(start, "yyyy/MM/dd") + " 07:00", "yyyy/MM/dd HH:mm");
        DynamicMeasureTable.updateGetTime("" + meaNumber, String.valueOf(getuptime));
        showLoading(getString(R.string.public_wait));

        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> e) throws Exception {
                showMeasureTables.clear();
                deleteTables.clear();
                // With isNotNeedSync, key points are chosen from the readings saved by
                // autoMeasureSaveValue; otherwise the synced detail rows and deleted rows are
                // loaded. The assignments in the else branch replace the list objects instead of
                // filling them.
                if (isNotNeedSync) {
                    List<ContinuousTempDataTable> list = ContinuousTempDataTable.findItemDataByCount(meaNumber, false);
                    showMeasureTables.addAll(DynamicUploadTask.selectKeyPoints(list));
                } else {
                    showMeasureTables = DynamicDetailDateTable.findItemDataByCount(meaNumber, false);
                    deleteTables = DynamicDetailDateTable.findItemDeleteDataByCount(meaNumber);
                }

                // Uploads run on a separate worker after a one-second pause: the current row if
                // its upload type is 0, then every row that findItemNotUploadAndSecond returns.
                ThreadUtils.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException ex) {
                            ex.printStackTrace();
                        }
                        if (mCurrentMeasureTable.getUplaodType() == 0) {
                            new DynamicUploadTask(mCurrentMeasureTable).upload();
                        }

                        List<DynamicMeasureTable> dynamicMeasureTables = DynamicMeasureTable.findItemNotUploadAndSecond();
                        for (DynamicMeasureTable table : dynamicMeasureTables) {
                            new DynamicUploadTask(table).upload();
                        }
                    }
                });

                e.onNext(1);
                e.onComplete();
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Observer<Integer>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Integer value) {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {
                //数据完整才跳转报告页，否则结束并提示
                if (null == deleteTables) {
                    deleteTables = new ArrayList<>();
                }
                // size counts kept and deleted readings together and is compared with the expected
                // count from the night and day periods and intervals.
                final int size = deleteTables.size() + showMeasureTables.size();

                int count = getMeasureCount(start, stop);

                // The dynamic id may have been filled in by the upload, so it is copied from the
                // stored row before the report is built.
                DynamicMeasureTable table = DynamicMeasureTable.findDateByMeaNumber(meaNumber);
                if (table != null) {
                    mCurrentMeasureTable.setDynId(table.getDynId());
                }

                String failMsg = null;

                // The checks run in order: no stop time, then no readings at all, then too few
                // readings for a row not marked sync state 2, then a row not marked stopped. Each
                // sets a message that is shown after the screen closes.
                if (stop == 0) {
                    failMsg = getResources().getString(R.string.measure_not_over);
                } else {
                    if (showMeasureTables.size() + deleteTables.size() < 1) {
                        failMsg = getResources().getString(R.string.no_measurement_data);
                    } else {
                        if (mCurrentMeasureTable.getSyncState() != 2 && size < count) {
                            failMsg = getResources().getString(R.string.produce_report_failed_because_of_data_no_sync_all);
                        } else {
                            if (mCurrentMeasureTable.isMeasureStop()) {
                                mCurrentMeasureTable.setGetTime("" + getuptime);

                                // The lists go to the report through DynamicDataManager instead of
                                // the intent; only the row travels as the "TABLE" extra.
                                DynamicDataManager.setListShow(showMeasureTables);
                                DynamicDataManager.setListDelete(deleteTables);

                                Intent intent = new Intent(NibpAutoAndDynamicSurveyByNibpTrendActivity.this, PrintReportActivity.class);
                                intent.putExtra("TABLE", mCurrentMeasureTable);
                                LogUtils.debug("trace", "自动或者连续   " + mCurrentMeasureTable.toString());

                                DynamicMeasureTable.updateGetTime("" + meaNumber, String.valueOf(getuptime));
                                mCurrentMeasureTable.setNum(showMeasureTables == null ? 0 : showMeasureTables.size());
                                EventBus.getDefault().post(mCurrentMeasureTable);
                                startActivity(intent);
                                hideLoading();
                                finish();
                                return;
                            } else {
                                failMsg = getResources().getString(R.string.produce_report_failed_because_of_data_no_sync_all);
                            }
                        }
                    }
                }

                hideLoading();
                finish();
                showMsg(failMsg);
            }
        });

    }

    public int getMeasureCount(long start, long stop) {
        //得到测量数
        int count = -1;
        if (null == mCurrentMeasureTable) {
            return count;
        }

        try {
            String[] nighta = mCurrentMeasureTable.getNperiod().split("-");
            String[] nightTimeStart = nighta[0].split(":");
            String[] nightTimeStop = nighta[1].split(":");
            int nightStartH = Integer.valueOf(nightTimeStart[0]);
            int nightStopH = Integer.valueOf(nightTimeStop[0]);
            int nightHour = 0;
            int dayHour = 0;
            // For "22:00-7:00" the night lasts (24 - 22) + 7 = 9 hours and the day lasts 15. With
            // a day interval of 20 and a night interval of 30, count = 15 × 3 + 9 × 2 = 63. An
            // interval of 0 or a malformed period throws, and the method returns -1.
            if (nightStopH > nightStartH) {
                nightHour = nightStopH - nightStartH;
            } else {
                nightHour = (24 - nightStartH) + nightStopH;
            }
            dayHour = 24 - nightHour;
            count = dayHour * (60 / Integer.valueOf(mCurrentMeasureTable.getDinterval())) + (nightHour) * (60 / Integer.valueOf(mCurrentMeasureTable.getNinterval()));

        } catch (Exception e) {
        }
        return count;
    }

    @Override
    public void onGranted(int requestCode) {
        // Storage permission granted after startSyncData: syncData asks the device for its work
        // status before syncing.
        if (requestCode == PermissionUtil.REQUEST_STORAGE_4) {
            syncData();
        }
    }

    @Override
    public void onDenied(int requestCode) {

    }


    /**
     * 刷新计时显示
     */
    private void updateTimeView() {
        // Starts the timer loop with a first tick. If startTime is still 0, it shows zero and sets
        // startTime to now, so later ticks count from this call.
        Message startTimeMsg = new Message();
        String time = "";
        if (0 != startTime) {
            time = DateUtils.formatDuration(this, (System.currentTimeMillis() - startTime) / 1000);
        } else {
            time = DateUtils.formatDuration(this, 0);
            startTime = System.currentTimeMillis();
        }

        // isNotNeedSync selects which of the two timer format strings is used.
        startTimeMsg.obj = String.format(getString(isNotNeedSync ? R.string.auto_measure_time_count_old : R.string.auto_measure_time_count_new), time);
        startTimeMsg.what = MESSAGE_STATE_TIMER;
        mHandler.sendMessage(startTimeMsg);
    }

    /**
     * 自动血压中的脉率  血压保存到连续测量表中
     */
    private void autoMeasureSaveValue(int hr, int sys, int dia) {
        // Only firmware that needs no sync stores readings here, one ContinuousTempDataTable row
        // per reading with the same start and end timestamp, and ap computed by
        // VitalStats.weightedAverage from sys and dia.
        if (!isNotNeedSync) {
            //需要同步时不保存
            return;
        }

        ContinuousTempDataTable itemData = new ContinuousTempDataTable();
        itemData.setMeaNumber(meaNumber);
        itemData.setUserPid("" + mUserInfo.getPid());
        itemData.setSts(System.currentTimeMillis());
        itemData.setEts(System.currentTimeMillis());

        itemData.setSys(sys);
        itemData.setDia(dia);
        itemData.setHr(hr);
        int blood = VitalStats.weightedAverage(sys, dia);
        itemData.setAp(blood);
        LogUtils.info(TAG, "自动血压值保存  sys：" + sys + "  dia：" + dia + "   hr:" + hr);
        itemData.save();
    }

    private AlertDialog progressDialog;

    @Override
    public void initLoadingDialog(boolean cancelable) {
        // Replaces the base loading dialog with this layout; showLoading creates it on first use
        // as non-cancelable.
        progressDialog = new AlertDialog.Builder(this, R.style.AppCompat_ProgressDialog)
                .setView(R.layout.dialog_progress)
                .setCancelable(cancelable)
                .create();
    }

    @Override
    public void showLoading(String des) {
        if (progressDialog == null) {
            initLoadingDialog(false);
        }

        // While the dialog is already showing, a later call returns without changing the text, so
        // the first message stays visible.
        if (progressDialog.isShowing()) {
            return;
        }
        progressDialog.show();

        if (TextUtils.isEmpty(des)) {
            return;
        }

        TextView tv = (TextView) progressDialog.findViewById(R.id.tv_msg);
        if (tv != null) {
            tv.setText(des);
        }
    }

    @Override
    public void hideLoading() {
        if (null != progressDialog) {
            progressDialog.cancel();
        }
    }

    /**
     * 开始解析
     */
    @Override
    public void startSyncRefreshUI(String no) {
        // Parsing has started for this screen's measurement. Numbers for other measurements are
        // ignored.
        if (no.equals(meaNumber)) {
            parseState = 1;
        }
    }

    /**
     * 刷新界面 解析中数据
     */
    @Override
    public void refreshUI(String no, boolean hasData) {
        // Parsing finished for this measurement: with data, parseState becomes 2, and the report
        // opens at once unless a sync is still running (the 40005 handler then opens it). Without
        // data, parseState becomes 0. Results for other numbers only post their stored row.
        hideLoading();
        if (no.equals(meaNumber)) {
            if (hasData) {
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
            if (hasData) {
                final DynamicMeasureTable table = DynamicMeasureTable.findDateByMeaNumber(no);
                if (table != null) {
                    EventBus.getDefault().post(table);
                }
            }
        }
    }


    /**
     * 波形
     */
    private void setEcgPpgWave(int ecg, int ppg) {
        // Only the PPG value is drawn; the ECG argument is not used here.
        if (isDrawWave) {
            bpView.addPpgSample(ppg);
        }
    }

    private void drawNibpTrend(int sys, int dia, int hr) {
        // Unlike the wave, the trend is drawn even while the screen is paused.
        bpView.drawNibpTrend(sys, dia, hr);
    }
}
