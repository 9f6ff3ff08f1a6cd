/*
 * Runs a two-minute guided breathing session and turns the heart rates collected during it into a
 * result. onCreate builds the measure controller and handler, binds the views, starts a countdown,
 * popup and looping breathing animation, and tells the device to start measuring. The countdown
 * and the device both post to one Handler, whose callback updates the time label and progress bar,
 * stores heart rates while isAddHr is true, and aborts on a disconnect or handshake timeout. When
 * the countdown ends the device is stopped and a report dialog counts to 100. The averaged heart
 * rate then either opens BreathTrainResultActivity or shows a failure popup and closes.
 */
package com.draralor.vitaphone.activity.measure;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.VitaPhoneApplication;
import com.draralor.vitaphone.base.BaseTitleActivity;
import com.draralor.vitaphone.bean.DeviceInfo;
import com.draralor.vitaphone.bean.HrDataBean;
import com.draralor.vitaphone.dialog.BigDialog;
import com.draralor.vitaphone.sync.ReportConfig;
import com.draralor.vitaphone.sync2.MeasureController;
import com.draralor.vitaphone.util.AppUtils;
import com.draralor.vitaphone.util.DensityUtils;
import com.draralor.vitaphone.util.DialogHelper;
import com.draralor.vitaphone.views.BreathView;
import com.bravitec.frame.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 呼吸训练
 */
public class BreathTrainActivity extends BaseTitleActivity implements Handler.Callback {

    private static final String TAG = BreathTrainActivity.class.getSimpleName();

    /**
     * Own message codes for mHandler, dispatched in the same switch in handleMessage as the
     * MeasureController codes and the numeric device codes.
     */
    private static final int HANDLER_BREAK_MEASURE = 300;
    private static final int HANDLER_DELAY = 333211;
    private static final int HANDLER_MAKE_REPORT = 30000;
    private static final int HANDLER_TICK = 10000;

    /**
     * Session length is 2 × 60 × 1000 = 120000 ms; with a tick every COUNT_DOWN_INTERVAL ms that
     * is about 600 ticks, matching the progress bar maximum set in startMeasure.
     */
    private static final int MEASURE_TIME = 2 * 60 * 1000;
    public static final int COUNT_DOWN_INTERVAL = 200;
    /**
     * Half a breathing cycle in seconds; initAnimation sets each full cycle to BREATH_DURATION * 2
     * * 1000 = 10000 ms.
     */
    private static final int BREATH_DURATION =5;

    private TextView tvCountdownTime;
    private BreathView breathView;
    private ProgressBar proBar;
    /**
     * Raised by one on each countdown tick and written to proBar.
     */
    private int progressIndex = 0;
    private int progressCoefficient = 0;

    private MeasureController mBluetoothMeaManager;

    // handler
    private Handler mHandler;

    /**
     * Timed percentage shown in the report dialog; showDialog starts it at 1 and
     * HANDLER_MAKE_REPORT raises it to 100.
     */
    private int mProgressIndex;

    private CountDownTimer mCountDownTimer;

    private VitaPhoneApplication mApplication;

    /**
     * Heart rates received during the session, averaged and scanned for min and max once the
     * report dialog reaches 100.
     */
    private List<Integer> listHr;
    private BigDialog dialogMakeReport;

    private ImageView ivDialogMakeReport;
    private TextView tvDialogProgress;
    private PopupWindow mPoup;
    private TextView tvPoupInfo;

    private Animation animation;

