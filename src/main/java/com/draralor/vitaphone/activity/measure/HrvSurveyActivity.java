/*
 * Starts a device measurement through MeasureController, whose messages arrive on this activity's
 * handler alongside a one-second tick. Pulse-wave samples go into HrvCalculator, positive heart
 * rates are collected, and the tick drives the progress bar. At the last tick, finishMeasure stops
 * the device and the calculator, and the calculator's completion listener then calls showResult. A
 * lost link before that point ends the screen with a failure toast. onDestroy interrupts an
 * unfinished measure and releases the controller.
 */
package com.draralor.vitaphone.activity.measure;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.VitaPhoneApplication;
import com.draralor.vitaphone.base.BaseTitleActivity;
import com.draralor.vitaphone.bean.HrvDataBean;
import com.draralor.vitaphone.sync.HrvCalculator;
import com.draralor.vitaphone.sync.ReportConfig;
import com.draralor.vitaphone.sync2.MeasureController;
import com.draralor.vitaphone.util.AppUtils;
import com.draralor.vitaphone.util.DialogHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * HRV measurement (opened by WearActivity, type 4): streams the wristband's pulse wave into
 * HrvCalculator for MEASURE_SECONDS, then opens HrvSurveyResultActivity with the result.
 */
public class HrvSurveyActivity extends BaseTitleActivity implements Handler.Callback {

    /** The device streams waves without a cuff reading for this measure id (as breathing training). */
    private static final int MEASURE_ID = 5;
    /**
     * Counted in one-second ticks, and also used as the progress bar's maximum, so the progress
     * equals the seconds elapsed.
     */
    private static final int MEASURE_SECONDS = 120;
    /**
     * Shares the handler with MeasureController's message ids, so it must not equal any of them.
     */
    private static final int HANDLER_TICK = 1;

