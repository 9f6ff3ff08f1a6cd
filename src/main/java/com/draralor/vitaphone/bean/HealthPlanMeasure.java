/*
 * Holds one scheduled measurement entry and maps part of it to and from org.json. Only startTime,
 * validTime, count and frequency go through JSON and toString. measureType, measureMode and
 * measureTime are set only through their setters, so a round trip through createToJSONObject and
 * createFromJSONObject returns them as null, null and 0.
 */
package com.draralor.vitaphone.bean;

import com.draralor.vitaphone.util.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class HealthPlanMeasure {

	private String measureType;
	private String measureMode;
	private int measureTime;
	private String startTime;
	private int validTime;
	private int count;
	private String frequency;

	public String getMeasureType() {
		return measureType;
	}

	public void setMeasureType(String measureType) {
		this.measureType = measureType;
	}

	public String getMeasureMode() {
		return measureMode;
	}

	public void setMeasureMode(String measureMode) {
		this.measureMode = measureMode;
	}

	public int getMeasureTime() {
		return measureTime;
	}

	public void setMeasureTime(int measureTime) {
		this.measureTime = measureTime;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public int getValidTime() {
		return validTime;
	}

	public void setValidTime(int validTime) {
		this.validTime = validTime;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getFrequency() {
		return frequency;
	}

	public void setFrequency(String frequency) {
		this.frequency = frequency;
	}

	@Override
	public String toString() {
		return "HealthPlanMeasure [startTime=" + startTime + ", validTime=" + validTime + ", count=" + count + ", frequency=" + frequency + "]";
	}

	/**
	 * Missing keys take whatever JsonUtils returns for them, and the three untouched fields keep
	 * Java defaults.
	 */
	public static HealthPlanMeasure createFromJSONObject(JSONObject json) {
		String startTime = JsonUtils.getString(json, "startTime");
		int validTime = JsonUtils.getInt(json, "validTime");
		int count = JsonUtils.getInt(json, "count");
		String frequency = JsonUtils.getString(json, "frequency");

		HealthPlanMeasure plan = new HealthPlanMeasure();
		plan.setStartTime(startTime);
		plan.setValidTime(validTime);
		plan.setCount(count);
		plan.setFrequency(frequency);
		return plan;
	}

	/**
	 * Null input gives null output rather than an empty object. If a put throws, the error is
	 * printed and the keys put before it are kept.
	 */
	public static JSONObject createToJSONObject(HealthPlanMeasure measure) {
		if(measure == null){
			return null;
		}
		JSONObject json = new JSONObject();
		try {
			json.put("startTime", measure.getStartTime());
			json.put("validTime", measure.getValidTime());
			json.put("count", measure.getCount());
			json.put("frequency", measure.getFrequency());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return json;
	}
}
