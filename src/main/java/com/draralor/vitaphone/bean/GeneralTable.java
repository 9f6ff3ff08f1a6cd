/*
 * Holds one person's general lifestyle record: identifiers, a timestamp, and high-salt diet,
 * exercise, alcohol and smoking values. The class is Serializable. getTableFromJson fills every
 * field except account from a JSONObject through JsonUtils, with one getter call per key.
 */
package com.draralor.vitaphone.bean;

import com.draralor.vitaphone.util.JsonUtils;

import java.io.Serializable;

import org.json.JSONObject;

/*****
 *  创建一般体质状态的数据表
 * ****/
public class GeneralTable implements Serializable{
	private long pid;
	private long ts;
	/**
	 * getTableFromJson does not read this, so it stays null until setAccount is called.
	 */
	private String account;
	/**高盐饮食**/
	private int highsalt;
	/**运动**/
	private int exercise;
	/**酒精**/
	private String alcohol;
	/**是否吸烟**/	
	private int smoke;

	public String getAccount() {
		return account;
	}
	
	public void setAccount(String account) {
		this.account = account;
	}

	public long getPid() {
		return pid;
	}

	public void setPid(long pid) {
		this.pid = pid;
	}

	public long getTs() {
		return ts;
	}

	public void setTs(long ts) {
		this.ts = ts;
	}

	public int getHighsalt() {
		return highsalt;
	}

	public void setHighsalt(int highsalt) {
		this.highsalt = highsalt;
	}

	public int getExercise() {
		return exercise;
	}

	public void setExercise(int exercise) {
		this.exercise = exercise;
	}

	public String getAlcohol() {
		return alcohol;
	}

	public void setAlcohol(String alcohol) {
		this.alcohol = alcohol;
	}

	public int getSmoke() {
		return smoke;
	}

	public void setSmoke(int smoke) {
		this.smoke = smoke;
	}

	/**
	 * pid and ts are read as longs, alcohol as a string, and highsalt, exercise and smoke as ints.
	 * Each getter call must match the type of the setter it feeds.
	 */
	public static GeneralTable getTableFromJson(JSONObject jsonObject){
		GeneralTable table = new GeneralTable();
		table.setPid(JsonUtils.getLong(jsonObject, "pid"));
		table.setTs(JsonUtils.getLong(jsonObject, "ts"));
		table.setHighsalt(JsonUtils.getInt(jsonObject, "highsalt"));
		table.setExercise(JsonUtils.getInt(jsonObject, "exercise"));
		table.setAlcohol(JsonUtils.getString(jsonObject, "alcohol"));
		table.setSmoke(JsonUtils.getInt(jsonObject, "smoke"));
		return table;
	}
	
}
