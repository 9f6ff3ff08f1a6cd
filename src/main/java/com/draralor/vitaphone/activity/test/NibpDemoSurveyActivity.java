/*
 * Runs a live ECG/PPG and blood-pressure measurement screen. A MeasureController posts device
 * readings as Handler messages, and they come back to this activity's handleMessage on the main
 * thread. onCreate wires the controller and builds the views, then starts a session: it opens an
 * EcgRecorder text file, sets up a WaveformRecorder for printouts and sends the measure-start
 * command. Each sample is written to the file, drawn on both wave views and folded into a running
 * min/max that gives the ECG height, unless the pause flag is set. endMeasure, guarded by the
 * finishing flag, stops the session once and either finishes at once or shows a progress dialog
 * before handling the result.
 */
package com.draralor.vitaphone.activity.test;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.VitaPhoneApplication;
import com.draralor.vitaphone.base.BaseTitleActivity;
import com.draralor.vitaphone.bean.DeviceInfo;
import com.draralor.vitaphone.bean.MeasureResultBean;
import com.draralor.vitaphone.bean.NibpDataBean;
import com.draralor.vitaphone.device.DeviceCallback;
import com.draralor.vitaphone.device.bluetooth.BluetoothReceiveHandler;
import com.draralor.vitaphone.dialog.BigDialog;
import com.draralor.vitaphone.sync.EcgRecorder;
import com.draralor.vitaphone.sync.ReportConfig;
import com.draralor.vitaphone.sync2.MeasureController;
import com.draralor.vitaphone.util.AppUtils;
import com.draralor.vitaphone.util.DateUtils;
import com.draralor.vitaphone.util.DensityUtils;
import com.draralor.vitaphone.util.DevicePrefs;
import com.draralor.vitaphone.util.DialogHelper;
import com.draralor.vitaphone.assessment.ValueFormatter;
import com.draralor.vitaphone.widget.wave.AbEcgWaveView;
import com.draralor.vitaphone.widget.wave.AbPpgWaveView;
import com.bravitec.frame.util.LogUtils;

/**
 * Acts as its own Handler.Callback, so device messages from MeasureController and its own timed
 * messages (auto print, print done, progress, finish) all arrive in handleMessage.
 */
public class NibpDemoSurveyActivity extends BaseTitleActivity implements Handler.Callback, View.OnClickListener {
    private static final String TAG = "NibpDemoSurveyActivity";
    public static final int DEFAULT_CODE = 200;
    private MeasureController protocolManager;
    private Handler handler;
    private VitaPhoneApplication app;
    private CountDownTimer countDownTimer;


    /**
     * Collects each ECG sample for reports written under reportPath; startRecording runs from the
     * print button or every 30 minutes in automatic mode.
     */
    private WaveformRecorder printer;
    private BigDialog measureDialog;
    private TextView progressText;
    private Animation rotateAnimation;

    private PopupWindow connectTipsPopup;

    /**
     * Codes this activity posts to its own handler; handleMessage switches on them together with
     * the device codes, so each must differ from those.
     */
    private static final int MSG_COUNTDOWN = 10000;
    private static final int MSG_AUTO_PRINT = 10001;
    private static final int MSG_PRINT_DONE = 10002;
    private static final int MSG_MEASURE_PROGRESS = 301;
    private static final int MSG_FINISH = 300;

    // end types passed to endMeasure
    private static final int END_TYPE_APP = 0;
    private static final int END_TYPE_DEVICE = 1;
    private static final int END_TYPE_PAUSE = 2;
    private static final int END_TYPE_COMPLETE = 3;

    private AbEcgWaveView ecgWaveView;
    private AbPpgWaveView ppgWaveView;
    private TextView hrValue;
    private TextView prValue;
    private TextView syncCalibrationValue;
    private TextView nibpSysValue;
    private TextView nibpDiaValue;
    private TextView countdownTimeView;
    private Button printButton;

    private long timestamp;
    private Button pauseButton;
    private Button stopButton;
    private TextView mvText;
    private TextView rssiText;

