/*
 * Parses heart-rate trend points from JSON, each holding a maximum rate, a minimum rate and a
 * period string. createListFromJSONOArray runs createBeanFromJSONObject over every array element
 * and returns the beans in array order.
 */
package com.draralor.vitaphone.bean.reportbeans;

import com.draralor.vitaphone.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HrTrendJasonBean {
    private int maxhr;
    private int minhr;
    private String period;

    public  static HrTrendJasonBean createBeanFromJSONObject(JSONObject json){
        // An object with no keys yields null, so callers cannot tell it apart from a null input.
        if (json==null || json.length()==0){
            return  null;
        }
        int maxhr = JsonUtils.getInt(json,"maxhr");
        int minhr=JsonUtils.getInt(json,"minhr");
        String period=JsonUtils.getString(json,"period");
        HrTrendJasonBean HeartRateBean =new HrTrendJasonBean();
        HeartRateBean.setMaxhr(maxhr);
        HeartRateBean.setMinhr(minhr);
        HeartRateBean.setPeriod(period);
        return HeartRateBean;
    }

    public static List<HrTrendJasonBean> createListFromJSONOArray(JSONArray jsonArray){
        // Null or empty arrays give null, not an empty list.
        if (jsonArray == null || jsonArray.length() ==0){
            return  null;
        }
        List<HrTrendJasonBean> listData = new ArrayList<HrTrendJasonBean>();
        try{
            for(int index = 0 ; index < jsonArray.length() ;index++){
                JSONObject jsonData = jsonArray.getJSONObject(index);
                // Empty objects become null entries; a JSONException stops the loop, and the
                // entries already added are returned.
                listData.add(HrTrendJasonBean.createBeanFromJSONObject(jsonData));
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        return listData;
    }

    /**
     * Nothing checks maxhr against minhr; both values are stored exactly as read.
     */
    public int getMaxhr() {
        return maxhr;
    }

    public void setMaxhr(int maxhr) {
        this.maxhr = maxhr;
    }

    public int getMinhr() {
        return minhr;
    }

    public void setMinhr(int minhr) {
        this.minhr = minhr;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }
}
