/*
 * Stores one blood-pressure measurement per row in the ActiveAndroid table MeasureDataTable and
 * offers static queries and bulk updates over that table. Rows are found by user id (meaUserId),
 * by account (meaUserAccount) or by the batch number meaNumber. Most update methods are keyed on
 * meaNumber and run SQL directly without loading a row, so an instance already in memory does not
 * see their changes. A measurement carries separate flags for upload, sync, parse, measuring and
 * daily validity, and each flag has its own update method. List queries return the newest rows
 * first, ordered by row id or by startTime.
 */
package com.draralor.vitaphone.bean;

import android.text.TextUtils;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;
import com.bravitec.frame.util.LogUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 测量的血压数据表实体类
 */
@SuppressWarnings("serial")
@Table(name = "MeasureDataTable")
public class MeasureDataTable extends Model implements Serializable {
    private static final String TAG = MeasureDataTable.class.getSimpleName();
    /**
     * Values for meaType. findAllNotUploadedSingleDataFromDB, findAllItemByDate and the validity
     * queries select MEASURE_TYPE_SINGLE, while findALLContinuousData selects
     * MEASURE_TYPE_DYNAMIC.
     */
    public static final int MEASURE_TYPE_SINGLE = 0;//单次测量
    public static final int MEASURE_TYPE_CONTINUOUS = 1;//连续测量
    public static final int MEASURE_TYPE_DYNAMIC = 2;//动态血压测量

    /**
     * Values for posture, which setMeasueInvalidData matches when it clears the per-day validity
     * flag.
     */
    public static final int MEASURE_SITTING_POSTURE = 0; //静坐
    public static final int MEASURE_STANDING_POSTURE = 1;//站立
    public static final int MEASURE_PRONE_POSTURE = 2; //平躺




    @Column(name = "meaType")
    private  int meaType;
    @Column(name = "meaUserId")
    private String meaUserId;
    /**
     * Batch number used as the lookup key by every update method and by the single-batch readers.
     * Nothing here prevents duplicates, so an update changes every row that shares the value, and
     * a lookup reads the first match.
     */
    @Column(name = "meaNumber")
    private String meaNumber;
    @Column(name = "sys")
    private int sys;
    @Column(name = "dia")
    private int dia;
    @Column(name = "hr")
    private int hr;
    /**
     * Compared against millisecond day bounds in setMeasueInvalidData, and used as the base that
     * setSyncDataStateAndStopTime adds to when it computes stopTime.
     */
    @Column(name = "startTime")
    private long startTime;//开始测量时间
    @Column(name = "stopTime")
    private long stopTime;// 结束测量时间

    @Column(name = "caliSys")
    private int caliSys;
    @Column(name = "caliDia")
    private int caliDia;
    @Column(name = "caliPpt0")
    private int caliPpt0;
    @Column(name = "caliTag")
    private String caliTag;
    @Column(name = "bptagNumber")
    private int bptagNumber;
    @Column(name = "posture")
    private int posture;

    /**
     * The column name IsUploadSuccess differs from the field name, and every SQL string below must
     * use the column name.
     */
    @Column(name = "IsUploadSuccess")
    private boolean isUpload;
    @Column(name = "isAlwaysSync")
    private boolean isAlwaysSync;
    @Column(name = "isAlwaysParse")
    private boolean isAlwaysParse;
    @Column(name = "meaFilePath")
    private String meaFilePath;//测量保存文件路径
    @Column(name = "isMeasureIng")
    private boolean  isMeasureIng;//是否测量中
    @Column(name = "contrastSys")
    private  int  contrastSys;//对比收缩压
    @Column(name = "contrastDia")
    private int contrastDia;//对比舒张压
    @Column(name = "isManaged")
    private int  isManaged;
    @Column(name = "ide")
    private String ide;
    /**
     * Int flag where 1 means valid. findAllValidDataByAccount returns rows with 1, and
     * setMeasueInvalidData resets matching rows to 0 through updateValidData.
     */
    @Column(name = "isValidOfTodayOfLastPosture")
    private int isValidOfTodayOfLastPosture;

