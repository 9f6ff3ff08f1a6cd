/*
 * Runs one blood-pressure measurement screen. It opens a MeasureSession for the current user's
 * data folder and builds a MeasureController that posts device events to this activity's Handler,
 * where handleMessage reacts to them. Each valid systolic/diastolic pair updates the two text
 * views, the dynamic chart, the session's recorder and the CountdownMeasureTimer, and that timer
 * later reports through onMeasureResult. On success the session is stopped, the averaged reading
 * goes back to the controller 200 ms later, and a progress dialog counts to 100 before
 * NibpSurveyResultActivity opens. Disconnects, handshake failures and failed results end the
 * screen through breakMeasure.
 */
package com.draralor.vitaphone.activity.measure;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.VitaPhoneApplication;
import com.draralor.vitaphone.base.BaseTitleActivity;
import com.draralor.vitaphone.bean.DeviceInfo;
import com.draralor.vitaphone.bean.NibpDataBean;
import com.draralor.vitaphone.device.DeviceCallback;
import com.draralor.vitaphone.device.bluetooth.BluetoothReceiveHandler;
import com.draralor.vitaphone.dialog.BigDialog;
import com.draralor.vitaphone.sync.CountdownMeasureTimer;
import com.draralor.vitaphone.sync.MeasureSession;
import com.draralor.vitaphone.sync.WaveFeeder;
import com.draralor.vitaphone.sync2.MeasureController;
import com.draralor.vitaphone.util.DensityUtils;
import com.draralor.vitaphone.util.DialogHelper;
import com.draralor.vitaphone.assessment.ValueFormatter;
import com.draralor.vitaphone.views.chat.NibpDynamicView;
import com.bravitec.frame.util.PathUtils;
import com.bravitec.frame.util.LogUtils;

public class NibpSurveyActivity extends BaseTitleActivity implements Handler.Callback, CountdownMeasureTimer.MeasureListener {
    private static final String TAG = NibpSurveyActivity.class.getSimpleName();

    private VitaPhoneApplication mApplication;
    private MeasureSession mMeasureManager;
    private MeasureController mBluetoothMeaManager;//  蓝牙测量
    private BluetoothReceiveHandler mReceiveHandler;
    private DeviceCallback mSendThread;
    private Handler mHandler;
    /**
     * Countdown rule that decides success or failure; this activity is its listener, so its
     * verdict arrives in onMeasureResult.
     */
    private CountdownMeasureTimer nibpAloneMeasureRule;

    private BigDialog dialogMakeReport;

    /**
     * Message codes this activity posts to its own Handler; they are matched in the same switch as
     * the controller's codes.
     */
    private static final int HANDLER_MAKE_REPORT = 30000;
    private static final int HANDLER_BREAK_MEASURE = 300;
    private static final int HANDLER_TICK = 10000;

    private static final int HANDLER_SEND_RESULT_TO_WATCH = 400;

    /**
     * Set by the first breakMeasure call, so later disconnect or timeout messages neither finish
     * nor disconnect a second time.
     */
    private boolean isBluetoothOff;


    private ImageView ivDialogMakeReport;
    private TextView tvDialogProgress;    // 屏幕正在分析测量数据对话框
    /**
     * Runs from 1 to 100 while the report dialog is shown; showDialog resets it to 1.
     */
    private int mProgressIndex;           //计数-->进度

    private Animation animation;
    private TextView tvSys;
    private TextView tvDia;

    /**
     * True once measureNormalFinish has stopped the session as a success, so onDestroy does not
     * stop it again as a failure.
     */
    private boolean isNormalOver = false;

    private NibpDynamicView nibpDynamicView;


    private AnimationDrawable animationHrvDrawable;
    private ImageView ivNibpFrame;


    private PopupWindow mPoup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle();
        // inits only sets up the session, controller and timer, so it can run before the layout
        // exists; view lookups wait for bindViews.
        inits();
        setContentView(R.layout.activity_nibp_survey);
        bindViews();
        initPopupWindow();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving before a normal finish stops the session with false.
        if (!isNormalOver) {
            mMeasureManager.stopMeasure(false);
        }

