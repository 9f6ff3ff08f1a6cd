/*
 * Parses blood pressure trend entries from JSON. Each entry holds minimum and maximum systolic and
 * diastolic values plus a period label. createListFromJSONOArray maps each array element in order
 * through createBeanFromJSONObject.
 */
package com.draralor.vitaphone.bean.reportbeans;

import com.draralor.vitaphone.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 血压趋势数据
 * 
 *         包含字段：收缩压、舒张压的最大最小值，时间段
 */

public class NibpTrendJasonBean {
	private int minsys; // 收缩压最小值
	private int mindia; // 舒张压最小值
	private int maxsys; // 收缩压最大值
	private int maxdia; // 舒张压最大值
	/**
	 * Kept as the raw string from the "period" key; it is not parsed.
	 */
	private String period; // 时间段值

	/**
	 * Returns null for a null or key-less object. Otherwise it copies the four ints and the period
	 * string as read.
	 */
	public static NibpTrendJasonBean createBeanFromJSONObject(
			JSONObject response) {
		if (response == null || response.length() == 0) {
			return null;
		}
		int minsys = JsonUtils.getInt(response, "minsys");
		int mindia = JsonUtils.getInt(response, "mindia");
		int maxsys = JsonUtils.getInt(response, "maxsys");
		int maxdia = JsonUtils.getInt(response, "maxdia");
		String period = JsonUtils.getString(response, "period");
		NibpTrendJasonBean Nibplgdata = new NibpTrendJasonBean();
		Nibplgdata.setMaxdia(maxdia);
		Nibplgdata.setMaxsys(maxsys);
		Nibplgdata.setMindia(mindia);
		Nibplgdata.setMinsys(minsys);
		Nibplgdata.setPeriod(period);

		return Nibplgdata;
	}

	/**
	 * Returns null for a null or empty array. A JSONException stops the loop, and the partial list
	 * is returned. Empty elements add null entries.
	 */
	public static List<NibpTrendJasonBean> createListFromJSONOArray(
			JSONArray response) {
		if (response == null || response.length() == 0) {
			return null;
		}
		List<NibpTrendJasonBean> list =new ArrayList<NibpTrendJasonBean>();
		try {
			for (int i = 0; i < response.length(); i++) {
				NibpTrendJasonBean Nibplgdata = createBeanFromJSONObject(response
						.getJSONObject(i));
				list.add(Nibplgdata);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	public int getMinsys() {
		return minsys;
	}

	public void setMinsys(int minsys) {
		this.minsys = minsys;
	}

	public int getMindia() {
		return mindia;
	}

	public void setMindia(int mindia) {
		this.mindia = mindia;
	}

	public int getMaxsys() {
		return maxsys;
	}

	public void setMaxsys(int maxsys) {
		this.maxsys = maxsys;
	}

	public int getMaxdia() {
		return maxdia;
	}

	public void setMaxdia(int maxdia) {
		this.maxdia = maxdia;
	}

	public String getPeriod() {
		return period;
	}

	public void setPeriod(String period) {
		this.period = period;
	}

}
