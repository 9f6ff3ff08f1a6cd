/*
 * Runs a blood-pressure monitoring session on a Bluetooth device, covering a continuous run
 * started here, a run reattached through a measurement number stored in prefs, and a dynamic run
 * the user switches to. Device replies arrive as Message objects on mHandler, which is built with
 * this activity as its callback, so handleMessage steps the session: it checks work status, sends
 * the time plan and calibration, starts measuring, draws the ECG/PPG wave and pressure values, and
 * later drives data sync. The fields backState, eventType, syncState, parseState, startTime,
 * meaNumber and mCurrentMeasureTable carry the state shared between these steps and measureOver. A
 * DynamicMeasureTable row records each session, and after a stop the stored readings are loaded
 * and handed to PrintReportActivity, or a message is shown before the activity finishes.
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
import com.draralor.vitaphone.device.DeviceCallback;
import com.draralor.vitaphone.device.bluetooth.BluetoothReceiveHandler;
import com.draralor.vitaphone.dialog.BigDialog;
import com.draralor.vitaphone.dialog.BottomDialog;
import com.draralor.vitaphone.dialog.EmptyDialog;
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
import com.draralor.vitaphone.widget.wave.AbMeasureEcgAndPPgWave;
import com.bravitec.frame.util.LogUtils;
import com.bravitec.frame.util.ThreadUtils;
import com.bravitec.frame.permission.PermissionUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class NibpAutoAndDynamicSurveyActivity extends BaseTitleActivity implements Handler.Callback,
        DynamicFileParser.RefreshCallback,PermissionUtil.PermissionCallback {
    public static final int COUNT_DOWN_INTERVAL = 200;
    private static final String TAG = NibpAutoAndDynamicSurveyActivity.class.getSimpleName();
    private static final int HANDLER_TICK = 10000;
    /**
     * Codes this activity posts to its own mHandler: MESSAGE_STATE_DYNAMIC starts the dynamic run
     * and MESSAGE_STATE_TIMER refreshes the elapsed-time text once a second; the other codes in
     * handleMessage come from the device managers that share the handler.
     */
    private static final int MESSAGE_STATE_DYNAMIC = 1000;
    private static final int MESSAGE_STATE_TIMER = 1001;

    private TextView tvNibpSysValue;
    private TextView tvNibpDiaValue;
    private TextView tv_hr_value;
    private ImageView ivHrIcon;
    private Button btnSync;

    /**
     * Smooths the PPG channel only: each PPG sample is pushed through it before drawing, while ECG
     * samples are drawn as received.
     */
    private MovingAverage ppgWaveFiter;
    private boolean isFilter = false;
    private AbMeasureEcgAndPPgWave mEcgPpgWave;
    private VitaPhoneApplication mApplication;

    private MeasureController mBluetoothMeaManager;
    private SyncNibpTimePlanManager2 syncNibpTimePlanManager;
    private SyncManager syncMeasureDataManager;
    private DynamicMeasureTable mCurrentMeasureTable;

    private BottomDialog bottomDialog;
    private Animation syncAnimation;
    private BigDialog syncDialog;
    private ImageView ivSyncAnimation;
    private TextView tvSyncState;
    private CountDownTimer mCountDownTimer;
    private AlertDialog progressDialog;
    private EmptyDialog dialogBattery;
    private TextView dialogTvBattery;
    private ImageView dialogIvIcon;
    private TextView dialogTvTitle;

    private BluetoothReceiveHandler mReceiveHandler;
    private DeviceCallback mSendThread;
    private Handler mHandler;
    /**
     * Set once measureOver interrupts a continuous run (backState 1 or 2); after that the back key
     * just finishes the activity.
     */
    private boolean isStopMeasure;

    /**
     * Steers how measureOver ends the session: 0 leaves without a report, 1 stops the continuous
     * run and then opens the report or syncs, 2 stops the continuous run but keeps the controller
     * and the activity for a dynamic start, and 3 stops a dynamic run and syncs its data.
     */
    private int backState;
    //用来记录同步数据的状态
    private int syncState;
    private UserInfo mUserInfo;
    /**
     * Tells the MSG_WORK_STATUS handler why the status was asked for: 1 while a run is being
     * started, 2 before a data sync (set by syncData), 3 set by startSyncData; the same reply is
     * handled very differently for each value.
     */
    private int eventType;
    /**
     * Last gain index sent to the device; the wave view applies it only when message 20013 reports
     * success.
     */
    private int gainIndex;
    private boolean isHrIconGone;
    /**
     * Most recent heart rate shown, or 0 when the formatter returned "--"; pressure readings are
     * checked and saved together with this value.
     */
    private int oldHr = 0;
    /**
     * Session start in epoch milliseconds; 0 means not set yet, and several methods fill it with
     * the current time on first use, so resetting it to 0 makes the next of them restart the
     * clock.
     */
    private long startTime;
    /**
     * Defaults that init replaces from UserPrefs: nightStopH/M take the day-begin setting and
     * nightStartH/M the night-end setting; getMeasureCount divides 60 by the intervals to get
     * readings per hour.
     */
    int nightStartH = 22;
    int nightStartM = 0;
    int nightStopH = 7;
    int nightStopM = 0;
    int nightInterval = 30;
    int dayInterval = 20;
    /**
     * Starts from the exit-stop preference and is cleared when a dynamic run starts or is resumed;
     * while it is false onBack exits without a report.
     */
    private boolean isStop = true;

    /**
     * Filled by gotoReportDataPage on an io thread and read in its onComplete on the main thread;
     * both lists are handed to DynamicDataManager for the report page.
     */
    private List<DynamicDetailDateTable> showMeasureTables = new ArrayList<>();
    private List<DynamicDetailDateTable> deleteTables = new ArrayList<>();
    /**
     * True when the firmware is not an old version. Then readings are stored on the phone as they
     * arrive, the session limit is 24 hours and a stopped continuous run goes straight to the
     * report; otherwise data is first synced from the device and the limit is 16 hours.
     */
    private boolean isNotNeedSync = true;
    /**
     * Epoch milliseconds of 07:00 on the session's start day, saved with the table as its get-up
     * time.
     */
    private long getuptime;
    /**
     * Progress of the parser for the current meaNumber: 0 failed or not begun, 1 parsing (set by
     * startSyncRefreshUI), 2 parsed (set by refreshUI); message 40005 reads it to decide whether
     * to open the report now or wait.
     */
    private int parseState = 0;
    /**
     * True while a continuous sync is in flight; refreshUI opens the report itself only when this
     * is false, otherwise message 40005 does it.
     */
    private boolean isSyncing = false;
    /**
     * Longest session in milliseconds, set in init: 86400000 (24 hours) or 57600000 (16 hours);
     * the shown end time, stored stop times and the overrun check are all startTime plus this.
     */
    private long maxMeasureMillisTime;
    /**
     * Session measurement number, built as startTime followed by seven random characters; it keys
     * the DB rows and the report path, and is saved in prefs so a later launch can find the run
     * again.
     */
    private String meaNumber;
    private boolean isDrawWave;
    /**
     * Value from message 20018; when it equals 63 an extra interpolated point is drawn before each
     * sample.
     */
    private int sample = 0;
    private ShutdownPopupWindow popwindow;
    private PopupWindow mPoup;
    /**
     * Previous ECG and PPG samples, used to build the midpoint point in the 63 case.
     */
    private int lastEcg;
    private int lastPpg;
    /**
     * Guard so measureOver runs its teardown once; callers that need it to run again set it false
     * first, and the backState 2 path resets it itself.
     */
    private boolean isAlreadyGogoResultPage;
    /**
     * Makes breakMeasure disconnect the device at most once.
     */
    private boolean isBluetoothOff;
    @BindView(R.id.ll_dynamic_measure)
    LinearLayout mDynamicMeasureLl;
    @BindView(R.id.tv_dynamic_measure_begin_time)
    TextView mDynamicBeginTimeTv;
    @BindView(R.id.tv_dynamic_measure_end_time)
    TextView mDynamicEndTimeTv;
    @BindView(R.id.tv_dynamic_measure_night_interval_time)
    TextView mDynamicNightIntervalTimeTv;
    @BindView(R.id.tv_dynamic_measure_day_interval_time)
    TextView mDynamicDayIntervalTimeTv;
    @BindView(R.id.tv_dynamic_measure_state)
    TextView mDynamicMeasureStateTv;
    @BindView(R.id.tv_measure_time)
    TextView mMeasureTimeTv;

    @Override
    protected void updateContentView() {
        super.updateContentView();
        setContentView(R.layout.activity_nibp_auto_and_dynamic_survey);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        initTitle();
        bindViews();
        initPopupWindow();
        initWriteFile();
    }

    @OnClick(R.id.tv_auto_dynamic_measure_dynamic)
    void doClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_auto_dynamic_measure_dynamic) {
            showStartDynamicDialog();
        }
    }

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
                isAlreadyGogoResultPage = false;
                // A dynamic run being started or in progress (2 or 3) is stopped as dynamic, with
                // sync; anything else is stopped as a continuous run that goes on to its report.
                // Example: backState 0 becomes 1, backState 2 becomes 3.
                if (2 == backState || 3 == backState) {
                    backState = 3;
                } else {
                    backState = 1;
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

        // removeCallbacksAndMessages(null) clears everything queued, including Runnables posted
        // with postDelayed, so a pending report jump or timer tick cannot fire after destroy.
        if (mHandler != null) {
            mHandler.removeMessages(MESSAGE_STATE_TIMER);
            mHandler.removeMessages(MESSAGE_STATE_DYNAMIC);
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    @SuppressLint("StringFormatMatches")
    private void initWriteFile() {

        //先生成uuid
        if (0 == startTime) {
            startTime = System.currentTimeMillis();
        }

        // Default number from startTime plus seven random characters; the 8 and 9 branches may
        // replace it with the stored one.
        meaNumber = startTime + AppUtils.randomString(7);
        ReportConfig.getInstance().setStartTime(startTime);
        ReportConfig.getInstance().setReportPath(meaNumber);
        int mode = CaliValueManager.getInstance().getCaliType();
        LogUtils.info(TAG, "测量模式：" + mode);
        if (mode == 8) {
            // 一键监护
            String tempMeaNumber = UserPrefs.getAutoMeasureNumber(DeviceInfo.getInstance().getDeviceSerialNumber());
            // Falls back to the pref stored under an empty key when none exists for this serial
            // number; if both are empty the run cannot be found and the activity ends after
            // posting sticky state event 0.
            if (TextUtils.isEmpty(tempMeaNumber)) {
                tempMeaNumber = UserPrefs.getAutoMeasureNumber("");
            }
            if (TextUtils.isEmpty(tempMeaNumber)) {
                showMsg(R.string.device_is_change);
                backState = 1;
                EventBus.getDefault().postSticky(new MeasureStateEvent(0));
                finish();
                return;
            }
            meaNumber = tempMeaNumber;

            ReportConfig.getInstance().setReportPath(tempMeaNumber);
            // Resumes measuring under the stored number using mode 1 of onMeasureStart.
            mBluetoothMeaManager.onMeasureStart(1, tempMeaNumber, "12345678901234567890123456789012", 0, 0);

            startTime = System.currentTimeMillis();
            try {
                // Recovers the original start time from the stored number, whose first 13
                // characters are the startTime it was built from; a shorter number or a parse
                // error keeps the current time.
                if (tempMeaNumber.length() >= 13) {
                    startTime = Long.parseLong(tempMeaNumber.substring(0, 13));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            updateTimeView();
            mCurrentMeasureTable = DynamicMeasureTable.findDateByMeaNumber(tempMeaNumber);

            // A stored number with no matching DB row also ends the activity.
            if(mCurrentMeasureTable == null) {
                showMsg(R.string.phone_is_change);
                EventBus.getDefault().post(new MeasureStateEvent(0));
                finish();
            }

        } else if (mode == 9) {

            // 用户监护，看是否有未同步的监护数据，有则跳转到未同步页面

            String tempMeaNumber = UserPrefs.getAutoMeasureNumber(DeviceInfo.getInstance().getDeviceSerialNumber());

            // Keeps the generated number when no stored one exists for this device.
            if (!TextUtils.isEmpty(tempMeaNumber)) {
                meaNumber = tempMeaNumber;
            }

            ReportConfig.getInstance().setReportPath(meaNumber);
            // Marks the run as dynamic in progress so a stop goes through the sync path, and
            // clears isStop so back exits without the report dialog; initTitle is called again so
            // the stop button is set up once more.
            backState = 3;
            isStop = false;
            initTitle();
            // Posted 50 ms later, so it runs after the current initialisation pass;
            // updateDynamicView(false) reloads the unsynced session and its start time.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateDynamicView(false);
                }
            }, 50);

            updateTimeView();

        } else {

            // The loading dialog stays up until a device reply hides it; missing calibration ends
            // the activity instead.
            showLoading(getString(R.string.public_wait));
            if (CaliValueManager.getInstance().getCaliValue() == null) {
                showMsg(getString(R.string.please_recalibrate));
                finish();
            } else {
                startContinueMeasure();
            }

        }
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        isAlreadyGogoResultPage = false;
        this.isStop = UserPrefs.isDynamicMeasureExitStopMeasure();
        mApplication = (VitaPhoneApplication) getApplication();

        mReceiveHandler = mApplication.getDevice().getReceiveHandler();
        mSendThread = mApplication.getDevice().getSendThread();

        mHandler = new Handler(this);
        mBluetoothMeaManager = new MeasureController(mReceiveHandler, mSendThread, mHandler);
        backState = 0;
        mUserInfo = mApplication.getUserInfo();

        nightStopH = UserPrefs.getDynamicMeasureSettingDayBeginHour();
        nightStopM = UserPrefs.getDynamicMeasureSettingDayBeginMinutes();
        nightStartH = UserPrefs.getDynamicMeasureSettingNightEndHour();
        nightStartM = UserPrefs.getDynamicMeasureSettingNightEndMinutes();

        dayInterval = UserPrefs.getDynamicMeasureSettingDayInterval();
        nightInterval = UserPrefs.getDynamicMeasureSettingNightInterval();

        isNotNeedSync = !PhoneUtils.isOldVersion(DeviceInfo.getInstance().getVersion());
        maxMeasureMillisTime = isNotNeedSync ? 86400000L : 57600000L;
    }

    private void bindViews() {
        ppgWaveFiter = new MovingAverage();
        isDrawWave = true;
        mEcgPpgWave = findViewById(R.id.ecg_ppg_wave);
        tv_hr_value = findViewById(R.id.hr_value);
        tvNibpSysValue = findViewById(R.id.tv_nibp_sys_value);
        tvNibpDiaValue = findViewById(R.id.tv_nibp_dia_value);
        ivHrIcon = findViewById(R.id.iv_hr);
        // The gain callback's argument is ignored: the next gain index is taken from the view,
        // kept in gainIndex and sent to the device, and the view shows it only once message 20013
        // confirms.
        mEcgPpgWave.setOnChangeGainListener(new AbMeasureEcgAndPPgWave.MeasureGainListener() {
            @Override
            public void onGain(int gain) {
                if (null != mBluetoothMeaManager) {
                    gainIndex = mEcgPpgWave.getNextGain();
                    LogUtils.info(TAG, "gain:" + gainIndex);
                    mBluetoothMeaManager.sendMeasureChar(gainIndex);
                }
            }
        });
        // Event type 1 or backState 2 posts MESSAGE_STATE_DYNAMIC to start the dynamic run; event
        // type 2 or 3 with syncState 2, or event type 2 with syncState 0, calls syncData to retry
        // the sync.
        mDynamicMeasureStateTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //自动监护停止情况下的 点击事件
                if (1 == eventType || (2 == backState)) {
                    showLoading(getString(R.string.public_wait));
                    mHandler.sendEmptyMessage(MESSAGE_STATE_DYNAMIC);
                } else if ((3 == eventType && 2 == syncState)
                        || (2 == eventType && 2 == syncState)
                        || (2 == eventType && 0 == syncState)) {
                    //动态监护停止情况下的 点击事件

                    syncData();
                }
            }
        });

        initBottomDialog();

        initSyncDialog();

        initBatteryDialog();


    }

    /**
     * Builds the exit sheet: exit sets backState 0 and leaves without a report, over stops the
     * session the same way the title button does, cancel only closes the sheet.
     */
    private void initBottomDialog() {
        bottomDialog = new BottomDialog(this);
        bottomDialog.setContentView(R.layout.dialog_continue_measure_exit);
        bottomDialog.findContentView(R.id.tv_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 退出此次测量
                isAlreadyGogoResultPage = false;
                backState = 0;
                measureOver();
            }
        });
        bottomDialog.findContentView(R.id.tv_over).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isAlreadyGogoResultPage = false;
                if (2 == backState || 3 == backState) {
                    backState = 3;
                } else {
                    backState = 1;
                }
                measureOver();
            }
        });
        bottomDialog.findContentView(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
            }
        });
    }

    private void initPopupWindow() {
        View popview = LayoutInflater.from(this).inflate(R.layout.popupwindow_nibp_connect_tips, null);
        mPoup = new PopupWindow(popview, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPoup.setAnimationStyle(R.style.AnimTop);
    }

    /**
     * Sets calibration type 7 and eventType 1 and asks the device for its work status; the reply
     * in MSG_WORK_STATUS continues the start. When not connected it reconnects instead, and no
     * status request is sent here.
     */
    private void startContinueMeasure() {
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
            // 先断开再重新连接设备
            mApplication.getDevice().disconnect();
            mApplication.getDevice().connect(DeviceInfo.getInstance().getDeviceMAC(), true);
        }
    }

    /**
     * While paused, wave samples are dropped rather than queued (see setEcgPpgWave).
     */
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

            case MESSAGE_STATE_DYNAMIC: {
                startDynamicMeasure();
                break;
            }
            // Shows the text carried by the message and queues the next tick one second later with
            // fresh elapsed time; removing pending ticks first keeps a single chain alive, and
            // measureOver or showStartDynamicDialog stop it by removing MESSAGE_STATE_TIMER.
            case MESSAGE_STATE_TIMER: {
                if (null != msg && null != msg.obj) {
                    mMeasureTimeTv.setText(msg.obj.toString());
                    mDynamicMeasureStateTv.setText(msg.obj.toString());
                }
                Message thismsg = new Message();
                String time = 0 != startTime ? DateUtils.formatDuration(this, (System.currentTimeMillis() - startTime) / 1000) : "";
                thismsg.obj = isNotNeedSync ? String.format(getString(R.string.auto_measure_time_count_old), time) : String.format(getString(R.string.auto_measure_time_count_new), time);
                thismsg.what = MESSAGE_STATE_TIMER;
                mHandler.removeMessages(MESSAGE_STATE_TIMER);
                mHandler.sendMessageDelayed(thismsg, 1000);
                break;
            }

            // On arg1 0 the session ends without a report and breakMeasure disconnects the device.
            case MeasureController.MSG_DEVICE_EVENT: {
                LogUtils.info(TAG, "连接状态：" + msg.arg1);
                if (msg.arg1 == 0) {
                    // 无线连接断开
                    backState = 0;
                    breakMeasure(true);
                }
                break;
            }
            // arg1 is the ECG sample and arg2 the PPG sample. When sample is 63 the midpoint of
            // the previous and current samples is drawn first; for example lastEcg 100 and arg1
            // 110 draw 105 then 110. Both PPG values go through the moving average.
            case 20001: {

                // sample 为 63 时补一个中间点
                if (63 == sample) {

                    setEcgPpgWave((msg.arg1 + lastEcg) / 2, ppgWaveFiter.push((msg.arg2 + lastPpg) / 2));
                    setEcgPpgWave(msg.arg1, ppgWaveFiter.push(msg.arg2));
                } else {
                    setEcgPpgWave(msg.arg1, ppgWaveFiter.push(msg.arg2));
                }
                lastEcg = msg.arg1;
                lastPpg = msg.arg2;
                break;
            }
            // Shows the heart rate and toggles the heart icon on each message so it blinks; oldHr
            // keeps the numeric value unless the formatter returned "--".
            case 20003: {
                int heart = msg.arg1;
                String hr = ValueFormatter.formatPressureValueAlt(msg.arg1);
                tv_hr_value.setText(hr);
                if (!"--".equals(hr)) {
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

                break;
            }

            // arg1 is systolic and arg2 diastolic; a reading is passed on for saving only when the
            // pair plus the last heart rate passes the validity check, and autoMeasureSaveValue
            // then keeps it only for newer firmware.
            case MeasureController.MSG_MEASURE_DATA: {

                tvNibpSysValue.setText(ValueFormatter.formatSystolic(msg.arg1, msg.arg2));
                tvNibpDiaValue.setText(ValueFormatter.formatDiastolic(msg.arg1, msg.arg2));
                if (ValueFormatter.isPressureTripleValid(msg.arg1, msg.arg2, oldHr)) {
                    autoMeasureSaveValue(oldHr, msg.arg1, msg.arg2);
                }
                break;
            }

            case MeasureController.MSG_STATUS: {
                LogUtils.info(TAG, "心电节律" + msg.arg1);
                break;
            }

            case 20006: {
                LogUtils.info(TAG, "RECEIVE_MEASURE_STOP：" + msg.arg1);
                break;
            }

            // arg1 1 only asks the user to come closer; any other value ends the session and
            // disconnects.
            case MeasureController.MSG_HANDSHAKE_TIMEOUT: {

                if (msg.arg1 == 1) {
                    showMsg(getString(R.string.please_get_close_to_phone));
                } else {
                    backState = 0;
                    breakMeasure(true);
                }
                break;
            }

            case 20011: {
                int value = msg.arg1;
                LogUtils.info(TAG, "--血压系数：" + value);
                break;
            }

            case 20013: {

                if (msg.arg1 > 0) {
                    mEcgPpgWave.setGain(gainIndex);
                } else {
                    mEcgPpgWave.resetGainButton();
                }
                break;
            }
            // Reply to onMeasureStart: on 2 the calibration value is sent to the device, on 1 the
            // session is recorded, and any other value only hides the loading dialog.
            case 20014: {
                LogUtils.info(TAG, "开始命令返回：" + msg.arg1);
                if (msg.arg1 == 2) {
                    LogUtils.info(TAG, "缺少标定参数");
                    //缺少标定参数
                    mBluetoothMeaManager.setMeasuring(false);
                    if (null != syncNibpTimePlanManager) {
                        syncNibpTimePlanManager.release();
                        syncNibpTimePlanManager = null;
                    }
                    // The time-plan manager is recreated on a short-lived thread after a 50 ms
                    // pause; its MSG_CALI_VALUE reply then completes the start.
                    new Thread() {
                        @Override
                        public void run() {
                            SystemClock.sleep(50);
                            syncNibpTimePlanManager = new SyncNibpTimePlanManager2(NibpAutoAndDynamicSurveyActivity.this, mReceiveHandler, mSendThread, mHandler);
                            syncNibpTimePlanManager.sendCaliValue(CaliValueManager.getInstance().getCaliValue());
                        }
                    }.start();
                } else if (msg.arg1 == 1) {
                    //收到开始测量的回复
                    if (2 == backState) {
                        // When switching to dynamic (backState 2) the table is saved as a dynamic
                        // run, backState becomes 3 and sticky event 3 is posted; otherwise a
                        // continuous table is saved and event 5 posted. Either way the timer
                        // starts and the table is broadcast.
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
                break;
            }
            // Stores the value that the 20001 branch compares with 63.
            case 20018: {
                //心电, 血氧标志
                sample = msg.arg1;
                break;
            }
            // Work-status reply; arg1 above 0 carries a DeviceWorkInfo in obj, otherwise the
            // request failed. What happens next depends on eventType.
            case SyncNibpTimePlanManager2.MSG_WORK_STATUS: {
                LogUtils.info(TAG, "RECEIVE_SYNC_WORK_STATE：" + msg.arg1);
                if (msg.arg1 > 0) {
                    DeviceWorkInfo deviceWorkInfo = (DeviceWorkInfo) msg.obj;
                    if (null != deviceWorkInfo) {
                        int state = deviceWorkInfo.getState();
                        // Starting a run: a device with state other than 0 ends the activity;
                        // otherwise voltage and storage are compared with resource minimums before
                        // continuous measuring starts.
                        if (eventType == 1) {
                            //监护测量
                            if (state != 0) {
                                hideLoading();
                                showMsg(DeviceInfo.getDeviceState(state));
                                finish();
                            } else {
                                // 电压
                                int minVol = getResources().getInteger(R.integer.dynamic_measure_min_lowpower);
                                //内存
                                int minSdcard = getResources().getInteger(R.integer.dynamic_measure_min_sdcard);
                                // Both checks are inclusive: with a minimum of, say, 3500, a
                                // voltage of 3500 passes while 3499 shows the low-battery dialog
                                // with both numbers.
                                int vol = deviceWorkInfo.getVoltage();
                                if (vol >= minVol) {
                                    if (deviceWorkInfo.getStorage() >= minSdcard) {
                                        LogUtils.info(TAG, "开启连续测量");
                                        ChangeCaliValueBean CaliValue = CaliValueManager.getInstance().getCaliValue();
                                        ReportConfig.getInstance().setUserName(CaliValue.getBptag());
                                        // The tag sent is the calibration bptag with "01"
                                        // appended, and position is reset to 0 on the shared
                                        // calibration object.
                                        String bpTag = CaliValue.getBptag() + "01";
                                        CaliValue.setPsition(0);
                                        mBluetoothMeaManager.onMeasureStart(2, meaNumber, bpTag, 0, 0);
                                        //开启连续监护测量
                                        UserPrefs.setAutoMeasureNumber(DeviceInfo.getInstance().getDeviceSerialNumber(), meaNumber);
                                        // This break leaves the whole switch, so on success
                                        // updateDynamicView below is skipped; the busy, low-memory
                                        // and low-battery paths all reach it.
                                        break;
                                    } else {
                                        hideLoading();
                                        dialogTvBattery.setText(R.string.device_low_memory);
                                        dialogTvTitle.setText(R.string.low_memory);
                                        dialogIvIcon.setImageResource(R.drawable.iv_ddr_voltage);
                                        if (!dialogBattery.isShowing()) {
                                            dialogBattery.show();
                                        }
                                    }
                                } else {
                                    hideLoading();
                                    String tipBatterLow = getString(R.string.battery_is_low, vol, minVol);
                                    dialogTvBattery.setText(tipBatterLow);
                                    dialogTvTitle.setText(R.string.charge);
                                    dialogIvIcon.setImageResource(R.drawable.ic_battery_is_low);
                                    if (!dialogBattery.isShowing()) {
                                        dialogBattery.show();
                                    }
                                }

                            }

                            updateDynamicView(true);
                        } else if (eventType == 3) {
                            //停止监护
                            if (state == 3) {
                                //连续测量
                                if (null != mBluetoothMeaManager) {
                                    mBluetoothMeaManager.release();
                                    mBluetoothMeaManager = null;
                                }
                                // Stopping dynamic while the device reports state 3: a fresh
                                // controller is built and interruptMeasure(3) is sent 50 ms later;
                                // state 0 and other states only show a message.
                                mBluetoothMeaManager = new MeasureController(mApplication.getDevice().getReceiveHandler(),
                                        mApplication.getDevice().getSendThread(), mHandler);
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        mBluetoothMeaManager.interruptMeasure(3);
                                    }
                                }, 50);
                            } else if (state == 0) {
                                hideLoading();
                                showMsg(getResources().getString(R.string.is_not_dynamic_ing));
                            } else {
                                hideLoading();
                                showMsg(DeviceInfo.getDeviceState(state));
                            }
                        } else if (eventType == 2) {

                            hideLoading();
                            // Sync request: with backState 1 states 0, 4 and 5 allow a continuous
                            // sync that uses this activity as the parse callback; with any other
                            // backState states 0, 3 and 4 allow a dynamic sync without it. Other
                            // states set the stop time to startTime plus the limit and report the
                            // device as busy.
                            if (1 == backState) {
                                //退出监护
                                if ((state == 0 || state == 5 || state == 4)) {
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

                                    // isSyncing and parseState are reset here so the 40001 to
                                    // 40005 handlers and refreshUI see a fresh continuous sync.
                                    syncMeasureDataManager = new SyncManager(NibpAutoAndDynamicSurveyActivity.this, mApplication.getDevice().getReceiveHandler(), mApplication.getDevice().getSendThread(), mHandler, this);
                                    isSyncing = true;
                                    parseState = 0;
                                    syncMeasureDataManager.requestContinuousSyncStatus(mUserInfo.getPid() + "");
                                } else {
                                    DynamicMeasureTable.updateStop(startTime + maxMeasureMillisTime, false, mCurrentMeasureTable);
                                    mCurrentMeasureTable.setStopTime(startTime + maxMeasureMillisTime);
                                    EventBus.getDefault().post(mCurrentMeasureTable);
                                    showMsg(getResources().getString(R.string.device_is_busy));
                                }

                            } else {
                                if ((state == 0 || state == 3 || state == 4)) {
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

                                    syncMeasureDataManager = new SyncManager(NibpAutoAndDynamicSurveyActivity.this,
                                            mApplication.getDevice().getReceiveHandler(), mApplication.getDevice().getSendThread(), mHandler);
                                    syncMeasureDataManager.requestDynamicSyncStatusForMea(mUserInfo.getPid() + "");
                                } else {
                                    // The device is busy, so the elapsed timer restarts and
                                    // eventType goes back to 1 before the stop time is written.
                                    updateTimeView();
                                    eventType = 1;
                                    DynamicMeasureTable.updateStop(startTime + maxMeasureMillisTime, false, mCurrentMeasureTable);
                                    mCurrentMeasureTable.setStopTime(startTime + maxMeasureMillisTime);
                                    EventBus.getDefault().post(mCurrentMeasureTable);
                                    showMsg(getResources().getString(R.string.device_is_busy));
                                }
                            }

                        }
                    }
                } else {
                    //获取工作状态失败
                    if (null != syncNibpTimePlanManager) {
                        // Status request failed: the manager is dropped; for a sync request the
                        // stop time is set to startTime plus the limit and the table is broadcast
                        // again.
                        syncNibpTimePlanManager.release();
                        syncNibpTimePlanManager = null;
                    }
                    hideLoading();
                    showMsg(getResources().getString(R.string.connect_blue_failed));
                    //终止此次同步
                    if (eventType == 2) {
                        updateTimeView();
                        eventType = 1;
                        DynamicMeasureTable.updateStop(startTime + maxMeasureMillisTime, false, mCurrentMeasureTable);
                        mCurrentMeasureTable.setStopTime(startTime + maxMeasureMillisTime);
                        EventBus.getDefault().post(mCurrentMeasureTable);
                    }
                }
                break;
            }
            // User-info reply; on success during a start the time plan (night window, both
            // intervals and the preparation time from resources) is sent 50 ms later. Failure
            // disconnects, posts "DeviceDisconnect" and finishes.
            case SyncNibpTimePlanManager2.MSG_USER_INFO: {
                LogUtils.info(TAG, "同步用户信息------------------：" + msg.arg1);
                if (msg.arg1 == 1) {
                    if (eventType == 1) {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                int prepareTime = getResources().getInteger(R.integer.dynamic_measure_propre_time);
                                syncNibpTimePlanManager.sendTimePlan("" + mUserInfo.getPid(), nightStartH, nightStartM,
                                        nightStopH, nightStopM, nightInterval, dayInterval, prepareTime);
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
                break;
            }
            // Time-plan reply; success replaces the controller and starts measuring in mode 3
            // after 50 ms.
            case SyncNibpTimePlanManager2.MSG_TIME_PLAN: {
                LogUtils.info(TAG, " 模式发送状态：" + msg.arg1);
                if (msg.arg1 == 1) {
                    if (null != mBluetoothMeaManager) {
                        mBluetoothMeaManager.release();
                        mBluetoothMeaManager = null;
                    }
                    if (0 == startTime) {
                        startTime = System.currentTimeMillis();
                    }
                    // A new meaNumber is built from startTime here, and measureSuccess later
                    // stores the table under it.
                    meaNumber = startTime + AppUtils.randomString(7);
                    mBluetoothMeaManager = new MeasureController(mApplication.getDevice().getReceiveHandler(),
                            mApplication.getDevice().getSendThread(), mHandler);
                    // Tag is bptag plus the tag number padded to two digits, so number 3 gives
                    // bptag followed by "03"; the local is final so the delayed Runnable can read
                    // it.
                    final StringBuffer bpTag = new StringBuffer(CaliValueManager.getInstance().getCaliValue().getBptag())
                            .append(String.format("%02d", CaliValueManager.getInstance().getCaliValue().getBptagNumber()));
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mBluetoothMeaManager.onMeasureStart(3, meaNumber, bpTag.toString(), 0, 0);
                        }
                    }, 50);
                } else {
                    // On failure syncMeasureDataManager is released, the device is disconnected
                    // and the activity finishes.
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
            }
            // Calibration reply; success follows the 20014 start path but also marks the
            // controller as measuring on the continuous branch, failure finishes the activity.
            case SyncNibpTimePlanManager2.MSG_CALI_VALUE: {
                LogUtils.info(TAG, "RECEIVE_CALI_VALUE：" + msg.arg1);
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
                break;
            }
            //同步数据回调-------------------------------------------------
            case 40001: {
                // Sync status: 1 means no data, 2 data ready, other positive values busy, and 0 or
                // less a failure that disconnects and finishes; in the end states syncState
                // becomes 2 and the dialog button becomes a confirm button.
                LogUtils.info(TAG, "获取数据同步状态：" + msg.arg1);
                //获取同步状态
                if (msg.arg1 > 0) {
                    // For value 2 the data is fetched 200 ms later, as a continuous sync when
                    // backState is 1 and a dynamic sync otherwise.
                    if (msg.arg1 == 1) {
                        //没有数据进行同步
                        btnSync.setEnabled(true);
                        ivSyncAnimation.clearAnimation();
                        syncState = 2;
                        btnSync.setText(R.string.public_sure);
                        tvSyncState.setText(R.string.not_data_has_sync);
                        isSyncing = false;
                    } else if (msg.arg1 == 2) {
                        //开始同步
                        if (1 == backState) {
                            //连续同步
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    syncMeasureDataManager.startContinuousSyncResultData(mUserInfo.getPid() + "");
                                }
                            }, 200);
                        } else {
                            //动态同步
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    syncMeasureDataManager.startDynamicSyncResultData(mUserInfo.getPid() + "");
                                }
                            }, 200);
                        }

                    } else {
                        //其他状态
                        btnSync.setEnabled(true);
                        ivSyncAnimation.clearAnimation();
                        syncState = 2;
                        btnSync.setText(R.string.public_sure);
                        tvSyncState.setText(R.string.device_is_busy);
                        isSyncing = false;
                    }

                } else {
                    //同步失败 请重试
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

                break;
            }
            case 40002: {
                LogUtils.info(TAG, "SYNC_START_DATA：" + msg.arg1);
                //开始同步
                btnSync.setEnabled(true);
                // arg1 1 leaves the dialog as it is; any other value ends the sync as failed,
                // disconnects and finishes.
                if (msg.arg1 == 1) {
                    //开始数据同步
                    // 此状态在接收数据回调中处理
                } else {
                    ivSyncAnimation.clearAnimation();
                    syncState = 2;
                    DeviceInfo.getInstance().setConnectState(false);
                    mApplication.getDevice().disconnect();
                    EventBus.getDefault().post("DeviceDisconnect");
                    finish();
                    //开始同步失败
                    tvSyncState.setText(R.string.sync_fail);
                    btnSync.setText(R.string.public_sure);
                    isSyncing = false;
                }
                break;
            }

            // End of transfer: the manager is released before the result is shown.
            case 40005: {
                btnSync.setEnabled(true);
                if (null != syncMeasureDataManager) {
                    syncMeasureDataManager.release();
                    syncMeasureDataManager = null;
                }
                //接收完成 正在存储数据
                if (msg.arg1 == 1) {
                    ivSyncAnimation.clearAnimation();
                    syncState = 1;
                    btnSync.setText(R.string.public_sure);
                    tvSyncState.setText(R.string.sync_success);
                    isSyncing = false;
                    // Parsing runs separately through the parser callbacks: 2 means parsed, so the
                    // table is reloaded and the report opened; 0 means it failed; 1 means still
                    // parsing, so loading is shown and refreshUI opens the report when it
                    // finishes, since isSyncing is now false.
                    if (2 == parseState) {
                        mCurrentMeasureTable = DynamicMeasureTable.findDateByMeaNumber(mCurrentMeasureTable.getMeaNumber());
                        gotoReportDataPage();
                    } else if (0 == parseState) {
                        syncState = 2;
                        tvSyncState.setText(R.string.sync_fail);
                    } else {
                        showLoading(getString(R.string.public_wait));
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


                break;
            }
            //同步数据回调-------------------------------------------------
            default:
                break;
        }
        // Returning false lets the Handler's own handleMessage run too, which for a plain Handler
        // does nothing.
        return false;
    }

    /**
     * Ends the session with the current backState and, for an error, marks the device disconnected
     * and disconnects it; isBluetoothOff blocks a second disconnect.
     */
    private void breakMeasure(boolean isError) {
        measureOver();
        if (!isBluetoothOff) {
            isBluetoothOff = true;
            if (isError) {
                LogUtils.info(TAG, "开始断开蓝牙");
                DeviceInfo.getInstance().setConnectState(false);
                mApplication.getDevice().disconnect();
                EventBus.getDefault().post("DeviceDisconnect");

            }
        }
    }

    @Override
    protected boolean onBack() {
        if (isStopMeasure) {
            finish();
        } else {
            if (!isStop) {
                isAlreadyGogoResultPage = false;
                backState = 0;
                measureOver();
            } else {
                isAlreadyGogoResultPage = false;
                if (2 == backState || 3 == backState) {
                    backState = 3;
                } else {
                    backState = 1;
                }
                if (backState == 1) {
                    showExitDialog();
                } else {
                    measureOver();
                }

            }
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    /**
     * 连续测量和自动测量的中止
     */
    private void measureOver() {
        // The timer is stopped even on repeated calls, before the guard returns.
        if (mHandler != null) {
            mHandler.removeMessages(MESSAGE_STATE_TIMER);
        }
        if (isAlreadyGogoResultPage) {
            return;
        }
        isAlreadyGogoResultPage = true;

        if (null != mCountDownTimer) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }


        if (null != mBluetoothMeaManager) {
            // Both backState 1 and 2 send interruptMeasure(7) and store the stop time as now; for
            // 2 the controller is not released below.
            if (1 == backState || 2 == backState) {
                LogUtils.info(TAG, "退出连续测量");
                mBluetoothMeaManager.interruptMeasure(7);
                isStopMeasure = true;
                DynamicMeasureTable dynamicMeasureTable = null;
                if (mCurrentMeasureTable != null) {
                    long stopTime = System.currentTimeMillis();
                    DynamicMeasureTable.updateStop(stopTime, true, mCurrentMeasureTable);
                    mCurrentMeasureTable.setMeasureStop(true);
                    mCurrentMeasureTable.setStopTime(stopTime);
                    // The row is read back after updateStop so the broadcast carries the stored
                    // values; if the lookup fails the in-memory table is posted instead.
                    dynamicMeasureTable = DynamicMeasureTable.findDateByMeaNumber(mCurrentMeasureTable.getMeaNumber());
                }
                EventBus.getDefault().postSticky(new MeasureStateEvent(0));
                if (dynamicMeasureTable != null) {
                    EventBus.getDefault().post(dynamicMeasureTable);
                } else if (mCurrentMeasureTable != null) {
                    EventBus.getDefault().post(mCurrentMeasureTable);
                }
            } else if (3 == backState) {
                // Dynamic stop returns early: sync starts through startSyncData and the activity
                // stays open, so the release and delayed finish below do not run for backState 3.
                LogUtils.info(TAG, "退出动态测量");
                mBluetoothMeaManager.interruptMeasure(3);
                mDynamicMeasureStateTv.setText(R.string.not_synchronize);
                if (null != bottomDialog && bottomDialog.isShowing()) {
                    bottomDialog.cancel();
                }

                LogUtils.info(TAG, "开始同步数据");
                startSyncData();
                DynamicMeasureTable dynamicMeasureTable = null == mCurrentMeasureTable ? null : DynamicMeasureTable.findDateByMeaNumber(mCurrentMeasureTable.getMeaNumber());
                EventBus.getDefault().postSticky(new MeasureStateEvent(0));
                //发送同步动态测量
                if (dynamicMeasureTable != null) {
                    EventBus.getDefault().post(dynamicMeasureTable);
                } else if (null != mCurrentMeasureTable) {
                    EventBus.getDefault().post(mCurrentMeasureTable);
                }

                return;
            } else {
                // backState 0: the run is interrupted with mode 1 and its number saved to prefs,
                // which the calibration type 8 branch of initWriteFile reads back.
                LogUtils.info(TAG, "退出监护");
                mBluetoothMeaManager.interruptMeasure(1);
                UserPrefs.setAutoMeasureNumber(DeviceInfo.getInstance().getDeviceSerialNumber(), meaNumber);
            }
        }

        // Every backState except 2 releases the controller; exit (0) finishes at once, while stop
        // (1) shows a loading dialog for 6 seconds before opening the report or syncing.
        if (2 != backState) {
            if (null != mBluetoothMeaManager) {
                mBluetoothMeaManager.release();
                mBluetoothMeaManager = null;
            }
            if (0 != backState) {
                showLoading(getString(R.string.auto_dynamic_measure_stop_measure_ing));
                if (null != mHandler) {
                    // backState is read when the Runnable runs, not when it is posted, so a change
                    // within the 6000 ms decides the outcome.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (1 == backState) {
                                if (isNotNeedSync) {
                                    gotoReportDataPage();
                                } else {
                                    startSyncData();
                                }
                            } else {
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
        } else {
            // Switching to dynamic keeps the activity alive, so the guard is reset for the later
            // stop of the dynamic run.
            isAlreadyGogoResultPage = false;
        }
    }

    /**
     * 启动动态测量确定信息
     */
    private void showStartDynamicDialog() {
        // On confirm, backState 2 makes measureOver stop the continuous run but keep the activity;
        // the timer is then cleared and MESSAGE_STATE_DYNAMIC fires one second later to start
        // dynamic measuring.
        final AlertDialog mStartDynamicConfirmDialog = DialogHelper.createChoiceDialog(this,
                R.string.auto_dynamic_measure_start_dynamic_measure_content);
        mStartDynamicConfirmDialog.show();
        mStartDynamicConfirmDialog.findViewById(R.id.btn_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mStartDynamicConfirmDialog.cancel();
                //点击确定之后，无线通讯查询工作状态，开始动态测量
                showLoading(getString(R.string.public_wait));
                backState = 2;

                measureOver();

                mHandler.removeMessages(MESSAGE_STATE_TIMER);
                mHandler.sendEmptyMessageDelayed(MESSAGE_STATE_DYNAMIC, 1000);

            }
        });
    }

    /**
     * Only onBack opens this dialog, after setting backState to 1, so confirming stops a
     * continuous run and goes on to its report.
     */
    private void showExitDialog() {
        final AlertDialog mExitConfirmDialog = DialogHelper
                .createEnsureExitMeasureDialog(NibpAutoAndDynamicSurveyActivity.this);
        mExitConfirmDialog.show();
        mExitConfirmDialog.findViewById(R.id.btn_ensure)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mExitConfirmDialog.cancel();
                        isAlreadyGogoResultPage = false;
                        measureOver();
                    }
                });
    }

    /**
     * Same start sequence as startContinueMeasure but with calibration type 9 and isStop cleared;
     * startTime 0 lets the start replies set a new start time.
     */
    private void startDynamicMeasure() {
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
            // 先断开再重新连接设备
            mApplication.getDevice().disconnect();
            mApplication.getDevice().connect(DeviceInfo.getInstance().getDeviceMAC(), true);
        }
    }


    /**
     * Both close buttons only dismiss; the text and icon views are kept in fields so
     * MSG_WORK_STATUS can switch between the low-memory and low-battery messages.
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

    private void initSyncDialog() {
        syncDialog = new BigDialog(this);
        syncDialog.setContentView(R.layout.dialog_sync_state1);
        syncDialog.lockBack();
        ivSyncAnimation = (ImageView) syncDialog.getContentLayout().findViewById(R.id.iv_rotate);
        syncAnimation = AnimationUtils.loadAnimation(this, R.anim.loading);
        tvSyncState = (TextView) syncDialog.findViewById(R.id.tv_state);
        btnSync = syncDialog.findViewById(R.id.btn_sync_data);
        btnSync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // syncState 0 means a sync is running, so it is ended on the device first; in
                // every state the manager is released and the dialog closed.
                if (syncState == 0 && null != syncMeasureDataManager) {
                    syncMeasureDataManager.endSync();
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
     * isGeted true records a continuous run, false a dynamic one. The stop time is planned as
     * startTime plus the limit, and missing calibration interrupts the run and finishes instead of
     * saving.
     */
    private void measureSuccess(boolean isGeted) {

        if (null != syncMeasureDataManager) {
            syncMeasureDataManager.release();
            syncMeasureDataManager = null;
        }

        // Only a continuous run takes the current time as its start; a dynamic run keeps startTime
        // as it is, even 0.
        if (0 == startTime && isGeted) {
            startTime = System.currentTimeMillis();
        }
        long stopTime = startTime + maxMeasureMillisTime;
        DynamicMeasureTable table = new DynamicMeasureTable();
        table.setDname(DeviceInfo.getInstance().getDeviceSerialNumber());
        table.setFirmware(DeviceInfo.getInstance().getVersion());
        table.setMeaNumber(meaNumber);
        table.setMeaUserPid(mUserInfo.getPid() + "");
        table.setStartTime(startTime);
        table.setStopTime(stopTime);

        ChangeCaliValueBean caliValue = CaliValueManager.getInstance().getCaliValue();
        if (null == caliValue) {
            showMsg(R.string.calibrate_is_empty);
            //停止监护测量
            if (null != mBluetoothMeaManager) {
                mBluetoothMeaManager.interruptMeasure(7);
            }
            EventBus.getDefault().postSticky(new MeasureStateEvent(0));
            finish();
            return;
        }

        table.setCid(caliValue.getCid());
        table.setCaliSys(caliValue.getSys());
        table.setCaliDia(caliValue.getDia());
        table.setCaliTag(caliValue.getBptag());
        table.setMeasureStop(false);
        table.setAlwaysParse(false);

        // A continuous run on newer firmware already has its readings on the phone, so it is
        // stored with syncState 2; all other runs start at 0 and need a sync.
        if (isGeted) {
            if (isNotNeedSync) {
                table.setSyncState(2);
            } else {
                table.setSyncState(0);
            }
        } else {
            table.setSyncState(0);
        }
        table.setUpload(false);

        // Data source is 410 for device type 5 and 412 for type 3 and every other type.
        if (DeviceInfo.getInstance().getType() == 3) {
            table.setDataSource(412);
        } else if (DeviceInfo.getInstance().getType() == 5) {
            table.setDataSource(410);
        } else {
            table.setDataSource(412);
        }


        // The day period runs from nightStop to nightStart and the night period the other way;
        // hours are not padded. Example: nightStopH 7, nightStopM 0, nightStartH 22, nightStartM 0
        // give "7:00-22:00" and "22:00-7:00".
        table.setDperiod(new StringBuffer().append(nightStopH).append(":").append(String.format(Locale.getDefault(), "%02d", nightStopM)).append("-").append(nightStartH).append(":").append(String.format(Locale.getDefault(), "%02d", nightStartM)).toString());
        table.setDinterval(dayInterval);
        table.setNperiod(new StringBuffer().append(nightStartH).append(":").append(String.format(Locale.getDefault(), "%02d", nightStartM)).append("-").append(nightStopH).append(":").append(String.format(Locale.getDefault(), "%02d", nightStopM)).toString());
        table.setNinterval(nightInterval);


        // Continuous runs store measure type 1 and overwrite both intervals with 0.
        if (isGeted) {
            table.setMeasureType(1);
            table.setDinterval(0);
            table.setNinterval(0);
        }

        table.setAlwaysParse(false);
        // Saved, kept as the current table and uploaded right away.
        DynamicMeasureTable.insertOrUpdate(table);
        mCurrentMeasureTable = table;
        new DynamicUploadTask(table).upload();
    }

    /**
     * isStart false reloads the unsynced session for this user and device type and takes its start
     * time and intervals; isStart true keeps startTime and sets the state text. Then the times are
     * shown and an overrun starts the sync.
     */
    private void updateDynamicView(boolean isStart) {
        mDynamicMeasureLl.setVisibility(View.VISIBLE);
        if (!isStart) {
            if (DeviceInfo.getInstance().getType() == 3) {
                mCurrentMeasureTable = DynamicMeasureTable.findNotCompleteSyncData(mUserInfo.getPid(), 412);
            } else if (DeviceInfo.getInstance().getType() == 5) {
                mCurrentMeasureTable = DynamicMeasureTable.findNotCompleteSyncData(mUserInfo.getPid(), 410);
            }
            // With no such row the clock starts now.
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
                mDynamicMeasureStateTv.setText(R.string.auto_dynamic_measure_dynamic_start_measure_fail);
            } else {
                mDynamicMeasureStateTv.setText(R.string.auto_dynamic_measure_dynamic_measure_ing);
            }

        }

        mDynamicBeginTimeTv.setText(String.format(getString(R.string.auto_dynamic_measure_dynamic_begin_time), "" + DateUtils.formatMillis(startTime, "yyyy-MM-dd HH:mm")));
        mDynamicEndTimeTv.setText(String.format(getString(R.string.auto_dynamic_measure_dynamic_end_time), "" + DateUtils.formatMillis(startTime + maxMeasureMillisTime, "yyyy-MM-dd HH:mm")));
        mDynamicDayIntervalTimeTv.setText(String.format(getString(R.string.auto_dynamic_measure_dynamic_measure_day_interval), "" + dayInterval));
        mDynamicNightIntervalTimeTv.setText(String.format(getString(R.string.auto_dynamic_measure_dynamic_measure_night_interval), "" + nightInterval));

        //如果测量超过最长测量时间，就开始同步数据
        if ((System.currentTimeMillis() - startTime) > maxMeasureMillisTime) {
            // Example with the 24-hour limit: a run started 25 hours ago is past it, so it is
            // stopped and synced at once.
            startSyncData();
        }
    }

    /**
     * Closes the session record before syncing: eventType 3, stop time written to the table, then
     * storage permission is requested and onGranted calls syncData.
     */
    private void startSyncData() {
        eventType = 3;
        if (null != syncNibpTimePlanManager) {
            syncNibpTimePlanManager.release();
            syncNibpTimePlanManager = null;
        }

        showLoading(getResources().getString(R.string.public_wait));


        // The unsynced row is looked up only when no table is held and the device type is 3 or 5;
        // still no table ends the activity.
        if (null == mCurrentMeasureTable) {
            if (DeviceInfo.getInstance().getType() == 3) {
                mCurrentMeasureTable = DynamicMeasureTable.findNotCompleteSyncData(mUserInfo.getPid(), 412);
            } else if (DeviceInfo.getInstance().getType() == 5) {
                mCurrentMeasureTable = DynamicMeasureTable.findNotCompleteSyncData(mUserInfo.getPid(), 410);
            }
        }

        if (null == mCurrentMeasureTable) {
            showMsg(R.string.data_exception);
            finish();
            return;
        }

        // The stop time is capped at startTime plus the limit. Example: limit 16 hours and a start
        // 20 hours ago store start + 16 h rather than now.
        if ((System.currentTimeMillis() - startTime) > maxMeasureMillisTime) {
            DynamicMeasureTable.updateStop(startTime + maxMeasureMillisTime, true, mCurrentMeasureTable);
            mCurrentMeasureTable.setStopTime(startTime + maxMeasureMillisTime);
        } else {
            Long stop = System.currentTimeMillis();
            DynamicMeasureTable.updateStop(stop, true, mCurrentMeasureTable);
            mCurrentMeasureTable.setStopTime(stop);
        }
        mCurrentMeasureTable.setMeasureStop(true);
        PermissionUtil.requestPermission(this, PermissionUtil.REQUEST_STORAGE_4, this);
    }


    /**
     * Sets eventType 2 and asks for the work status, whose reply picks a continuous or dynamic
     * sync; without a connection the activity just finishes.
     */
    private void syncData() {
        eventType = 2;
        if (DeviceInfo.getInstance().isConnectState()) {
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

    /**
     * Opens the dynamic report by measurement number under the extra "UUID"; a null table does
     * nothing.
     */
    private void gotoDetailDataPage(DynamicMeasureTable table) {
        if (null == table) {
            return;
        }
        Intent intent = new Intent(this, DynamicReportActivity.class);
        intent.putExtra("UUID", table.getMeaNumber());
        startActivity(intent);
        hideLoading();
        finish();
    }


    /*==========start 跳转 测量数据页面 ==========*/
    private void gotoReportDataPage() {
        // Without a table there is nothing to report, so loading is hidden and the activity ends.
        if (null == mCurrentMeasureTable) {
            hideLoading();
            finish();
            return;
        }
        final long start = mCurrentMeasureTable.getStartTime();
        final long stop = mCurrentMeasureTable.getStopTime();

        // The start is cut to its date, " 07:00" appended and parsed back. Example: a start at
        // 21:30 gives 07:00 of that same day, 14.5 hours earlier.
        getuptime = DateUtils.parseMillis(DateUtils.formatMillisPlain(start, "yyyy/MM/dd") + " 07:00", "yyyy/MM/dd HH:mm");
        DynamicMeasureTable.updateGetTime(meaNumber + "", getuptime + "");
        showLoading(getString(R.string.public_wait));
        // Loads the readings on an io thread and decides on the main thread, in onComplete,
        // whether the report can be shown.
        Observable.create(new ObservableOnSubscribe<Integer>() {

            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                // 连续监护没有删除数据
                showMeasureTables.clear();
                deleteTables.clear();
                // Newer firmware reads the readings saved during measurement and keeps the
                // selectKeyPoints subset, leaving deleteTables empty; old firmware reads synced
                // detail rows plus rows marked deleted.
                if (isNotNeedSync) {
                    List<ContinuousTempDataTable> tables = ContinuousTempDataTable.findItemDataByCount(meaNumber, false);
                    showMeasureTables.addAll(DynamicUploadTask.selectKeyPoints(tables));

                } else {
                    showMeasureTables = DynamicDetailDateTable.findItemDataByCount(meaNumber, false);
                    deleteTables = DynamicDetailDateTable.findItemDeleteDataByCount(meaNumber);

                }


                // Uploads run on a pool thread after a 1 s pause and are not awaited: the current
                // table only when its upload type is 0, then each table returned by
                // findItemNotUploadAndSecond.
                ThreadUtils.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        if (mCurrentMeasureTable.getUplaodType() == 0) {
                            new DynamicUploadTask(mCurrentMeasureTable).upload();
                        }

                        // 其他数据上传
                        List<DynamicMeasureTable> tables = DynamicMeasureTable.findItemNotUploadAndSecond();
                        for (DynamicMeasureTable measureTable : tables) {
                            new DynamicUploadTask(measureTable).upload();
                        }

                    }
                });


                emitter.onNext(1);
                emitter.onComplete();
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {

                    }

                    @Override
                    public void onNext(Integer integer) {
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        // The deleted-rows query result may be null, so it is replaced by an empty
                        // list before sizes are added.
                        if (null == deleteTables) {
                            deleteTables = new ArrayList<>();
                        }
                        int totalAllSize = deleteTables.size() + showMeasureTables.size();
                        // Expected reading count from the night period and intervals, compared
                        // below with the rows found.
                        int timeSize = getMeasureCount(start, stop);

                        DynamicMeasureTable t = DynamicMeasureTable.findDateByMeaNumber(meaNumber);
                        if (t != null) {
                            mCurrentMeasureTable.setDynId(t.getDynId());
                        }

                        // Checks run in order: no stop time, no rows at all, too few rows for a
                        // table whose syncState is not 2, then a stopped table opens the report.
                        // Example: 63 expected with 60 rows and syncState 0 shows the
                        // incomplete-sync message; with syncState 2 the count check is skipped.
                        String toastStr = null;
                        if (stop == 0) {
                            toastStr = getResources().getString(R.string.measure_not_over);
                        } else if (showMeasureTables.size() + deleteTables.size() < 1) {
                            toastStr = getResources().getString(R.string.no_measurement_data);
                        } else if (mCurrentMeasureTable.getSyncState() != 2 && totalAllSize < timeSize) {
                            //生成报告时，数据应该要和时间数相等
                            toastStr = getResources().getString(R.string.produce_report_failed_because_of_data_no_sync_all);
                        } else if (mCurrentMeasureTable.isMeasureStop()) {
                            mCurrentMeasureTable.setGetTime(String.valueOf(getuptime));
                            // The lists travel through DynamicDataManager while the table goes in
                            // the intent as "TABLE".
                            DynamicDataManager.setListShow(showMeasureTables);
                            DynamicDataManager.setListDelete(deleteTables);
                            Intent intent = new Intent(NibpAutoAndDynamicSurveyActivity.this, PrintReportActivity.class);
                            intent.putExtra("TABLE", mCurrentMeasureTable);

                            LogUtils.debug("dev", "自动或者连续   " + mCurrentMeasureTable.toString());
                            DynamicMeasureTable.updateGetTime(meaNumber + "", getuptime + "");
                            mCurrentMeasureTable.setNum(showMeasureTables == null ? 0 : showMeasureTables.size());
                            EventBus.getDefault().post(mCurrentMeasureTable);
                            startActivity(intent);
                            hideLoading();
                            finish();
                            return;
                        } else {
                            toastStr = getResources().getString(R.string.produce_report_failed_because_of_data_no_sync_all);
                        }
                        hideLoading();
                        finish();
                        showMsg(toastStr);
                    }
                });
    }
    /*==========end 跳转 测量数据页面 ==========*/

    public int getMeasureCount(long st, long et) {
        // Counts readings for a full day from the table's night period and intervals; no table, a
        // parse error or an arithmetic error gives -1.
        int nightLen = 0;
        int count = -1;

        if (mCurrentMeasureTable == null) {
            return count;
        }
        try {
            String str = mCurrentMeasureTable.getNperiod();
            String[] t = str.split("-");
            String t1 = t[0];
            String t2 = t[1];

            String[] t1s = t1.split(":");
            String[] t2s = t2.split(":");
            int intT1 = Integer.valueOf(t1s[0]);
            int intT2 = Integer.valueOf(t2s[0]);
            // Hours only, minutes ignored; a period that wraps midnight adds 24. Example:
            // "22:00-7:00" gives 7 + 24 - 22 = 9 night hours and 15 day hours.
            if (intT2 > intT1) {
                nightLen = intT2 - intT1;
            } else {
                nightLen = intT2 + 24 - intT1;
            }
            int dayLen = 24 - nightLen;

            // Integer division per hour. Example: night interval 30 and day interval 20 give 9 * 2
            // + 15 * 3 = 63; an interval of 45 counts 1 per hour.
            count = nightLen * (60 / Integer.valueOf(mCurrentMeasureTable.getNinterval())) + dayLen * (60 / Integer.valueOf(mCurrentMeasureTable.getDinterval()));
        } catch (Exception e) {
        }
        return count;
    }

    @Override
    public void onGranted(int requestCode) {
        if(requestCode == PermissionUtil.REQUEST_STORAGE_4) {
            syncData();
        }
    }

    @Override
    public void onDenied(int requestCode) {

    }

    /**
     * Starts the timer chain with an immediate tick. A zero startTime shows zero elapsed time and
     * is set to now, so later ticks count from this call.
     */
    private void updateTimeView() {
        Message msg = new Message();
        String str;
        if (0 != startTime) {
            str = DateUtils.formatDuration(this, (System.currentTimeMillis() - startTime) / 1000);
        } else {
            str = DateUtils.formatDuration(this, 0);
            startTime = System.currentTimeMillis();

        }

        msg.obj = isNotNeedSync ? String.format(getString(R.string.auto_measure_time_count_old), str) : String.format(getString(R.string.auto_measure_time_count_new), str);
        msg.what = MESSAGE_STATE_TIMER;
        mHandler.sendMessage(msg);
    }

    /**
     * Keeps one reading only for newer firmware, where readings are not synced later; start and
     * end stamps are both now, and ap is VitalStats.weightedAverage of the pair.
     */
    private void autoMeasureSaveValue(int hr, int sys, int dia) {

        if (isNotNeedSync) {
            ContinuousTempDataTable continuousTempDataTable = new ContinuousTempDataTable();
            continuousTempDataTable.setMeaNumber(meaNumber);
            continuousTempDataTable.setUserPid(mUserInfo.getPid() + "");
            continuousTempDataTable.setSts(System.currentTimeMillis());
            continuousTempDataTable.setEts(System.currentTimeMillis());
            continuousTempDataTable.setSys(sys);
            continuousTempDataTable.setDia(dia);
            continuousTempDataTable.setHr(hr);
            continuousTempDataTable.setAp(VitalStats.weightedAverage(sys, dia));
            LogUtils.info(TAG, "自动血压值保存  sys：" + sys + "  dia：" + dia + "   hr:" + hr);

            continuousTempDataTable.save();
        }
    }

    @Override
    public void initLoadingDialog(boolean cancelable) {
        this.progressDialog = new AlertDialog.Builder(this, R.style.AppCompat_ProgressDialog).setView(R.layout.dialog_progress).setCancelable(cancelable).create();
    }

    @Override
    public void showLoading(String text) {
        if (this.progressDialog == null) {
            initLoadingDialog(false);
        }

        if (this.progressDialog.isShowing()) {
            return;
        }
        this.progressDialog.show();

        if (TextUtils.isEmpty(text)) {
            return;
        }

        TextView tv = (TextView) this.progressDialog.findViewById(R.id.tv_msg);

        if (tv != null) {
            tv.setText(text);
        }
    }

    @Override
    public void hideLoading() {
        if (progressDialog != null) {
            progressDialog.cancel();
        }
    }

    @Override
    public void startSyncRefreshUI(String meaNumber) {
        if (meaNumber.equals(this.meaNumber)) {
            parseState = 1;
        }


    }

    @Override
    public void refreshUI(String meaNumber, boolean isSuccess) {
        hideLoading();
        if (meaNumber.equals(this.meaNumber)) {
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

                DynamicMeasureTable table = DynamicMeasureTable.findDateByMeaNumber(meaNumber);
                if (null != table) {
                    EventBus.getDefault().post(table);
                }
            }
        }
    }

    /**
     * Drops the sample while paused, so the wave resumes with new data rather than a backlog.
     */
    private void setEcgPpgWave(int ecgWave, int ppgWave) {
    	if (isDrawWave) {
    		mEcgPpgWave.addWaveData(ecgWave, ppgWave);
    	}
    }

}
