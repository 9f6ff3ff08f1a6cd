/*
 * Collects systolic/diastolic samples between startRecording and stopRecording. Each sample goes
 * to the current MeasureResultListener, and so does the averaged result after a successful stop.
 * MeasureSession reuses one instance across measurements, so startRecording clears the previous
 * samples and average.
 */
package com.draralor.vitaphone.sync;

import com.draralor.vitaphone.bean.NibpDataBean;
import com.draralor.vitaphone.ecg.file.MeasureResultListener;

import java.util.ArrayList;
import java.util.List;

public class NibpRecorder {

    private NibpDataBean averageResult;
    private List<NibpDataBean> samples;

    private long startTime, stopTime;

    private boolean recording;
    private MeasureResultListener listener;

    public NibpRecorder() {
        averageResult = new NibpDataBean();
        samples = new ArrayList<>();
    }

    public void startRecording(MeasureResultListener listener) {
        recording = true;
        this.listener = listener;

        averageResult.setSys(0);
        averageResult.setDia(0);
        samples.clear();
    }

    /**
     * Samples that arrive outside a recording are dropped; zero or negative pairs are still stored
     * and forwarded, and only the average ignores them.
     */
    public void addSample(final int sys, final int dia) {
        if (recording) {
            NibpDataBean bean = new NibpDataBean();
            bean.setSys(sys);
            bean.setDia(dia);
            samples.add(bean);

            if (listener != null) {
                listener.onNibpWave(bean);
            }
        }
    }

    public void stopRecording(long start, long stop, boolean successed) {
        recording = false;

        stopTime = stop;
        startTime = start;
        if (successed) {
            NibpDataBean result = computeAverage();
            if (listener != null) {
                listener.onNibpResult(result);
            }
        }
    }


    public NibpDataBean computeAverage() {
        final int recordCount = samples.size();
        // With no samples, the bean is returned as last reset, which is 0/0 after startRecording.
        if (recordCount <= 0) return averageResult;

        int avgSys = 0;
        int avgDia = 0;

        int validCount = 0;
        for (int i = 0; i < recordCount; ++i) {
            int sys = samples.get(i).getSys();
            int dia = samples.get(i).getDia();

            // A sample counts only when both values are positive; for (120,80), (0,75) and
            // (130,90) the average is (125,85).
            if (sys <= 0 || dia <= 0)
                continue;

            avgSys += sys;
            avgDia += dia;
            ++validCount;
        }

        // If no sample is valid, the bean keeps its earlier values and times.
        if (validCount > 0) {
            averageResult.setSys(avgSys / validCount);
            averageResult.setDia(avgDia / validCount);

            averageResult.setStopTime(stopTime);
            averageResult.setStartTime(startTime);
        }

        return averageResult;
    }

    /**
     * Returns the live list, so it grows with later samples and is cleared by the next
     * startRecording.
     */
    public List<NibpDataBean> getSamples() {
        return samples;
    }
}