    /**
     * Makes breakMeasure act only once, even if a disconnect and a handshake timeout both arrive.
     */
    private boolean isBluetoothOff;
    /**
     * Gate for addHr; getAveHr and getMinAndMax set it false so readings that arrive after the
     * result is built are dropped.
     */
    private boolean isAddHr;
    private int relax;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle();
        inits();
        setContentView(R.layout.activity_breath_train);
        bindViews();
        initCountDownTimer(MEASURE_TIME);
        initPopupWindow();
        startMeasure();
        initAnimation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isAddHr = false;
        if (listHr != null) {
            listHr.clear();
            listHr = null;
        }
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        if (mBluetoothMeaManager != null) {
            mBluetoothMeaManager.release();
            mBluetoothMeaManager = null;
        }
        if (mPoup.isShowing()) {
            mPoup.dismiss();
        }
        if (mHandler != null) {
            if (mHandler.hasMessages(HANDLER_TICK)) {
                mHandler.removeMessages(HANDLER_TICK);
            }
            if (mHandler.hasMessages(HANDLER_BREAK_MEASURE)) {
                mHandler.removeMessages(HANDLER_BREAK_MEASURE);
            }
            if (mHandler.hasMessages(HANDLER_MAKE_REPORT)) {
                mHandler.removeMessages(HANDLER_MAKE_REPORT);
            }
            // HANDLER_DELAY reschedules itself, so without this removal it would keep firing every
            // 10 s.
            if (mHandler.hasMessages(HANDLER_DELAY)) {
                mHandler.removeMessages(HANDLER_DELAY);
            }
        }
        if(set.isRunning()) {
            set.cancel();
        }
    }
    private AnimatorSet set;
    /**
     * AnimatorSet.setDuration applies 10 s to all ten children and each repeats indefinitely
     * (repeat count -1), so a path such as scale 1 → 5.5 → 1 takes five seconds out and five back
     * in every cycle.
     */
    private void initAnimation() {
        final ImageView ivCircle = (ImageView) findViewById(R.id.imageView1);
        final ImageView ivCircle1 = (ImageView) findViewById(R.id.imageView2);
        final ImageView ivCircle2 = (ImageView) findViewById(R.id.imageView);
        final TextView textBreath = (TextView) findViewById(R.id.tv_breath);
        final TextView textBreath1 = (TextView) findViewById(R.id.tv_breath_1);

        set = new AnimatorSet();

        // 背景旋转
        ObjectAnimator rotate = ObjectAnimator.ofFloat(ivCircle, "rotation", 0, 720);
        rotate.setRepeatCount(-1);
        // 背景放大再缩小
        ObjectAnimator zoomX = ObjectAnimator.ofFloat(ivCircle, "scaleX", 1.0f, 5.5f, 1.0f);
        // Passes the fraction through unchanged, so the scale changes linearly instead of with the
        // default accelerate/decelerate curve.
        zoomX.setInterpolator(new Interpolator(){
            @Override
            public float getInterpolation(float input) {
                if(input > BREATH_DURATION){
                    return BREATH_DURATION;
                }
                return input;
            }
        });
        zoomX.setRepeatCount(-1);
        // 背景放大再缩小
        ObjectAnimator zoomY = ObjectAnimator.ofFloat(ivCircle, "scaleY", 1.0f, 5.5f,1.0f);
        zoomY.setInterpolator(new Interpolator(){
            @Override
            public float getInterpolation(float input) {
                if(input > BREATH_DURATION){
                    return BREATH_DURATION;
                }
                return input;
            }
        });
        zoomY.setRepeatCount(-1);

        // 外层圆形渐显再渐隐
        ObjectAnimator fadeIn1 = ObjectAnimator.ofFloat(ivCircle1, "alpha", 0.0f,1.0f,0.0f);
        fadeIn1.setRepeatCount(-1);
        // 外层圆形放大再缩小
        ObjectAnimator zoomX1 = ObjectAnimator.ofFloat(ivCircle1, "scaleX", 1.0f, 5.5f,1.0f);
        zoomX1.setRepeatCount(-1);
        ObjectAnimator zoomY1 = ObjectAnimator.ofFloat(ivCircle1, "scaleY", 1.0f, 5.5f,1.0f);
        zoomY1.setRepeatCount(-1);

        // 提示语文字渐隐再渐显，并切换吸气/呼吸提示
        final ObjectAnimator fadeText = ObjectAnimator.ofFloat(textBreath, "alpha", 1.0f, 0.0f, 1.0f);
        fadeText.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The animated value is the text alpha (1 → 0 → 1), not a fraction. The inhale
                // prompt is set when the text is almost fully visible at the cycle ends, and the
                // start prompt when it is almost invisible mid-cycle.
                float animatedFraction = (float) animation.getAnimatedValue();
                if(animatedFraction >= 0.99f){
                    textBreath.setText(getString(R.string.start_inhaling));
                    textBreath1.setText(R.string.please_follow_slow_breath);
                } else if(animatedFraction < 0.01f){
                    textBreath.setText(R.string.breath_begins);
                    textBreath1.setText(R.string.please_breathe_slowly_aperture);
                }
            }
        });
        fadeText.setRepeatCount(-1);

        // 中间图片来回旋转
        ObjectAnimator rotate1 = ObjectAnimator.ofFloat(ivCircle2, "rotation", 0, -30, 0);
        rotate1.setRepeatCount(-1);

        // 中间图片透明度变化
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(ivCircle2, "alpha", 1.0f,0.0f,1.0f);
        fadeIn.setRepeatCount(-1);

        // 第二行提示语渐隐再渐显
        ObjectAnimator fadeText1 = ObjectAnimator.ofFloat(textBreath1, "alpha", 1.0f,0.0f,1.0f);
        fadeText1.setRepeatCount(-1);

        // playTogether starts every animator at once, so the circles, centre image and both texts
        // stay in phase.
        set.playTogether(rotate, zoomX,zoomY, fadeIn1, zoomX1, zoomY1, fadeText,rotate1,fadeIn,fadeText1);
        set.setDuration(BREATH_DURATION * 2 * 1000).start();
    }

    @SuppressLint("ResourceAsColor")
    private void initTitle() {
        setTitle(R.string.my_breathing_training);
    }

    private void startMeasure() {
        // Passed unchanged as the first argument of onMeasureStart.
        int oward = 5;
        // 600 steps match the roughly 120000 / 200 = 600 countdown ticks, so the bar fills as the
        // timer runs out.
        progressCoefficient = 600;
        proBar.setMax(progressCoefficient);
        proBar.setProgress(0);
        // 生成报告名称
        long startTime = System.currentTimeMillis();
        // Report name is the start time in milliseconds plus seven random characters. ReportConfig
        // keeps it with the start time, measureNormalFinish adds the end time, and the report step
        // reads both times into the result bean.
        String reportName = startTime + AppUtils.randomString(7);
        ReportConfig.getInstance().setStartTime(startTime);
        ReportConfig.getInstance().setReportPath(reportName);
        if (mBluetoothMeaManager != null) {
            if (mBluetoothMeaManager != null) {
                mBluetoothMeaManager.onMeasureStart(oward, reportName, "12345678901234567890123456789000", 0, 0);
            }
        }
    }

    private void inits() {
        isAddHr = true;
        mApplication = (VitaPhoneApplication) getApplication();
        mHandler = new Handler(this);
        // The controller gets the device's receive handler and send thread, and mHandler so its
        // messages reach handleMessage.
        mBluetoothMeaManager = new MeasureController(mApplication.getDevice().getReceiveHandler(), mApplication.getDevice().getSendThread(), mHandler);
        listHr = new ArrayList<>();
    }

    private void bindViews() {
        dialogMakeReport = new BigDialog(this);
        dialogMakeReport.setContentView(R.layout.dialog_make_measure_report);
        // Not cancelable, so the dialog cannot be dismissed before the counter reaches 100 and the
        // result step runs.
        dialogMakeReport.setCancelable(false);

        ivDialogMakeReport = (ImageView) dialogMakeReport.getContentLayout().findViewById(R.id.iv_rotate);
        tvDialogProgress = (TextView) dialogMakeReport.getContentLayout().findViewById(R.id.tv_progress);
        animation = AnimationUtils.loadAnimation(this, R.anim.loading);
        ivDialogMakeReport.setAnimation(animation);
        // 圆形显示
         breathView = (BreathView) findViewById(R.id.bv_view);
        // 圆形进度条
        proBar = (ProgressBar) findViewById(R.id.progressBar);
        tvCountdownTime = (TextView) findViewById(R.id.tv_countdown_time);
    }

    private void initPopupWindow() {
        // One popup serves both the connection hint (code 20007) and the training-failed notice;
        // tvPoupInfo holds its text.
        View popView = LayoutInflater.from(this).inflate(R.layout.popupwindow_connect_tips, null);
        tvPoupInfo = (TextView) popView.findViewById(R.id.tv_info);
        mPoup = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPoup.setAnimationStyle(R.style.AnimTop);
    }

    @Override
    public boolean handleMessage(Message msg) {
        int sec;
        int min;
        switch (msg.what) {
            case HANDLER_DELAY:
                LogUtils.info(TAG, System.currentTimeMillis() + "===time");
                mHandler.sendEmptyMessageDelayed(HANDLER_DELAY, 10 * 1000);
                break;

            case HANDLER_MAKE_REPORT:
                // Counts 1 to 99 in 50 ms steps, about 5 s in all, before the final branch; the
                // count is timed and not tied to any work.
                if (mProgressIndex < 100) {
                    tvDialogProgress.setText(mProgressIndex + "");
                    mProgressIndex++;
                    mHandler.sendEmptyMessageDelayed(HANDLER_MAKE_REPORT, 50);
                } else {
                    tvDialogProgress.setText("100");
                    animation.cancel();
                    dialogMakeReport.dismiss();

                    // An average of 0 means no positive heart rate was collected, so the training
                    // counts as failed.
                    int avscope = getAveHr();
                    if (avscope <= 0) {
                        if (mPoup != null && !mPoup.isShowing()) {
                            tvPoupInfo.setText(getString(R.string.training_failed_please_retrain));
                            int statusBarHeight = DensityUtils.getStatusBarHeight(this);
                            View anchorView = findViewById(R.id.fl_parent);
                            mPoup.showAtLocation(anchorView, Gravity.LEFT | Gravity.TOP, 0, statusBarHeight);
                        }
                        if (mHandler != null) {
                            // Leaves the failure popup up for 3 s, then HANDLER_BREAK_MEASURE
                            // dismisses it and finishes.
                            mHandler.sendEmptyMessageDelayed(HANDLER_BREAK_MEASURE, 3000);
                        }
                    } else {
                        Intent intent = new Intent(this, BreathTrainResultActivity.class);
                        int[] minAndMax = new int[2];
                        // The list is non-empty here because the average was positive, so both
                        // slots get real values.
                        getMinAndMax(minAndMax);
                        HrDataBean mHrDataBean = new HrDataBean();
                        mHrDataBean.setHr(avscope);
                        mHrDataBean.setStartTime(ReportConfig.getInstance().getStartTime());
                        mHrDataBean.setStopTime(ReportConfig.getInstance().getEndTime());
                        mHrDataBean.setStatus(1);
                        mHrDataBean.setMeaPid(mApplication.getUserInfo().getPid());
                        mHrDataBean.setMaxHr(minAndMax[0]);
                        mHrDataBean.setMinHr(minAndMax[1]);
                        intent.putExtra("HrDataBean", mHrDataBean);
                        startActivity(intent);
                        // Finishing keeps back navigation from returning to the completed session.
                        finish();
                    }
                }
                break;
            case HANDLER_BREAK_MEASURE:
                if (mPoup != null && mPoup.isShowing()) {
                    mPoup.dismiss();
                }
                finish();
                break;
            case HANDLER_TICK:
                // arg1 and arg2 come from onTick. For example, 95000 ms left gives min 1 and sec
                // 35, shown as 1:35, and 8000 ms left gives 0:08.
                min = msg.arg1;
                sec = msg.arg2;
                String sInfo;
                if (sec < 10) {
                    sInfo = "0" + sec;
                } else {
                    sInfo = sec + "";
                }
                if(tvCountdownTime != null){
                    if (min > 0) {
                        tvCountdownTime.setText(min + ":" + sInfo);
                    } else {
                        tvCountdownTime.setText("0:" + sInfo);
                    }
                }

                // The increment runs on the UI thread through runOnUiThread, where proBar may be
                // changed.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressIndex++;
                                proBar.setProgress(progressIndex);
                            }
                        });
                    }
                }).start();
                break;

            // 蓝牙连接状态，arg1 为 0 表示断开
            case MeasureController.MSG_DEVICE_EVENT:
                if (msg.arg1 == 0) {
                    LogUtils.info(TAG, "手表蓝牙断开");
                    breakMeasure();
                }
                break;

            // 连接提示框，arg1 为 1 时隐藏
            case 20007:
                if (mPoup != null) {
                    if (msg.arg1 == 1) {
                        if (mPoup.isShowing()) {
                            mPoup.dismiss();
                        }
                    } else if (!mPoup.isShowing()) {
                        int statusBarHeight = DensityUtils.getStatusBarHeight(this);
                        // Falls back to 50 dp when the title bar has not been laid out yet (height
                        // 0), so the popup still sits just below it.
                        int titleBarHeight = llTitleBar.getHeight() == 0
                                ? DensityUtils.dip2px(this, 50)
                                : llTitleBar.getHeight();
                        mPoup.showAtLocation(llTitleBar, Gravity.LEFT | Gravity.TOP, 0, statusBarHeight + titleBarHeight);
                    }
                }
                break;

            case MeasureController.MSG_HANDSHAKE_TIMEOUT:
                // arg1 of 1 only warns the user; any other value aborts the session.
                if (msg.arg1 == 1) {
                    DialogHelper.showToast(this, getString(R.string.please_get_close_to_phone));
                } else {
                    breakMeasure();
                }
                break;

            case 20011:
                break;

            case MeasureController.MSG_RESULT:
                LogUtils.info(TAG, "-------收到测量结果-----：");
                break;

            case 20003:
                // Non-positive values are dropped in addHr.
                int hr = msg.arg1;

                // 添加脉率数据
                addHr(hr);
                break;

            default:
                break;

        }
        return false;
    }

    /**
     * Aborts the session by stopping the animation, toasting the interruption, cancelling the
     * timer, finishing and disconnecting the device. Because the timer is cancelled, onFinish and
     * the report dialog do not follow on this path.
     */
    private void breakMeasure() {
        if(set.isRunning()) {
            set.cancel();
        }
        isAddHr = true;
        if (!isBluetoothOff) {
            isBluetoothOff = true;
            DialogHelper.showToast(this, getString(R.string.measure_bluetooth_connect_interrupt));
            if (mCountDownTimer != null) {
                mCountDownTimer.cancel();
                mCountDownTimer = null;
            }
            finish();
            mApplication.getDevice().disconnect();
            DeviceInfo.getInstance().setConnectState(false);
        }
    }

    private void initCountDownTimer(long time) {
        // 初始化倒计时
        mCountDownTimer = new CountDownTimer(time, COUNT_DOWN_INTERVAL) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Whole seconds are truncated: 119800 ms left gives 119 s, which is 1 min 59 s.
                long sum = millisUntilFinished / 1000;
                int min = (int) (sum / 60);
                int sec = (int) (sum % 60);
                // Ticks are forwarded to mHandler instead of updating views here; HANDLER_TICK
                // does the formatting.
                mHandler.obtainMessage(HANDLER_TICK, min, sec).sendToTarget();
            }

            @Override
            public void onFinish() {
                measureNormalFinish();
                mCountDownTimer = null;
            }
        }.start();
    }

    /**
     * Starts the counter at 1 and posts the first HANDLER_MAKE_REPORT at once; each handling
     * reposts it until it reaches 100.
     */
    private void showDialog() {
        dialogMakeReport.show();
        animation.start();
        mProgressIndex = 1;
        mHandler.sendEmptyMessage(HANDLER_MAKE_REPORT);
    }

    /**
     * Normal end after the countdown: stops the animation and timer, tells the device to stop with
     * code 0x05, and records the end time in ReportConfig for the result bean before the report
     * dialog runs.
     */
    private void measureNormalFinish() {
        if(set.isRunning()) {
            set.cancel();
        }
        isAddHr = true;
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        mBluetoothMeaManager.stopMeasure(0x05);

        ReportConfig.getInstance().setEndTime(System.currentTimeMillis());

        showDialog();
    }

    /**
     * 存储脉率值
     */
    private void addHr(int hr) {
        // Ignores non-positive readings, readings after isAddHr turned false, and readings after
        // onDestroy has nulled the list.
        if (hr > 0 && isAddHr && listHr != null) {
            listHr.add(hr);
        }
    }

    /**
     * 计算心率的平均值
     */
    private int getAveHr() {
        // Closes collection first so the list stays fixed while it is summed.
        isAddHr = false;
        int aveHr = 0;
        if (listHr == null || listHr.size() == 0) {
            return aveHr;
        }
        long sum = 0;
        for (int i = 0; i < listHr.size(); i++) {
            sum += listHr.get(i);
        }
        // Integer division truncates: readings 70 and 71 give a sum of 141 and an average of 70.
        // The long sum keeps long lists from overflowing int.
        aveHr = (int) (sum / listHr.size());
        return aveHr;
    }

    /**
     * 获取心率的最大值和最小值，分别存入 minAndMax[0] 和 minAndMax[1]
     */
    private void getMinAndMax(int[] minAndMax) {
        // For a wrong array size or an empty list the array is left as it was, so a fresh array
        // keeps zeros.
        if (minAndMax == null || minAndMax.length != 2) {
            return;
        }
        isAddHr = false;
        if (listHr == null || listHr.size() == 0) {
            return;
        }
        // Starts from the first element, so no sentinel is needed; 72, 65, 80 gives max 80 and min
        // 65.
        int max = listHr.get(0);
        int min = listHr.get(0);
        for (int i = 1; i < listHr.size(); i++) {
            if (listHr.get(i) > max) {
                max = listHr.get(i);
            }

            if (listHr.get(i) < min) {
                min = listHr.get(i);
            }
        }
        minAndMax[0] = max;
        minAndMax[1] = min;
    }
}
