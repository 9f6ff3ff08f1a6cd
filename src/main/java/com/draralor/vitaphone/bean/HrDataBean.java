/*
 * Stores one heart-rate measurement as a row of the ActiveAndroid table "HrDataBean", with each
 * annotated field mapped to a column of the same name. The isSuccess column acts as a flag for the
 * two static queries. getNotAllData fetches rows whose isSuccess is 0, and updateSuccessState sets
 * that column for a single row by its Model id.
 */
package com.draralor.vitaphone.bean;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;

import java.io.Serializable;
import java.util.List;

@Table(name = "HrDataBean")
public class HrDataBean extends Model implements Serializable {

    @Column(name = "deviceType")
    private String deviceType;
    @Column(name = "hr")
    private int hr;
    @Column(name = "status")
    private int status;
    @Column(name = "firmware")
    private String firmware;
    @Column(name = "locateId")
    private int locateId;
    @Column(name = "maxHr")
    private int maxHr;
    @Column(name = "minHr")
    private int minHr;

    /**
     * ActiveAndroid builds the rows it loads through the no-argument constructor, so it must stay
     * public and parameterless.
     */
    public HrDataBean() {
    }

    @Column(name = "startTime")
    private long startTime;
    @Column(name = "stopTime")
    private long stopTime;
    @Column(name = "meaPid")
    private long meaPid;

    /**
     * ActiveAndroid stores this as an integer, 0 for false and 1 for true, which is why the
     * queries below compare it with 0 and take an int.
     */
    @Column(name = "isSuccess")
    private boolean isSuccess;

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getFirmware() {
        return firmware;
    }

    public void setFirmware(String firmware) {
        this.firmware = firmware;
    }

    public int getLocateId() {
        return locateId;
    }

    public void setLocateId(int locateId) {
        this.locateId = locateId;
    }


    public long getMeaPid() {
        return meaPid;
    }

    public void setMeaPid(long meaPid) {
        this.meaPid = meaPid;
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

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    public int getHr() {
        return hr;
    }

    public void setHr(int hr) {
        this.hr = hr;
    }

    /**
     * Runs a single UPDATE without loading the row; updateId is the id the Model received when the
     * row was saved. For example, a row saved with isSuccess false shows up in getNotAllData, and
     * after updateSuccessState(id, 1) it no longer does. An id with no matching row changes
     * nothing.
     */
    public static void updateSuccessState(long updateId, int success) {
        new Update(HrDataBean.class).set("isSuccess = ?", success).where("id = ?", updateId).execute();
    }


    public static List<HrDataBean> getNotAllData(){
        return new Select().from(HrDataBean.class).where("isSuccess = ?", 0).execute();
    }

    public int getMaxHr() {
        return maxHr;
    }

    public void setMaxHr(int maxHr) {
        this.maxHr = maxHr;
    }

    public int getMinHr() {
        return minHr;
    }

    public void setMinHr(int minHr) {
        this.minHr = minHr;
    }

    @Override
    public String toString() {
        // Leaves out deviceType.
        return "HrDataBean{" +
                "hr=" + hr +
                ", startTime=" + startTime +
                ", stopTime=" + stopTime +
                ", meaPid=" + meaPid +
                ", isSuccess=" + isSuccess +
                ", status=" + status +
                ", firmware='" + firmware + '\'' +
                ", locateId=" + locateId +
                ", maxHr=" + maxHr +
                ", minHr=" + minHr +
                '}';
    }
}
