/*
 * Holds one heart-rate record parsed from JSON. createBeanFromJSONObject reads each key through
 * JsonUtils into a local, then fills a new bean through its setters. createListFromJSONOArray
 * applies it to each array element and returns a LinkedList in array order. Unlike the ECG record,
 * it keeps mid, pid and ts, and it has no normal flag and no result file.
 */
package com.draralor.vitaphone.bean.reportbeans;

import com.draralor.vitaphone.util.JsonUtils;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HrDatabean {


    /**
     * category : 1_2_hrsp
     * hr : 77
     * mid : 563
     * pid : 0
     * sts : 1525245053456
     * ets : 1525245053456
     * ts : 1525245053456
     */
    private int deviceType;
    private long sts;
    private long ets;
    private long mid;
    private int pid;
    private int hr;
    private long ts;
    private String category;
    /**
     * minhr and maxhr are read from the JSON although the sample above does not list them.
     */
    private int minhr;
    private int maxhr;
    private long fid;
    private String rtFile;


    public  static HrDatabean createBeanFromJSONObject(JSONObject json){
        // A null or empty object returns null instead of a bean filled with default values.
        if(json == null || json.length() == 0){
            return null;
        }
        // The "device" key fills deviceType; every other key read here matches its field name.
        int deviceType =  JsonUtils.getInt(json,"device");
        long sts =  JsonUtils.getLong(json,"sts");
        long ets =  JsonUtils.getLong(json,"ets");
        long fid =  JsonUtils.getLong(json,"fid");
        String rtFile= JsonUtils.getString(json,"rtFile");
        long mid =  JsonUtils.getLong(json,"mid");
        int pid =  JsonUtils.getInt(json,"pid");
        int hr =  JsonUtils.getInt(json,"hr");
        long ts =  JsonUtils.getLong(json,"ts");
        int minhr =  JsonUtils.getInt(json,"minhr");
        int maxhr =  JsonUtils.getInt(json,"maxhr");
        String category =  JsonUtils.getString(json,"category");






        HrDatabean hrDatabean =  new HrDatabean();
        hrDatabean.setCategory(category);
        hrDatabean.setHr(hr);
        hrDatabean.setMid(mid);
        hrDatabean.setPid(pid);
        hrDatabean.setSts(sts);
        hrDatabean.setEts(ets);
        hrDatabean.setTs(ts);
        hrDatabean.setFid(fid);

        hrDatabean.setMaxhr(maxhr);
        hrDatabean.setMinhr(minhr);
        hrDatabean.setDeviceType(deviceType);
        hrDatabean.setRtFile(rtFile);

        return hrDatabean;
    }

    public static LinkedList<HrDatabean> createListFromJSONOArray(JSONArray jsonArray) {
        // Null or empty input returns null rather than an empty list, so callers must check before
        // iterating.
        if (jsonArray == null || jsonArray.length() == 0) {
            return null;
        }

        LinkedList<HrDatabean> listData = new LinkedList<>();
        try {
            for (int index = 0; index < jsonArray.length(); index++) {
                JSONObject jsonData = jsonArray.getJSONObject(index);
                // An empty object in the array becomes a null entry, so list positions match array
                // positions.
                listData.add(HrDatabean.createBeanFromJSONObject(jsonData));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return listData;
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

    public long getMid() {
        return mid;
    }

    public void setMid(long mid) {
        this.mid = mid;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public int getHr() {
        return hr;
    }

    public void setHr(int hr) {
        this.hr = hr;
    }

    public long getTs() {
        return ts;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    /**
     * The int field is autoboxed on return, so this Integer is never null.
     */
    public Integer getMinhr() {
        return minhr;
    }

    public void setMinhr(int minhr) {
        this.minhr = minhr;
    }

    /**
     * Boxed the same way as getMinhr, so the result is never null.
     */
    public Integer getMaxhr() {
        return maxhr;
    }

    public void setMaxhr(int maxhr) {
        this.maxhr = maxhr;
    }

    public String getRtFile() {
        return rtFile;
    }

    public void setRtFile(String rtFile) {
        this.rtFile = rtFile;
    }

    public long getEts() {
        return ets;
    }

    public void setEts(long ets) {
        this.ets = ets;
    }

    public long getFid() {
        return fid;
    }

    public void setFid(long fid) {
        this.fid = fid;
    }
}
