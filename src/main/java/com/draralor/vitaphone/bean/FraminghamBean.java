/*
 * Serializable holder for the risk-assessment inputs of one person: sex, total cholesterol and its
 * unit, smoking, systolic value, birth date, height and weight. Cholesterol is kept as a String
 * here, while FraminghamTable stores it as a float.
 */
package com.draralor.vitaphone.bean;

import java.io.Serializable;

public class FraminghamBean implements Serializable{
	private long pid;
	private int sex;//性别
	private String zdgc;//总胆固醇
	private int zdgcu;//总胆固醇单位
	/**
	 * Kept as a byte, so setSmoke needs a byte argument or an explicit cast.
	 */
	private byte smoke;//是否吸烟
	private int sys;
	private long birthdate;
	private int height;	//身高
	private float weight;				//体重
	
	public long getPid() {
		return pid;
	}
	public void setPid(long pid) {
		this.pid = pid;
	}
	
	public int getSex() {
		return sex;
	}
	public void setSex(int sex) {
		this.sex = sex;
	}
	public String getZdgc() {
		return zdgc;
	}
	public void setZdgc(String zdgc) {
		this.zdgc = zdgc;
	}
	public int getZdgcu() {
		return zdgcu;
	}
	public void setZdgcu(int zdgcu) {
		this.zdgcu = zdgcu;
	}
	public byte getSmoke() {
		return smoke;
	}
	public void setSmoke(byte smoke) {
		this.smoke = smoke;
	}
	public int getSys() {
		return sys;
	}
	public void setSys(int sys) {
		this.sys = sys;
	}
	public long getBirthdate() {
		return birthdate;
	}
	public void setBirthdate(long birthdate) {
		this.birthdate = birthdate;
	}
	public int getHeight() {
		return height;
	}
	public void setHeight(int height) {
		this.height = height;
	}
	public float getWeight() {
		return weight;
	}
	public void setWeight(float weight) {
		this.weight = weight;
	}
	@Override
	public String toString() {
		// height and weight are not printed, and smoke appears as a quoted number.
		return "FraminghamBean{" +
				"pid=" + pid +
				", sex=" + sex +
				", zdgc='" + zdgc + '\'' +
				", zdgcu=" + zdgcu +
				", smoke='" + smoke + '\'' +
				", sys=" + sys +
				", birthdate=" + birthdate +
				'}';
	}
	
	
}
