/*
 * Serializable holder for a dynamic measurement's schedule: its serial number, start and end
 * times, status, the night window as start and stop strings, and separate day and night intervals.
 * It holds no logic, and each field has a plain getter and setter. Nothing here parses the night
 * strings or checks the intervals.
 */
package com.draralor.vitaphone.bean;

import java.io.Serializable;

public class DynamicMeasureModeTable implements Serializable {
    private long dynaId; //流水号

    private long sts;//开始时间

    private long ets;//结束时间

    /**
     * This class defines no values for status and never checks it.
     */
    private int status;
    private String nightStart;//夜间开始时间

    private String nightStop;//夜间结束时间

    private int dayInterval;//白天间隔

    private int nightInterval;//夜间间隔
    private long getuptime;

    public long getDynaId() {
        return dynaId;
    }

    public void setDynaId(long dynaId) {
        this.dynaId = dynaId;
    }

    public long getSts() {
        return sts;
    }

    public void setSts(long sts) {
        this.sts = sts;
    }

    public long getEts() {
        return ets;
    }

    public void setEts(long ets) {
        this.ets = ets;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getNightStart() {
        return nightStart;
    }

    public void setNightStart(String nightStart) {
        this.nightStart = nightStart;
    }

    public String getNightStop() {
        return nightStop;
    }

    public void setNightStop(String nightStop) {
        this.nightStop = nightStop;
    }

    public int getDayInterval() {
        return dayInterval;
    }

    public void setDayInterval(int dayInterval) {
        this.dayInterval = dayInterval;
    }

    public int getNightInterval() {
        return nightInterval;
    }

    public void setNightInterval(int nightInterval) {
        this.nightInterval = nightInterval;
    }

    public long getGetuptime() {
        return getuptime;
    }

    public void setGetuptime(long getuptime) {
        this.getuptime = getuptime;
    }
}
