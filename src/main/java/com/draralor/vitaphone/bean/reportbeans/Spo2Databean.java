/*
 * Parses blood oxygen readings from JSON. createListFromJSONOArray maps each array element through
 * createBeanFromJSONObject. Several JSON keys differ from the field names: "spo2" fills
 * saturation, "device" fills deviceType, and "tired" goes in through setRelax. The end time is not
 * read directly but derived from "ts".
 */
package com.draralor.vitaphone.bean.reportbeans;

import com.draralor.vitaphone.util.JsonUtils;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 血氧数据格式
 * 
 *         血氧数据bean包含字段：username, kynl, jsyl, 饱和度saturation，心率pulse
 */

public class Spo2Databean {

	private String username;
	private int deviceType;
	private long sts;	//  开始
	private long ets;	//   结束
	/**
	 * Filled from the JSON key "spo2".
	 */
	private int saturation;
	private int pulse;
	/**
	 * Only reachable through getRelax and setRelax; there is no getTired.
	 */
	private int tired;
	private int jsyl;
	private int kynl;
	private int ylzs;
	private long time; // 测量时间
	private String rtFile;
	private String category; // 饱和度评价
	private long fid;// 血氧文件标识

	/**
	 * Returns null for a null or empty array. A JSONException ends the loop with the partial list,
	 * and empty elements add null entries.
	 */
	public static LinkedList<Spo2Databean> createListFromJSONOArray(
			JSONArray response) {
		if (response == null || response.length() == 0) {
			return null;
		}
		LinkedList<Spo2Databean> list = new LinkedList<Spo2Databean>();
		try {
			for (int i = 0; i < response.length(); i++) {
				Spo2Databean bean = createBeanFromJSONObject(response
						.getJSONObject(i));
				list.add(bean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	public static Spo2Databean createBeanFromJSONObject(JSONObject response) {
		if (response == null || response.length() == 0) {
			return null;
		}
		String username = JsonUtils.getString(response, "username");
		int device = JsonUtils.getInt(response, "device");
		long sts = JsonUtils.getLong(response, "sts");
		// ts is used only to derive ets below and is not stored in its own field.
		long ts = JsonUtils.getLong(response, "ts");
		int spo2 = JsonUtils.getInt(response, "spo2");
		int pulse = JsonUtils.getInt(response, "pulse");
		int tired = JsonUtils.getInt(response, "tired");
		int jsyl = JsonUtils.getInt(response, "jsyl");
		int kynl = JsonUtils.getInt(response, "kynl");
		int ylzs = JsonUtils.getInt(response, "ylzs");
		long time = JsonUtils.getLong(response, "time");
		String rtFile = JsonUtils.getString(response, "rtFile");
		String category = JsonUtils.getString(response, "category");
		long fid = JsonUtils.getLong(response, "fid");
		Spo2Databean Spo2data = new Spo2Databean();
		Spo2data.setFid(fid);
		Spo2data.setCategory(category);
		Spo2data.setDeviceType(device);
		// ets is ts multiplied by 1000, so a ts of 1500 gives an ets of 1500000. sts is stored
		// exactly as read, without this scaling.
		Spo2data.setEts(ts*1000);
		Spo2data.setJsyl(jsyl);
		Spo2data.setKynl(kynl);
		Spo2data.setPulse(pulse);
		// The value read from "tired" is stored via setRelax.
		Spo2data.setRelax(tired);
		Spo2data.setSaturation(spo2);
		Spo2data.setSts(sts);
		Spo2data.setTime(time);
		Spo2data.setUsername(username);
		Spo2data.setYlzs(ylzs);
		Spo2data.setRtFile(rtFile);
		return Spo2data;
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

	public int getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(int deviceType) {
		this.deviceType = deviceType;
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

	public int getSaturation() {
		return saturation;
	}

	public void setSaturation(int saturation) {
		this.saturation = saturation;
	}

	public int getPulse() {
		return pulse;
	}

	public void setPulse(int pulse) {
		this.pulse = pulse;
	}

	/**
	 * Returns the tired field, which holds the JSON "tired" value.
	 */
	public int getRelax() {
		return tired;
	}

	public void setRelax(int tired) {
		this.tired = tired;
	}

	public int getJsyl() {
		return jsyl;
	}

	public void setJsyl(int jsyl) {
		this.jsyl = jsyl;
	}

	public int getKynl() {
		return kynl;
	}

	public void setKynl(int kynl) {
		this.kynl = kynl;
	}

	public int getYlzs() {
		return ylzs;
	}

	public void setYlzs(int ylzs) {
		this.ylzs = ylzs;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public long getFid() {
		return fid;
	}

	public void setFid(long fid) {
		this.fid = fid;
	}

}
