/*
 * Serializable holder for one entry's deviceType, relax, sts, ets and rtFile, each exposed through
 * a plain getter and setter.
 */
package com.draralor.vitaphone.bean.reportbeans;

import java.io.Serializable;

/**
 * file name : ListViewBreathDataBean.java
 */
public class ListViewBreathDataBean implements Serializable {
	
	private long sts;
	
	private long ets;
	
	private int deviceType;

	private int relax;

	private String rtFile;

	/**
	 * Only deviceType and relax are set here; sts and ets start at 0 and rtFile at null until
	 * their setters run.
	 */
	public ListViewBreathDataBean(int deviceType,int relax) {
		this.deviceType = deviceType;
		this.relax=relax;
	}

	public String getRtFile() {
		return rtFile;
	}

	public void setRtFile(String rtFile) {
		this.rtFile = rtFile;
	}


	public int getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(int deviceType) {
		this.deviceType = deviceType;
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
}
