/*
 * Serializable holder for one entry with deviceType, sys, dia, celiangshijian, rtFile, sts, ets
 * and fid, plus a toString that prints most of them.
 */
package com.draralor.vitaphone.bean.reportbeans;

import java.io.Serializable;

/**
 * file name : ListViewNibpDataBean.java
 */
public class ListViewNibpDataBean implements Serializable {

    private int deviceType;

    private int sys;

    private int dia;

    private long celiangshijian;

    private String rtFile;

    private long sts;

    private long ets;

    private long fid;

    /**
     * Uses -1 for the four numeric fields and an empty rtFile as the unset state, while sts, ets
     * and fid stay 0.
     */
    public ListViewNibpDataBean() {
        deviceType = -1;
        sys = -1;
        dia = -1;
        celiangshijian = -1;
        rtFile = "";
    }


    public long getEts() {
        return ets;
    }

    public void setEts(long ets) {
        this.ets = ets;
    }


    public long getFid() {
        return fid;
    }

    public void setFid(long fid) {
        this.fid = fid;
    }

    public long getSts() {
        return sts;
    }

    public void setSts(long sts) {
        this.sts = sts;
    }

    public String getRtFile() {
        return rtFile;
    }

    public void setRtFile(String rtFile) {
        this.rtFile = rtFile;
    }

    /**
     * Sets only the four given values. rtFile stays null here, unlike the no-arg constructor's
     * empty string, and sts, ets and fid stay 0.
     */
    public ListViewNibpDataBean(int deviceType, int sys, int dia, long celiangshijian) {
        this.deviceType = deviceType;
        this.sys = sys;
        this.dia = dia;
        this.celiangshijian = celiangshijian;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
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

    public long getCeliangshijian() {
        return celiangshijian;
    }

    public void setCeliangshijian(long celiangshijian) {
        this.celiangshijian = celiangshijian;
    }

    /**
     * Prints deviceType, sys, dia, celiangshijian, sts and rtFile but leaves out ets and fid; a
     * null rtFile prints as null.
     */
    @Override
    public String toString() {
        return "ListViewNibpDataBean [deviceType=" + deviceType + ", sys="
                + sys + ", dia=" + dia + ", celiangshijian=" + celiangshijian
                + ", sts=" + sts + ", rtFile=" + rtFile + "]";
    }


}
