/*
 * Holds one ECG measurement record parsed from JSON. createBeanFromJSONObject reads each key
 * through JsonUtils into a local, rewrites the raw isnormal value into a 1/0 normal marker, and
 * fills a new bean through its setters. createListFromJSONOArray applies it to each element of an
 * array and returns a LinkedList in array order. The fields are plain values with getters and
 * setters and no checks.
 */
package com.draralor.vitaphone.bean.reportbeans;

import com.draralor.vitaphone.util.JsonUtils;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EcgDatabean {


    /**
     * device : 1
     * sts : 1528696404000
     * ets : 1528696503000
     * time : 1528696503000
     * dxxl : 0
     * xlbq : 1
     * xdgs : 0
     * xdgh : 0
     * hr : 45
     * minhr : 37
     * maxhr : 52
     * isnormal : 0
     * fid : 10
     * category : 1_
     */

    private String username;
    /**
     * Read from the JSON key "device", not from a key named after this field.
     */
    private int deviceType;
    private long sts;
    private long ets;
    private long time;
    private int dxxl;
    private int xlbq;
    private int xdgs;
    private int xdgh;
    private int hr;
    private int minHr;
    private int maxHr;
    /**
     * After parsing this holds 1 for normal and 0 for abnormal; it is not the raw value from the
     * JSON.
     */
    private int isnormal;
    private long fid;
    private String category;
    /**
     * resultFile and rtFile are copied as plain strings from the JSON keys of the same names.
     */
    private String resultFile;
    private String rtFile;

    public String getResultFile() {
        return resultFile;
    }

    public void setResultFile(String resultFile) {
        this.resultFile = resultFile;
    }

    public String getRtFile() {
        return rtFile;
    }

    public void setRtFile(String rtFile) {
        this.rtFile = rtFile;
    }

    /**
     * Keys and field names differ in places: "device" fills deviceType, and "minhr" and "maxhr"
     * fill minHr and maxHr. A null or empty object returns null instead of a bean.
     */
    public static EcgDatabean createBeanFromJSONObject(JSONObject json) {
        if (json == null || json.length() == 0) {
            return null;
        }


        String username = JsonUtils.getString(json, "username");
        int deviceType = JsonUtils.getInt(json, "device");
        long sts = JsonUtils.getLong(json, "sts");
        long ets = JsonUtils.getLong(json, "ets");
        long time = JsonUtils.getLong(json, "time");
        int dxxl = JsonUtils.getInt(json, "dxxl");
        int xlbq = JsonUtils.getInt(json, "xlbq");
        int xdgs = JsonUtils.getInt(json, "xdgs");
        int xdgh = JsonUtils.getInt(json, "xdgh");
        int hr = JsonUtils.getInt(json, "hr");
        int minHr = JsonUtils.getInt(json, "minhr");
        int maxHr = JsonUtils.getInt(json, "maxhr");
        int isnormal = JsonUtils.getInt(json, "isnormal");
        // bit 4 set means abnormal
        isnormal = ((isnormal >> 4) & 1) == 1 ? 0 : 1;
        long fid = JsonUtils.getLong(json, "fid");
        String category = JsonUtils.getString(json, "category");
        String rtFile = JsonUtils.getString(json, "rtFile");
        String resultFile = JsonUtils.getString(json, "resultFile");

        EcgDatabean ecgDatabean = new EcgDatabean();
        ecgDatabean.setCategory(category);
        ecgDatabean.setFid(fid);
        ecgDatabean.setDeviceType(deviceType);
        ecgDatabean.setDxxl(dxxl);
        ecgDatabean.setEts(ets);
        ecgDatabean.setHr(hr);
        ecgDatabean.setMinHr(minHr);
        ecgDatabean.setMaxHr(maxHr);
        ecgDatabean.setIsnormal(isnormal);
        ecgDatabean.setSts(sts);
        ecgDatabean.setTime(time);
        ecgDatabean.setUsername(username);
        ecgDatabean.setXdgh(xdgh);
        ecgDatabean.setXdgs(xdgs);
        ecgDatabean.setXlbq(xlbq);
        ecgDatabean.setResultFile(resultFile);
        ecgDatabean.setRtFile(rtFile);

        return ecgDatabean;
    }

    public static LinkedList<EcgDatabean> createListFromJSONOArray(JSONArray jsonArray) {
        // Null or empty input returns null rather than an empty list.
        if (jsonArray == null || jsonArray.length() == 0) {
            return null;
        }

        LinkedList<EcgDatabean> listData = new LinkedList<>();
        try {
            for (int index = 0; index < jsonArray.length(); index++) {
                JSONObject jsonData = jsonArray.getJSONObject(index);
                // Empty objects in the array are stored as null entries. A JSONException stops
                // parsing, and the entries parsed before it are returned.
                listData.add(createBeanFromJSONObject(jsonData));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return listData;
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

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getDxxl() {
        return dxxl;
    }

    public void setDxxl(int dxxl) {
        this.dxxl = dxxl;
    }

    public int getXlbq() {
        return xlbq;
    }

    public void setXlbq(int xlbq) {
        this.xlbq = xlbq;
    }

    public int getXdgs() {
        return xdgs;
    }

    public void setXdgs(int xdgs) {
        this.xdgs = xdgs;
    }

    public int getXdgh() {
        return xdgh;
    }

    public void setXdgh(int xdgh) {
        this.xdgh = xdgh;
    }

    public int getHr() {
        return hr;
    }

    public void setHr(int hr) {
        this.hr = hr;
    }

    public int getMinHr() {
        return minHr;
    }

    public void setMinHr(int minHr) {
        this.minHr = minHr;
    }

    public int getMaxHr() {
        return maxHr;
    }

    public void setMaxHr(int maxHr) {
        this.maxHr = maxHr;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public int getIsnormal() {
        return isnormal;
    }

    public void setIsnormal(int isnormal) {
        this.isnormal = isnormal;
    }

    public long getFid() {
        return fid;
    }

    public void setFid(long fid) {
        this.fid = fid;
    }
}