    private String dataName;
    private EcgRecorder dataRecorder;
    /**
     * While true, sample, pulse, heart-rate and NIBP readouts are ignored; only the pause button
     * changes it, and that button is hidden unless isProduct.
     */
    private boolean paused;
    private boolean countdownToggle = true;
    /**
     * Limits handleDisconnect's state change, disconnect and toast to the first call.
     */
    private boolean interruptHandled;
    /**
     * Last value from message 20011, copied into measureResult when the progress dialog ends.
     */
    private int ptt0 = 0;
    /**
     * Set by the first endMeasure call so later calls return at once; volatile makes a write
     * visible to any thread that reads it.
     */
    private volatile boolean finishing;

    /**
     * From the launching intent's "isProduct" extra, default false; it is read in initDevice
     * before initTitleBar and initViews use it.
     */
    private boolean isProduct;
    /**
     * Gain confirmed by the device (message 20013) and the factor it maps to: 0 gives 0.5, 1 gives
     * 1, 2 gives 2, 3 gives 4. gainScale scales the height shown in mvText.
     */
    private int printGain = 1;
    private float gainScale = 1f;

    /**
     * Runs from 1 to 100 in the report progress dialog, advanced every 20 ms.
     */
    private int progressCounter;
    private MeasureResultBean measureResult;
    /**
     * Gain requested from the device but not yet confirmed; it is copied to printGain only when
     * message 20013 reports success.
     */
    private int gain;

