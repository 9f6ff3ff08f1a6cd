/*
 * Persists blood-pressure calibration records in an ActiveAndroid table, each holding a user id,
 * the calibrated systolic and diastolic values, a ptt0 value, start and stop times, a bptag and an
 * upload flag. Records are built either through the full constructor or through
 * createBeanFromJson, which maps a JSON object and marks the row as already uploaded. insertTable
 * then saves a record only if no row shares its bptag. Static queries fetch a user's newest
 * records, list rows whose upload flag is still 0, and set that flag for rows matching a
 * meaNumber.
 */
package com.draralor.vitaphone.bean;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;
import com.draralor.vitaphone.util.JsonUtils;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

/**
 * 内置血压校准记录表
 */
@Table(name = "CaliNibpTable")
public class CaliNibpTable extends Model implements Serializable {

    /**
     * Neither the constructor nor createBeanFromJson sets this, so it stays 0 unless
     * setBptagNumber is called before saving.
     */
    @Column(name = "bptagNumber")
    private int bptagNumber;
    @Column(name = "caliUserId")
    private String caliUserId;
    @Column(name = "caliSys")
    private int caliSys;
    @Column(name = "caliDia")
    private int caliDia;
    @Column(name = "caliPtt0")
    private int caliPtt0;
    @Column(name = "caliStartTime")
    private long caliStartTime;
    @Column(name = "caliStopTime")
    private long caliStopTime;
    /**
     * Serves as the uniqueness key in insertTable: a second bean carrying the same bptag is never
     * saved.
     */
    @Column(name = "bptag")
    private String bptag;
    @Column(name = "fileName")
    private String fileName;
    @Column(name = "meaNumber")
    private String meaNumber;
    /**
     * A value of 0 means not yet uploaded and is what findUnUploadedData selects;
     * createBeanFromJson always stores 1.
     */
    @Column(name = "isUploadSuccess")
    private int isUploadSuccess; // 是否上传成功


    public CaliNibpTable() {
        super();
    }

    @Override
    public String toString() {
        return "CaliNibpTable{" +
                "caliUserId='" + caliUserId + '\'' +
                ", caliPtt0=" + caliPtt0 +
                ", caliSys=" + caliSys +
                ", caliDia=" + caliDia +
                ", caliStartTime=" + caliStartTime +
                ", caliStopTime=" + caliStopTime +
                ", bptag='" + bptag + '\'' +
                ", fileName='" + fileName + '\'' +
                ", isUploadSuccess=" + isUploadSuccess +
                '}';
    }

    /**
     * 获取最后创建的最新的x个校准数据
     */
    public static List<CaliNibpTable> getLaterCaliNibpByAccount(String userId, int num) {
        // Ordering by id desc returns the most recently inserted rows first, not the latest
        // calibration times. For example, num = 3 gives at most the three newest rows for userId.
        return new Select().from(CaliNibpTable.class).where("caliUserId = ?", userId).orderBy("id desc").limit(num).execute();
    }

    /**
     * 获取最后更新的血压校准数据
     */
    public static CaliNibpTable getLaterCaliNibp(String userId) {
        // Unlike getLaterCaliNibpByAccount, this picks the row with the largest caliStartTime, so
        // a row inserted later with an earlier start time is not the one returned.
        List<CaliNibpTable> caliNibpTables = new Select().from(CaliNibpTable.class).where("caliUserId = ?", userId).orderBy("caliStartTime desc").limit(1).execute();
        // Returns null when the user has no calibration rows.
        return (caliNibpTables != null && caliNibpTables.size() >= 1) ? caliNibpTables.get(0) : null;
    }

    public static CaliNibpTable createBeanFromJson(JSONObject json) {
        if (json == null) {
            return null;
        }

        // The JSON pid becomes the caliUserId string, so pid 42 is stored as "42", the value the
        // per-user queries match on.
        long pid = JsonUtils.getLong(json, "pid");
        int caliSys = JsonUtils.getInt(json, "syncsys");
        int caliDia = JsonUtils.getInt(json, "syncdia");
        int caliPtt0 = JsonUtils.getInt(json, "ppt0");
        String bptag = JsonUtils.getString(json, "bptag");
        long caliStartTime = JsonUtils.getLong(json, "sts");
        long caliStopTime = JsonUtils.getLong(json, "ets");
        // The record is dropped when any of the three readings is not positive. For example, sys
        // 120, dia 80 and ptt0 0 yield null.
        if (caliSys <= 0 || caliDia <= 0 || caliPtt0 <= 0) {
            return null;
        }
        // Parsed records get an empty meaNumber and an upload flag of 1, so findUnUploadedData
        // does not pick them up.
        CaliNibpTable caliNibpTable = new CaliNibpTable(pid + "", caliSys, caliDia, caliPtt0, bptag, caliStartTime, caliStopTime, "", 1);

        return caliNibpTable;
    }

