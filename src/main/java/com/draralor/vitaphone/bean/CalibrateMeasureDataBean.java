/*
 * Stores blood-pressure readings taken during calibration, each tagged with a bptype (measure,
 * calibrate or contrast), a device, a ptt0 value and the pid of the owning PT2500 unit.
 * createListFromJsonarray turns a JSON array into beans through createBeanFromJson. insert saves
 * each bean only when no row with the same pid, time and bptag already exists. findAll reads one
 * pid's rows back in time order, and delete removes rows by pid and time.
 */
package com.draralor.vitaphone.bean;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.draralor.vitaphone.util.JsonUtils;
import com.bravitec.frame.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 校准时测量的数据
 */
@Table(name = "CalibrateMeasureDataBeans")
public class CalibrateMeasureDataBean extends Model {
    public static final int BPTYPE_MEASURE = 0;
    public static final int BPTYPE_CALIBRATE = 1;
    public static final int BPTYPE_CONTRAST = 2;

    /**
     * 收缩压
     */
    @Column(name = "Sys")
    private int sys;
    /**
     * 舒张压
     */
    @Column(name = "Dys")
    private int dia;
    /**
     * 时间
     */
    @Column(name = "Time")
    private long time;
    /**
     * 标记
     */
    @Column(name = "Bptag")
    private String bptag;
    /**
     * bptype 区分测量、校准和对比记录
     *
     * @see #BPTYPE_MEASURE
     * @see #BPTYPE_CALIBRATE
     * @see #BPTYPE_CONTRAST
     */
    @Column(name = "Bptype")
    private int bptype;
    /**
     * 设备
     */
    @Column(name = "Device")
    private int device;
    /**
     * Filled from the JSON key ppt0 in createBeanFromJson.
     */
    @Column(name = "Ptt0")
    private int ptt0;
    /**
     * PT2500的ID
     */
    @Column(name = "Pid")
    private long pid;

    private int newPtt0;

    private String filePath;

    public CalibrateMeasureDataBean(int sys, int dia, long time,
                                    String bptag, int bptype, int device, int ptt0, long pid) {
        super();
        this.sys = sys;
        this.dia = dia;
        this.time = time;
        this.bptag = bptag;
        this.bptype = bptype;
        this.device = device;
        this.ptt0 = ptt0;
        this.pid = pid;
    }

    /**
     * Leaves time, bptag, bptype, device and pid at their Java defaults. ActiveAndroid also relies
     * on a no-argument constructor when it builds rows read from the table.
     */
    public CalibrateMeasureDataBean() {
        super();
        sys = 0;
        dia = 0;
        ptt0 = 0;
    }

    public int getSys() {
        return sys;
    }

    public void setSys(int sys) {
        this.sys = sys;
    }

    public int getDia() {
        return dia;
    }

    public void setDia(int dia) {
        this.dia = dia;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getBptag() {
        return bptag;
    }

    public void setBptag(String bptag) {
        this.bptag = bptag;
    }

    public int getBptype() {
        return bptype;
    }

    public void setBptype(int bptype) {
        this.bptype = bptype;
    }

    public int getDevice() {
        return device;
    }

    public void setDevice(int device) {
        this.device = device;
    }

    public int getPtt0() {
        return ptt0;
    }

    public void setPtt0(int ptt0) {
        this.ptt0 = ptt0;
    }

    public long getPid() {
        return pid;
    }

    public void setPid(long pid) {
        this.pid = pid;
    }


    public int getNewPtt0() {
        return newPtt0;
    }

    public void setNewPtt0(int newPtt0) {
        this.newPtt0 = newPtt0;
    }

    @Override
    public String toString() {
        return "CalibrateMeasureDataBean [sys=" + sys + ", dia=" + dia + ", time=" + time + ", bptag=" + bptag + ", bptype=" + bptype + ", device=" + device + ", ptt0=" + ptt0 + ", pid=" + pid + ", newPtt0=" + newPtt0 + "]";
    }

    public static CalibrateMeasureDataBean createBeanFromJson(JSONObject json) {
        if (json == null) {
            return null;
        }

        long time = JsonUtils.getLong(json, "ts");
        // Missing numeric fields fall back to 0 through the default argument; ts is read with the
        // overload that has no default.
        int sys = JsonUtils.getInt(json, "sys", 0);
        int dia = JsonUtils.getInt(json, "dia", 0);
        int device = JsonUtils.getInt(json, "device", 0);
        int bptype = JsonUtils.getInt(json, "bptype", 0);
        String bptag = JsonUtils.getString(json, "bptag");
        int ptt0 = JsonUtils.getInt(json, "ppt0", 0);
        int pid = JsonUtils.getInt(json, "pid", 0);
        return new CalibrateMeasureDataBean(sys, dia, time, bptag, bptype, device, ptt0, pid);
    }

    /**
     * 载入所有数据
     *
     * @return 没有数据时返回null
     */
    public static List<CalibrateMeasureDataBean> findAll(long PT2500Id) {
        // Rows come back oldest first. An empty result becomes null, so callers test for null.
        List<CalibrateMeasureDataBean> data = new Select().from(CalibrateMeasureDataBean.class)
                .where("Pid=?", PT2500Id).orderBy("Time asc").execute();
        if (data == null || data.size() == 0) {
            return null;
        }
        return data;
    }

    /**
     * 插入测量数据到数据库中，如果在此之前存在此条数据，则不插入
     */
    public static void insert(CalibrateMeasureDataBean bdb) {
        // A row counts as a duplicate only when pid, time and bptag all match. For example, the
        // same pid and time with a different bptag is still saved.
        int count = new Select().from(CalibrateMeasureDataBean.class)
                .where("Pid=?", bdb.getPid()).and("Time = ?", bdb.getTime()).and("Bptag = ?", bdb.getBptag()).count();
        LogUtils.info("CalibrateMeasureDataBean", "count：" + count);
        if (count <= 0) {
            bdb.save();
        }
    }

    /**
     * 根据PT2500ID和时间删除对应的数据
     */
    public static void delete(CalibrateMeasureDataBean bdb) {
        if (bdb == null)
            return;

        // Matches on pid and time only, so every row at that time for that unit is removed,
        // whatever its bptag or bptype.
        new Delete().from(CalibrateMeasureDataBean.class).where("Pid = ?", bdb.getPid()).and("Time = ?", bdb.getTime()).execute();
    }

    public static List<CalibrateMeasureDataBean> createListFromJsonarray(
            JSONArray jsonarr) {
        // Null or empty input gives null rather than an empty list.
        if (jsonarr == null || jsonarr.length() == 0) {
            return null;
        }
        List<CalibrateMeasureDataBean> cmNibpList = new ArrayList<>();

        // getJSONObject throws when an element is not an object. The catch then ends the loop, and
        // the beans parsed up to that point are returned.
        try {
            for (int i = 0; i < jsonarr.length(); i++) {
                cmNibpList.add(createBeanFromJson(jsonarr.getJSONObject(i)));
            }
        } catch (Exception e) {
        }
        return cmNibpList;
    }

}