    /**
     * Running extremes of ECG samples since the last heart-rate message; 0 in either one means
     * unset, so the next sample restarts both.
     */
    private int maxValue;
    private int minValue;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nibp_demo_survey);
        // initDevice must run first because it creates the handler and controller and reads
        // isProduct, which the later steps use.
        initDevice();
        initTitleBar();
        initViews();
        showLastNibpValue();
        initConnectTips();
        // Runs last because it hides printButton and posts to the handler, both created above.
        startDataSession();


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending auto-print; MSG_AUTO_PRINT reschedules itself, so otherwise it would
        // keep firing after the activity is gone.
        if (handler != null) {
            handler.removeMessages(MSG_AUTO_PRINT);
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        // Releasing here covers exits that skip the release in endMeasure, such as the completed
        // path that finishes through MSG_FINISH.
        if (protocolManager != null) {
            protocolManager.release();
            protocolManager = null;
        }
        // connectTipsPopup is always created in onCreate, so it is non-null here; dismissing it
        // keeps the popup window from outliving the activity.
        connectTipsPopup.dismiss();
        connectTipsPopup = null;
    }


    private void initDevice() {
        finishing = false;
        app = (VitaPhoneApplication) this.getApplication();
        BluetoothReceiveHandler bluetoothReceiveHandler = app.getDevice().getReceiveHandler();
        DeviceCallback communicationCallback = app.getDevice().getSendThread();
        // Created on the main thread in onCreate, so every message, including those the controller
        // posts, is handled on the UI thread.
        handler = new Handler(this);
        // The controller reads through the device's receive handler, sends through its send thread
        // and reports back through handler.
        protocolManager = new MeasureController(bluetoothReceiveHandler, communicationCallback, handler);
        // Both at 0 mark the range as empty; see the sample case in handleMessage.
        minValue = maxValue = 0;
        isProduct = getIntent().getBooleanExtra("isProduct", false);
    }


    @SuppressLint("ResourceAsColor")
    private void initTitleBar() {
        setSubCenterTitle("测量");
        setCenterTitleColor(getResources().getColor(R.color.text_color_3));
        setTitleBarBackgroundResId(R.color.main_background_color_grey);
        setLeftBtnFinish();
        if (!isProduct) {
            setTitleLeftImageResource(R.drawable.ic_three_level_left_btn);
        }
        setTitleBelowShadeGone();
    }

    private void startDataSession() {
        final long startTime = System.currentTimeMillis();
        // The file name is "t2_enh_" plus the 14-digit yyyyMMddHHmmss start time plus ".txt"; the
        // report folder uses the same start time.
        String timestamp = DateUtils.formatMillis(startTime, "yyyyMMddHHmmss");
        dataName = "t2_enh_" + timestamp + ".txt";
        dataRecorder = new EcgRecorder("mnt/sdcard/vita/register/", dataName);
        dataRecorder.writeHeader();
        // Speed 0 selects automatic mode: the print button is hidden and a print runs every 30
        // minutes (30*60*1000 = 1,800,000 ms). Any other value keeps the manual print button.
        int speed = RecordConfig.getInstance().getSpeed();
        LogUtils.info(TAG, "打印版本：" + speed);
        String reportPath;
        if (speed == 0) {
            printButton.setVisibility(View.GONE);
            reportPath = "mnt/sdcard/vita/register/auto" + DateUtils.formatMillis(startTime, "yyyyMMddHHmmss") + "/";
            handler.sendEmptyMessageDelayed(MSG_AUTO_PRINT, 30 * 60 * 1000);
        } else {
            reportPath = "mnt/sdcard/vita/register/manual" + DateUtils.formatMillis(startTime, "yyyyMMddHHmmss") + "/";
        }
        printer = new WaveformRecorder(this, reportPath, 2500);
        // ReportConfig is a shared singleton; the start time set here and the end time set in
        // endMeasure are read back when the progress dialog completes.
        ReportConfig.getInstance().setStartTime(startTime);
        ReportConfig.getInstance().setReportPath(reportPath);
        ReportConfig.getInstance().setReportSubtitle(dataName);
        if (protocolManager != null) {
            // The measure id is startTime followed by seven characters from AppUtils.randomString;
            // the first argument, 5, is the same value endMeasure passes to interruptMeasure.
            protocolManager.onMeasureStart(5, startTime + AppUtils.randomString(7),
                    "12345678901234567890123456789012", 0, 0);
        }
    }

    private void initViews() {
        // The user cannot cancel the report dialog; it closes only when the progress counter
        // reaches 100.
        measureDialog = new BigDialog(this);
        measureDialog.setContentView(R.layout.dialog_make_measure_report);
        measureDialog.setCancelable(false);
        ImageView rotate = (ImageView) measureDialog.getContentLayout().findViewById(R.id.iv_rotate);
        progressText = (TextView) measureDialog.getContentLayout().findViewById(R.id.tv_progress);
        rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.loading);
        rotate.setAnimation(rotateAnimation);
        ecgWaveView = (AbEcgWaveView) findViewById(R.id.ecg_wave);
        ppgWaveView = (AbPpgWaveView) findViewById(R.id.bp_wave);
        hrValue = (TextView) findViewById(R.id.hr_value);
        prValue = (TextView) findViewById(R.id.pr_value);
        syncCalibrationValue = (TextView) findViewById(R.id.tv_sync_calibration_value);
        nibpSysValue = (TextView) findViewById(R.id.tv_nibp_sys_value);
        nibpDiaValue = (TextView) findViewById(R.id.tv_nibp_dia_value);
        countdownTimeView = (TextView) findViewById(R.id.tv_countdown_time);
        countdownTimeView.setOnClickListener(this);
        printButton = (Button) findViewById(R.id.btn_print_data);
        printButton.setOnClickListener(this);
        // The listener's gain parameter is not used. The activity asks the view for its next gain,
        // stores it in the gain field and sends it to the device, and the new gain takes effect
        // only when message 20013 confirms it.
        ecgWaveView.setOnChangeGainListener(new AbEcgWaveView.EcgWaveGainListener() {
            @Override
            public void onGain(int gain) {
                if (protocolManager != null) {
                    // Qualified with NibpDemoSurveyActivity.this because the parameter named gain
                    // shadows the field.
                    NibpDemoSurveyActivity.this.gain = ecgWaveView.getNextGain();
                    LogUtils.info(TAG, "gain:" + NibpDemoSurveyActivity.this.gain);
                    protocolManager.sendMeasureChar(NibpDemoSurveyActivity.this.gain);
                }
            }
        });
        pauseButton = (Button) findViewById(R.id.btn_pause);
        pauseButton.setOnClickListener(this);
        pauseButton.setText("暂停");
        paused = false;
        rssiText = (TextView) findViewById(R.id.tv_rssi);
        mvText = (TextView) findViewById(R.id.tv_mv);
        // Without isProduct the pause button and the RSSI and height readouts are hidden, so
        // pausing is unavailable, and both wave views get fixed background colors.
        if (!isProduct) {
            pauseButton.setVisibility(View.GONE);
            rssiText.setVisibility(View.GONE);
            mvText.setVisibility(View.GONE);
            ecgWaveView.setBgRange(0xfffe8b8b, 0xfffe8b8b);
            ecgWaveView.setScalingLineColor(0xffff0000);
            ecgWaveView.setBtnChangeGainDrawable(R.drawable.btn_register_change_gain);
            ppgWaveView.setBgRange(0xfffe8b8b, 0xfffe8b8b);
            ppgWaveView.setBgEnabled(false);
        }
    }


    @SuppressLint("StringFormatMatches")
    private void showLastNibpValue() {
        // Shows the stored calibration sys/dia through the measure_nibp_value format; when nothing
        // is stored the view keeps its layout text.
        NibpDataBean bean = DevicePrefs.getTestCalibrateNibp();
        if (bean != null) {
            int sys = bean.getSys();
            int dia = bean.getDia();
            syncCalibrationValue.setText(String.format(getResources().getString(R.string.measure_nibp_value), sys, dia));
        }

    }


    private void initConnectTips() {
        View popupConnectTips = LayoutInflater.from(this).inflate(R.layout.popupwindow_nibp_connect_tips, null);
        // Full width, wrap height; it is shown only when the report ends without a measurement
        // result.
        connectTipsPopup = new PopupWindow(popupConnectTips, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        connectTipsPopup.setAnimationStyle(R.style.AnimTop);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 20016: // pulse rate
                if (!paused) {
                    String pr = ValueFormatter.formatPressureValue(msg.arg1);
                    prValue.setText(pr);
                }
                break;

            case 20001: // ECG and PPG samples
                // Samples arriving while paused are dropped entirely: they are not written to the
                // file, the printer or the waves, and they are not counted in min/max.
                if (!paused) {
                    dataRecorder.writeEcgAndEhb(msg.arg1, msg.arg2);
                    int adcVoltage = msg.arg1;
                    int ppgData = msg.arg2;

                    printer.addSample(adcVoltage);
                    if (ecgWaveView != null) {
                        ecgWaveView.addWaveData(adcVoltage);
                    }
                    if (ppgWaveView != null) {
                        ppgWaveView.addWaveData(ppgData);
                    }

                    // Example: after a reset both are 0, so a sample of 120 sets min=max=120, and
                    // then 80 and 150 give min 80, max 150. A sample of exactly 0 drops min to 0,
                    // so the next sample restarts the range.
                    if (minValue != 0 && maxValue != 0) {
                        if (adcVoltage < minValue) {
                            minValue = adcVoltage;
                        }
                        if (adcVoltage > maxValue) {
                            maxValue = adcVoltage;
                        }
                    } else {
                        minValue = maxValue = adcVoltage;
                    }
                }
                break;

            case 20003: // heart rate
                // Each heart-rate message turns the collected range into a height in mm and resets
                // it: a range of 70 at gainScale 2 gives 70*2/40 = 3.5. While paused no samples
                // are added, so after the reset this block is skipped.
                if (minValue != 0 || maxValue != 0) {
                    mvText.setText("高度:" + AppUtils.roundDouble((maxValue - minValue) * gainScale / 40f, 1) + "mm");
                    maxValue = minValue = 0;
                }


                if (!paused) {
                    String pressureValue = ValueFormatter.formatPressureValueAlt(msg.arg1);
                    hrValue.setText(pressureValue);
                }
                break;
            case MeasureController.MSG_MEASURE_DATA: // NIBP values
                if (!paused) {
                    nibpSysValue.setText(ValueFormatter.formatSystolic(msg.arg1, msg.arg2));
                    nibpDiaValue.setText(ValueFormatter.formatDiastolic(msg.arg1, msg.arg2));
                }
                break;
            case 20008: // signal strength
                rssiText.setText("Rssi=" + msg.arg1);
                break;
            case MeasureController.MSG_RESULT: // measure result
                LogUtils.info(TAG, "-------收到测量结果-----：");
                // Kept until the progress dialog ends, where its presence decides between stamping
                // the result and showing the connect tips before finishing.
                measureResult = (MeasureResultBean) msg.obj;
                break;
            case MeasureController.MSG_HANDSHAKE_TIMEOUT: // device out of range
                // arg1 of 1 only asks the user to come closer; any other value is handled as a
                // forced disconnect.
                if (msg.arg1 == 1) {
                    DialogHelper.showToast(this, "请靠近测试手机");
                } else {
                    handleDisconnect(true);
                }
                break;
            case MSG_FINISH:
                finish();
                break;
            case MSG_COUNTDOWN:

                // Example: min 2, sec 5 gives "2:05"; min 0, sec 45 gives "0:45".
                int min = msg.arg1;
                int sec = msg.arg2;
                String secStr;
                if (sec >= 10) {
                    secStr = String.valueOf(sec) + "";
                } else {
                    secStr = "0" + String.valueOf(sec);
                }

                if (min > 0) {
                    countdownTimeView.setText(min + ":" + secStr);
                } else {
                    countdownTimeView.setText("0:" + secStr);
                }

                break;
            case MeasureController.MSG_DEVICE_EVENT: // notification state
                // arg1 of 0 is handled as a lost connection.
                if (msg.arg1 == 0) {
                    handleDisconnect(true);
                }
                break;
            case 20011: // ptt0
                ptt0 = msg.arg1;
                break;

            case 20013: // gain change acknowledged by device
                // arg1 above 0 means the device accepted the value in the gain field; a gain
                // outside 0 to 3 leaves gainScale unchanged. On failure only the view's gain
                // button is re-enabled, and printGain keeps its old value.
                if (msg.arg1 > 0) {
                    printGain = gain;
                    ecgWaveView.setGain(printGain);
                    if (printGain == 0) {
                        gainScale = 0.5f;
                    } else if (printGain == 1) {
                        gainScale = 1f;
                    } else if (printGain == 2) {
                        gainScale = 2f;
                    } else if (printGain == 3) {
                        gainScale = 4f;
                    }
                } else {
                    ecgWaveView.enableGainButton();
                }
                break;
            case MSG_AUTO_PRINT:
                // Prints with the last confirmed gain and reschedules itself, so in automatic mode
                // printing repeats every 30 minutes until onDestroy removes the message.
                printer.startRecording(printGain);
                handler.sendEmptyMessageDelayed(MSG_AUTO_PRINT, 30 * 60 * 1000);

                break;
            // Posted 30 s after a manual print starts, to re-enable the button.
            case MSG_PRINT_DONE:
                printButton.setText("打印数据");
                printButton.setEnabled(true);
                break;
            case MSG_MEASURE_PROGRESS:
                // Starting at 1, the counter shows 1 to 99 at 20 ms steps (99 steps, about 2 s);
                // on the message where it reaches 100 it shows 100 and the dialog closes.
                if (progressCounter < 100) {
                    progressText.setText(String.valueOf(progressCounter));
                    progressCounter++;
                    handler.sendEmptyMessageDelayed(MSG_MEASURE_PROGRESS, 20);
                } else {
                    progressText.setText(String.valueOf(progressCounter));
                    progressCounter++;
                    rotateAnimation.cancel();
                    measureDialog.dismiss();
                    // With a result, ptt0 and the session times from ReportConfig are stamped onto
                    // it. Without one the connect tips are shown, stopping is disabled and the
                    // activity finishes 3 s later.
                    if (measureResult != null) {
                        measureResult.setPtt0(ptt0);
                        measureResult.setStartTime(ReportConfig.getInstance().getStartTime());
                        measureResult.setStopTime(ReportConfig.getInstance().getEndTime());
                    } else {
                        if (connectTipsPopup != null && !connectTipsPopup.isShowing()) {
                            // Placed at the top-left just below the status bar, across the full
                            // width.
                            int statusBarHeight = DensityUtils.getStatusBarHeight(NibpDemoSurveyActivity.this);
                            View parentView = findViewById(R.id.fl_parent);
                            connectTipsPopup.showAtLocation(parentView, Gravity.TOP | Gravity.LEFT, 0, statusBarHeight);
                        }
                        stopButton.setEnabled(false);
                        if (handler != null) {
                            handler.sendEmptyMessageDelayed(MSG_FINISH, 3000);
                        }
                    }
                }
                break;
            default:
                break;
        }
        // Returning false also lets the Handler's own handleMessage run; for this plain Handler it
        // does nothing.
        return false;
    }


    /**
     * Ends the session as a device-side end first, which releases the controller and finishes. The
     * flag then limits the state change, disconnect and toast to the first call, and they run only
     * when force is true.
     */
    private void handleDisconnect(boolean force) {
        endMeasure(END_TYPE_DEVICE);
        if (!interruptHandled) {
            interruptHandled = true;
            if (force) {
                DeviceInfo.getInstance().setConnectState(false);
                app.getDevice().disconnect();
                DialogHelper.showToast(this, getResources().getString(R.string.measure_bluetooth_connect_interrupt));
            }
        }
    }


    private void startCountdown(long millis) {
        countDownTimer = new CountDownTimer(millis, 200) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Ticks every 200 ms; with 125400 ms left this gives 125 s, so minute 2 and second
                // 5, posted as MSG_COUNTDOWN for display.
                long seconds = millisUntilFinished / 1000;
                int minute = (int) (seconds / 60);
                int second = (int) (seconds % 60);
                handler.obtainMessage(MSG_COUNTDOWN, minute, second).sendToTarget();
            }

            @Override
            public void onFinish() {
                countDownTimer = null;
            }
        }.start();
    }


    @Override
    public void onClick(View v) {
        // btn_stop ends the session as a user stop; tapping the countdown view only flips
        // countdownToggle.
        if (v.getId() == R.id.btn_stop) {
            endMeasure(END_TYPE_APP);
        } else if (v.getId() == R.id.tv_countdown_time) {
            countdownToggle = !countdownToggle;
        } else if (v.getId() == R.id.btn_print_data) {
            // The button stays disabled for 30 s until MSG_PRINT_DONE restores it, so a second
            // manual print cannot start in the meantime.
            printButton.setEnabled(false);
            printButton.setText("打印中");
            printer.startRecording(printGain);
            handler.sendEmptyMessageDelayed(MSG_PRINT_DONE, 30 * 1000);
        } else if (v.getId() == R.id.btn_pause) {
            // The pause state follows the button label: each tap swaps the label and sets paused
            // to match.
            if (TextUtils.equals(pauseButton.getText(), "暂停")) {
                pauseButton.setText("开始");
                paused = true;
            } else {
                paused = false;
                pauseButton.setText("暂停");
            }
        }

    }

    @Override
    protected boolean onBackOrCancelPressed() {
        super.onBackOrCancelPressed();

        // endMeasure with END_TYPE_APP finishes the activity itself; returning true marks the
        // press as handled.
        endMeasure(END_TYPE_APP);
        return true;
    }


    private void endMeasure(int type) {

        // Only the first end request acts; later ones from handleDisconnect, back presses or the
        // stop button return at once.
        if (finishing) {
            return;
        }
        finishing = true;
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        LogUtils.info(TAG, "结束类型：" + type);
        // User and device ends interrupt and release the controller, close the data file and
        // finish at once. A completed end keeps the controller, closes the file and shows the
        // progress dialog. Any other type, such as END_TYPE_PAUSE, only cancels the countdown and
        // sets finishing.
        if (type == END_TYPE_APP || type == END_TYPE_DEVICE) {
            protocolManager.interruptMeasure(5);
            protocolManager.release();
            ReportConfig.getInstance().setEndTime(System.currentTimeMillis());
            dataRecorder.close();
            finish();
        } else if (type == END_TYPE_COMPLETE) {
            protocolManager.interruptMeasure(5);
            // The end time must be set before the progress dialog reads it back from ReportConfig.
            ReportConfig.getInstance().setEndTime(System.currentTimeMillis());
            dataRecorder.close();
            showMeasureProgress();
        }
    }


    private void showMeasureProgress() {
        // The counter restarts at 1 and the first progress message goes out at once; handleMessage
        // schedules the rest.
        measureDialog.show();
        rotateAnimation.start();
        progressCounter = 1;
        handler.sendEmptyMessage(MSG_MEASURE_PROGRESS);
    }


}
