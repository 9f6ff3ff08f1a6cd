/*
 * ActiveAndroid model of one SpO2 measurement stored in the Spo2DataBean table: spo2 and hr
 * values, start and stop times, meaPid, a success flag, status, firmware, locateId and deviceType.
 * Two static helpers work on stored rows: getNotAllData fetches every row whose isSuccess is 0,
 * and updateSuccessState rewrites that flag for one row by id. Together they let such rows be
 * found and then marked.
 */
package com.draralor.vitaphone.bean;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;

import java.io.Serializable;
import java.util.List;

@Table(name = "Spo2DataBean")
public class Spo2DataBean extends Model implements Serializable {

    @Column(name = "spo2")
    private int spo2;
    @Column(name = "hr")
    private int hr;
    @Column(name = "startTime")
    private long startTime;
    @Column(name = "stopTime")
    private long stopTime;
    @Column(name = "meaPid")
    private long meaPid;
    /**
     * ActiveAndroid stores this boolean in an integer column with false as 0, which is why the
     * queries below compare and set it with ints.
     */
    @Column(name = "isSuccess")
    private boolean isSuccess;
    @Column(name = "status")
    private int status;
    @Column(name = "firmware")
    private String firmware;
    @Column(name = "locateId")
    private int locateId;

    @Column(name = "deviceType")
    private String deviceType;


    public Spo2DataBean() {

    }

    /**
     * The parameters come in a different order from the assignments, with hr second. deviceType is
     * not a parameter and stays null until setDeviceType is called.
     */
    public Spo2DataBean(int spo2, int hr, long startTime, long stopTime,
                        long meaPid, boolean isSuccess, int status, String firmware, int locateId) {
        this.spo2 = spo2;
        this.startTime = startTime;
        this.stopTime = stopTime;
        this.meaPid = meaPid;
        this.isSuccess = isSuccess;
        this.hr = hr;
        this.status = status;
        this.firmware = firmware;
        this.locateId = locateId;
    }

    public int getSpo2() {
        return spo2;
    }

    public void setSpo2(int spo2) {
        this.spo2 = spo2;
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

    public void setSuccess(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }

    public int getHr() {
        return hr;
    }

    public void setHr(int hr) {
        this.hr = hr;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    /**
     * Passing 1 marks the row so that getNotAllData no longer returns it, and passing 0 puts it
     * back into that result. The row is chosen by its Model id, not by meaPid.
     */
    public static void updateSuccessState(long id, int isSuccess) {
        new Update(Spo2DataBean.class).set("isSuccess = ?", isSuccess).where("id = ?", id).execute();
    }

    /**
     * Reads every stored row whose isSuccess equals 0, in no set order because no orderBy is
     * given.
     */
    public static List<Spo2DataBean> getNotAllData() {
        return new Select().from(Spo2DataBean.class).where("isSuccess = ?", 0).execute();
    }

    @Override
    public String toString() {
        return "Spo2DataBean{" +
                "spo2=" + spo2 +
                ", hr=" + hr +
                ", startTime=" + startTime +
                ", stopTime=" + stopTime +
                ", meaPid=" + meaPid +
                ", isSuccess=" + isSuccess +
                ", status=" + status +
                ", firmware='" + firmware + '\'' +
                ", locateId=" + locateId +
                '}';
    }
}
