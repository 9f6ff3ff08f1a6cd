/*
 * Holds three counts, named all, normal and abnormal, as longs and builds them from a JSONObject
 * whose keys have the same names.
 */
package com.draralor.vitaphone.bean;

import com.draralor.vitaphone.util.JsonUtils;

import org.json.JSONObject;

public class MeasureDataStatisticsBean {
    private long all;
    private long normal;
    private long abnormal;

    /**
     * Leaves all three counts at zero.
     */
    public MeasureDataStatisticsBean() {}

    public MeasureDataStatisticsBean(long all, long normal, long abnormal) {
        super();
        this.all = all;
        this.normal = normal;
        this.abnormal = abnormal;
    }

    public long getAll() {
        return all;
    }

    public void setAll(long all) {
        this.all = all;
    }

    public long getNormal() {
        return normal;
    }

    public void setNormal(long normal) {
        this.normal = normal;
    }

    public long getAbnormal() {
        return abnormal;
    }

    public void setAbnormal(long abnormal) {
        this.abnormal = abnormal;
    }

    /**
     * Returns null for a null object. Otherwise it reads the three longs through JsonUtils and
     * passes them to the three-argument constructor. The counts are taken as given, with no check
     * that normal plus abnormal equals all.
     */
    public static MeasureDataStatisticsBean createStaticticsBeanFromJSONObject(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        long all = JsonUtils.getLong(jsonObject, "all");
        long normal = JsonUtils.getLong(jsonObject, "normal");
        long abnormal = JsonUtils.getLong(jsonObject, "abnormal");
        return new MeasureDataStatisticsBean(all, normal, abnormal);
    }

}
