/*
 * Coordinates one measurement at a time as a shared singleton. It owns a NibpRecorder, a
 * HeartRateMonitor, an HrvCalculator and an EcgMeasureDispatcher, and routes their output to a
 * writer chosen per measurement by mode. Callers set the mode and call startMeasure to pick the
 * writer and start recording. They then feed data to the recorders returned by the getters, and
 * end with stopMeasure or stopWithWaveform. The start and stop times are stored here and passed to
 * the recorders on stop.
 */
package com.draralor.vitaphone.sync;

import com.draralor.vitaphone.ecg.file.EcgMeasureDispatcher;
import com.draralor.vitaphone.ecg.file.EcgRecordWriter;
import com.draralor.vitaphone.ecg.file.HrvRecorder;
import com.draralor.vitaphone.ecg.file.MeasureResultListener;

public class MeasureSession {
    /**
     * Mode values compared by startMeasure: modeTwo and modeThree choose their own writers, and
     * modeFive skips restarting the NibpRecorder and HeartRateMonitor.
     */
    public static final int modeOne = 1;
    public static final int modeTwo = 2;
    public static final int modeThree = 3;
    public static final int modeFour = 4;
    public static final int modeFive = 5;
    public static final int modeSix = 6;
    /**
     * getInstance hands out this shared instance, but the constructor is public, so other
     * instances with their own recorders can also exist.
     */
    private static MeasureSession sessionInstance;

    private String extraInfo;

    public static MeasureSession getInstance() {
        if (sessionInstance == null) {
            sessionInstance = new MeasureSession();
        }

        return sessionInstance;
    }

    private NibpRecorder nibpRecorder;
    private HeartRateMonitor hrRecorder;
    private HrvCalculator pulseRecorder;
    private EcgMeasureDispatcher waveformRecorder;

    private MeasureResultListener currentTask;

    /**
     * The writer is chosen by the measureMode field, so setMeasureMode must run first; dir is
     * only passed through. modeTwo gives HrvRecorder, modeThree ecg.file.NibpRecorder, any
     * other mode EcgRecordWriter.
     */
    public void startMeasure(String deviceSN, String dir) {
        extraInfo = "";
        // The start time comes from ReportConfig, and stopTime goes back to 0, so getDuration
        // returns a negative number until a stop method runs.
        startTime = ReportConfig.getInstance().getStartTime();
        stopTime = 0;
        if (this.measureMode == modeTwo) {
            currentTask = new HrvRecorder(deviceSN, startTime, dir, this.measureMode);
        } else if (this.measureMode == modeThree) {
            // The fully qualified name is needed because this package has its own NibpRecorder
            // with the same simple name, used for the nibpRecorder field.
            currentTask = new com.draralor.vitaphone.ecg.file.NibpRecorder(deviceSN, startTime, dir);
        } else {
            currentTask = new EcgRecordWriter(deviceSN, startTime, dir);
        }

        // In modeFive the NibpRecorder is not restarted, so it keeps the listener, samples and
        // recording flag left by the previous measurement.
        if (this.measureMode != MeasureSession.modeFive) {
            nibpRecorder.startRecording(currentTask);
            hrRecorder.startRecording(currentTask);
        }

        waveformRecorder.setListener(currentTask);
    }

    /**
     * Ends a blood-pressure measurement. stopRecording passes the average to the writer only when
     * successed is true; on failure the writer is finished here instead.
     */
    public void stopMeasure(boolean successed) {
        stopTime = System.currentTimeMillis();
        nibpRecorder.stopRecording(startTime, stopTime, successed);
        hrRecorder.reportSegment(startTime, stopTime, successed);

        if (!successed && currentTask != null) {
            currentTask.onMeasureFinished();
        }
    }

    /**
     * Ends a waveform measurement by passing the samples, heart rate, hrv and rri to the
     * dispatcher together with the stored start and stop times; on failure the current writer is
     * finished as well.
     */
    public void stopWithWaveform(boolean successed, int[] ecgValues, int minuteHR, int hrv, int rri) {
        stopTime = System.currentTimeMillis();
        waveformRecorder.dispatchEcgResult(startTime, stopTime, successed, ecgValues, minuteHR, hrv, rri);

        if (!successed && currentTask != null) {
            currentTask.onMeasureFinished();
        }
    }


    private int measureMode;
    private long startTime, stopTime;

    public MeasureSession() {
        nibpRecorder = new NibpRecorder();
        hrRecorder = new HeartRateMonitor();
        pulseRecorder = new HrvCalculator();
        waveformRecorder = new EcgMeasureDispatcher();
    }

    public int getMeasureMode() {
        return measureMode;
    }

    public void setMeasureMode(int measureMode) {
        this.measureMode = measureMode;
    }


    public long getStopTime() {
        return stopTime;
    }


    public long getStartTime() {
        return startTime;
    }

    /**
     * Overrides the start time; a later startMeasure replaces it with the ReportConfig value.
     */
    public void setStartTime(long rtcStartTime) {
        startTime = rtcStartTime;
    }

    public long getDuration() {
        return stopTime - startTime;
    }

    public NibpRecorder getNibpRecorder() {
        return nibpRecorder;
    }

    public HeartRateMonitor getHrRecorder() {
        return hrRecorder;
    }

    public EcgMeasureDispatcher getWaveformRecorder() {
        return waveformRecorder;
    }

    public HrvCalculator getPulseRecorder() {
        return pulseRecorder;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }
}
