/*
 * Holds one temperature reading and builds readings from server JSON. A list is parsed by handing
 * each array element to createBeanFromJSONObject, which maps the JSON keys onto the constructor's
 * fields. The getters and setters only copy values.
 */
package com.draralor.vitaphone.bean;

import com.draralor.vitaphone.util.JsonUtils;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TempDataBean {
	private String account;
	private int temp;
	private int deviceType;
	private String measureType;
	private long startTime;
	private long stopTime;
	
	public TempDataBean() {
		
	}
	
	
	public TempDataBean(String account, int temp, int deviceType, String measureType, long startTime, long stopTime) {
		super();
		this.account = account;
		this.temp = temp;
		this.deviceType = deviceType;
		this.measureType = measureType;
		this.startTime = startTime;
		this.stopTime = stopTime;
	}
	
	public String getAccount() {
		return account;
	}


	public void setAccount(String account) {
		this.account = account;
	}


	public int getTemp() {
		return temp;
	}


	public void setTemp(int temp) {
		this.temp = temp;
	}


	public int getDeviceType() {
		return deviceType;
	}


	public void setDeviceType(int deviceType) {
		this.deviceType = deviceType;
	}


	public String getMeasureType() {
		return measureType;
	}


	public void setMeasureType(String measureType) {
		this.measureType = measureType;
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



	public String toString(){
		return "TempDataBean [account="+ account +", temp="+ temp + ", deviceType="+ deviceType +", measureType="+ measureType + ", startTime="+ startTime + ", stopTime="+ stopTime +"]";
	}

	
	/**
	 * Returns null, not an empty list, for a null or empty array. An empty element object becomes
	 * a null entry in the list. If reading an element throws JSONException, the stack trace is
	 * printed and the list built so far is returned. For example, with a failure at index 2 of 5,
	 * the list holds two beans.
	 */
	public static LinkedList<TempDataBean> createListFromJSONOArray(JSONArray array) {
		if(array == null || array.length() == 0)
			return null;
		LinkedList<TempDataBean> list = new LinkedList<TempDataBean>();
		try {
			for(int i =0; i< array.length(); i++)
				list.add(createBeanFromJSONObject(array.getJSONObject(i)));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * Returns null for a null or empty object. The key "username" fills account and "category"
	 * fills measureType. "device" is read with 1 as an extra argument, which no other key here
	 * gets.
	 */
	public static TempDataBean createBeanFromJSONObject(JSONObject object) {
		if(object == null || object.length() == 0)
			return null;
		String account = JsonUtils.getString(object, "username");
		int temp = JsonUtils.getInt(object, "temp");
		int deviceType = JsonUtils.getInt(object, "device", 1);
		String measureType = JsonUtils.getString(object, "category");
		// Start and stop both come from the same "ts" key, so a parsed bean always has startTime
		// equal to stopTime.
		long startTime = JsonUtils.getLong(object, "ts");
		long stopTime = JsonUtils.getLong(object, "ts");
		return new TempDataBean(account, temp, deviceType, measureType,startTime,stopTime);
	}
	
}
