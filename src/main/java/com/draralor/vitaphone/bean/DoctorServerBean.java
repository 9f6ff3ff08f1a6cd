/*
 * Mutable holder for one service session with a doctor: the doctor's account, the total and
 * remaining service counts, the start time, whether the session is running, its length in
 * milliseconds and the consultation text. It has no logic, and each field has a plain getter and
 * setter.
 */
package com.draralor.vitaphone.bean;

public class DoctorServerBean {
	private String doctorAccount =  "vt00000000000000001";
	private int serverTotalCount = 1; //总的服务次数
	/**
	 * A fresh bean starts with a total of 1 and 0 remaining.
	 */
	private int serverSurplusCount =0; //剩余的服务次数
	/**
	 * Stays 0, and isServerIng stays false, until a caller sets them; the bean never changes
	 * either one itself.
	 */
	private long serverStartTime = 0;
	private boolean isServerIng = false;
	/**
	 * 15 * 60 * 1000 = 900000 ms, a default session length of 15 minutes.
	 */
	private long serverMillisTime = 15*60*1000; //milliseconds
	private String consultInfo;
	
	public String getDoctorAccount() {
		return doctorAccount;
	}
	public void setDoctorAccount(String doctorAccount) {
		this.doctorAccount = doctorAccount;
	}
	public int getServerTotalCount() {
		return serverTotalCount;
	}
	public void setServerTotalCount(int serverTotalCount) {
		this.serverTotalCount = serverTotalCount;
	}
	public int getServerSurplusCount() {
		return serverSurplusCount;
	}
	public void setServerSurplusCount(int serverSurplusCount) {
		this.serverSurplusCount = serverSurplusCount;
	}
	public long getServerStartTime() {
		return serverStartTime;
	}
	public void setServerStartTime(long serverStartTime) {
		this.serverStartTime = serverStartTime;
	}
	public boolean isServerIng() {
		return isServerIng;
	}
	public void setServerIng(boolean isServerIng) {
		this.isServerIng = isServerIng;
	}
	public long getServerMillisTime() {
		return serverMillisTime;
	}
	public void setServerMillisTime(long serverMillisTime) {
		this.serverMillisTime = serverMillisTime;
	}
	public String getConsultInfo() {
		return consultInfo;
	}
	public void setConsultInfo(String consultInfo) {
		this.consultInfo = consultInfo;
	}
	
	
}
