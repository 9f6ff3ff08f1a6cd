/*
 * Stores one row per blood-pressure measurement batch through ActiveAndroid, and holds the static
 * queries and updates other code runs against that table. New rows are written with save() from
 * insertOrUpdate, which matches on meaUserPid plus meaNumber. Most later updates match on
 * meaNumber alone and rewrite only the columns they name, so other fields changed on an instance
 * in memory are not written by them. Sync, upload, parse and stop progress live in plain columns
 * (syncState, uplaodType, isUpload, synfile, synupload, isMeasureStop, isAlwaysParse), and the
 * find methods select batches by filtering on these columns.
 */
package com.draralor.vitaphone.bean;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;
import com.bravitec.frame.util.LogUtils;

import java.io.Serializable;
import java.util.Calendar;
import java.util.List;

@Table(name = "DynamicMeasureTable")
public class DynamicMeasureTable extends Model implements Serializable {

    /**
     * Log tag passed to LogUtils by setSyncDataStateAndStopTime and getSyncDataState.
     */
    private static final String TAG = "DynamicMeasureTable";

    @Column(name = "meaUserPid")
    private String meaUserPid; // 用户pid
    @Column(name = "account")
    private String account; // 账户
    /**
     * Batch key: every update except insertOrUpdate, updateStopTime, updateStop and
     * updatePrintReport matches rows on this column alone.
     */
    @Column(name = "meaNumber")
    private String meaNumber; // 批次号
    @Column(name = "sys")
    private int sys; // 收缩压
    @Column(name = "dia")
    private int dia; // 舒张压
    @Column(name = "hr")
    private int hr; // 心率
    /**
     * Orders the single-row lookups newest first, and is the base that setSyncDataStateAndStopTime
     * adds its offset to.
     */
    @Column(name = "startTime")
    private long startTime; // 开始时间
    @Column(name = "stopTime")
    private long stopTime; // 停止时间
    @Column(name = "caliSys")
    private int caliSys; // 收缩压校准值
    @Column(name = "caliDia")
    private int caliDia; // 舒张压校准值
    @Column(name = "caliTag")
    private String caliTag; // 校准记号
    /**
     * Written as 1 or 0 by setSyncDataState, updateUploadType, updateUplaodState and
     * setSyncDataStateAndStopTime.
     */
    @Column(name = "isUpload")
    private boolean isUpload; // 0为未上传,1为上传
    @Column(name = "firmware")
    private String firmware;//固件版本号
    @Column(name = "dname")
    private String dname;//设备名称

    /**
     * 批次记录的解析、上传、停止状态
     */

    @Column(name = "isMeasureStop")
    private boolean isMeasureStop; //是否停止测量
    /**
     * Values follow the SYNC_STATE_* constants; findNotCompleteSyncData skips rows at
     * SYNC_STATE_COMPLETE_SYNC and isAlwaysSync reports on it.
     */
    @Column(name = "syncState")
    private int syncState;//0:未同步；1：同步部分数据；2：同步完成
    /**
     * Written as 1 or 0 by both updateParseDataState overloads; findItemNotUploadAndSecond only
     * returns rows where it is true.
     */
    @Column(name = "isAlwaysParse")
    private boolean isAlwaysParse;//对于没有读完数据的情况，是否一直解析
    @Column(name = "meaFilePath")
    private String meaFilePath;//本地记录文件
    /**
     * Values follow the UPLOAD_TYPE_* constants and are set by updateUploadType.
     */
    @Column(name = "uplaodType")
    private int uplaodType;//上传类型：0：第一次上传；1：第二次上传
    @Column(name = "cid")
    private long cid;
    /**
     * updateUploadType writes its cid argument into this column, not into cid.
     */
    @Column(name = "dynId")
    private long dynId;// 上传记录ID
    @Column(name = "dperiod")
    private String dperiod; // 日间测量时间段
    @Column(name = "dinterval")
    private int dinterval; // 日间测量时间片
    @Column(name = "nperiod")
    private String nperiod; // 夜间测量时间段
    @Column(name = "ninterval")
    private int ninterval; // 夜间测量时间片
    /**
     * updateSynFile sets this to 2; getSyncDataState reads it back.
     */
    @Column(name = "synfile")
    private int synfile;//动态血压报告文件同步状态
    /**
     * updateUploadFile sets this to 1; findAllNotUploadDynamicFromDB and
     * findAllUploadDynamicFromDB split rows on 0 and 1.
     */
    @Column(name = "synupload")
    private int synupload;//动态血压数据同步上传状态：0：未上传；1：已上传
    @Column(name = "getTime")
    private String getTime;
    /**
     * Matched against the value the two find*SyncData methods take as uploadType.
     */
    @Column(name = "dataSource")
    private int dataSource;
    /**
     * Filter for findLastItemDataByTime.
     */
    @Column(name = "measureType")
    private int measureType;
    @Column(name = "printPdfTime")
    private long printPdfTime; // pdf报告打印时间
    private int num;

