/*
 * ActiveAndroid model for one relax reading: device, firmware, relax value, sts and ets
 * timestamps, meaPid, an isSuccess flag and a status, each in its own column. Instances are saved
 * through the inherited Model methods, and updateSuccessState changes the flag of one stored row
 * without loading that row.
 */
package com.draralor.vitaphone.bean;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.query.Update;

public class RelaxBean extends Model {

    @Column(name = "device")
    private int device;
    @Column(name = "firmware")
    private String firmware;
    @Column(name = "relax")
    private int relax;
    @Column(name = "sts")
    private long sts;
    @Column(name = "ets")
    private long ets;
    @Column(name = "meaPid")
    private long meaPid;
    @Column(name = "isSuccess")
    private int isSuccess;
    @Column(name = "status")
    private int status;

    public int getDevice() {
        return device;
    }

    public void setDevice(int device) {
        this.device = device;
    }

    public String getFirmware() {
        return firmware;
    }

    public void setFirmware(String firmware) {
        this.firmware = firmware;
    }

    public int getRelax() {
        return relax;
    }

    public void setRelax(int relax) {
        this.relax = relax;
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

    public int getIsSuccess() {
        return isSuccess;
    }

    public void setIsSuccess(int isSuccess) {
        this.isSuccess = isSuccess;
    }

    public long getMeaPid() {
        return meaPid;
    }

    public void setMeaPid(long meaPid) {
        this.meaPid = meaPid;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Runs a single SQL UPDATE on the row whose id matches; if no row has that id, no row changes.
     * isSuccess is an int here, so whatever int is passed is written as given.
     */
    public static void updateSuccessState(long id, int isSuccess) {
        new Update(RelaxBean.class).set("isSuccess = ?", isSuccess).where("id = ?", id).execute();
    }
}
