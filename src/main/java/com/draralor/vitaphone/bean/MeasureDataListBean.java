/*
 * Models one entry in a list of measurement records and parses such entries from JSON. Each entry
 * keeps its start and stop times as raw long values, along with a device type, an isnormal code
 * and two file names. createListFromJSONOArray walks a JSONArray and hands each element to
 * createFromJSONObject. That method reads every key through JsonUtils and fills a fresh instance
 * through its setters. Unlike MeasureDataBean, parsing here updates no static counters and creates
 * no Calendar objects.
 */
package com.draralor.vitaphone.bean;

import com.draralor.vitaphone.util.JsonUtils;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 测量数据实体类
 * 
 */
public class MeasureDataListBean {

    private String username;
    /**
     * Stored as the raw long read from JSON, not wrapped in a Calendar.
     */
    private long startTime;
    private long stopTime;
    private int hage;
    private int relax;
    
    private String category;
    private String saturation;
    private String pulse;
    private int deviceType;
    private String source;
    private boolean abnormal; 

    private String sys;
    private String dia;

    private int temp;

    private String heartrate;
    /**
     * Int code read from the isnormal key; it is separate from the boolean abnormal field.
     */
    private int isnormal;
    private String fileNameIng;
    private String fileNameEnd;
    /**
     * Read from the time key and kept separate from startTime and stopTime.
     */
    private long time;
    private static final long serialVersionUID = 1L;

    

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    
    public int getIsnormal() {
        return isnormal;
    }

    public void setIsnormal(int isnormal) {
        this.isnormal = isnormal;
    }

    
    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getStopTime() {
        return stopTime;
    }

    public void setStopTime(long stopTime) {
        this.stopTime = stopTime;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public boolean isAbnormal() {
        return abnormal;
    }

    public void setAbnormal(boolean abnormal) {
        this.abnormal = abnormal;
    }

    public int getRelax() {
        return relax;
    }

    public void setRelax(int relax) {
        this.relax = relax;
    }

    public int getTemp() {
        return temp;
    }

    public void setTemp(int temp) {
        this.temp = temp;
    }

    public String getSys() {
        return sys;
    }

    public void setSys(String sys) {
        this.sys = sys;
    }

    public String getDia() {
        return dia;
    }

    public void setDia(String dia) {
        this.dia = dia;
    }

    public String getHeartrate() {
        return heartrate;
    }

    public void setHeartrate(String heartrate) {
        this.heartrate = heartrate;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getHage() {
        return hage;
    }

    public void setHage(int hage) {
        this.hage = hage;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getSaturation() {
        return saturation;
    }

    public void setSaturation(String saturation) {
        this.saturation = saturation;
    }

    public String getPulse() {
        return pulse;
    }

    public void setPulse(String pulse) {
        this.pulse = pulse;
    }

    public String getFileNameIng() {
        return fileNameIng;
    }

    public void setFileNameIng(String fileNameIng) {
        this.fileNameIng = fileNameIng;
    }

    public String getFileNameEnd() {
        return fileNameEnd;
    }

    public void setFileNameEnd(String fileNameEnd) {
        this.fileNameEnd = fileNameEnd;
    }

    /**
     * Returns null, not an empty list, when the array is null or has no elements, so callers must
     * check for null. Otherwise entries are added in array order.
     */
    public static LinkedList<MeasureDataListBean> createListFromJSONOArray(JSONArray jsonArray) {
        if ((jsonArray == null) || (jsonArray.length() == 0)) {
            return null;
        }
        LinkedList<MeasureDataListBean> measureList = new LinkedList<MeasureDataListBean>();
        // If getJSONObject throws because an element is not a JSON object, the loop stops and the
        // list holds only the entries before it. For example, an array holding an object, then a
        // string, then an object yields one entry.
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                measureList.add(MeasureDataListBean.createFromJSONObject(jsonArray.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return measureList;
        }
        return measureList;
    }

    public static MeasureDataListBean createFromJSONObject(JSONObject jsonObj) {

        String username = JsonUtils.getString(jsonObj, "username");
        // As in MeasureDataBean, a nonzero ts overrides sts. With ts=0 the sts value is kept; any
        // other ts becomes the start time.
        long sts = JsonUtils.getLong(jsonObj, "sts");
        long ts = JsonUtils.getLong(jsonObj, "ts");
        if (ts != 0) {
            sts = ts;
        }
        long ets = JsonUtils.getLong(jsonObj, "ets");
        int hage = JsonUtils.getInt(jsonObj, "hage");
        int relax = JsonUtils.getInt(jsonObj, "relax");
        String category = JsonUtils.getString(jsonObj, "category");
        String saturation = JsonUtils.getString(jsonObj, "saturation");
        String pulse = JsonUtils.getString(jsonObj, "pulse");
        String sys = JsonUtils.getString(jsonObj, "sys");
        String dia = JsonUtils.getString(jsonObj, "dia");
        int temp = JsonUtils.getInt(jsonObj, "temp");
        JsonUtils.getString(jsonObj, "abitems");
        // Unlike the other int reads, the device read passes 1 as an extra argument to
        // JsonUtils.getInt.
        int deviceType = JsonUtils.getInt(jsonObj, "device", 1);
        int isnormal = JsonUtils.getInt(jsonObj, "isnormal");
        long time = JsonUtils.getLong(jsonObj, "time");
        // The rtFile key fills fileNameIng and the resultFile key fills fileNameEnd.
        String fileNameIng = JsonUtils.getString(jsonObj, "rtFile");
        String fileNameEnd = JsonUtils.getString(jsonObj, "resultFile");
        // source, abnormal and heartrate are not assigned in this method, so they keep their
        // defaults of null, false and null.
        MeasureDataListBean measureBean = new MeasureDataListBean();
        measureBean.setUsername(username);

        measureBean.setHage(hage);
        measureBean.setRelax(relax);
        measureBean.setCategory(category);
        measureBean.setSaturation(saturation);
        measureBean.setPulse(pulse);
        measureBean.setSys(sys);
        measureBean.setDia(dia);
        measureBean.setTemp(temp);
        measureBean.setDeviceType(deviceType);
        measureBean.setStartTime(sts);
        measureBean.setStopTime(ets);
        measureBean.setIsnormal(isnormal);
        measureBean.setTime(time);
        measureBean.setFileNameIng(fileNameIng);
        measureBean.setFileNameEnd(fileNameEnd);

        return measureBean;
    }

}
