/*
 * Collects heart-rate and ECG wave samples for one recording and turns them into a summary
 * EcgDataBean. startRecording resets the counters and sets the listener. While recording is on,
 * onEcgWave and onHeartRate forward each sample through one reused bean and update the totals.
 * reportSegment stops recording and, for a normal segment, sends the averaged result. Samples that
 * arrive while not recording are dropped.
 */
package com.draralor.vitaphone.sync;

import com.draralor.vitaphone.bean.EcgDataBean;
import com.draralor.vitaphone.ecg.file.MeasureResultListener;

import java.util.ArrayList;
import java.util.List;

public class HeartRateMonitor {
    
    /**
     * Holds every heart rate received while recording, including zero and out-of-range values.
     */
    private List<Integer> hrList = new ArrayList<>();
    private boolean recording;
    private long totalHeartRate;
    private long validCount;
    private String startTimeText;
    private String endTimeText;
    private int hrCounter;
    private int maxHr;
    private int minHr;
    /**
     * Cleared and refilled for each live sample, so a listener that keeps this reference will see
     * it change.
     */
    private EcgDataBean ecgBean = new EcgDataBean();
    private MeasureResultListener listener;
    private boolean hasRecord;
    
    /**
     * getRateState returns one of these four values.
     */
    public static final int STATE_NORMAL = 0;
    public static final int STATE_ADJUSTED = 1;
    public static final int STATE_HIGH = 2;
    public static final int STATE_LOW = 3;
    
    public void startRecording(MeasureResultListener listener) {
        hrList.clear();
        recording = true;
        totalHeartRate = 0;
        validCount = 0;
        hrCounter = 0;
        maxHr = 0;
        // Starts at 255, so if no rate between 21 and 299 arrives, minHr stays 255 and maxHr stays
        // 0.
        minHr = 255;
        
        this.listener = listener;
    }
    
    public void reportSegment(long startTime, long stopTime, boolean normal) {
        startTimeText = "" + stopTime;
        endTimeText = "" + startTime;
        recording = false;
        
        // A segment that is not normal still stops recording but reports nothing.
        if (normal) {
            int averageHr = getAverageHr();
            
            int normalState = 0;
            int adjustedState = 0;
            int highCount = 0;
            int lowCount = 0;
            
            // With true passed in, the result is never STATE_ADJUSTED, so adjustedState stays 0 in
            // this method.
            int state = getRateState(true);
            if (state == STATE_NORMAL) {
                normalState = 1;
            } else if (state == STATE_ADJUSTED) {
                adjustedState = 1;
            } else if (state == STATE_HIGH) {
                highCount = 1;
            } else {
                lowCount = 1;
            }
            
            EcgDataBean bean = new EcgDataBean();
            bean.setHr(averageHr);
            bean.setHrMin(minHr);
            bean.setHrMax(maxHr);
            // Exactly one of the four flags is set to 1, and dxxl repeats the isNormal flag.
            bean.setIsNormal(normalState);
            bean.setDxxl(normalState);
            bean.setXlbq(adjustedState);
            bean.setXdgs(highCount);
            bean.setXdgh(lowCount);
            bean.setStopTime(stopTime);
            bean.setStartTime(startTime);
            
            if (listener != null) {
                listener.onEcgResult(bean);
            }
        }
    }
    
    public void onEcgWave(int wave1, int wave2) {
        if (!recording) return;
        
        if (listener != null) {
            ecgBean.cleanBeanData();
            ecgBean.setEcgWave(wave1);
            ecgBean.setEhbWave(wave2);
            
            listener.onEcgWave(ecgBean);
        }
    }
    
    public void onHeartRate(int hr) {
        if (!recording) return;
        
        hrList.add(hr);
        
        if (listener != null) {
            ecgBean.cleanBeanData();
            ecgBean.setHr(hr);
            listener.onEcgWave(ecgBean);
        }
        
        // Only rates from 21 to 299 count toward min and max, while every positive rate counts
        // toward the average. Example: samples 0, 15 and 80 give an average of 47 and a min and
        // max of 80.
        if (hr > 20 && hr < 300 && hr < minHr) {
            minHr = hr;
        }
        if (hr > 20 && hr < 300 && hr > maxHr) {
            maxHr = hr;
        }
        
        if (hr > 0) {
            totalHeartRate += hr;
            validCount++;
        }
    }
    
    public int getAverageHr() {
        if (validCount <= 0) return 0;
        // Integer division truncates, so a total of 250 over 3 samples gives 83.
        return (int) (totalHeartRate / validCount);
    }

    
    public int getRateState(boolean normal) {
        int averageHr = getAverageHr();
        // Below 60 is low and above 100 is high. No samples gives an average of 0, which is low.
        if (averageHr < 60) {
            return STATE_LOW;
        } else if (averageHr > 100) {
            return STATE_HIGH;
        } else if (normal) {
            return STATE_NORMAL;
        } else {
            return STATE_ADJUSTED;
        }
    }
    
    public int getMaxHr() {
        return maxHr;
    }
    
    public int getMinHr() {
        return minHr;
    }
    
    public List<Integer> getHrList() {
        // Returns the live list, so callers see later samples, and startRecording clears it.
        return hrList;
    }
}
