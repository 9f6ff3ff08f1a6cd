/*
 * Converts a measurement-type record between org.json objects and Java fields: a type, a mode, an
 * int time and a list of HealthPlanMeasure entries. createFromJSONObject reads the scalar keys
 * through JsonUtils and passes each element of the "measureList" array to
 * HealthPlanMeasure.createFromJSONObject. createToJSONObject does the reverse through
 * HealthPlanMeasure.createToJSONObject. Nested entries carry only the keys HealthPlanMeasure reads
 * and writes, so their own type, mode and time are not part of the JSON.
 */
package com.draralor.vitaphone.bean;

import com.draralor.vitaphone.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HealthMeaureType {

	private String measureType;
	private String measureMode;
	private int measureTime;
	private List<HealthPlanMeasure> measureList;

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

	public List<HealthPlanMeasure> getMeasureList() {
		return measureList;
	}

	public void setMeasureList(List<HealthPlanMeasure> measureList) {
		this.measureList = measureList;
	}

	@Override
	public String toString() {
		return "HealthMeaureType [measureType=" + measureType + ", measureMode=" + measureMode + ", measureTime=" + measureTime + ", measureList="
				+ measureList + "]";
	}

	public static HealthMeaureType createFromJSONObject(JSONObject json) {
		String measureType = JsonUtils.getString(json, "measureType");
		String measureMode = JsonUtils.getString(json, "measureMode");
		int measureTime = JsonUtils.getInt(json, "measureTime");
		List<HealthPlanMeasure> measureList = new ArrayList<HealthPlanMeasure>();
		JSONArray array = JsonUtils.getJsonArray(json, "measureList");
		// An element that is not a JSON object makes getJSONObject throw, and the empty catch
		// drops just that element, so the list can come out shorter than the array.
		for (int i = 0; i < array.length(); i++) {
			try {
				JSONObject object;
				object = array.getJSONObject(i);
				HealthPlanMeasure health = HealthPlanMeasure.createFromJSONObject(object);
				measureList.add(health);
			} catch (JSONException e) {
			}
		}

		HealthMeaureType type = new HealthMeaureType();
		type.setMeasureType(measureType);
		type.setMeasureMode(measureMode);
		type.setMeasureTime(measureTime);
		type.setMeasureList(measureList);
		return type;
	}

	/**
	 * measureList must be non-null, since its size() is called. A JSONException in the first try
	 * block is printed, any scalar keys after it in that block are skipped, and measureList is
	 * still added.
	 */
	public static JSONObject createToJSONObject(HealthMeaureType mHealthMeaureType) {
		JSONObject json = new JSONObject();
		try {
			json.put("measureType", mHealthMeaureType.getMeasureType());
			json.put("measureMode", mHealthMeaureType.getMeasureMode());
			json.put("measureTime", mHealthMeaureType.getMeasureTime());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		JSONArray array = new JSONArray();
		List<HealthPlanMeasure> measureList = mHealthMeaureType.getMeasureList();
		for(int i=0;i<measureList.size();i++){
			JSONObject object = HealthPlanMeasure.createToJSONObject(measureList.get(i));
			array.put(object);
		}
		try {
			json.put("measureList", array);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
}