    /**
     * fileName and bptagNumber are left unset here; callers fill them through their setters.
     */
    public CaliNibpTable(String caliUserId, int caliSys, int caliDia, int caliPtt0, String bptag, long caliStartTime, long caliStopTime, String meaNumber, int isUploadSuccess) {
        this.caliUserId = caliUserId;
        this.caliSys = caliSys;
        this.caliDia = caliDia;
        this.caliPtt0 = caliPtt0;
        this.caliStartTime = caliStartTime;
        this.caliStopTime = caliStopTime;
        this.bptag = bptag;
        this.meaNumber = meaNumber;
        this.isUploadSuccess = isUploadSuccess;
    }

    public int getBptagNumber() {
        return bptagNumber;
    }

    public void setBptagNumber(int bptagNumber) {
        this.bptagNumber = bptagNumber;
    }

    public String getCaliUserId() {
        return caliUserId;
    }

    public void setCaliUserId(String caliUserId) {
        this.caliUserId = caliUserId;
    }

    public int getCaliPtt0() {
        return caliPtt0;
    }

    public void setCaliPtt0(int caliPtt0) {
        this.caliPtt0 = caliPtt0;
    }

    public int getCaliSys() {
        return caliSys;
    }

    public void setCaliSys(int caliSys) {
        this.caliSys = caliSys;
    }

    public int getCaliDia() {
        return caliDia;
    }

    public void setCaliDia(int caliDia) {
        this.caliDia = caliDia;
    }

    public long getCaliStartTime() {
        return caliStartTime;
    }

    public void setCaliStartTime(long caliStartTime) {
        this.caliStartTime = caliStartTime;
    }

    public long getCaliStopTime() {
        return caliStopTime;
    }

    public void setCaliStopTime(long caliStopTime) {
        this.caliStopTime = caliStopTime;
    }

    public String getBptag() {
        return bptag;
    }

    public void setBptag(String bptag) {
        this.bptag = bptag;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getIsUploadSuccess() {
        return isUploadSuccess;
    }

    public void setIsUploadSuccess(int isUploadSuccess) {
        this.isUploadSuccess = isUploadSuccess;
    }

    public String getMeaNumber() {
        return meaNumber;
    }

    public void setMeaNumber(String meaNumber) {
        this.meaNumber = meaNumber;
    }

    /**
     * 获取所有未上传成功的血压校准数据
     *
     * @return 没有数据时返回null
     */
    public static List<CaliNibpTable> findUnUploadedData() {
        // Newest inserted rows come first. An empty result is turned into null, so callers must
        // check for null rather than for an empty list.
        List<CaliNibpTable> data = new Select().from(CaliNibpTable.class).where("isUploadSuccess = ?", 0).orderBy("id desc").execute();
        if (data.isEmpty()) {
            return null;
        }
        return data;
    }

    /**
     * 更新上传状态
     */
    public static void updateIsUploadState(String meaNumber, int isUploadSuccess) {
        // Updates every row that shares the given meaNumber. Passing an empty string would also
        // update all rows created by createBeanFromJson.
        new Update(CaliNibpTable.class).set("IsUploadSuccess = ?", isUploadSuccess).where("meaNumber = ?", meaNumber).execute();
    }

    /**
     * 插入数据，已存在相同bptag的数据时不插入
     */
    public static void insertTable(CaliNibpTable bean) {
        if (bean == null) {
            return;
        }

        // Counts existing rows with the same bptag; save() runs only when that count is 0, so
        // inserting one record repeatedly stores it once.
        int numbers = new Select().from(CaliNibpTable.class).where("bptag = ?", bean.getBptag()).count();
        if (numbers < 1) {
            bean.save();
        }
    }
}
