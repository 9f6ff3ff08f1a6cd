/*
 * ActiveAndroid model for one automatic measurement row, stored in table AutoMeasureTable with one
 * column per annotated field. The static query helpers identify rows by meaNumber, either alone or
 * paired with meaUserPid, and each one builds a Select or Update and runs it at once. Because of
 * that, the column names written in those SQL strings must match the @Column names. insertOrUpdate
 * writes a full row, while the other helpers patch stop time, the stop flag, sync state or upload
 * state on rows already stored.
 */
package com.draralor.vitaphone.bean;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;

import java.io.Serializable;
import java.util.List;

@Table(name = "AutoMeasureTable")
public class AutoMeasureTable extends Model implements Serializable {


    @Column(name = "time")
    private long time;


    @Column(name = "meaUserPid")
    private String meaUserPid;


    @Column(name = "account")
    private String account;
    @Column(name = "meaNumber")
    private String meaNumber;
    @Column(name = "sys")
    private int sys;
    @Column(name = "dia")
    private int dia;
    @Column(name = "hr")
    private int hr;
   // 毫秒
    @Column(name = "startTime")
    private long startTime;

    @Column(name = "stopTime")
    private long stopTime;

    @Column(name = "caliSys")
    private int caliSys;
    @Column(name = "caliDia")
    private int caliDia;
    @Column(name = "caliTag")
    private String caliTag;

     //上传的标志,0 未上传 1已上传
    @Column(name = "isUpload")
    private boolean isUpload;

    @Column(name = "isMeasureStop")
    private boolean isMeasureStop;

    @Column(name = "syncState")
    private int syncState;


    @Column(name = "isAlwaysParse")
    private boolean isAlwaysParse;


    @Column(name = "meaFilePath")
    private String meaFilePath;


    /**
     * The column name keeps the spelling uplaodType, and updateUploadType's SQL uses that spelling
     * too, so renaming only one of them breaks that update. New rows start with
     * UPLOAD_TYPE_FIRST_UPLOAD (0).
     */
    @Column(name = "uplaodType")
    private int uplaodType = UPLOAD_TYPE_FIRST_UPLOAD;//上传的方式和顺序

    @Column(name = "cid")
    private long cid;

    @Column(name = "autoId")
    private long autoId;

    //表明这条记录是否已经上传到文件服务器
    @Column(name = "synfile")
    private int synfile;

    //表明这条记录是否已经上传到业务服务器
    @Column(name = "synupload")
    private int synupload;

    //表明这条记录的数据来源
    @Column(name = "dataSource")
    private int dataSource;

    @Column(name = "isProductReport")
    private boolean isProductReport;///用来判断产品测试成功与否

    private static final String TAG = "AutoMeasureTable";
    public static final int UPLOAD_TYPE_FIRST_UPLOAD = 0;
    public static final int UPLOAD_TYPE_SECOND_UPLOAD = 1;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public int getSynupload() {
        return synupload;
    }

    public void setSynupload(int synupload) {
        this.synupload = synupload;
    }

    public int getSynfile() {
        return synfile;
    }

    public void setSynfile(int synfile) {
        this.synfile = synfile;
    }

    public String getMeaUserPid() {
        return meaUserPid;
    }

    public void setMeaUserPid(String meaUserPid) {
        this.meaUserPid = meaUserPid;
    }

    public String getMeaNumber() {
        return meaNumber;
    }

