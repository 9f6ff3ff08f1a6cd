package com.draralor.vitaphone.bean.reportbeans;

import java.io.Serializable;

/**
 * 心电历史数据
 */
public class ListViewEcgDataBean implements Serializable {
	private int deviceType;
	private long celiangshijian;
	private int isnormal;
	private String resultFile;
	private String rtFile;

	private int dxxl;
	private int xlbq;
	private int xdgs;

	private int xdgh;
	private int hr;
	private int maxHr;
	private int minHr;

	private long fid;
	private long sts;
	private long ets;

	/**
	 * Fixed at 1. Objects written by ObjectOutputStream stay readable only while the field layout
	 * remains compatible.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * -1 and empty strings mark unset values. dxxl, xlbq, xdgs, xdgh, hr, maxHr, minHr and fid
	 * still start at 0, so 0 in those fields cannot be told apart from a real value.
	 */
	public ListViewEcgDataBean() {
		deviceType = -1;
		celiangshijian = -1;
		isnormal = -1;
		resultFile = "";
		rtFile = "";
		sts=-1;
		ets=-1;
	}

	/**
	 * This constructor leaves sts and ets at 0, not -1, and the numeric fields after rtFile at 0.
	 * Code that tests for -1 must set them through the setters.
	 */
	public ListViewEcgDataBean(int deviceType, long celiangshijian,
			int isnormal, String resultFile, String rtFile) {
		this.deviceType = deviceType;
		this.celiangshijian = celiangshijian;
		this.isnormal = isnormal;
		this.resultFile = resultFile;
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

	/**
	 * @return the deviceType
	 */
	public int getDeviceType() {
		return deviceType;
	}

	/**
	 * @param deviceType
	 *            the deviceType to set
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
	 * @param celiangshijian
	 *            the celiangshijian to set
	 */
	public void setCeliangshijian(long celiangshijian) {
		this.celiangshijian = celiangshijian;
	}

	/**
	 * @return the isnormal
	 */
	public int getIsnormal() {
		return isnormal;
	}

	/**
	 * @param isnormal
	 *            the isnormal to set
	 */
	public void setIsnormal(int isnormal) {
		this.isnormal = isnormal;
	}

	/**
	 * @return the resultFile
	 */
	public String getResultFile() {
		return resultFile;
	}

	/**
	 * @param resultFile
	 *            the resultFile to set
	 */
	public void setResultFile(String resultFile) {
		this.resultFile = resultFile;
	}

	/**
	 * @return the rtFile
	 */
	public String getRtFile() {
		return rtFile;
	}

	/**
	 * @param rtFile
	 *            the rtFile to set
	 */
	public void setRtFile(String rtFile) {
		this.rtFile = rtFile;
	}

	/**
	 * @return the dxxl
	 */
	public int getDxxl() {
		return dxxl;
	}

	/**
	 * @param dxxl
	 *            the dxxl to set
	 */
	public void setDxxl(int dxxl) {
		this.dxxl = dxxl;
	}

	/**
	 * @return the xlbq
	 */
	public int getXlbq() {
		return xlbq;
	}

	/**
	 * @param xlbq
	 *            the xlbq to set
	 */
	public void setXlbq(int xlbq) {
		this.xlbq = xlbq;
	}

	/**
	 * @return the xdgs
	 */
	public int getXdgs() {
		return xdgs;
	}

	/**
	 * @param xdgs
	 *            the xdgs to set
	 */
	public void setXdgs(int xdgs) {
		this.xdgs = xdgs;
	}

	/**
	 * @return the xdgh
	 */
	public int getXdgh() {
		return xdgh;
	}

	/**
	 * @param xdgh
	 *            the xdgh to set
	 */
	public void setXdgh(int xdgh) {
		this.xdgh = xdgh;
	}

	/**
	 * @return the hr
	 */
	public int getHr() {
		return hr;
	}

	/**
	 * @param hr
	 *            the hr to set
	 */
	public void setHr(int hr) {
		this.hr = hr;
	}

	/**
	 * @return the minHr
	 */
	public int getMinHr() {
		return minHr;
	}

	/**
	 * @param minHr
	 *            the minHr to set
	 */
	public void setMinHr(int minHr) {
		this.minHr = minHr;
	}

	/**
	 * @return the maxHr
	 */
	public int getMaxHr() {
		return maxHr;
	}

	/**
	 * @param maxHr
	 *            the maxHr to set
	 */
	public void setMaxHr(int maxHr) {
		this.maxHr = maxHr;
	}

	/**
	 * @return the fid
	 */
	public long getFid() {
		return fid;
	}

	/**
	 * @param fid
	 *            the fid to set
	 */
	public void setFid(long fid) {
		this.fid = fid;
	}

}
