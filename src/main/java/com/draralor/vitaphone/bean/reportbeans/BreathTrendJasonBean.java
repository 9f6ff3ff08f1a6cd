/*
 * Parses relax trend points from JSON: each object's "relax" key becomes avgRelax and its "period"
 * key becomes period, and createListFromJSONOArray applies createBeanFromJSONObject to each array
 * element in order.
 */
package com.draralor.vitaphone.bean.reportbeans;

import com.draralor.vitaphone.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BreathTrendJasonBean {
    private int avgRelax;
    private String period;

    public static BreathTrendJasonBean createBeanFromJSONObject(JSONObject json) {
        // A null or key-less object yields null instead of a bean holding default values.
        if (json == null || json.length() == 0) {
            return null;
        }
        int avgRelax = JsonUtils.getInt(json, "relax");
        String period = JsonUtils.getString(json, "period");

        BreathTrendJasonBean data = new BreathTrendJasonBean();
        data.setAvgRelax(avgRelax);
        data.setPeriod(period);
        return data;
    }

    public static List<BreathTrendJasonBean> createListFromJSONOArray(JSONArray jsonArray) {
        // Null or empty input returns null, not an empty list, so callers must check for null.
        if (jsonArray == null || jsonArray.length() == 0) {
            return null;
        }

        List<BreathTrendJasonBean> listData = new ArrayList<>();
        try {
            for (int index = 0; index < jsonArray.length(); index++) {
                JSONObject jsonData = jsonArray.getJSONObject(index);
                // An element that is an empty object is added as null, which keeps list positions
                // aligned with array positions.
                listData.add(createBeanFromJSONObject(jsonData));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return listData;
    }

    public int getAvgRelax() {
        return avgRelax;
    }

    public void setAvgRelax(int avgRelax) {
        this.avgRelax = avgRelax;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }
}