    public void setMeaNumber(String meaNumber) {
        this.meaNumber = meaNumber;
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

    public int getHr() {
        return hr;
    }

    public void setHr(int hr) {
        this.hr = hr;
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

    public String getCaliTag() {
        return caliTag;
    }

    public void setCaliTag(String caliTag) {
        this.caliTag = caliTag;
    }

    public boolean isUpload() {
        return isUpload;
    }

    public void setUpload(boolean upload) {
        isUpload = upload;
    }

    public int getSyncState() {
        return syncState;
    }

    public void setSyncState(int syncState) {
        this.syncState = syncState;
    }

    public boolean isAlwaysParse() {
        return isAlwaysParse;
    }

    public void setAlwaysParse(boolean alwaysParse) {
        isAlwaysParse = alwaysParse;
    }

    public String getMeaFilePath() {
        return meaFilePath;
    }

    public void setMeaFilePath(String meaFilePath) {
        this.meaFilePath = meaFilePath;
    }

    public boolean isMeasureStop() {
        return isMeasureStop;
    }

    public void setMeasureStop(boolean measureStop) {
        isMeasureStop = measureStop;
    }

    public int getUplaodType() {
        return uplaodType;
    }

    public void setUplaodType(int uplaodType) {
        this.uplaodType = uplaodType;
    }

    public long getCid() {
        return cid;
    }

    public void setCid(long cid) {
        this.cid = cid;
    }

    public int getDataSource() {
        return dataSource;
    }

    public void setDataSource(int dataSource) {
        this.dataSource = dataSource;
    }

    public long getAutoId() {
        return autoId;
    }

    public void setAutoId(long autoId) {
        this.autoId = autoId;
    }

    public boolean isProductReport() {
        return isProductReport;
    }

    public void setProductReport(boolean productReport) {
        isProductReport = productReport;
    }

    @Override
    public String toString() {
        return "AutoMeasureTable{" +
                "meaUserPid='" + meaUserPid + '\'' +
                ", account='" + account + '\'' +
                ", meaNumber='" + meaNumber + '\'' +
                ", sys=" + sys +
                ", dia=" + dia +
                ", hr=" + hr +
                ", startTime=" + startTime +
                ", stopTime=" + stopTime +
                ", time=" + time +
                ", caliSys=" + caliSys +
                ", caliDia=" + caliDia +
                ", caliTag='" + caliTag + '\'' +
                ", isUpload=" + isUpload +
                ", isMeasureStop=" + isMeasureStop +
                ", syncState=" + syncState +
                ", isAlwaysParse=" + isAlwaysParse +
                ", meaFilePath='" + meaFilePath + '\'' +
                ", uplaodType=" + uplaodType +
                ", cid=" + cid +
                ", autoId=" + autoId +
                ", synfile=" + synfile +
                ", synupload=" + synupload +
                ", dataSource=" + dataSource +
                ", isProductReport=" + isProductReport +
                '}';
    }

    /**
     * Calls save() directly with no duplicate check, so saving a new object with an existing
     * meaUserPid and meaNumber adds another row.
     */
    public static void insert(AutoMeasureTable autoMeasureTable) {
        autoMeasureTable.save();
    }

    /**
     * A null argument does nothing. With no row for this meaUserPid and meaNumber, the whole
     * object is saved. Otherwise only sys, dia, hr, stopTime, isMeasureStop and syncState are
     * overwritten on every matching row, and columns such as startTime, account or the calibration
     * values keep what is stored.
     */
    public static void insertOrUpdate(AutoMeasureTable autoMeasureTable) {
        if (null == autoMeasureTable) {
            return;
        }

        // count() returns how many rows match the pair; zero means the pair is new.
        long count = new Select().from(AutoMeasureTable.class).where("meaUserPid = ? and meaNumber = ?", autoMeasureTable.getMeaUserPid(), autoMeasureTable.getMeaNumber()).count();

        if (count < 1) {
            autoMeasureTable.save();
        } else {
            new Update(AutoMeasureTable.class).set("sys = ?,dia = ?,hr=?,stopTime=?,isMeasureStop=?,syncState=?",
                    autoMeasureTable.getSys(),
                    autoMeasureTable.getDia(),
                    autoMeasureTable.getHr(),
                    autoMeasureTable.getStopTime(),
                    autoMeasureTable.isMeasureStop(),
                    autoMeasureTable.getSyncState()).where("meaUserPid = ? and meaNumber = ?", autoMeasureTable.getMeaUserPid(), autoMeasureTable.getMeaNumber()).execute();
        }


    }

    /**
     * Sets stopTime on rows matching the given row's meaUserPid and meaNumber. The passed object's
     * own stopTime field is neither read nor changed.
     */
    public static void updateStopTime(long stopTime, AutoMeasureTable autoMeasureTable) {

        new Update(AutoMeasureTable.class).set("stopTime=?", stopTime)
                .where("meaUserPid = ? and meaNumber = ?", autoMeasureTable.getMeaUserPid(), autoMeasureTable.getMeaNumber()).execute();

    }
    /**
     * Does the same job as updateStop, but is keyed by values passed in rather than by a row, and
     * binds the boolean as it is.
     */
    public static void updateStopTimeAndStopFlag(long stopTime,boolean isMeasureStop, long meaUserPid, String meaNumber) {

        new Update(AutoMeasureTable.class).set("stopTime=?,isMeasureStop=?", stopTime,isMeasureStop)
                .where("meaUserPid = ? and meaNumber = ?", meaUserPid, meaNumber).execute();

    }

    /**
     * Writes stopTime, and the stop flag as 1 or 0, on rows matching the given row's pid and
     * number.
     */
    public static void updateStop(long stopTime, boolean isStop, AutoMeasureTable autoMeasureTable) {

        new Update(AutoMeasureTable.class).set("stopTime=?,isMeasureStop=?", stopTime, isStop ? 1 : 0)
                .where("meaUserPid = ? and meaNumber = ?", autoMeasureTable.getMeaUserPid(), autoMeasureTable.getMeaNumber()).execute();

    }

    /**
     * Here stopTime is a duration in seconds, not a timestamp: it is added to the startTime of the
     * first row found for meaNumber and stored in milliseconds. For example, startTime 1,700,000
     * and stopTime 90 give 1,700,000 + 90 × 1000 = 1,790,000. The update hits every row with that
     * meaNumber, whatever its meaUserPid.
     */
    public static void setSyncDataStateAndStopTime(String meaNumber, int syncDataState, long stopTime, boolean isMeaStop, boolean isUploadToBs) {


        List<AutoMeasureTable> autoMeasureTableList = new Select().from(AutoMeasureTable.class).where("meaNumber = ?", meaNumber).execute();

        long lastStopTime = 0;
        // With no row for meaNumber, lastStopTime stays 0, and the update below matches nothing.
        if (null != autoMeasureTableList && autoMeasureTableList.size() > 0) {
            // The query has no orderBy, so when several rows share meaNumber, the row read here is
            // whichever one the database returns first.
            lastStopTime = autoMeasureTableList.get(0).getStartTime();
            lastStopTime = lastStopTime + stopTime * 1000;
        }


        // Both booleans are bound as 1 or 0 to match how the model stores them.
        new Update(AutoMeasureTable.class).set("syncState = ?,stopTime = ?,isMeasureStop = ?,isUpload = ? ",
                syncDataState, lastStopTime, isMeaStop ? 1 : 0, isUploadToBs ? 1 : 0)
                .where("meaNumber=?", meaNumber).execute();


    }



    /**
     * Sets the sync state and the upload flag (1 or 0) on every row with this meaNumber, leaving
     * stopTime alone.
     */
    public static void setSyncDataState(String meaNumber, int syncDataState, boolean isUploadToBs) {


        new Update(AutoMeasureTable.class).set("syncState = ?,isUpload = ?",
                syncDataState, isUploadToBs ? 1 : 0)
                .where("meaNumber=?", meaNumber).execute();
    }

    /**
     * Writes the upload type (one of the UPLOAD_TYPE_ constants) and the upload flag on all rows
     * with this meaNumber.
     */
    public static void updateUploadType(String meaNumber, int uploadType, String dynId, boolean isUpload) {
        new Update(AutoMeasureTable.class).set("uplaodType = ?,isUpload = ?", uploadType, isUpload ? 1 : 0)
                .where("meaNumber=?", meaNumber).execute();
    }

    /**
     * Only the upload flag changes, written as 1 or 0.
     */
    public static void updateUplaodState(String meaNumber, boolean isUpload) {
        new Update(AutoMeasureTable.class).set("isUpload = ?", isUpload ? 1 : 0)
                .where("meaNumber=?", meaNumber).execute();
    }


    /**
     * Returns the rows for meaNumber newest first, ordered by ActiveAndroid's auto-increment id
     * column, so the first element is the most recently inserted row.
     */
    public static List<AutoMeasureTable> findAllAutoMeasureDataFromDB(String meaNumber) {


        List<AutoMeasureTable> autoMeasureTableList = new Select().from(AutoMeasureTable.class).where("meaNumber=?", meaNumber).orderBy("id desc").execute();

        return autoMeasureTableList;

    }


}
