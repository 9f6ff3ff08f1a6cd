/*
 * Stores one HRV measurement as a row of the ActiveAndroid table "HrvDataBean", with each
 * annotated field mapped to a column of the same name. The row holds the four int indices tired,
 * jsyl, kynl and ylzs plus heart rate, timing, status, firmware, locateId, min and max heart rate
 * and device type. The constructors fill the indices and, in the larger ones, the success flag and
 * session fields; cleanHrvData zeroes the indices only. As in HrDataBean, the isSuccess column
 * drives getNotAllData, which returns rows stored with 0, and updateSuccessState, which sets it
 * for one row by its Model id.
 */
package com.draralor.vitaphone.bean;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;

import java.io.Serializable;
import java.util.List;

@Table(name = "HrvDataBean")
public class HrvDataBean extends Model implements Serializable {


    @Column(name = "tired")
    private int tired;
    @Column(name = "jsyl")
    private int jsyl;
    @Column(name = "kynl")
    private int kynl;
    @Column(name = "ylzs")
    private int ylzs;
    @Column(name = "hr")
    private int hr;
    @Column(name = "startTime")
    private long startTime;
    @Column(name = "stopTime")
    private long stopTime;
    @Column(name = "meaPid")
    private long meaPid;
    @Column(name = "isSuccess")
    private boolean isSuccess;
    @Column(name = "status")
    private int status;

    /**
     * Kept public and parameterless because ActiveAndroid instantiates loaded rows through it.
     */
    public HrvDataBean() {
    }

    public HrvDataBean(int tired, int jsyl, int kynl, int ylzs) {
        this.tired = tired;
        this.jsyl = jsyl;
        this.kynl = kynl;
        this.ylzs = ylzs;
    }

    /**
     * Same as the four-argument constructor plus the isSuccess flag; all other fields keep Java
     * defaults until set.
     */
    public HrvDataBean(int tired, int jsyl, int kynl, int ylzs, boolean isSuccess) {
        this.tired = tired;
        this.jsyl = jsyl;
        this.kynl = kynl;
        this.ylzs = ylzs;
        this.isSuccess = isSuccess;
    }

    /**
     * Resets only the four indices to 0, while hr, times, meaPid, isSuccess, status and the rest
     * keep their values. Nothing reaches the database until the Model is saved.
     */
    public void cleanHrvData() {
        this.tired = 0;
        this.jsyl = 0;
        this.kynl = 0;
        this.ylzs = 0;
    }

    /**
     * Fills every column except maxHr, minHr and deviceType, which stay 0, 0 and null.
     */
    public HrvDataBean(int tired, int jsyl, int kynl, int ylzs,int hr, long startTime, long stopTime, long meaPid, boolean isSuccess, int status, String firmware, int locateId) {
        this.tired = tired;
        this.jsyl = jsyl;
        this.kynl = kynl;
        this.ylzs = ylzs;
        this.hr = hr;
        this.startTime = startTime;
        this.stopTime = stopTime;
        this.meaPid = meaPid;
        this.isSuccess = isSuccess;
        this.status = status;
        this.firmware = firmware;
        this.locateId = locateId;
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

    /**
     * These fields are declared after the constructors that assign them; their position does not
     * affect those assignments or the column mapping.
     */
    @Column(name = "firmware")
    private String firmware;
    @Column(name = "locateId")
    private int locateId;

    public long getMeaPid() {
        return meaPid;
    }

    public void setMeaPid(long meaPid) {
        this.meaPid = meaPid;
    }


    public int getTired() {
        return tired;
    }

    public void setTired(int tired) {
        this.tired = tired;
    }

    public int getJsyl() {
        return jsyl;
    }

    public void setJsyl(int jsyl) {
        this.jsyl = jsyl;
    }

    public int getKynl() {
        return kynl;
    }

    public void setKynl(int kynl) {
        this.kynl = kynl;
    }

    public int getYlzs() {
        return ylzs;
    }

    public void setYlzs(int ylzs) {
        this.ylzs = ylzs;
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
     * Runs a single UPDATE by the Model id. Passing 1 removes the row from getNotAllData's result,
     * and passing 0 puts it back.
     */
    public static void updateSuccessState(long updateId, int success) {
        new Update(HrvDataBean.class).set("isSuccess = ?", success).where("id = ?", updateId).execute();
    }


    /**
     * Compares with 0 because ActiveAndroid stores booleans as integers 0 or 1.
     */
    public static List<HrvDataBean> getNotAllData(){
        return new Select().from(HrvDataBean.class).where("isSuccess = ?", 0).execute();
    }

    @Column(name = "maxHr")
    private int maxHr;
    @Column(name = "minHr")
    private int minHr;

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

    @Column(name = "deviceType")
    private String deviceType;

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    @Override
    public String toString() {
        // Leaves out deviceType.
        return "HrvDataBean{" +
                "tired=" + tired +
                ", jsyl=" + jsyl +
                ", kynl=" + kynl +
                ", ylzs=" + ylzs +
                ", hr=" + hr +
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