    public String getMeaUserAccount() {
        return meaUserAccount;
    }

    public void setMeaUserAccount(String meaUserAccount) {
        this.meaUserAccount = meaUserAccount;
    }

    @Column(name = "meaUserAccount")
    private String  meaUserAccount;
    /**
     * Read back by getSyncDataState and written in bulk by updateSyncState.
     */
    @Column(name = "syncState")
    private int  syncState;//同步状态
    /**
     * A separate column from meaFilePath. getMeasureFileName returns this one.
     */
    @Column(name = "FilePath")
    private String  filePath;//文件path


    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getSyncState() {
        return syncState;
    }

    public void setSyncState(int syncState) {
        this.syncState = syncState;
    }

    public String getIde() {
        return ide;
    }

    public void setIde(String ide) {
        this.ide = ide;
    }

    public int getIsManaged() {
        return isManaged;
    }

    public void setIsManaged(int isManaged) {
        this.isManaged = isManaged;
    }

    public String getMeaNumber() {
        return meaNumber;
    }

    public void setMeaNumber(String meaNumber) {
        this.meaNumber = meaNumber;
    }

    public String getMeaUserId() {
        return meaUserId;
    }

    public void setMeaUserId(String meaUserId) {
        this.meaUserId = meaUserId;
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

    public int getCaliPpt0() {
        return caliPpt0;
    }

    public void setCaliPpt0(int caliPpt0) {
        this.caliPpt0 = caliPpt0;
    }

    public boolean isUpload() {
        return isUpload;
    }

    public void setIsUpload(boolean upload) {
        isUpload = upload;
    }

    public int getMeaType() {
        return meaType;
    }

    public void setMeaType(int meaType) {
        this.meaType = meaType;
    }

    public boolean isAlwaysSync() {
        return isAlwaysSync;
    }

    public void setIsAlwaysSync(boolean alwaysSync) {
        isAlwaysSync = alwaysSync;
    }

    public boolean isAlwaysParse() {
        return isAlwaysParse;
    }

    public void setIsAlwaysParse(boolean alwaysParse) {
        isAlwaysParse = alwaysParse;
    }

    public String getMeaFilePath() {
        return meaFilePath;
    }

    public void setMeaFilePath(String meaFilePath) {
        this.meaFilePath = meaFilePath;
    }

    public boolean isMeasureIng() {
        return isMeasureIng;
    }

    public void setIsMeasureIng(boolean measureIng) {
        isMeasureIng = measureIng;
    }

    public String getCaliTag() {
        return caliTag;
    }

    public void setCaliTag(String caliTag) {
        this.caliTag = caliTag;
    }

    public int getPosture() {
        return posture;
    }

    public void setPosture(int posture) {
        this.posture = posture;
    }

    public int getContrastSys() {
        return contrastSys;
    }

    public void setContrastSys(int contrastSys) {
        this.contrastSys = contrastSys;
    }

    public int getContrastDia() {
        return contrastDia;
    }

    public void setContrastDia(int contrastDia) {
        this.contrastDia = contrastDia;
    }

    public int getIsValidOfTodayOfLastPosture() {
        return isValidOfTodayOfLastPosture;
    }

    public void setIsValidOfTodayOfLastPosture(int isValidOfTodayOfLastPosture) {
        this.isValidOfTodayOfLastPosture = isValidOfTodayOfLastPosture;
    }

    public int getBptagNumber() {
        return bptagNumber;
    }

    public void setBptagNumber(int bptagNumber) {
        this.bptagNumber = bptagNumber;
    }

    /**
     * Returns the row with the highest id whose upload flag is false, across all users, or null
     * when every row is uploaded.
     */
    public static MeasureDataTable isHasUnUploadData() {
        List<MeasureDataTable> userAll = new Select().from(MeasureDataTable.class)
                .where("IsUploadSuccess = ?", false).orderBy("id desc").limit(1)
                .execute();
        if (userAll.isEmpty()) {
            return null;
        }
        return userAll.get(0);
    }

    /**
     * Same as the overload above, but limited to one meaUserId.
     */
    public static MeasureDataTable isHasUnUploadData(String meaUserId) {
        List<MeasureDataTable> userAll = new Select().from(MeasureDataTable.class)
                .where("meaUserId = ? and IsUploadSuccess = ?", meaUserId, false).orderBy("id desc").limit(1)
                .execute();
        if (userAll.isEmpty()) {
            return null;
        }
        return userAll.get(0);
    }
    /**
     * Counts by meaUserAccount, whereas the other upload-state lookups either ignore the user or
     * match meaUserId.
     */
    public static int getCountNotUploadedFromeDB(String account) {
        return new Select().from(MeasureDataTable.class).where("meaUserAccount = ? and IsUploadSuccess = ?", account, false).count();
    }

    // 根据账号获取最新的一条测量数据
    public static MeasureDataTable getLastMeasureByAccount(String account) {
        // Returns null when the account has no rows.
        List<MeasureDataTable> results = new Select()
                .from(MeasureDataTable.class)
                .where("meaUserAccount = ?", account)
                .orderBy("id desc")
                .limit(1)
                .execute();

        if (results != null && results.size() > 0) {
            return results.get(0);
        }else{
            return null;
        }

    }
    public static int findAllNotUploadedDataCountFromDB() {
        return new Select().from(MeasureDataTable.class)
                .where("IsUploadSuccess = ?", false).count();
    }
    public static List<MeasureDataTable> findAllNotUploadedDataFromDB() {
        return new Select().from(MeasureDataTable.class)
                .where("IsUploadSuccess = ?", false).orderBy("id desc").execute();
    }

    /**
     * Returns not-uploaded rows of type MEASURE_TYPE_SINGLE only, highest id first.
     */
    public static List<MeasureDataTable> findAllNotUploadedSingleDataFromDB() {
        return new Select().from(MeasureDataTable.class)
                .where("IsUploadSuccess = ? and meaType= ?", false,MEASURE_TYPE_SINGLE).orderBy("id desc").execute();
    }

    public static List<MeasureDataTable> findAllNotUploadedDataFromDB(String account) {
        return new Select().from(MeasureDataTable.class)
                .where("meaUserAccount = ? and IsUploadSuccess = ?", account, false).orderBy("id desc").execute();
    }

    /**
     * Returns the user's latest nCount rows of any measurement type.
     */
    public static List<MeasureDataTable>  findItemDataByCount(String userId, int nCount) {
        List<MeasureDataTable> userAll = new Select().from(MeasureDataTable.class)
                .where("meaUserId = ?", userId)
                .orderBy("id desc").limit(nCount)
                .execute();
        return userAll;
    }

    /**
     * Pages newest first within one meaType. For example, offset 20 with nCount 10 returns the
     * 21st to 30th newest rows of that type.
     */
    public static List<MeasureDataTable> findItemDataOffsetByCount(String userId,int offset, int nCount,int type) {
        List<MeasureDataTable> userAll = new Select().from(MeasureDataTable.class)
                .where("meaUserId = ? and  meaType=?", userId,type)
                .orderBy("id desc").offset(offset).limit(nCount)
                .execute();
        return userAll;
    }
    /**
     * 获取分页列表，不区分测量类型
     */
    public static List<MeasureDataTable> findItemDataOffsetByCountNoType(String userId,int offset, int nCount) {
        List<MeasureDataTable> userAll = new Select().from(MeasureDataTable.class)
                .where("meaUserId = ?", userId)
                .orderBy("id desc").offset(offset).limit(nCount)
                .execute();
        return userAll;
    }

    public static MeasureDataTable findLastItemMeasureData(String userId) {
        List<MeasureDataTable> user = new Select().from(MeasureDataTable.class).where("meaUserId = ?", userId)
                .orderBy("id desc").limit(1).execute();
        if (user.isEmpty()) {
            return null;
        }
        return user.get(0);
    }


    public static MeasureDataTable findItemByID(long id) {
        List<MeasureDataTable> user = new Select().from(MeasureDataTable.class).where("id = ?", id).execute();
        if (user.isEmpty()) {
            return null;
        }
        return user.get(0);
    }


    /**
     * 根据id更新对比收缩压和舒张压
     *
     * @param id
     */
    public static void updateMeasureDataByID(long id,int contrastSys, int contrastDia) {
        // SQLite column names are case-insensitive, so Contrastsys and Contrastdia resolve to the
        // contrastSys and contrastDia columns.
        new Update(MeasureDataTable.class).set("Contrastsys = ? , Contrastdia = ?", contrastSys,contrastDia)
                .where("id = ?", id).execute();
    }

    public static void refureBeforeData() {
    }
    /**
     * Writes the int straight into the IsUploadSuccess column for every row with this batch
     * number. The query methods here then read that column as the upload flag.
     */
    public static void updateIsUploadState(String batchNum,int isUploadSuccess){

        new Update(MeasureDataTable.class).set("IsUploadSuccess = ?", isUploadSuccess).where("meaNumber = ?", batchNum).execute();

    }

    public static void updateIsManaged(String batchNum,int isManaged){

        new Update(MeasureDataTable.class).set("isManaged = ?", isManaged).where("meaNumber = ?", batchNum).execute();

    }

    public static void updateSyncState(String meaNum,int syncState){
        // MeaNumber here names the same column as meaNumber, because SQLite ignores case in column
        // names.
        new Update(MeasureDataTable.class).set("syncState = ?", syncState).where("MeaNumber=?",meaNum).execute();

    }
    /**
     * 根据批次号获取文件路径
     * @return 文件名
     */
    public static String getMeasureFileName(String meaNumber) {
        // Returns the FilePath column of the first row with this batch number, or null when no row
        // matches.
        List<MeasureDataTable> temp = new Select().from(MeasureDataTable.class).where("MeaNumber = ?", meaNumber).execute();
        if (temp==null || temp.size()<1) {
            return null;
        }
        return temp.get(0).getFilePath();
    }
    /**
     * Despite the name, this selects rows of type MEASURE_TYPE_DYNAMIC, newest first.
     */
    public static List<MeasureDataTable> findALLContinuousData(String userId){
        List<MeasureDataTable> userAll = new Select().from(MeasureDataTable.class)
                .where("meaUserId = ? and meaType=?", userId,MEASURE_TYPE_DYNAMIC)
                .orderBy("id desc")
                .execute();
        return userAll;
    }

    public static int getSyncDataState(String meaNum) {
        List<MeasureDataTable> temp = new Select().from(MeasureDataTable.class).where("MeaNumber = ?", meaNum).execute();

        // A missing batch returns 0, the same value as an existing row whose syncState is 0.
        if (temp==null || temp.size()<1) {
            LogUtils.info(TAG,"批次号不存在");
            return 0;
        }
        return temp.get(0).getSyncState();
    }
    /**
     * Only checks whether the batch exists: it returns 2 when no row has this batch number and 0
     * otherwise. The row's isAlwaysSync column is never read.
     */
    public static int  isAlwaysSync(String meaNum){
        List<MeasureDataTable> temp = new Select().from(MeasureDataTable.class).where("meaNumber = ?", meaNum).execute();
        if(temp==null ||temp.size()<1){
            return 2;
        }else{
            return 0;
        }
    }

    public static boolean isAlwaysParse(String meaNumber){
        List<MeasureDataTable> temp = new Select().from(MeasureDataTable.class).where("meaNumber = ?", meaNumber).execute();
        // An unknown batch number is reported as parsed (true). Otherwise the first matching row's
        // flag is returned.
        if(temp ==null || temp.size()<1){
            return true;
        }else{
            return  temp.get(0).isAlwaysParse()? true:false;

        }
    }

    /**
     * 设置当前数据的同步结束标志
     * @param meaNum
     * @param isAlwaysSync
     */
    public static void setSyncDataState(String meaNum, boolean isAlwaysSync) {
        int alwaysSync = isAlwaysSync ? 1 : 0;
        new Update(MeasureDataTable.class).set("isAlwaysSync = ?", alwaysSync).where("meaNumber=?", meaNum).execute();
    }
    /**
     * stopTimeFromPat is multiplied by 1000 and added to the row's startTime. For example, a
     * startTime of 1,000,000 with stopTimeFromPat 60 gives a stopTime of 1,060,000. If no row is
     * found, stopTime stays 0, but the update then matches nothing.
     */
    public static void setSyncDataStateAndStopTime(String meaNum, boolean isAlwaysSync, long stopTimeFromPat,boolean isSync ) {
        int alwaysSync = isAlwaysSync ? 1 : 0;

        List<MeasureDataTable> temp = new Select().from(MeasureDataTable.class).where("meaNumber = ?", meaNum).execute();
        long stopTime = 0;
        if (temp != null && temp.size() > 0) {
            stopTime = temp.get(0).getStartTime() + 1000 * stopTimeFromPat;
        }
        // The isMeasureIng column is written as 1 or 0 from isSync, together with the sync flag
        // and the stop time, in a single statement.
        new Update(MeasureDataTable.class).set("isAlwaysSync = ?,stopTime = ?,isMeasureIng = ?", alwaysSync,stopTime,isSync?1:0).where("meaNumber=?",
                meaNum).execute();
    }
    public static void setStopTime(String meaNum,long stoTime) {
        // Stores stoTime unchanged, with no offset added.
        new Update(MeasureDataTable.class).set("stopTime=?",stoTime).where("meaNumber=?",
                meaNum).execute();
    }

    /**
     * 设置当前数据的解析结束标志
     * @param meaNum
     * @param isAlwaysParse
     */
    public static void setParseDataState(String meaNum, boolean isAlwaysParse) {
        int alwaysParse = isAlwaysParse ? 1 : 0;
        new Update(MeasureDataTable.class).set("isAlwaysParse = ?", alwaysParse).where("meaNumber=?", meaNum).execute();
    }

    /**
     * 更新解析结束标志以及血压、心率值
     * @param meaNum
     * @param isAlwaysParse
     * @param sys
     * @param dia
     * @param hr
     */
    public static void updateParseDataState(String meaNum, boolean isAlwaysParse,int sys, int dia, int hr) {
        int alwaysParse = isAlwaysParse ? 1 : 0;
        // Sets the parse flag and the sys, dia and hr values in a single statement for every row
        // with this batch number.
        new Update(MeasureDataTable.class).set("isAlwaysParse=?,sys=?,dia=?,hr=? ", alwaysParse,sys,dia,hr).where("meaNumber=?",
                meaNum).execute();
    }

    public static List<MeasureDataTable> findAllItemByDate(long bgTm, long eTm) {
        // Both bounds are inclusive and only single measurements are returned, newest startTime
        // first. An empty result is replaced with a fresh ArrayList.
        List<MeasureDataTable> userAll = new Select().from(MeasureDataTable.class)
                .where("startTime<= ? and startTime>= ? and meaType=?", eTm, bgTm,MEASURE_TYPE_SINGLE)
                .orderBy("startTime desc")
                .execute();
        if(userAll.isEmpty()) return new ArrayList<>();
        return userAll;
    }
    public static List<MeasureDataTable> getAllSingleMeasureByAccount(String account) {

        // The account argument is matched against meaUserId. Rows with sys, dia or hr of zero or
        // less are left out.
        return new Select().from(MeasureDataTable.class).where("meaUserId = ? and meaType = ? and sys > ? and dia > ? and hr > ?", account, MEASURE_TYPE_SINGLE,0,0,0).orderBy("startTime desc").execute();

    }
    public static void updateValidData(int isValid, String meaNumber){
        new Update(MeasureDataTable.class).set("isValidOfTodayOfLastPosture =?", isValid).where("meaNumber=?",
                meaNumber).execute();
    }

    /**
     * Clears the validity flag on every single measurement of this user and posture whose
     * startTime falls on the same calendar day as ets.
     */
    public static void setMeasueInvalidData(String userID,int posture, long ets){
        // A null or empty userID returns at once, with no query.
        if (TextUtils.isEmpty(userID)) return;
        // The day bounds come from the device's default time zone. For example, an ets of 14:30:12
        // gives 00:00:00 to 23:59:59 of that date.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(ets);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND,0);
        // MILLISECOND is not reset, so both bounds keep the millisecond part of ets. A row
        // starting in the first or last fraction of a second can therefore fall outside the range.
        long startTime = calendar.getTimeInMillis();
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND,59);

        long endTime = calendar.getTimeInMillis();

        // Only rows that are still valid (flag 1) are fetched, so rows already cleared are not
        // updated again.
        List<MeasureDataTable> temp = new Select().from(MeasureDataTable.class).where("meaUserId = ? and posture = ? and startTime>= ? and startTime<= ? and meaType = ? and isValidOfTodayOfLastPosture = ?", userID,posture ,startTime,endTime,MEASURE_TYPE_SINGLE,1).execute();
        if (temp==null || temp.size()<=0){
            return;
        }
        for(MeasureDataTable bean:temp){
            // Logs each row that is about to be cleared, using toString.
            LogUtils.info(TAG,"bean:"+bean.toString());
        }
        for (int i =0;i<temp.size();i++){
            // The reset is keyed on meaNumber, so any other row that shares a batch number with a
            // matched row is cleared too.
            updateValidData(0,temp.get(i).getMeaNumber());
        }
    }

