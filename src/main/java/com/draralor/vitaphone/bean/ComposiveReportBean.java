/*
 * A plain mutable holder for one combined report entry (sts, ets, dynid, status, dataSource), with
 * no logic beyond getters and setters.
 */
package com.draralor.vitaphone.bean;

public class ComposiveReportBean {
	private long sts; // 开始时间(date)
	private long ets; // 结束时间(date)
	private long dynid;// 动态血压数据ID
	/**
	 * Accepts any int; no range is enforced here.
	 */
	private int status;
	private int dataSource;// 数据报告来源(int)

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

	public long getDynid() {
		return dynid;
	}

	public void setDynid(long dynid) {
		this.dynid = dynid;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getDataSource() {
		return dataSource;
	}

	public void setDataSource(int dataSource) {
		this.dataSource = dataSource;
	}

	
}
