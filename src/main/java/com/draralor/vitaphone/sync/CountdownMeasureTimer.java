/*
 * Runs an Android CountDownTimer for one measurement window. During that window callers count
 * blood-pressure samples in which systolic or diastolic is positive. startTimer resets the count
 * and starts the countdown, recordSample feeds samples in from outside, and stopTimer cancels the
 * countdown. The listener gets every tick and the result, and success means at least requiredCount
 * valid samples, checked on each tick and again at finish.
 */
package com.draralor.vitaphone.sync;

import android.os.CountDownTimer;

import com.bravitec.frame.util.LogUtils;

/**
 * 测量倒计时，统计有效的血压样本数
 *
 */
public class CountdownMeasureTimer {

    private static final String tag = "CountdownMeasureTimer";
    private CountDownTimer timer;
    /**
     * Number of valid samples that counts as success; for example, 5 samples with a positive
     * pressure must arrive before the window ends.
     */
    public static final int requiredCount = 5;
    /**
     * Reset at each startTimer call, so the count does not carry over between measurements.
     */
    private volatile int validCount = 0;

    private boolean measuring;


    private MeasureListener listener;

    public CountdownMeasureTimer(MeasureListener listener) {
        this.listener = listener;
        measuring = false;

    }

    /**
     * Cancelling stops further onTick and onFinish callbacks, so no result is reported for a
     * window that is stopped early.
     */
    public void stopTimer() {
        LogUtils.info(tag, "removeListener:");
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public void startTimer(long millisInFuture,long countDownInterval) {
        LogUtils.info(tag, "startCountDownTimer:");
        validCount = 0;
        startCountDown(millisInFuture,countDownInterval);
    }

    public void recordSample(final int sys, final int dia) {
        // A sample counts if either value is positive, so (120, 0) counts and (0, 0) does not.
        if (sys > 0 || dia > 0) {
            ++validCount;
        }
    }

    public interface MeasureListener {
        void onMeasureResult(boolean success);

        void onTick(long millisInFuture);
    }

    public boolean isMeasuring() {
        // Becomes true as soon as one valid sample has arrived since the last startTimer; the
        // field is recomputed on each call.
        measuring = validCount > 0;
        return measuring;
    }

    private void startCountDown(long millisFinish,long millisInterval) {
        timer = new CountDownTimer(millisFinish, millisInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (listener != null) {
                    listener.onTick(millisUntilFinished);
                }
                // From the moment the count reaches requiredCount, success is reported on each
                // remaining tick, not only once.
                if (validCount >= requiredCount) {
                    if (listener != null) {
                        listener.onMeasureResult(true);
                    }
                }
            }

            @Override
            public void onFinish() {
                // The finish is reported as success only if requiredCount was reached.
                if (listener != null) {
                    listener.onMeasureResult(validCount >= requiredCount);
                }
                //清理定时器
                timer = null;
            }
        }.start();
    }

}