    public static List<MeasureDataTable> findAllValidDataByAccount(String account) {
        // Like getAllSingleMeasureByAccount, this matches the account argument against meaUserId,
        // and it keeps only rows still flagged valid.
        return new Select().from(MeasureDataTable.class).where("meaUserId = ? and meaType = ? and isValidOfTodayOfLastPosture = ?", account, MEASURE_TYPE_SINGLE,1).orderBy("startTime desc").execute();
    }

    @Override
    public String toString() {
        // Leaves out meaUserAccount, syncState and filePath.
        return "MeasureDataTable{" +
                "meaType=" + meaType +
                ", meaUserId='" + meaUserId + '\'' +
                ", meaNumber='" + meaNumber + '\'' +
                ", sys=" + sys +
                ", dia=" + dia +
                ", hr=" + hr +
                ", startTime=" + startTime +
                ", stopTime=" + stopTime +
                ", caliSys=" + caliSys +
                ", caliDia=" + caliDia +
                ", caliPpt0=" + caliPpt0 +
                ", caliTag='" + caliTag + '\'' +
                ", bptagNumber=" + bptagNumber +
                ", posture=" + posture +
                ", isUpload=" + isUpload +
                ", isAlwaysSync=" + isAlwaysSync +
                ", isAlwaysParse=" + isAlwaysParse +
                ", meaFilePath='" + meaFilePath + '\'' +
                ", isMeasureIng=" + isMeasureIng +
                ", contrastSys=" + contrastSys +
                ", contrastDia=" + contrastDia +
                ", isManaged=" + isManaged +
                ", ide='" + ide + '\'' +
                ", isValidOfTodayOfLastPosture=" + isValidOfTodayOfLastPosture +
                '}';
    }

}
