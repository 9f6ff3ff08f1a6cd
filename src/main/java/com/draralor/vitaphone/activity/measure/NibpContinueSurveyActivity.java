/*
 * Runs a continuous blood-pressure measurement screen. onCreate wires a MeasureController to the
 * application's device receive handler and send thread, then starts the measurement. Every reply
 * from the device arrives as a Message on mHandler, and handleMessage uses it to update the
 * ECG/PPG wave, the heart rate and the systolic and diastolic values. When the start reply reports
 * missing calibration, a SyncNibpTimePlanManager2 pushes the stored calibration value, and
 * measuring resumes only if that push succeeds. The exit dialog buttons, a device disconnect and a
 * handshake failure all end in measureOver, which releases the controller once and finishes the
 * activity.
 */
package com.draralor.vitaphone.activity.measure;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.VitaPhoneApplication;
import com.draralor.vitaphone.base.BaseTitleActivity;
import com.draralor.vitaphone.bean.ChangeCaliValueBean;
import com.draralor.vitaphone.bean.DeviceInfo;
import com.draralor.vitaphone.device.bluetooth.BluetoothReceiveHandler;
import com.draralor.vitaphone.device.DeviceCallback;
import com.draralor.vitaphone.dialog.BottomDialog;
import com.draralor.vitaphone.sync2.MeasureController;
import com.draralor.vitaphone.sync2.SyncNibpTimePlanManager2;
import com.draralor.vitaphone.sync.CaliValueManager;
import com.draralor.vitaphone.sync.ReportConfig;
import com.draralor.vitaphone.assessment.ValueFormatter;
import com.draralor.vitaphone.util.AppUtils;
import com.draralor.vitaphone.util.DialogHelper;
import com.draralor.vitaphone.views.ShutdownPopupWindow;
import com.draralor.vitaphone.widget.wave.AbMeasureEcgAndPPgWave;
import com.bravitec.frame.util.LogUtils;

/**
 * Implements Handler.Callback so that the Handler built in inits, created on the main thread
 * during onCreate, delivers controller messages to handleMessage.
 */
public class NibpContinueSurveyActivity extends BaseTitleActivity implements Handler.Callback {
    private static final String TAG = NibpContinueSurveyActivity.class.getSimpleName();
    public static final int COUNT_DOWN_INTERVAL = 200;
    private static final int HANDLER_TICK = 10000;


    private BluetoothReceiveHandler mReceiveHandler;
    private DeviceCallback mSendThread;
    /**
     * Created in inits and set to null by measureOver, so code that can run after measureOver must
     * check it for null, as onGain and onDestroy do.
     */
    private MeasureController mBluetoothMeaManager;

    private TextView tvNibpSysValue;
    private TextView tvNibpDiaValue;
    private TextView tv_hr_value;
    private ImageView ivHrIcon;

    private VitaPhoneApplication mApplication;
    /**
     * Guard that lets measureOver release and finish only once, even when a dialog button and a
     * disconnect message both trigger it.
     */
    private boolean isAlreadyGogoResultPage;
    private int backState;
    private boolean isFilter = false;

    private BottomDialog bottomDialog;
    private Handler mHandler;
    private CountDownTimer mCountDownTimer;

    /**
     * Set by the first breakMeasure call so the device disconnect and the interrupt toast happen
     * at most once.
     */
    private boolean isBluetoothOff;
    /**
     * Gain last requested in onGain; it is applied to the wave view only when message 20013
     * confirms it with a positive arg1.
     */
    private int gainIndex;

    /**
     * Flipped on every heart-rate message, so the heart icon alternates: the first message hides
     * it, the second shows it again, and so on.
     */
    private boolean isHrIconGone;
    private PopupWindow mPoup;
    private ShutdownPopupWindow popwindow;

    private AbMeasureEcgAndPPgWave mEcgPpgWave;

