/*
 * Holds one blood-pressure style record as plain ints and longs: systolic and diastolic values, a
 * peak value, start and stop timestamps, two measurement ids, a ppt value and a second sys/dia
 * pair named sync. It is Serializable so an instance can travel whole, and it has no logic beyond
 * getters, setters and toString.
 */
package com.draralor.vitaphone.bean;

import java.io.Serializable;

/**
 * Serializable with no explicit serialVersionUID, so the JVM computes one from the class shape;
 * adding or renaming a field changes it, and instances serialized before the change can then no
 * longer be read back.
 */
public class NibpDataBean implements Serializable {

    private int sys;
    private int dia;
    private int peak0;
    private long startTime;
    private long stopTime;
    private int meaId;
    private int meaPid;
    private int ppt;
    private int syncSys;
    private int syncDia;

    public NibpDataBean() {
    }

    /**
     * Leaves peak0, both timestamps, both ids, ppt and the sync pair at their Java default of 0.
     */
    public NibpDataBean(int sys, int dia) {
        this.sys = sys;
        this.dia = dia;
    }

    public NibpDataBean(int sys, int dia, int peak0) {
        this.sys = sys;
        this.dia = dia;
        this.peak0 = peak0;
    }

    public int getSys() {
        return sys;
    }

    public void setSys(int sys) {
        this.sys = sys;
    }

    public int getDia() {
        return dia;
    }

    public void setDia(int dia) {
        this.dia = dia;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getStopTime() {
        return stopTime;
    }

    public void setStopTime(long stopTime) {
        this.stopTime = stopTime;
    }

    public int getMeaId() {
        return meaId;
    }

    public void setMeaId(int meaId) {
        this.meaId = meaId;
    }

    public int getMeaPid() {
        return meaPid;
    }

    public void setMeaPid(int meaPid) {
        this.meaPid = meaPid;
    }

    public int getPeak0() {
        return peak0;
    }

    public void setPeak0(int peak0) {
        this.peak0 = peak0;
    }

    public int getPpt() {
        return ppt;
    }

    public void setPpt(int ppt) {
        this.ppt = ppt;
    }

    public int getSyncSys() {
        return syncSys;
    }

    public void setSyncSys(int syncSys) {
        this.syncSys = syncSys;
    }

    public int getSyncDia() {
        return syncDia;
    }

    public void setSyncDia(int syncDia) {
        this.syncDia = syncDia;
    }

    @Override
    public String toString() {
        // Prints every field in declaration order; after the two-argument constructor, the fields
        // it did not set print as 0.
        return "NibpDataBean{" +
                "sys=" + sys +
                ", dia=" + dia +
                ", peak0=" + peak0 +
                ", startTime=" + startTime +
                ", stopTime=" + stopTime +
                ", meaId=" + meaId +
                ", meaPid=" + meaPid +
                ", ppt=" + ppt +
                ", syncSys=" + syncSys +
                ", syncDia=" + syncDia +
                '}';
    }
}
