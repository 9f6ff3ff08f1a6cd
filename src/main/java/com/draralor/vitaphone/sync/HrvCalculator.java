/*
 * Feeds ECG or pulse samples into the native HRV routines in HRVJni and collects the result once
 * input ends. processSample forwards each value while running is true and keeps any positive
 * return in results. stopCalculation sends a -1 sample to end input and, after 200 ms, starts
 * pollTask. pollTask checks the native result every 50 ms until it is ready or the poll limit
 * passes, then reports through the HrvCompleteListener. requestResult reads the same result once
 * without waiting. The Handler binds to the thread that builds this object, so that thread needs a
 * Looper.
 */
package com.draralor.vitaphone.sync;

import android.os.Handler;

import com.draralor.jni.HRVJni;
import com.bravitec.frame.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class HrvCalculator {
    private static final String TAG = HrvCalculator.class.getSimpleName();
    /**
     * pollTask reposts while pollCount is at most 100, which gives up to 101 reposts: about 200 +
     * 101 × 50 = 5250 ms before failure is reported.
     */
    private static final int MAX_POLL_COUNT = 100;
    /**
     * Remembers the type of the last sample, so stopCalculation sends its end marker to the same
     * native routine.
     */
    private int sourceType;

    public HrvCalculator() {
        // Initialises the native algorithm each time an instance is built.
        HRVJni.hrvInitArthm(1);
    }

    public interface HrvCompleteListener {
        //value1:HRV值
        //value2:心率
        void onHRVComplete(boolean success, int value1, int value2, int score, int status);
    }

    public interface ResultCallback {
        /**
         * 获取HRV值事件。
         *
         * @param state 是否成功
         * @param value HRV值
         */
        public void onResult(boolean state, int value);
    }

    private HRVJni jni = new HRVJni();

    private Handler handler = new Handler();
    private List<Integer> results = new ArrayList<>();

    public List<Integer> getResults() {
        return results;
    }

    private int pollCount = 0;

    private Runnable pollTask = new Runnable() {
        @Override
        public void run() {

            // Index 0 is read as a ready flag. Indexes 1 to 4 supply HRV, heart rate, score and
            // status, in the order they are passed to the listener.
            int hrvValid = HRVJni.getHRVResult(0);
            if (hrvValid > 0) {
                int hrv = HRVJni.getHRVResult(1);
                int hr = HRVJni.getHRVResult(2);
                int score = HRVJni.getHRVResult(3);
                int status = HRVJni.getHRVResult(4);
                // HRV is clamped to 10..98 and reported as 100 - hrv, so the listener sees 2..90.
                // For example, raw 5 becomes 10 and is reported as 90.
                if (hrv < 10)
                    hrv = 10;
                if (hrv > 98)
                    hrv = 98;
                int hrv_normal = 100 - hrv;
                if (listener != null)
                    listener.onHRVComplete(true, hrv_normal, hr, score, status);
            } else {
                LogUtils.info(TAG, "hrvCalCount = " + pollCount);
                // Not ready yet: schedules another check in 50 ms. Once the count passes the
                // limit, the listener gets success false and zeros.
                if (pollCount <= MAX_POLL_COUNT) {
                    handler.postDelayed(pollTask, 50);
                    pollCount++;
                } else {
                    if (listener != null)
                        listener.onHRVComplete(false, 0, 0, 0, 0);
                }
            }
        }
    };
    private boolean running = true;
    private HrvCompleteListener listener;

    /**
     * Type 0 selects the ECG routine and any other value selects the pulse routine. Once running
     * is false, this returns 0 without calling native code.
     */
    public int processSample(int type, int value) {
        int ret = 0;
        if (running) {
            sourceType = type;
            if (type == 0) {
                ret = HRVJni.hrvProcForECG(value);
            } else {
                ret = HRVJni.hrvProcForPulse(value);
            }

            // Only positive returns are kept; zero and negative values are discarded.
            if (ret > 0) {
                results.add(ret);
            }
        }
        return ret;
    }

    /**
     * Clears running first so later samples are ignored, then sends -1 as the end-of-input marker.
     */
    public void stopCalculation() {
        running = false;

        if (sourceType == 0) {
            HRVJni.hrvProcForECG(-1);
        } else {
            HRVJni.hrvProcForPulse(-1);
        }
        // Waits 200 ms before the first check; after that, pollTask reposts itself.
        handler.postDelayed(pollTask, 200);
    }


    /**
     * Unlike pollTask, this passes the clamped HRV (10..98) without the 100 - hrv inversion. It
     * calls nothing when the result is not ready.
     */
    public void requestResult(ResultCallback resultCallback) {
        if (jni == null) {
            return;
        }
        if (resultCallback == null) {
            return;
        }
        int hrvValid = HRVJni.getHRVResult(0);
        if (hrvValid > 0) {
            int hrv = HRVJni.getHRVResult(1);
            int hr = HRVJni.getHRVResult(2);
            int score = HRVJni.getHRVResult(3);
            int status = HRVJni.getHRVResult(4);
            if (hrv < 10)
                hrv = 10;
            if (hrv > 98)
                hrv = 98;
            if (resultCallback != null)
                resultCallback.onResult(true, hrv);
        }

    }

    /**
     * running is never set back to true in this class, so after reset or stopCalculation
     * processSample always returns 0.
     */
    public void reset() {
        running = false;
        if (results != null) {
            results.clear();
        }
    }

    public void setListener(HrvCompleteListener listener) {
        this.listener = listener;
    }
}
