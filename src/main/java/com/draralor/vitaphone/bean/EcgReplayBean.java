/*
 * Pairs one heart-rate value with one ECG wave sample, set at construction or through the setters.
 */
package com.draralor.vitaphone.bean;

public class EcgReplayBean {
	private int hr;
	private int ecgWave;// 心电波形数据
	
	public EcgReplayBean(){}
	public EcgReplayBean(int hr,int ecgWave){
		this.hr = hr;
		this.ecgWave = ecgWave;
	}
	
	public int getHr() {
		return hr;
	}
	public void setHr(int hr) {
		this.hr = hr;
	}
	public int getEcgWave() {
		return ecgWave;
	}
	public void setEcgWave(int ecgWave) {
		this.ecgWave = ecgWave;
	}
	
}
