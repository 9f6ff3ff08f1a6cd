/*
 * Holds one measurement result: three int readings and a long start time, each set through its own
 * setter, with a toString that prints all four values.
 */
package com.draralor.vitaphone.bean;

public class MainLastMeasureResult {
	private int hr; //心律,脉搏
	private int dia;//舒张压
	private int sys;//收缩压
	private long sts;//开始测量时间
	public int getHr() {
		return hr;
	}
	public void setHr(int hr) {
		this.hr = hr;
	}
	public int getDia() {
		return dia;
	}
	public void setDia(int dia) {
		this.dia = dia;
	}
	public int getSys() {
		return sys;
	}
	public void setSys(int sys) {
		this.sys = sys;
	}
	public long getSts() {
		return sts;
	}
	public void setSts(long sts) {
		this.sts = sts;
	}
	@Override
	public String toString() {
		return "MainLastMeasureResult{hr=" + hr + ", dia=" + dia + ", sys="
				+ sys + ", sts=" + sts + "}";
	}
	
	
	
}