    /**
     * Null until the device reports missing calibration; each such report releases any earlier
     * instance and builds a new one.
     */
    private SyncNibpTimePlanManager2 syncNibpTimePlanManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nibp_continue_survey);
        initTitle();
        // inits must run before initWriteFile, which calls onMeasureStart on the controller that
        // inits creates, and initPopupWindow must run before onDestroy can read mPoup without a
        // null check.
        inits();
        bindViews();
        initPopupWindow();
        initWriteFile();
    }

    @SuppressLint("ResourceAsColor")
    private void initTitle() {
        setTitle(R.string.my_watch_dynamic_nibp);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        // The controller is already null if measureOver ran; this release covers exits that skip
        // measureOver, such as the missing-calibration finish in initWriteFile or a failed
        // calibration push.
        if (mBluetoothMeaManager != null) {
            mBluetoothMeaManager.release();
            mBluetoothMeaManager = null;
        }
        if (mPoup.isShowing()) {
            mPoup.dismiss();
        }
        if (bottomDialog != null && bottomDialog.isShowing()) {
            bottomDialog.dismiss();
        }
    }

    @SuppressLint("StringFormatMatches")
    private void initWriteFile() {

        // The report path is the start time in milliseconds followed by seven characters from
        // AppUtils.randomString. Both values go into the shared ReportConfig singleton, from which
        // NibpSingleResultActivity reads the start time and report path.
        long startTime = System.currentTimeMillis();
        String path = startTime + AppUtils.randomString(7);

        ReportConfig.getInstance().setStartTime(startTime);
        ReportConfig.getInstance().setReportPath(path);

        int mode = CaliValueManager.getInstance().getCaliType();
        LogUtils.info(TAG, "测量模式：" + mode);
        // Calibration type 8 starts with first argument 1 and a fixed 32-character tag and needs
        // no stored calibration value; every other type takes the branch below.
        if (mode == 8) {
            mBluetoothMeaManager.onMeasureStart(
                    1,
                    path,
                    "12345678901234567890123456789012",
                    0,
                    0);
        } else {
            // 获取标定参数
            ChangeCaliValueBean changeCaliValueBean = CaliValueManager.getInstance().getCaliValue();
            // With no stored calibration the user is asked to recalibrate and the activity
            // finishes before the loading dialog below is ever shown.
            if (changeCaliValueBean == null) {
                DialogHelper.showToast(NibpContinueSurveyActivity.this,
                        getString(R.string.please_recalibrate));
                finish();
                return;
            }
            ReportConfig.getInstance().setUserName(changeCaliValueBean.getBptag());

            // The tag sent to the device is the calibration's bptag with "01" appended, e.g. a
            // bptag of "A7" gives "A701".
            String test = changeCaliValueBean.getBptag() + "01";

            changeCaliValueBean.setPsition(0);
            mBluetoothMeaManager.onMeasureStart(
                    2,
                    path,
                    test,
                    0,
                    0);
        }

        // The dialog cannot be cancelled by the user and stays up until handleMessage dismisses it
        // on message 20014 or MSG_CALI_VALUE.
        DialogHelper.showLoadingDialog(this, getString(R.string.public_wait), false);

    }


    /**
     * 初始化变量
     */
    private void inits() {
        isAlreadyGogoResultPage = false;
        mApplication = (VitaPhoneApplication) getApplication();
        mReceiveHandler = mApplication.getDevice().getReceiveHandler();
        mSendThread = mApplication.getDevice().getSendThread();
        mHandler = new Handler(this);
        // The controller posts device events to mHandler, so they reach handleMessage on the main
        // thread.
        mBluetoothMeaManager = new MeasureController(mReceiveHandler, mSendThread, mHandler);
        backState = 0;
    }

    /**
     * 绑定/初始化控件
     */
    private void bindViews() {
        mEcgPpgWave = findViewById(R.id.ecg_ppg_wave);

        tv_hr_value = findViewById(R.id.hr_value);
        tvNibpSysValue = findViewById(R.id.tv_nibp_sys_value);
        tvNibpDiaValue = findViewById(R.id.tv_nibp_dia_value);

        ivHrIcon = findViewById(R.id.iv_hr);

        // The index passed to onGain is ignored; the next gain is read from the wave view and sent
        // to the device, and the view switches only after the device's reply.
        mEcgPpgWave.setOnChangeGainListener(new AbMeasureEcgAndPPgWave.MeasureGainListener() {
            @Override
            public void onGain(int index) {
                if (mBluetoothMeaManager != null) {
                    gainIndex = mEcgPpgWave.getNextGain();
                    LogUtils.info(TAG, "gain:" + gainIndex);
                    mBluetoothMeaManager.sendMeasureChar(gainIndex);
                }
            }
        });

        bottomDialog = new BottomDialog(this);
        bottomDialog.setContentView(R.layout.dialog_continue_measure_exit);
        // Exit and finish both end through measureOver and differ only in the backState they
        // store, 0 or 1.
        bottomDialog.findContentView(R.id.tv_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backState = 0;
                measureOver();
            }
        });
        bottomDialog.findContentView(R.id.tv_over).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backState = 1;
                measureOver();
            }
        });
        // Cancel only hides the dialog; the measurement keeps running.
        bottomDialog.findContentView(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
            }
        });
    }


    private void initPopupWindow() {
        View popView = LayoutInflater.from(this).inflate(R.layout.popupwindow_nibp_connect_tips, null);
        mPoup = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPoup.setAnimationStyle(R.style.AnimTop);
    }


    @Override
    public boolean handleMessage(Message msg) {
        // Messages are told apart by msg.what and carry their values in arg1 and arg2. Returning
        // false lets the Handler's own handleMessage run as well, which does nothing for the plain
        // Handler built in inits.
        switch (msg.what) {
            case MeasureController.MSG_DEVICE_EVENT:
                LogUtils.info(TAG, "连接状态：" + msg.arg1);
                // A device event with arg1 of 0 ends the measurement and disconnects the device.
                if (msg.arg1 == 0) {
                    backState = 0;
                    breakMeasure(true);
                }
                break;
            case 20014:
                LogUtils.info(TAG, "开始命令返回：" + msg.arg1);

                // arg1 2 is logged as missing calibration parameters: measuring is paused, any
                // earlier calibration manager is released, and 50 ms later a new one, given the
                // same mHandler, sends the stored calibration value. Its result comes back as
                // MSG_CALI_VALUE. Any other arg1 just closes the loading dialog.
                if (msg.arg1 == 2) {
                    LogUtils.info(TAG, "缺少标定参数");
                    mBluetoothMeaManager.setMeasuring(false);
                    if (syncNibpTimePlanManager != null) {
                        syncNibpTimePlanManager.release();
                        syncNibpTimePlanManager = null;
                    }
                    mEcgPpgWave.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            syncNibpTimePlanManager = new SyncNibpTimePlanManager2(
                                    NibpContinueSurveyActivity.this,
                                    mReceiveHandler,
                                    mSendThread,
                                    mHandler);
                            syncNibpTimePlanManager.sendCaliValue(CaliValueManager.getInstance().getCaliValue());
                        }
                    }, 50);
                } else {
                    DialogHelper.dismissLoadingDialog();
                }

                break;
            case SyncNibpTimePlanManager2.MSG_CALI_VALUE:
                // A positive result resumes measuring; otherwise the activity finishes, and the
                // controller is then released in onDestroy.
                if (msg.arg1 > 0) {
                    mBluetoothMeaManager.setMeasuring(true);
                    DialogHelper.dismissLoadingDialog();
                    LogUtils.info(TAG, "参数下发成功");
                } else {
                    DialogHelper.dismissLoadingDialog();
                    finish();
                }
                break;
            case 20003:
                // arg1 holds the heart rate, formatted with the same formatter
                // NibpSingleResultActivity uses for its heart rate.
                String hr = ValueFormatter.formatPressureValueAlt(msg.arg1);
                tv_hr_value.setText(hr);
                isHrIconGone = !isHrIconGone;
                if (isHrIconGone) {
                    ivHrIcon.setVisibility(View.INVISIBLE);
                } else {
                    ivHrIcon.setVisibility(View.VISIBLE);
                }
                break;
            case MeasureController.MSG_MEASURE_DATA:
                // 设置血压值
                tvNibpSysValue.setText(ValueFormatter.formatSystolic(msg.arg1, msg.arg2));
                // Both formatters take the pair in systolic, diastolic order, so arg1 is treated
                // as systolic and arg2 as diastolic.
                tvNibpDiaValue.setText(ValueFormatter.formatDiastolic(msg.arg1, msg.arg2));
                break;
            case 20013:
                // Reply to a gain change: a positive arg1 applies the gain saved in onGain,
                // otherwise the wave view resets its gain button.
                if (msg.arg1 > 0) {
                    mEcgPpgWave.setGain(gainIndex);
                } else {
                    mEcgPpgWave.resetGainButton();
                }
                break;
            // Messages 20006 and 20007 are accepted and ignored.
            case 20006:
            case 20007:
                break;
            case 20011:
                int pid = msg.arg1;
                LogUtils.info(TAG, "--血压系数：" + pid);

                break;
            case MeasureController.MSG_STATUS:
                LogUtils.info(TAG, "心电节律" + msg.arg1);
                break;
            case 20018:
                int sample = msg.arg1;
                LogUtils.info(TAG, "采样率：" + sample);
                // The sample rate reported by the device is passed straight to the wave view.
                mEcgPpgWave.setSample(sample);
                break;
            case 20001:
                //  更新实时曲线
                int ecg = msg.arg1;
                int ppg = msg.arg2;
                // Each message carries one ECG sample in arg1 and one PPG sample in arg2.
                mEcgPpgWave.addWaveData(ecg, ppg);
                break;
            case MeasureController.MSG_HANDSHAKE_TIMEOUT:
                // arg1 of 1 only asks the user to bring the device closer to the phone; any other
                // value ends the measurement and disconnects.
                if (msg.arg1 == 1) {
                    DialogHelper.showToast(NibpContinueSurveyActivity.this, getString(R.string.please_get_close_to_phone));
                } else {
                    backState = 0;
                    breakMeasure(true);
                }
                break;

        }
        return false;
    }


    @Override
    protected boolean onBack() {
        // Back from the title bar never leaves directly; it opens the exit dialog if it is not
        // already open, and returning true consumes the event.
        if (bottomDialog != null && !bottomDialog.isShowing()) {
            bottomDialog.show();
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first event of a back press opens the dialog; repeated events from a held key
        // fall through to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (bottomDialog != null && !bottomDialog.isShowing()) {
                bottomDialog.show();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    private void measureOver() {
        // A second call returns at once, so the controller is never released twice and finish is
        // not called again.
        if (isAlreadyGogoResultPage) return;
        isAlreadyGogoResultPage = true;
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }

        if (mBluetoothMeaManager != null) {
            mBluetoothMeaManager.release();
            mBluetoothMeaManager = null;
        }

        finish();
    }

    /**
     * 触发此方法一般为蓝牙断开连接
     * 强制结束测量
     */
    private void breakMeasure(boolean isBlueClose) {
        // measureOver runs first, so the controller is released before the connection is dropped.
        // Every caller in this class passes true, and the isBluetoothOff flag limits the
        // disconnect and toast to the first call.
        measureOver();
        if (!isBluetoothOff) {
            isBluetoothOff = true;
            if (isBlueClose) {
                LogUtils.info(TAG, "开始断开蓝牙");
                // The shared DeviceInfo connection state is cleared before the device is asked to
                // disconnect.
                DeviceInfo.getInstance().setConnectState(false);
                mApplication.getDevice().disconnect();
                DialogHelper.showToast(this, getString(R.string.measure_bluetooth_connect_interrupt));
            }
        }
    }
}
