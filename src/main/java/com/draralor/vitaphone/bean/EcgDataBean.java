/*
 * Mutable holder for one set of live ECG readings: wave samples, heart rate and its range, rhythm
 * flags, measurement ids and blood-pressure-style values. cleanBeanData resets only part of these
 * fields, so a reused instance keeps the others.
 */
package com.draralor.vitaphone.bean;

public class EcgDataBean {
	private int ecgWave;	// 实时心电波形数据
	private int ehbWave; // EHB波形
	private int hrvWave; // HRV波形
	private int hr; // 心率
	private int hrMin;// 最低心率
	private int hrMax;// 最高心率
	private int isNormal;
	private int dxxl;
	private int xlbq;// 心律不齐
	private int xdgs; // 心动过速
	private int xdgh;// 心动过缓
	private long startTime;// 开始时间
	private long stopTime;// 结束时间
	private int rhythm;
	private int meaId;//测量编号
	private int meaPid;//测量人编号
	private int sys;
	private int dia;
	private int ppt;
	/**
	 * ppgdc, gain and dac start at -1 rather than 0, and cleanBeanData leaves them as they are.
	 */
	private int ppgdc = -1;//ppg直流电平
	private int gain = -1;
	private int dac = -1;

	public int getRhythm() {
		return rhythm;
	}

	public void setRhythm(int rhythm) {
		this.rhythm = rhythm;
	}

	/**
	 * 清除数据
	 */
	public void cleanBeanData() {
		// Zeroes the wave, rhythm, heart-rate, flag and time fields only. hrvWave, meaId, meaPid,
		// sys, dia, ppt, ppgdc, gain and dac keep their last values across a reset.
		this.ecgWave = 0;
		this.ehbWave = 0;
		this.rhythm = 0;
		this.hr = 0;
		this.hrMin = 0;
		this.hrMax = 0;
		this.isNormal = 0;
		this.dxxl = 0;
		this.xlbq = 0;
		this.xdgs = 0;
		this.xdgh = 0;
		this.startTime = 0;
		this.stopTime = 0;
	}

	public int getHr() {
		return hr;
	}

	public void setHr(int hr) {
		this.hr = hr;
	}

	public int getHrMin() {
		return hrMin;
	}

	public void setHrMin(int hrMin) {
		this.hrMin = hrMin;
	}

	public int getHrMax() {
		return hrMax;
	}

	public void setHrMax(int hrMax) {
		this.hrMax = hrMax;
	}

	public int getIsNormal() {
		return isNormal;
	}

	public void setIsNormal(int isNormal) {
		this.isNormal = isNormal;
	}

	public int getDxxl() {
		return dxxl;
	}

	public void setDxxl(int dxxl) {
		this.dxxl = dxxl;
	}

	public int getXlbq() {
		return xlbq;
	}

	public void setXlbq(int xlbq) {
		this.xlbq = xlbq;
	}

	public int getXdgs() {
		return xdgs;
	}

	public void setXdgs(int xdgs) {
		this.xdgs = xdgs;
	}

	public int getXdgh() {
		return xdgh;
	}

	public void setXdgh(int xdgh) {
		this.xdgh = xdgh;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getStopTime() {
		return stopTime;
	}

	public void setStopTime(long stopTime) {
		this.stopTime = stopTime;
	}

	public int getMeaId() {
		return meaId;
	}

	public void setMeaId(int meaId) {
		this.meaId = meaId;
	}

	public int getMeaPid() {
		return meaPid;
	}

	public void setMeaPid(int meaPid) {
		this.meaPid = meaPid;
	}

	public int getEcgWave() {
		return ecgWave;
	}

	public void setEcgWave(int ecgWave) {
		this.ecgWave = ecgWave;
	}

	public int getEhbWave() {
		return ehbWave;
	}

	public void setEhbWave(int ehbWave) {
		this.ehbWave = ehbWave;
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

	public int getPpt() {
		return ppt;
	}

	public void setPpt(int ppt) {
		this.ppt = ppt;
	}

	public int getPpgdc() {
		return ppgdc;
	}

	public void setPpgdc(int ppgdc) {
		this.ppgdc = ppgdc;
	}

	public int getGain() {
		return gain;
	}

	public void setGain(int gain) {
		this.gain = gain;
	}

	public int getDac() {
		return dac;
	}

	public void setDac(int dac) {
		this.dac = dac;
	}

	public int getHrvWave() {
		return hrvWave;
	}

	public void setHrvWave(int hrvWave) {
		this.hrvWave = hrvWave;
	}
}
