package com.draralor.vitaphone.bean.reportbeans;

import java.io.Serializable;

/**
 * file name : ListViewHrvDataBean.java 
 */
public class ListViewHrvDataBean implements Serializable{
	private int deviceType;
	/**
	 * HrvListAdapter shows relax in the tv_pilaodu column, jsyl in tv_jingshenyali, ylzs in
	 * tv_yalizhishu and kynl in tv_kangyanengli.
	 */
	private int relax;
	private int jsyl;
	private int kynl;
	private int ylzs;

	private String rtFile;

	private long fid;
	private long sts;
	private long ets;

    /**
     * The -1 values make HrvListAdapter show "--" for each metric and pick the watch icon. fid,
     * sts and ets start at 0, and rtFile at null.
     */
    public ListViewHrvDataBean(){
        deviceType = -1;
        relax = -1;
        jsyl = -1;
        kynl = -1;
        ylzs = -1;
    }
	/**
     * @param deviceType
     * @param relax
     * @param jsyl
     * @param kynl
     * @param ylzs
     * @param timestamp
     */
    public ListViewHrvDataBean(int deviceType, int relax, int jsyl, int kynl,
            int ylzs, long timestamp) {
        super();
        this.deviceType = deviceType;
        this.relax = relax;
        this.jsyl = jsyl;
        this.kynl = kynl;
        this.ylzs = ylzs;
    }
    /**
     * @return the rtFile
     */
    public String getRtFile() {
        return rtFile;
    }
    /**
     * @param rtFile the rtFile to set
     */
    public void setRtFile(String rtFile) {
        this.rtFile = rtFile;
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
     * @return the relax
     */
    public int getRelax() {
        return relax;
    }
    /**
     * @param relax the relax to set
     */
    public void setRelax(int relax) {
        this.relax = relax;
    }
    /**
     * @return the jsyl
     */
    public int getJsyl() {
        return jsyl;
    }
    /**
     * @param jsyl the jsyl to set
     */
    public void setJsyl(int jsyl) {
        this.jsyl = jsyl;
    }
    /**
     * @return the kynl
     */
    public int getKynl() {
        return kynl;
    }
    /**
     * @param kynl the kynl to set
     */
    public void setKynl(int kynl) {
        this.kynl = kynl;
    }
    /**
     * @return the ylzs
     */
    public int getYlzs() {
        return ylzs;
    }
    /**
     * @param ylzs the ylzs to set
     */
    public void setYlzs(int ylzs) {
        this.ylzs = ylzs;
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
    public long getFid() {
        return fid;
    }
    public void setFid(long fid) {
        this.fid = fid;
    }



    
}
