/*
 * Holds one entry's deviceType, saturation and celiangshijian plus sts, ets and fid. Unlike the
 * other list beans here, it does not implement Serializable.
 */
package com.draralor.vitaphone.bean.reportbeans;

/**
 * file name : ListViewSpo2DataBean.java
 */
public class ListViewSpo2DataBean {
    
    private int deviceType;
    
    private int saturation;
    
    private long celiangshijian;

    /**
     * Uses -1 for deviceType, saturation and celiangshijian as the unset state.
     */
    public ListViewSpo2DataBean(){
        deviceType = -1;
        saturation = -1;
        celiangshijian = -1;
    }
    /**
     * Leaves sts, ets and fid at 0, as the no-arg constructor also does.
     */
    public ListViewSpo2DataBean(int deviceType, int saturation,
            long celiangshijian) {
        this.deviceType = deviceType;
        this.saturation = saturation;
        this.celiangshijian = celiangshijian;
    }
    public int getDeviceType() {
        return deviceType;
    }
    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }
    public int getSaturation() {
        return saturation;
    }
    public void setSaturation(int saturation) {
        this.saturation = saturation;
    }
    public long getCeliangshijian() {
        return celiangshijian;
    }
    public void setCeliangshijian(long celiangshijian) {
        this.celiangshijian = celiangshijian;
    }
    
    /**
     * sts, ets and fid are set only through their setters below; neither constructor assigns them,
     * so they read 0 until then.
     */
    private long sts;
    
    private long ets;
    
    private long fid;

    /**
     * @return the sts
     */
    public long getSts() {
        return sts;
    }

    /**
     * @param sts the sts to set
     */
    public void setSts(long sts) {
        this.sts = sts;
    }

    /**
     * @return the ets
     */
    public long getEts() {
        return ets;
    }

    /**
     * @param ets the ets to set
     */
    public void setEts(long ets) {
        this.ets = ets;
    }

    /**
     * @return the fid
     */
    public long getFid() {
        return fid;
    }

    /**
     * @param fid the fid to set
     */
    public void setFid(long fid) {
        this.fid = fid;
    }
    

}