    private Handler mHandler;
    private MeasureController mBluetoothMeaManager;
    private HrvCalculator hrvCalculator;
    private ProgressBar proBar;
    private TextView tvHr;
    /**
     * Holds only positive heart rates from MSG_MEASURE_ACK; they are used for the average, maximum
     * and minimum.
     */
    private final List<Integer> listHr = new ArrayList<>();
    private long startTime;
    private int seconds;
    /**
     * Set by finishMeasure. From then on samples are ignored, link loss no longer fails the
     * measure, and onDestroy does not interrupt.
     */
    private boolean finished;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hrv_survey);
        setTitle(R.string.hrv_measure_data);
        proBar = (ProgressBar) findViewById(R.id.progressBar);
        tvHr = (TextView) findViewById(R.id.tv_hr);
        proBar.setMax(MEASURE_SECONDS);
        // Created on the UI thread with this as its callback, so both the controller's messages
        // and the ticks run in handleMessage on that thread.
        mHandler = new Handler(this);
        VitaPhoneApplication app = (VitaPhoneApplication) getApplication();
        mBluetoothMeaManager = new MeasureController(app.getDevice().getReceiveHandler(), app.getDevice().getSendThread(), mHandler);
        hrvCalculator = new HrvCalculator();
        // Can fire after the screen starts closing; showResult checks for that case.
        hrvCalculator.setListener(new HrvCalculator.HrvCompleteListener() {
            @Override
            public void onHRVComplete(boolean success, int tired, int pressureIndex, int pressureEnable, int spiritPress) {
                showResult(success, tired, pressureIndex, pressureEnable, spiritPress);
            }
        });
        startTime = System.currentTimeMillis();
        // A 13-digit millisecond value plus 7 random characters gives a 20-character report name.
        String reportName = startTime + AppUtils.randomString(7);
        ReportConfig.getInstance().setStartTime(startTime);
        ReportConfig.getInstance().setReportPath(reportName);
        mBluetoothMeaManager.onMeasureStart(MEASURE_ID, reportName, "12345678901234567890123456789000", 0, 0);
        // Each tick schedules the next one, so the ticks form a chain that stops once
        // finishMeasure runs.
        mHandler.sendEmptyMessageDelayed(HANDLER_TICK, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending ticks and queued controller messages so none reach handleMessage after
        // destroy.
        mHandler.removeCallbacksAndMessages(null);
        if (mBluetoothMeaManager != null) {
            if (!finished) {
                // Only an unfinished measure is interrupted; a finished one was already stopped by
                // finishMeasure.
                mBluetoothMeaManager.interruptMeasure(MEASURE_ID);
            }
            mBluetoothMeaManager.release();
            mBluetoothMeaManager = null;
        }
        // The listener is cleared before reset, so a late completion cannot reach this destroyed
        // activity.
        hrvCalculator.setListener(null);
        hrvCalculator.reset();
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case HANDLER_TICK:
                seconds++;
                proBar.setProgress(seconds);
                // On the 120th tick, seconds is 120, so the measure finishes and no further tick
                // is scheduled.
                if (seconds >= MEASURE_SECONDS) {
                    finishMeasure();
                } else {
                    mHandler.sendEmptyMessageDelayed(HANDLER_TICK, 1000);
                }
                break;
            case MeasureController.MSG_MEASURE_STARTED: // ECG in arg1, pulse wave in arg2
                if (!finished) {
                    // Only the pulse wave in arg2 is fed to the calculator; the ECG in arg1 is not
                    // used.
                    hrvCalculator.processSample(1, msg.arg2);
                }
                break;
            case MeasureController.MSG_MEASURE_ACK: // heart rate
                // Zero or negative rates are neither stored nor shown.
                if (msg.arg1 > 0) {
                    listHr.add(msg.arg1);
                    tvHr.setText(String.valueOf(msg.arg1));
                }
                break;
            case MeasureController.MSG_DEVICE_EVENT: // link state, 0 = lost
            case MeasureController.MSG_HANDSHAKE_TIMEOUT:
                // Once the measure has finished, a lost link is ignored because the result is
                // already being computed.
                if (msg.arg1 == 0 && !finished) {
                    DialogHelper.showToast(this, getString(R.string.measure_failed));
                    finish();
                }
                break;
            default:
                break;
        }
        // Returning false lets the Handler's own handleMessage run as well.
        return false;
    }

    private void finishMeasure() {
        finished = true;
        // Stops the device first, then the calculation; the calculator's listener delivers the
        // result.
        mBluetoothMeaManager.stopMeasure(MEASURE_ID);
        hrvCalculator.stopCalculation();
    }

    private void showResult(boolean success, int tired, int pressureIndex, int pressureEnable, int spiritPress) {
        // The screen may already be closing, for example after a lost link or a back press, and
        // then no result screen opens.
        if (isFinishing()) {
            return;
        }
        if (!success) {
            DialogHelper.showToast(this, getString(R.string.measure_failed));
            finish();
            return;
        }
        HrvDataBean bean = new HrvDataBean();
        bean.setTired(tired);
        bean.setYlzs(pressureIndex);
        bean.setKynl(pressureEnable);
        bean.setJsyl(spiritPress);
        int sum = 0;
        int max = 0;
        // min starts at MAX_VALUE so the first rate replaces it, and an empty list reports 0. For
        // example, rates 70, 80 and 75 give sum 225, average 75, maximum 80 and minimum 70.
        int min = listHr.isEmpty() ? 0 : Integer.MAX_VALUE;
        for (int hr : listHr) {
            sum += hr;
            max = Math.max(max, hr);
            min = Math.min(min, hr);
        }
        // Integer division truncates, so rates 70 and 71 average to 70.
        bean.setHr(listHr.isEmpty() ? 0 : sum / listHr.size());
        bean.setMaxHr(max);
        bean.setMinHr(min);
        bean.setStartTime(startTime);
        bean.setStopTime(System.currentTimeMillis());
        bean.setMeaPid(((VitaPhoneApplication) getApplication()).getUserInfo().getPid());
        Intent intent = new Intent(this, HrvSurveyResultActivity.class);
        intent.putExtra("hrvDataBean", bean);
        startActivity(intent);
        finish();
    }
}