        if (mBluetoothMeaManager != null) {
            mBluetoothMeaManager.release();
            mBluetoothMeaManager = null;
        }
        if (mPoup.isShowing()) {
            mPoup.dismiss();
        }
        // Drops pending report-progress, result and break messages so none of them runs against
        // the destroyed activity.
        mHandler.removeCallbacksAndMessages(null);
        dialogMakeReport.dismiss();
        if (nibpAloneMeasureRule != null) {
            nibpAloneMeasureRule.stopTimer();
        }
        animationHrvDrawable.stop();

    }


    @SuppressLint("ResourceAsColor")
    private void initTitle() {
        setTitle(R.string.main_nibp_measure);

        setTitleColor(R.color.three_level_title_color);
        setTitleLeftImageResource(R.drawable.ic_three_level_left_btn);
        setIitleBarBrackgroundId(R.drawable.three_level_title_bg);

    }

    private void inits() {
        mApplication = (VitaPhoneApplication) getApplication();
        mMeasureManager = MeasureSession.getInstance();
        // Measurement data goes to a per-user folder: the configured save path followed by the
        // user's pid and a slash.
        String filePath = PathUtils.getFullPath(getResources().getString(R.string.save_measure_data_path))
                + mApplication.getUserInfo().getPid() + "/";
        mMeasureManager.startMeasure(String.valueOf(mApplication.getUserInfo().getPid()), filePath);

        mReceiveHandler = mApplication.getDevice().getReceiveHandler();
        mHandler = new Handler(this);
        // The controller is given this activity's Handler, so every device event it reports lands
        // in handleMessage.
        mBluetoothMeaManager = new MeasureController(mReceiveHandler, mSendThread, mHandler);
        nibpAloneMeasureRule = new CountdownMeasureTimer(this);
    }

    private void bindViews() {
        dialogMakeReport = new BigDialog(this);
        dialogMakeReport.setContentView(R.layout.dialog_make_measure_report);
        dialogMakeReport.setCancelable(false);
        // These two views live in the dialog's own content layout, not in the activity layout.
        ivDialogMakeReport = (ImageView) dialogMakeReport.getContentLayout().findViewById(R.id.iv_rotate);
        tvDialogProgress = (TextView) dialogMakeReport.getContentLayout().findViewById(R.id.tv_progress);

        animation = AnimationUtils.loadAnimation(this, R.anim.loading);
        ivDialogMakeReport.setAnimation(animation);
        tvSys = (TextView) findViewById(R.id.tv_sys_value);
        tvDia = (TextView) findViewById(R.id.tv_dia_value);
        nibpDynamicView = (NibpDynamicView) findViewById(R.id.nibp_dynamic_view);

        ivNibpFrame = (ImageView) findViewById(R.id.iv_frame);

        // The iv_frame image must hold an AnimationDrawable, or this cast fails.
        animationHrvDrawable = (AnimationDrawable) ivNibpFrame.getDrawable();
        animationHrvDrawable.start();

    }

    private void initPopupWindow() {
        View v = LayoutInflater.from(this).inflate(R.layout.popupwindow_nibp_connect_tips, null);
        mPoup = new PopupWindow(v, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        mPoup.setAnimationStyle(R.style.AnimTop);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MeasureController.MSG_DEVICE_EVENT:
                // 连接状态，0 为断开
                if (msg.arg1 == 0) {
                    // Passing true also marks the device disconnected and drops the link.
                    breakMeasure(true);
                }
                break;

            case 20003:
                // 心率数据
                if (msg.arg1 > 0) {
                    // Only positive rates are recorded; every value is still logged.
                    mMeasureManager.getHrRecorder().onHeartRate(msg.arg1);
                }
                LogUtils.info(TAG, "---心率" + msg.arg1);
                break;
            case MeasureController.MSG_STATUS:
                //心电数据
                LogUtils.info(TAG, "心电节律" + msg.arg1);
                break;
            case 20001:
                // Both arguments go to the heart-rate recorder, and arg2 alone is also queued on
                // WaveFeeder.
                mMeasureManager.getHrRecorder().onEcgWave(msg.arg1, msg.arg2);
                WaveFeeder.enqueue(msg.arg2);
                break;

            case 20011:
                LogUtils.info(TAG, "--血压系数：" + msg.arg1);
                break;
            case 20007:
                // 连接提示弹窗，1 为已连接
                if (mPoup != null) {
                    if (msg.arg1 == 1) {
                        if (mPoup.isShowing()) {
                            mPoup.dismiss();
                        }
                    } else {
                        if (!mPoup.isShowing()) {
                            // The popup sits just below the title bar: y is the status bar height
                            // plus the title bar height. If the bar has not been laid out yet
                            // (height 0), 50 dp converted to pixels is used instead.
                            int statusBarHeight = DensityUtils.getStatusBarHeight(this);
                            int titleBarHeight = llTitleBar.getHeight() == 0 ? DensityUtils.dpToPx(this, 50) : llTitleBar.getHeight();
                            mPoup.showAtLocation(llTitleBar, Gravity.TOP | Gravity.LEFT, 0, statusBarHeight + titleBarHeight);
                        }
                    }
                }
                break;
            case MeasureController.MSG_MEASURE_DATA:
                int sys = msg.arg1;
                int dia = msg.arg2;
                LogUtils.info(TAG, "sys:" + sys + ",dia:" + dia);
                // Pairs where sys is not above dia are logged but otherwise ignored; for example
                // 80/80 is dropped, while 120/80 updates the views, chart, recorder and timer.
                if (sys > dia) {
                    tvSys.setText(ValueFormatter.formatSystolic(sys, dia));
                    tvDia.setText(ValueFormatter.formatDiastolic(sys, dia));
                    nibpDynamicView.addMeasurement(sys, dia, System.currentTimeMillis());
                    mMeasureManager.getNibpRecorder().addSample(sys, dia);
                    nibpAloneMeasureRule.recordSample(sys, dia);
                }

                break;

            case MeasureController.MSG_HANDSHAKE_TIMEOUT:
                // arg1 of 1 only shows a hint toast; any other value ends the measurement and
                // disconnects.
                if (msg.arg1 == 1) {
                    DialogHelper.showToast(this, "请靠近测试手机");
                } else {
                    breakMeasure(true);
                }
                break;

            case HANDLER_MAKE_REPORT:
                // showDialog starts the count at 1, so the values 1 to 99 each show themselves and
                // repost after 10 ms (about 1 s in all). At 100 the dialog closes and the result
                // screen replaces this one.
                if (mProgressIndex < 100) {
                    tvDialogProgress.setText("" + mProgressIndex);
                    mProgressIndex++;
                    mHandler.sendEmptyMessageDelayed(HANDLER_MAKE_REPORT, 10);
                } else {
                    tvDialogProgress.setText("" + mProgressIndex);
                    mProgressIndex++;
                    animation.cancel();
                    dialogMakeReport.dismiss();
                    Intent intent = new Intent(this, NibpSurveyResultActivity.class);
                    startActivity(intent);
                    finish();

                }
                break;
            case HANDLER_BREAK_MEASURE:
                breakMeasure(false);
                break;
            case HANDLER_SEND_RESULT_TO_WATCH:
                // Average of the samples the recorder collected; null means there is nothing to
                // send.
                NibpDataBean nibpData = mMeasureManager.getNibpRecorder().computeAverage();
                if (nibpData != null) {
                    LogUtils.info(TAG, "sys:" + nibpData.getSys() + ",dia:" + nibpData.getDia());
                }
                if (mBluetoothMeaManager != null) {
                    if (nibpData != null) {
                        // The averaged pair is handed to the controller before it is released, and
                        // the release happens even when there was no average.
                        mBluetoothMeaManager.onMeasureData(nibpData.getSys(), nibpData.getDia(), 0);
                    }
                    mBluetoothMeaManager.release();
                    mBluetoothMeaManager = null;
                }
                break;
            case HANDLER_TICK:
                int min = msg.arg1;
                int sec = msg.arg2;
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Runs at most once. It always finishes the screen, and only a true argument also disconnects
     * the device; the delayed failure path passes false and keeps the connection.
     */
    private void breakMeasure(boolean isCloseBlue) {
        if (!isBluetoothOff) {
            isBluetoothOff = true;
            finish();
            if (isCloseBlue) {
                DeviceInfo.getInstance().setConnectState(false);
                mApplication.getDevice().disconnect();
            }

        }
    }


    /**
     * Starts the spinner and the 1-to-100 progress loop that ends by opening the result screen.
     */
    private void showDialog() {
        dialogMakeReport.show();
        animation.start();
        mProgressIndex = 1;
        mHandler.sendEmptyMessage(HANDLER_MAKE_REPORT);
    }


    /**
     * Stopping with success first means onDestroy will skip its failure stop. The send message is
     * posted 200 ms ahead so the session has been stopped before its average is read.
     */
    private void measureNormalFinish() {
        isNormalOver = true;
        mMeasureManager.stopMeasure(isNormalOver);
        mHandler.sendEmptyMessageDelayed(HANDLER_SEND_RESULT_TO_WATCH, 200);
        showDialog();
    }

    @Override
    public void onTick(long millisUntilFinished) {

    }

    /**
     * On failure the connection hint is shown, the controller is released right away, and the
     * screen closes 3 s later without disconnecting the device.
     */
    @Override
    public void onMeasureResult(boolean isMeasureSuccessed) {
        if (isMeasureSuccessed) {
            measureNormalFinish();
        } else {
            if (!mPoup.isShowing()) {
                int statusBarHeight = DensityUtils.getStatusBarHeight(this);
                int titleBarHeight = llTitleBar.getHeight() == 0 ? DensityUtils.dpToPx(this, 50) : llTitleBar.getHeight();
                mPoup.showAtLocation(llTitleBar, Gravity.TOP | Gravity.LEFT, 0, statusBarHeight + titleBarHeight);
            }
            if (mBluetoothMeaManager != null) {
                mBluetoothMeaManager.release();
                mBluetoothMeaManager = null;
            }
            if (mHandler != null) {
                mHandler.sendEmptyMessageDelayed(HANDLER_BREAK_MEASURE, 3000);
            }
        }
    }

    boolean  isCalHrv = true;
}
