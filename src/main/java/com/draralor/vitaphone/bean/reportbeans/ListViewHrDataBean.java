/*
 * Serializable holder for one list entry: device type, celiangshijian, hr with minhr and maxhr,
 * rtFile, fid, sts, ets and a category string. Each is read and written through plain accessors
 * with no checks.
 */
package com.draralor.vitaphone.bean.reportbeans;

import java.io.Serializable;

/**
 * file name : ListViewHrDataBean.java
 */
public class ListViewHrDataBean implements Serializable{
    
	private int deviceType;
    
    private long celiangshijian;
    
    private int hr;

    private int minhr;

    private int maxhr;

    private String rtFile;

    private long fid;

    private long sts;

    private long ets;

    /**
     * No constructor sets category, so it stays null until setCategory is called.
     */
    private String category;

    
    /**
     * Marks deviceType, celiangshijian and hr as -1 so that unset values can be told apart. minhr,
     * maxhr, fid, sts and ets stay 0, and rtFile and category stay null.
     */
    public ListViewHrDataBean() {
        deviceType = -1;
        celiangshijian = -1;
        hr = -1;
    }
    /**
     * Sets only the three given values; minhr and maxhr start at 0 rather than -1, and both
     * strings start at null.
     */
    public ListViewHrDataBean(int deviceType,long celiangshijian, int hr){
        this.deviceType = deviceType;
        this.celiangshijian = celiangshijian;
        this.hr = hr;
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
    /**
     * @return the deviceType
     */
    public int getDeviceType() {
        return deviceType;
    }
    /**
     * @param deviceType the deviceType to set
     */
    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }
    /**
     * @return the celiangshijian
     */
    public long getCeliangshijian() {
        return celiangshijian;
    }
    /**
     * @param celiangshijian the celiangshijian to set
     */
    public void setCeliangshijian(long celiangshijian) {
        this.celiangshijian = celiangshijian;
    }
    /**
     * @return the hr
     */
    public int getHr() {
        return hr;
    }
    /**
     * @param hr the hr to set
     */
    public void setHr(int hr) {
        this.hr = hr;
    }
	public int getMinhr() {
		return minhr;
	}
	public void setMinhr(int minhr) {
		this.minhr = minhr;
	}
	public int getMaxhr() {
		return maxhr;
	}
	public void setMaxhr(int maxhr) {
		this.maxhr = maxhr;
	}
	public String getRtFile() {
		return rtFile;
	}
	public void setRtFile(String rtFile) {
		this.rtFile = rtFile;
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
	public String getCategory() {
		return category;
	}
	public void setCategory(String category) {
		this.category = category;
	}

    
}
