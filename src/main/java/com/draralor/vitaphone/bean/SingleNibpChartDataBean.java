/*
 * Holds summary numbers for one chart period: the max and min of sys, dia and hr, three counts
 * named all, normal and abnormal, and a period label. The JSON factory fills only the three
 * counts; the range fields and the period are left for callers to set.
 */
package com.draralor.vitaphone.bean;

import com.draralor.vitaphone.util.JsonUtils;

import org.json.JSONObject;

public class SingleNibpChartDataBean {

    private int maxsys;
    private int minsys;
    private int maxdia;
    private int mindia;
    private int maxhr;
    private int minhr;
    /**
     * These three counts are the only fields read from JSON, and nothing here keeps all equal to
     * normal plus abnormal.
     */
    private int all;
    private int normal;
    private int abnormal;
    private String period;

    public int getMaxsys() {
        return maxsys;
    }

    public void setMaxsys(int maxsys) {
        this.maxsys = maxsys;
    }

    public int getMinsys() {
        return minsys;
    }

    public void setMinsys(int minsys) {
        this.minsys = minsys;
    }

    public int getMaxdia() {
        return maxdia;
    }

    public void setMaxdia(int maxdia) {
        this.maxdia = maxdia;
    }

    public int getMindia() {
        return mindia;
    }

    public void setMindia(int mindia) {
        this.mindia = mindia;
    }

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

    public int getAll() {
        return all;
    }

    public void setAll(int all) {
        this.all = all;
    }

    public int getNormal() {
        return normal;
    }

    public void setNormal(int normal) {
        this.normal = normal;
    }

    public int getAbnormal() {
        return abnormal;
    }

    public void setAbnormal(int abnormal) {
        this.abnormal = abnormal;
    }

    /**
     * Returns null for a null object or one with no keys, so an empty {} yields null rather than a
     * zeroed bean. Otherwise it fills the three counts, while maxsys through minhr stay 0 and
     * period stays null.
     */
    public static SingleNibpChartDataBean createEcgBeanFromJSONObject(JSONObject json) {
        if (json == null || json.length() == 0) return null;
        SingleNibpChartDataBean ecgBean = new SingleNibpChartDataBean();
        ecgBean.setAll(JsonUtils.getInt(json, "all"));
        ecgBean.setAbnormal(JsonUtils.getInt(json, "abnormal"));
        ecgBean.setNormal(JsonUtils.getInt(json, "normal"));
        return ecgBean;
    }

    @Override
    public String toString() {
        // period is quoted and prints as 'null' when it is unset, while the int fields print as 0.
        return "SingleNibpChartDataBean{" +
                "maxsys=" + maxsys +
                ", minsys=" + minsys +
                ", maxdia=" + maxdia +
                ", mindia=" + mindia +
                ", maxhr=" + maxhr +
                ", minhr=" + minhr +
                ", all=" + all +
                ", normal=" + normal +
                ", abnormal=" + abnormal +
                ", period='" + period + '\'' +
                '}';
    }
}