    /**
     * No-argument constructor, which ActiveAndroid uses when it builds instances from query
     * results.
     */
    public DynamicMeasureTable() {
        super();
    }

    public String getDname() {
        return dname;
    }

    public void setDname(String dname) {
        this.dname = dname;
    }

    public String getFirmware() {
        return firmware;
    }

    public void setFirmware(String firmware) {
        this.firmware = firmware;
    }

    public String getGetTime() {
        return getTime;
    }

    public void setGetTime(String getTime) {
        this.getTime = getTime;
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

    public void setUpload(boolean isUpload) {
        this.isUpload = isUpload;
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

    public void setAlwaysParse(boolean isAlwaysParse) {
        this.isAlwaysParse = isAlwaysParse;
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

    public void setMeasureStop(boolean isMeasureStop) {
        this.isMeasureStop = isMeasureStop;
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

    public long getDynId() {
        return dynId;
    }

    public void setDynId(long dynId) {
        this.dynId = dynId;
    }

    public String getDperiod() {
        return dperiod;
    }

    public void setDperiod(String dperiod) {
        this.dperiod = dperiod;
    }

    public int getDinterval() {
        return dinterval;
    }

    public void setDinterval(int dinterval) {
        this.dinterval = dinterval;
    }

    public String getNperiod() {
        return nperiod;
    }

    public void setNperiod(String nperiod) {
        this.nperiod = nperiod;
    }

    public int getNinterval() {
        return ninterval;
    }

    public void setNinterval(int ninterval) {
        this.ninterval = ninterval;
    }

    public int getDataSource() {
        return dataSource;
    }

    public void setDataSource(int dataSource) {
        this.dataSource = dataSource;
    }

    public int getMeasureType() {
        return measureType;
    }

    public void setMeasureType(int measureType) {
        this.measureType = measureType;
    }

    public long getPrintPdfTime() {
        return printPdfTime;
    }

    public void setPrintPdfTime(long printPdfTime) {
        this.printPdfTime = printPdfTime;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    @Override
    public String toString() {
        // Lists every field, num included, but not the row id inherited from Model.
        return "DynamicMeasureTable{" +
                "meaUserPid='" + meaUserPid + '\'' +
                ", account='" + account + '\'' +
                ", meaNumber='" + meaNumber + '\'' +
                ", sys=" + sys +
                ", dia=" + dia +
                ", hr=" + hr +
                ", startTime=" + startTime +
                ", stopTime=" + stopTime +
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
                ", dynId=" + dynId +
                ", dperiod='" + dperiod + '\'' +
                ", dinterval=" + dinterval +
                ", nperiod='" + nperiod + '\'' +
                ", ninterval=" + ninterval +
                ", synfile=" + synfile +
                ", synupload=" + synupload +
                ", getTime='" + getTime + '\'' +
                ", dataSource=" + dataSource +
                ", measureType=" + measureType +
                ", printPdfTime=" + printPdfTime +
                ", num=" + num +
                '}';
    }

    /**
     * Sync progress codes for the syncState column.
     */
    public static final int SYNC_STATE_NOT_SYNC = 0;
    public static final int SYNC_STATE_PART_SYNC = 1;
    public static final int SYNC_STATE_COMPLETE_SYNC = 2;

    /**
     * Upload round codes for the uplaodType column.
     */
    public static final int UPLOAD_TYPE_FIRST_UPLOAD = 0;
    public static final int UPLOAD_TYPE_SECOND_UPLOAD = 1;


    /**
     * Selects on uplaodType alone, so rows are returned whatever their isUpload or parse state.
     */
    public static List<DynamicMeasureTable> findItemNotUploadAndFirst() {
        return new Select().from(DynamicMeasureTable.class).where("uplaodType = ?", UPLOAD_TYPE_FIRST_UPLOAD).execute();
    }

    /**
     * Needs all three conditions: second-round type, isUpload false and isAlwaysParse true.
     */
    public static List<DynamicMeasureTable> findItemNotUploadAndSecond() {
        return new Select().from(DynamicMeasureTable.class).where("uplaodType = ? and isUpload = ? and isAlwaysParse = ?", UPLOAD_TYPE_SECOND_UPLOAD, false, true).execute();
    }

    /**
     * Latest batch by startTime for this user and dataSource that has not reached complete sync;
     * limit 1 means at most one row, and null comes back when none match.
     */
    public static DynamicMeasureTable findNotCompleteSyncData(long userPid, int uploadType) {
        List<DynamicMeasureTable> datas = new Select().from(DynamicMeasureTable.class).where("syncState != ? and meaUserPid= ? and dataSource = ?", SYNC_STATE_COMPLETE_SYNC, userPid, uploadType).orderBy("startTime desc").limit(1).execute();
        if (null != datas && datas.size() >= 1) {
            return datas.get(0);
        } else {
            return null;
        }
    }

    /**
     * Same lookup as findNotCompleteSyncData but picks the latest batch whose isMeasureStop is
     * still false.
     */
    public static DynamicMeasureTable findNotStopSyncData(long userPid, int uploadType) {
        List<DynamicMeasureTable> datas = new Select().from(DynamicMeasureTable.class).where("isMeasureStop = ? and meaUserPid= ? and dataSource = ?", false, userPid, uploadType).orderBy("startTime desc").limit(1).execute();
        if (null != datas && datas.size() >= 1) {
            return datas.get(0);
        } else {
            return null;
        }
    }

    /**
     * When several rows share the batch number, the one with the latest startTime wins; null when
     * none match.
     */
    public static DynamicMeasureTable findDateByMeaNumber(String meaNumber) {
        List<DynamicMeasureTable> datas = new Select().from(DynamicMeasureTable.class).where("meaNumber= ?", meaNumber).orderBy("startTime desc").execute();
        if (null != datas && datas.size() >= 1) {
            return datas.get(0);
        } else {
            return null;
        }
    }

    /**
     * Looks the batch up by dynId, the column updateUploadType fills; latest startTime wins, null
     * when none match.
     */
    public static DynamicMeasureTable findDateByMeaId(long meaId) {
        List<DynamicMeasureTable> datas = new Select().from(DynamicMeasureTable.class).where("dynId= ?", meaId).orderBy("startTime desc").execute();
        if (null != datas && datas.size() >= 1) {
            return datas.get(0);
        } else {
            return null;
        }
    }


    /**
     * Upsert keyed on user pid plus batch number. Null input is ignored. With no matching row the
     * whole object is saved; otherwise only sys, dia, hr, stopTime, isMeasureStop and syncState
     * are copied onto every matching row, and all other fields of data are not written.
     */
    public static void insertOrUpdate(DynamicMeasureTable data) {
        if (null == data) {
            return;
        }
        long count = new Select().from(DynamicMeasureTable.class).where("meaUserPid = ? and meaNumber = ?", data.getMeaUserPid(), data.getMeaNumber()).count();
        if (count < 1) {
            data.save();
        } else {
            new Update(DynamicMeasureTable.class).set("sys = ?,dia = ?,hr=?,stopTime=?,isMeasureStop=?,syncState=?", data.getSys(), data.getDia(), data.getHr(), data.getStopTime(),data.isMeasureStop(),data.getSyncState()).where("meaUserPid = ? and meaNumber = ?", data.getMeaUserPid(), data.getMeaNumber()).execute();
        }
    }


    /**
     * Only the pid and batch number are read from data, which must not be null; the other fields
     * are ignored.
     */
    public static void updateStopTime(long stopTime, DynamicMeasureTable data) {
        new Update(DynamicMeasureTable.class).set("stopTime=?", stopTime).where("meaUserPid = ? and meaNumber = ?", data.getMeaUserPid(), data.getMeaNumber()).execute();
    }

    /**
     * Writes stopTime and the stop flag as 1 or 0 to the rows matching data's pid and batch
     * number.
     */
    public static void updateStop(long stopTime, boolean isMeaStop, DynamicMeasureTable data) {
        new Update(DynamicMeasureTable.class).set("stopTime=?,isMeasureStop=?", stopTime, isMeaStop ? 1 : 0).where("meaUserPid = ? and meaNumber = ?", data.getMeaUserPid(), data.getMeaNumber()).execute();
    }

    /**
     * 更新pdf 打印记录 打印时间
     *
     * @param printPdfTime 打印时间
     * @param data         批次
     */
    public static void updatePrintReport(long printPdfTime, DynamicMeasureTable data) {
        // Matches on pid plus batch number, like updateStopTime, so data must carry both.
        new Update(DynamicMeasureTable.class).set("printPdfTime=?", printPdfTime).where("meaUserPid = ? and meaNumber = ?", data.getMeaUserPid(), data.getMeaNumber()).execute();
    }

    /**
     * The flag is turned into 1 or 0 before the raw set string; matching on meaNumber alone
     * updates the batch for every user that has it.
     */
    public static void updateParseDataState(String meaNumber, boolean isAlwaysParse, int sys, int dia, int hr) {
        int ntParse = 0;
        if (isAlwaysParse) {
            ntParse = 1;
        }
        new Update(DynamicMeasureTable.class).set("isAlwaysParse=?,sys=?,dia=?,hr=? ", ntParse, sys, dia, hr).where("meaNumber=?", meaNumber).execute();
    }

    /**
     * 更新状态 没有更新血压相关信息
     *
     * @param meaNumber 批次号
     */
    public static void updateParseDataState(String meaNumber, boolean isAlwaysParse) {
        // Same 1 or 0 conversion as the overload above, but sys, dia and hr are left as they are.
        int ntParse = 0;
        if (isAlwaysParse) {
            ntParse = 1;
        }
        new Update(DynamicMeasureTable.class).set("isAlwaysParse=? ", ntParse).where("meaNumber=?", meaNumber).execute();
    }


    /**
     * 查询批次的同步状态
     *
     * @param syncData
     * @return 1 表示同步完成，0 表示未同步完成，2 表示没有该批次
     */
    public static int isAlwaysSync(String syncData) {
        // Only the first returned row is checked; for example syncState 1 gives 0, syncState 2
        // gives 1, and no row at all gives 2.
        List<DynamicMeasureTable> datas = new Select().from(DynamicMeasureTable.class).where("meaNumber = ?", syncData).execute();
        int result;
        if (null != datas && datas.size() >= 1) {
            if (SYNC_STATE_COMPLETE_SYNC == datas.get(0).syncState) {
                result = 1;
            } else {
                result = 0;
            }
        } else {
            result = 2;
        }
        return result;
    }

    /**
     * 删除指定批次的数据
     *
     * @param syncData
     */
    public static void deleteAllItemData(String syncData) {
        // Deletes the batch's rows from DynamicDetailDateTable; this table's batch row is kept.
        new Delete().from(DynamicDetailDateTable.class).where("meaNumber = ?", syncData).execute();
    }


    /**
     * 在停止测量的时候，给测量数据设置状态
     *
     * @param syncData
     */
    public static void setSyncDataStateAndStopTime(String syncData, int syncState, long indexTime, boolean isStop, boolean isUpload) {
        // The batch's startTime is read first because stopTime is derived from it.
        List<DynamicMeasureTable> datas = new Select().from(DynamicMeasureTable.class).where("meaNumber = ?", syncData).execute();
        long stopTime = 0l;
        if (null != datas && datas.size() > 0) {
            long sttartTime = datas.get(0).getStartTime();
            // indexTime counts seconds from the start: startTime 1,000,000 ms with indexTime 90
            // gives 1,090,000 ms. With no matching row stopTime stays 0, and the update below then
            // matches nothing.
            stopTime = sttartTime + indexTime * 1000;//记录时间转换为长整型
        }

        LogUtils.info(TAG, "setSyncDataStateAndStopTime：stopTime=" + stopTime);
        // Writes all four columns at once on every row with this batch number; both booleans
        // become 1 or 0.
        new Update(DynamicMeasureTable.class).set("syncState = ?,stopTime = ?,isMeasureStop = ?,isUpload = ? ", syncState, stopTime, isStop ? 1 : 0, isUpload ? 1 : 0).where("meaNumber=?", syncData).execute();
    }


    /**
     * 设置批次号的同步状态，0：未同步；1：同步部分数据；2：同步完成
     *
     * @param syncData
     * @param syncDataState
     */
    public static void setSyncDataState(String syncData, int syncDataState, boolean isUpload) {
        // Expects syncDataState to be one of the SYNC_STATE_* constants; isUpload is written
        // alongside as 1 or 0.
        new Update(DynamicMeasureTable.class).set("syncState = ?,isUpload = ?", syncDataState, isUpload ? 1 : 0).where("meaNumber=?", syncData).execute();
    }


    /**
     * 修改批次中的上传类型（第一次上传和第二次上传）
     *
     * @param syncData
     * @param uplaodType
     * @param cid
     */
    public static void updateUploadType(String syncData, int uplaodType, String cid, boolean isUpload) {
        // The cid string goes into dynId, which findDateByMeaId later searches; the cid column is
        // untouched.
        new Update(DynamicMeasureTable.class).set("uplaodType = ?,dynId = ? ,isUpload = ?", uplaodType, cid, isUpload ? 1 : 0).where("meaNumber=?", syncData).execute();
    }


    public static void updateUplaodState(String syncData, boolean isUpload) {
        // Changes only isUpload, leaving syncState and uplaodType as they are.
        new Update(DynamicMeasureTable.class).set("isUpload = ?", isUpload ? 1 : 0).where("meaNumber=?", syncData).execute();
    }


    public static List<DynamicMeasureTable> findItemDataOffsetByCountNoType(String userId, int offset, int pageSize, int type) {
        // Newest rows by id first; offset rows are skipped, then at most pageSize come back.
        return new Select().from(DynamicMeasureTable.class).where("meaUserPid = ?", userId).orderBy("id desc").offset(offset).limit(pageSize).execute();
    }

    /**
     * 获取未上传过的
     */
    public static List<DynamicMeasureTable> findAllNotUploadDynamicFromDB() {
        // Newest first by id; synupload 0 is the state before updateUploadFile runs.
        return new Select().from(DynamicMeasureTable.class).where("synupload = ?", 0).orderBy("id desc").execute();
    }

    public static List<DynamicMeasureTable> findAllUploadDynamicFromDB() {
        // Rows already marked by updateUploadFile.
        return new Select().from(DynamicMeasureTable.class).where("synupload = ?", 1).orderBy("id desc").execute();
    }



    /**
     * 设备文件查看状态
     */
    public static int getSyncDataState(String syncData){
        // Returns synfile from the first matching row; a missing batch also returns 0, which
        // callers cannot tell apart from a stored 0.
        List<DynamicMeasureTable> datas = new Select().from(DynamicMeasureTable.class).where("meaNumber = ?", syncData).execute();
        if (null != datas && datas.size() >= 1) {
            return datas.get(0).getSynfile();
        }else{
            LogUtils.info(TAG, "批次号不存在");
            return 0;
        }
    }

    /**
     * 设备文件查看状态:置为2
     */
    public static void updateSynFile(String syncData){
        // Marks the batch's file state as 2 on every row with this batch number.
        new Update(DynamicMeasureTable.class).set("synfile = ?",2).where("meaNumber=?", syncData).execute();
    }

    /**
     * 更新时间段
     */
    public static void updatePeriod(String syncData, String day, String night){
        // Both period strings are stored as given, with no format check.
        new Update(DynamicMeasureTable.class).set("dperiod = ?, nperiod = ? ",day, night).where("meaNumber=?", syncData).execute();
    }

    /**
     * 更新获取时间
     */
    public static void updateGetTime(String syncData, String timestamp){
        // The timestamp is stored as text, not as a long like startTime.
        new Update(DynamicMeasureTable.class).set("getTime = ?",timestamp).where("meaNumber=?", syncData).execute();
    }

    /**
     * 设备文件查看状态:添加上传状态
     */
    public static void updateUploadFile(String syncData){
        // After this the batch moves from findAllNotUploadDynamicFromDB to
        // findAllUploadDynamicFromDB.
        new Update(DynamicMeasureTable.class).set("synupload = ?",1).where("meaNumber=?", syncData).execute();
    }

    /**
     * 查询数据
     *
     * @param userPid     用户pid
     * @param pageNumber  起始位置
     * @param eachPageNum 每页显示的数量
     */
    public static List<DynamicMeasureTable> findDynamicFromDB(long userPid, int pageNumber, int eachPageNum) {
        // The "a,b" limit string follows SQLite's LIMIT offset,count form, so pageNumber is a row
        // offset, not a page index: 20 and 10 return the 21st to 30th newest rows.
        return new Select().from(DynamicMeasureTable.class).where("meaUserPid = ?", userPid).orderBy("id desc").limit(pageNumber+","+eachPageNum).execute();
    }

    /**
     * Returns this user's batches of the given measureType that start or stop within the local
     * calendar day containing time, newest id first, or null if anything throws.
     */
    public static List<DynamicMeasureTable> findLastItemDataByTime(String pid, long time, int measureType) {
        List<DynamicMeasureTable> datas;
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(time);
            // Clearing hour, minute, second and millisecond moves the calendar to local midnight
            // at the start of that day.
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            long begin = calendar.getTimeInMillis();
            // 到下一天的0点
            long end = begin + 86400000L;

            // A batch counts when its start or its stop falls in [begin, end); the lower bound is
            // inclusive and the upper bound exclusive, so a batch that stops exactly at the next
            // midnight is not matched on its stop time.
            datas = new Select().from(DynamicMeasureTable.class).where("meaUserPid = ?   " +
                            "and (( startTime >= ? and startTime < ?) or (  stopTime >= ? and stopTime < ?)) " +
                            " and measureType = ?   "
                    , pid, begin, end, begin, end, measureType).orderBy("id desc").execute();
            return datas;
        } catch (Exception e) {
            e.printStackTrace();
            // Callers must handle null as well as an empty list.
            return null;
        }
    }

}
