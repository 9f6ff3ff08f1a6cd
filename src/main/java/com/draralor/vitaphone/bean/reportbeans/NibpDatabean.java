/*
 * Holds one blood pressure reading taken from a JSON object. createBeanFromJSONObject reads each
 * key through JsonUtils and copies the values into a new bean with the setters.
 * createListFromJSONOArray runs that parser over each array element in order. Both factories
 * return null, not an empty result, when their input is null or empty, so callers must check for
 * null before use.
 */
package com.draralor.vitaphone.bean.reportbeans;

import com.draralor.vitaphone.util.JsonUtils;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 无创血压数据
 */

public class NibpDatabean {

	private long fid;
	private String rtFile;
	private String username;
	/**
	 * Filled from the JSON key "data_source", not "device", and exposed through
	 * getDeviceType/setDeviceType.
	 */
	private int device;	// 设备类型		
	
	private long sts;	//  开始时间戳
	private long ets;	//   结束时间戳
	private long time;
	private int sys;
	private int dia;
	private int hr;
	private long ecg_fid; // ecg数据标识
	private long mid;
	private String category; // 评价级别
	private long ts;
	private int isnormal;

	
	
	
	/**
	 * Returns null when the object is null or has no keys. Otherwise it always builds a bean. What
	 * a missing or mistyped key turns into depends on the JsonUtils getters, not on this method.
	 */
	public static NibpDatabean createBeanFromJSONObject(JSONObject response) {
		if (response == null || response.length() == 0) {
			return null;
		}
		String username = JsonUtils.getString(response, "username");
		// The JSON name differs from the field name, so renaming either side means changing this
		// key string too.
		int device = JsonUtils.getInt(response, "data_source");

		long sts = JsonUtils.getLong(response, "sts");
		long ets = JsonUtils.getLong(response, "ets");
		long time = JsonUtils.getLong(response, "time");
		long ts = JsonUtils.getLong(response, "ts");
		int sys = JsonUtils.getInt(response, "sys");
		int dia = JsonUtils.getInt(response, "dia");
		int hr = JsonUtils.getInt(response, "hr");
		long fid = JsonUtils.getLong(response, "fid");
		long ecg_fid = JsonUtils.getLong(response, "ecg_fid");
		long mid = JsonUtils.getLong(response, "mid");
		String rtFile = JsonUtils.getString(response, "rtFile");
		String category = JsonUtils.getString(response, "category");
		int isnormal = JsonUtils.getInt(response, "isnormal");
		NibpDatabean Nibpdata = new NibpDatabean();
		Nibpdata.setCategory(category);
		Nibpdata.setDeviceType(device);
		Nibpdata.setDia(dia);
		Nibpdata.setEts(ets);
		Nibpdata.setSts(sts);
		Nibpdata.setSys(sys);
		Nibpdata.setHr(hr);
		Nibpdata.setFid(fid);
		Nibpdata.setEcg_fid(ecg_fid);
		Nibpdata.setMid(mid);
		Nibpdata.setTime(time);
		Nibpdata.setUsername(username);
		Nibpdata.setRtFile(rtFile);
		Nibpdata.setTs(ts);
		Nibpdata.setIsnormal(isnormal);
		
		return Nibpdata;
	}

	/**
	 * A null or zero-length array gives null rather than an empty list. If getJSONObject throws
	 * for some index, the stack trace is printed and the list built so far is returned. For
	 * example, a failure at index 2 of 5 yields a list of 2 beans.
	 */
	public static LinkedList<NibpDatabean> createListFromJSONOArray(JSONArray response) {
		if (response == null || response.length() == 0) {
			return null;
		}
		LinkedList<NibpDatabean> list = new LinkedList<NibpDatabean>();
		try {
			for (int i = 0; i < response.length(); i++) {
				// An element that is an empty object parses to null, and that null is still added,
				// so the list size matches the elements read.
				NibpDatabean bean = createBeanFromJSONObject(response.getJSONObject(i));
				list.add(bean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}



	public long getFid() {
		return fid;
	}

	public void setFid(long fid) {
		this.fid = fid;
	}

	public String getRtFile() {
		return rtFile;
	}

	public void setRtFile(String rtFile) {
		this.rtFile = rtFile;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	/**
	 * Getter and setter use the DeviceType name but read and write the field device.
	 */
	public int getDeviceType() {
		return device;
	}

	public void setDeviceType(int device) {
		this.device = device;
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

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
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

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public long getTs() {
		return ts;
	}

	public void setTs(long ts) {
		this.ts = ts;

	}

	public int getHr() {
		return hr;
	}

	public void setHr(int hr) {
		this.hr = hr;
	}

	public int getIsnormal() {
		return isnormal;
	}

	public void setIsnormal(int isnormal) {
		this.isnormal = isnormal;
	}


	public long getMid() {
		return mid;
	}

	public void setMid(long mid) {
		this.mid = mid;
	}

	public long getEcg_fid() {
		return ecg_fid;
	}

	public void setEcg_fid(long ecg_fid) {
		this.ecg_fid = ecg_fid;
	}

	/**
	 * Lists every field in one line. The order here differs from the field declaration order.
	 */
	@Override
	public String toString() {
		return "NibpDatabean{" +
				"username='" + username + '\'' +
				", device=" + device +
				", sts=" + sts +
				", ets=" + ets +
				", time=" + time +
				", sys=" + sys +
				", dia=" + dia +
				", hr=" + hr +
				", fid=" + fid +
				", ecg_fid=" + ecg_fid +
				", mid=" + mid +
				", rtFile='" + rtFile + '\'' +
				", category='" + category + '\'' +
				", ts=" + ts +
				", isnormal=" + isnormal +
				'}';
	}
}
