/*
 * Turns JSON objects carrying averaged values and a period string into HrvTrendJasonBean
 * instances, either one at a time or for a whole array. The array method calls the single-object
 * method for each element in order. Both methods return null instead of an empty result when given
 * null or empty input.
 */
package com.draralor.vitaphone.bean.reportbeans;

import com.draralor.vitaphone.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HrvTrendJasonBean {

	private int avgtired;
	private int avgylzs;
	private int avgkynl;
	private int avgjsyl;
	private String period;

	public static HrvTrendJasonBean createBeanFromJSONObject(JSONObject json) {
		// An absent or empty object yields null, so a list built from an array can hold null
		// entries. The keys tired, ylzs, kynl and jsyl fill avgtired, avgylzs, avgkynl and
		// avgjsyl.
		if (json != null && json.length() != 0) {
			int tired = JsonUtils.getInt(json, "tired");
			int ylzs = JsonUtils.getInt(json, "ylzs");
			int kynl = JsonUtils.getInt(json, "kynl");
			int jsyl = JsonUtils.getInt(json, "jsyl");
			String period = JsonUtils.getString(json, "period");

			HrvTrendJasonBean hrvTrendText = new HrvTrendJasonBean();
			hrvTrendText.setAvgjsyl(jsyl);
			hrvTrendText.setAvgkynl(kynl);
			hrvTrendText.setAvgtired(tired);
			hrvTrendText.setAvgylzs(ylzs);
			hrvTrendText.setPeriod(period);
			return hrvTrendText;
		}
		return null;
	}

	public static List<HrvTrendJasonBean> createListFromJSONOArray(
			JSONArray jsonArray) {
		if (jsonArray != null && jsonArray.length() != 0) {
			List<HrvTrendJasonBean> hrvJason = new ArrayList<HrvTrendJasonBean>();
			// If getJSONObject throws for some index, the loop stops there and returns the list of
			// elements parsed so far.
			try {
				for (int i = 0; i < jsonArray.length(); i++) {
					hrvJason.add(createBeanFromJSONObject(jsonArray
							.getJSONObject(i)));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return hrvJason;
		}
		return null;
	}

	public int getAvgtired() {
		return avgtired;
	}

	public void setAvgtired(int avgtired) {
		this.avgtired = avgtired;
	}

	public int getAvgylzs() {
		return avgylzs;
	}

	public void setAvgylzs(int avgylzs) {
		this.avgylzs = avgylzs;
	}

	public int getAvgkynl() {
		return avgkynl;
	}

	public void setAvgkynl(int avgkynl) {
		this.avgkynl = avgkynl;
	}

	public int getAvgjsyl() {
		return avgjsyl;
	}

	public void setAvgjsyl(int avgjsyl) {
		this.avgjsyl = avgjsyl;
	}

	public String getPeriod() {
		return period;
	}

	public void setPeriod(String period) {
		this.period = period;
	}
}
