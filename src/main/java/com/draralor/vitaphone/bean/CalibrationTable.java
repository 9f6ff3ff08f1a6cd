/*
 * Persists blood pressure readings in the ActiveAndroid table "CalibrationTables", one row per
 * reading, keyed by a pid that nearly every query filters on. Static helpers insert the three row
 * kinds (Bptype 0, 1 or 2) and query or update rows by pid, Bptype, upload flag, syncState,
 * MeaNumber or Uuid. A row counts as a valid reference only when its Ptt0, Sys and Dia are all
 * above zero, and the valid-row lookups skip every other row. The upload flag and syncState are
 * kept apart: some queries test only one of them, some test both. Every "latest" lookup takes the
 * highest id first, not the latest Time.
 */
package com.draralor.vitaphone.bean;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;
import com.draralor.vitaphone.util.AppUtils;

import java.util.List;

/**
 * 血压校准记录表
 * 
 */
@Table(name = "CalibrationTables")
public class CalibrationTable extends Model {

    /**
     * Values for the Bptype column. saveCalibrateDB and saveAbnormalCalibrateDB write 1, the
     * saveConttrastNibp overloads write 2, and saveOrUpdateDB copies whatever type the incoming
     * bean carries.
     */
    public static final int BPTYPE_MEASURE = 0;
    public static final int BPTYPE_CALIBRATE = 1;
    public static final int BPTYPE_CONTRAST = 2;

    @Column(name = "Account")
    private String account;

    /**
     * @return the account
     */
    public String getAccount() {
        return account;
    }

    /**
     * @param account
     *            the account to set
     */
    public void setAccount(String account) {
        this.account = account;
    }

    /**
     * Filled with AppUtils.generateUuid() by saveOrUpdateDB, saveAbnormalCalibrateDB and both
     * saveConttrastNibp overloads; saveCalibrateDB leaves it unset. findItemByUuid matches rows on
     * it.
     */
    @Column(name = "Uuid")
    private String uuid;

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getUuid() {
        return uuid;
    }

    /**
     * ActiveAndroid stores this boolean as an integer column, so updateIsUploadState writes 1 or 0
     * through raw SQL while the queries bind true or false.
     */
    @Column(name = "IsUploadSuccess")
    private boolean isUploadSuccess;

    public boolean isUploadSuccess() {
        return isUploadSuccess;
    }

    public void setIsUploadSuccess(boolean isUploadSuccess) {
        this.isUploadSuccess = isUploadSuccess;
    }

    /**
     * Nearly every lookup and count is scoped to one pid; only the account-wide helpers skip it.
     */
    @Column(name = "Pid")
    private long pid;

    public long getPid() {
        return pid;
    }

    public void setPid(long pid) {
        this.pid = pid;
    }

    /**
     * Together with Dia and Ptt0, a value above zero here makes the row valid for
     * findLastItemValidFromDB, find9ItemValidFromDB, findLastItemValidFromDB_Second and the lookup
     * in saveOrUpdateDB. On contrast rows it holds the truncated mean of Sys1 and Sys2.
     */
    @Column(name = "Sys")
    private int sys;

    public int getSys() {
        return sys;
    }

    public void setSys(int sys) {
        this.sys = sys;
    }

    @Column(name = "Dia")
    private int dia;

    public int getDia() {
        return dia;
    }

    public void setDia(int dia) {
        this.dia = dia;
    }

    /**
     * Sys1, Dia1, Sys2 and Dia2 hold the two raw readings of a contrast row; only the
     * saveConttrastNibp overloads write them.
     */
    @Column(name = "Sys2")
    private int sys2;

    public int getSys2() {
        return sys2;
    }

    public void setSys2(int sys2) {
        this.sys2 = sys2;
    }

    @Column(name = "Dia2")
    private int dia2;

    public int getDia2() {
        return dia2;
    }

    public void setDia2(int dia2) {
        this.dia2 = dia2;
    }

    @Column(name = "Sys1")
    private int sys1;

    public int getSys1() {
        return sys1;
    }

    public void setSys1(int sys1) {
        this.sys1 = sys1;
    }

    @Column(name = "Dia1")
    private int dia1;

    public int getDia1() {
        return dia1;
    }

    public void setDia1(int dia1) {
        this.dia1 = dia1;
    }

    /**
     * saveOrUpdateDB compares this against an incoming bean's time to decide whether to insert a
     * new row.
     */
    @Column(name = "Time")
    private long time;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Column(name = "Bptag")
    private String bptag;
    public String getBptag() {
        return bptag;
    }

    public void setBptag(String bptag) {
        this.bptag = bptag;
    }

    @Column(name = "Bptype")
    private int bptype;

    public int getBptype() {
        return bptype;
    }

    public void setBptype(int bptype) {
        this.bptype = bptype;
    }

    @Column(name = "Ptt0")
    private int ptt0;

    public int getPtt0() {
        return ptt0;
    }

    public void setPtt0(int ptt0) {
        this.ptt0 = ptt0;
    }

    /**
     * Returned by getMeasureFileName for a MeaNumber; rows from saveOrUpdateDB and
     * saveConttrastNibp set it to null.
     */
    @Column(name = "FilePath")
    private String filePath;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /**
     * saveAbnormalCalibrateDB and saveConttrastNibp always write 2 here; saveCalibrateDB leaves
     * the int default 0.
     */
    @Column(name = "Device")
    private int device;

    public void setDevice(int device) {
        this.device = device;
    }

    public int getDevice() {
        return device;
    }

    /**
     * Lookup key for updateIsUploadState(String, ...), updateSyncState, getSyncDataState,
     * getMeasureFileName and isSysn; set only by the calibrate helpers.
     */
    @Column(name = "MeaNumber")
    private String meaNumber;

    public String getMeaNumber() {
        return meaNumber;
    }

    public void setMeaNumber(String meaNumber) {
        this.meaNumber = meaNumber;
    }

    /**
     * The column name is lower-case, and the SQL strings must match it. The queries here test only
     * the values 1 and 2, and rows from saveOrUpdateDB get 0.
     */
    @Column(name = "syncState")
    private int syncState;

    public int getSyncState() {
        return syncState;
    }

    public void setSyncState(int syncState) {
        this.syncState = syncState;
    }


    /**
     * Umidity, Hand and Temp are free strings; every save helper except saveCalibrateDB and the
     * long saveConttrastNibp overload writes "0" to all three.
     */
    @Column(name = "Umidity")
    private String umidity;

    @Column(name = "Hand")
    private String hand;

    @Column(name = "Temp")
    private String temp;


    /**
     * Written only by saveCalibrateDB; no query here filters or orders on it.
     */
    @Column(name = "sequence")
    private int sequence;


    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public String getTemp() {
        return temp;
    }

    public void setTemp(String temp) {
        this.temp = temp;
    }

    public String getUmidity() {
        return umidity;
    }

    public void setUmidity(String umidity) {
        this.umidity = umidity;
    }

    public String getHand() {
        return hand;
    }

    public void setHand(String hand) {
        this.hand = hand;
    }

    /**
     * Looks up the newest valid row for the pid argument. With a null bean it only returns that
     * row, or null. Otherwise it inserts a row built from the bean when none exists or when the
     * bean's time is strictly later, and returns the inserted row. Example: stored time 1000 with
     * bean time 1200 inserts and returns a new row, while bean time 1000 or 900 returns the stored
     * row and writes nothing. The new row takes its pid from the bean, not from the argument used
     * for the lookup.
     */
    public static CalibrationTable saveOrUpdateDB(String account, long pid, CalibrateMeasureDataBean measurementDataBean) {

        List<CalibrationTable> calibrationTables = new Select().from(CalibrationTable.class).where("Pid = ?", pid)
                .and("Ptt0 > ?", 0).and("Sys > ?", 0).and("Dia > ?", 0).orderBy("id desc").limit(1).execute();

        if (measurementDataBean == null) {
            if (calibrationTables != null && calibrationTables.size() >= 1) {
                return calibrationTables.get(0);
            } else {
                return null;
            }
        }

        CalibrationTable calibrationTable;
        if (calibrationTables.isEmpty()) {
            // to save db
            calibrationTable = new CalibrationTable();
            calibrationTable.setBptag(measurementDataBean.getBptag());
            calibrationTable.setBptype(measurementDataBean.getBptype());
            calibrationTable.setDia(measurementDataBean.getDia());
            calibrationTable.setPid(measurementDataBean.getPid());
            calibrationTable.setPtt0(measurementDataBean.getPtt0());
            calibrationTable.setSys(measurementDataBean.getSys());
            calibrationTable.setTime(measurementDataBean.getTime());
            calibrationTable.setDevice(measurementDataBean.getDevice());
            // Marked uploaded with syncState 0, so the row stays out of every not-uploaded query
            // and every query that needs syncState 1 or 2.
            calibrationTable.setIsUploadSuccess(true);
            calibrationTable.setSyncState(0);
            calibrationTable.setFilePath(null);
            calibrationTable.setUuid(AppUtils.generateUuid());
            calibrationTable.setAccount(account);
            calibrationTable.setUmidity("0");
            calibrationTable.setHand("0");
            calibrationTable.setTemp("0");
            calibrationTable.save();
        } else {
            // Reached only when a valid row exists; if the bean is not newer, this stored row is
            // what the method returns.
            calibrationTable = calibrationTables.get(0);
            // newer measurement: save it as a new row
            if (measurementDataBean.getTime() > calibrationTable.getTime()) {
                calibrationTable = new CalibrationTable();
                calibrationTable.setBptag(measurementDataBean.getBptag());
                calibrationTable.setBptype(measurementDataBean.getBptype());
                calibrationTable.setDia(measurementDataBean.getDia());
                calibrationTable.setPid(measurementDataBean.getPid());
                calibrationTable.setPtt0(measurementDataBean.getPtt0());
                calibrationTable.setSys(measurementDataBean.getSys());
                calibrationTable.setTime(measurementDataBean.getTime());
                calibrationTable.setDevice(measurementDataBean.getDevice());
                calibrationTable.setIsUploadSuccess(true);
                calibrationTable.setFilePath(null);
                calibrationTable.setUuid(AppUtils.generateUuid());
                calibrationTable.setAccount(account);
                calibrationTable.setUmidity("0");
                calibrationTable.setHand("0");
                calibrationTable.setTemp("0");
                calibrationTable.setSyncState(0);
                calibrationTable.save();
            }
        }
        return  calibrationTable;
    }

    /**
     * Inserts a calibration row (Bptype 1) with the upload flag and syncState the caller supplies.
     * Sys, Dia and Ptt0 keep their int default 0, so the saved row does not match the valid-row
     * queries. Uuid, device and the three environment strings are not set.
     */
    public static CalibrationTable saveCalibrateDB(String account, String tag, long time, long pid, String filePath,
            boolean isUpdateSuccess, int sequence, String meaNumber, int syncState) {
        // to save db
        CalibrationTable calibrationTable = new CalibrationTable();
        calibrationTable.setBptype(BPTYPE_CALIBRATE);
        calibrationTable.setBptag(tag);
        calibrationTable.setTime(time);
        calibrationTable.setPid(pid);
        calibrationTable.setFilePath(filePath);
        calibrationTable.setIsUploadSuccess(isUpdateSuccess);
        calibrationTable.setAccount(account);
        calibrationTable.setSequence(sequence);
        calibrationTable.setMeaNumber(meaNumber);
        calibrationTable.setSyncState(syncState);
        calibrationTable.save();
        return calibrationTable;
    }

    /**
     * Inserts a calibration row with Sys, Dia and Ptt0 set to zero, so it never counts as a valid
     * reference. The upload flag is always false, so the not-uploaded queries find it, and the
     * syncState comes from the caller.
     */
    public static CalibrationTable saveAbnormalCalibrateDB(String tag, long time, long pid, String filePath,
                                                   String accountString, String meaNumber, int syncState) {
        // to save db
        CalibrationTable calibrationTable = new CalibrationTable();
        calibrationTable.setBptag(tag);
        calibrationTable.setBptype(BPTYPE_CALIBRATE);
        calibrationTable.setTime(time);
        calibrationTable.setSys(0);
        calibrationTable.setDia(0);
        calibrationTable.setPtt0(0);
        calibrationTable.setPid(pid);
        calibrationTable.setDevice(2);
        calibrationTable.setFilePath(filePath);
        calibrationTable.setIsUploadSuccess(false);
        calibrationTable.setUuid(AppUtils.generateUuid());
        calibrationTable.setAccount(accountString);
        calibrationTable.setUmidity("0");
        calibrationTable.setHand("0");
        calibrationTable.setTemp("0");
        calibrationTable.setMeaNumber(meaNumber);
        calibrationTable.setSyncState(syncState);
        calibrationTable.save();
        return calibrationTable;
    }


    /**
     * Converts the flag to 1 or 0 for the raw SET clause and updates the single row with this id;
     * an unknown id changes nothing.
     */
    public static void updateIsUploadState(long id, boolean isUploaded) {
        int isUploadSuccess = 0;
        if (isUploaded) {
            isUploadSuccess = 1;
        }
        new Update(CalibrationTable.class).set("IsUploadSuccess = ?", isUploadSuccess).where("id = ?", id).execute();
    }

    /**
     * Updates every row whose MeaNumber matches, not just one; a null or unmatched number updates
     * nothing.
     */
    public static void updateIsUploadState(String meanumber, boolean isUploaded) {
        int isUploadSuccess = 0;
        if (isUploaded) {
            isUploadSuccess = 1;
        }
        new Update(CalibrationTable.class).set("IsUploadSuccess = ?", isUploadSuccess).where("MeaNumber = ?", meanumber).execute();
    }

    /**
     * Contrast row (Bptype 2, Device 2). sys1 and sys2 go to Sys1 and Sys2, dia1 and dia2 to Dia1
     * and Dia2. Sys and Dia hold their integer means, truncated, e.g. sys1=121 and sys2=126 give
     * Sys 123.
     * Temperature, humidity and hand are written as "0".
     */
    public static CalibrationTable saveConttrastNibp(String account, String bptag, int sys1, int dia1, int sys2, int dia2,
            boolean isUpdateSuccess, long pid, int ptt, long time) {
        CalibrationTable calibrationTable = new CalibrationTable();
        // Dia uses the same truncating mean, e.g. dia1=79 and dia2=82 give (161)/2 = 80.
        int dia = (dia1 + dia2) / 2;
        int sys = (sys1 + sys2) / 2;
        calibrationTable.setBptag(bptag);
        calibrationTable.setBptype(BPTYPE_CONTRAST);
        calibrationTable.setDevice(2);
        calibrationTable.setDia(dia);
        calibrationTable.setSys(sys);
        calibrationTable.setSys1(sys1);
        calibrationTable.setSys2(sys2);
        calibrationTable.setDia1(dia1);
        calibrationTable.setDia2(dia2);
        calibrationTable.setFilePath(null);
        calibrationTable.setIsUploadSuccess(isUpdateSuccess);
        calibrationTable.setPid(pid);
        calibrationTable.setPtt0(ptt);
        calibrationTable.setTime(time);
        calibrationTable.setUuid(AppUtils.generateUuid());
        calibrationTable.setAccount(account);
        calibrationTable.setUmidity("0");
        calibrationTable.setHand("0");
        calibrationTable.setTemp("0");
        calibrationTable.save();
        return calibrationTable;
    }

    /**
     * Same as the overload above, except that temp, umidity and hand are stored exactly as passed
     * instead of "0".
     */
    public static CalibrationTable saveConttrastNibp(String account, String bptag, int sys1, int dia1, int sys2, int dia2,
                                                     boolean isUpdateSuccess, long pid, int ptt, long time, String temp, String umidity, String hand) {
        CalibrationTable calibrationTable = new CalibrationTable();
        int dia = (dia1 + dia2) / 2;
        int sys = (sys1 + sys2) / 2;
        calibrationTable.setBptag(bptag);
        calibrationTable.setBptype(BPTYPE_CONTRAST);
        calibrationTable.setDevice(2);
        calibrationTable.setDia(dia);
        calibrationTable.setSys(sys);
        calibrationTable.setSys1(sys1);
        calibrationTable.setSys2(sys2);
        calibrationTable.setDia1(dia1);
        calibrationTable.setDia2(dia2);
        calibrationTable.setFilePath(null);
        calibrationTable.setIsUploadSuccess(isUpdateSuccess);
        calibrationTable.setPid(pid);
        calibrationTable.setPtt0(ptt);
        calibrationTable.setTime(time);
        calibrationTable.setUuid(AppUtils.generateUuid());
        calibrationTable.setAccount(account);
        calibrationTable.setUmidity(umidity);
        calibrationTable.setHand(hand);
        calibrationTable.setTemp(temp);
        calibrationTable.save();
        return calibrationTable;
    }



    /**
     * 获取最新一条数据库中血压校准记录
     * 
     * @param pid
     * @return
     */
    public static CalibrationTable findLastItemValidFromDB(long pid) {
        // Returns the highest-id row for the pid whose Ptt0, Sys and Dia are all positive, or null
        // if there is none.
        List<CalibrationTable> calibrationTables = new Select().from(CalibrationTable.class)
                .where("Pid = ? and Ptt0 > ? and Sys > ? and Dia > ?", pid, 0, 0, 0).orderBy("id desc").limit(1).execute();

        if (calibrationTables.isEmpty()) {
            return null;
        }
        return calibrationTables.get(0);
    }

    /**
     * 查找前9次的有效数据
     * @param pid
     * @return
     */
    public static List<CalibrationTable> find9ItemValidFromDB(long pid) {
        // Up to nine valid rows for the pid, highest id first; fewer come back when fewer exist.
        List<CalibrationTable> calibrationTables = new Select().from(CalibrationTable.class)
                .where("Pid = ? and Ptt0 > ? and Sys > ? and Dia > ?", pid, 0, 0, 0).orderBy("id desc").limit(9).execute();

        return calibrationTables;
    }

    /**
     * Fetches the two newest valid rows and returns the older one, falling back to the only row
     * when just one exists. Example: valid ids 7 and 5 give row 5; only id 7 gives row 7.
     */
    public static CalibrationTable findLastItemValidFromDB_Second(long pid) {
        // 最近两次的血压校准，取第一次的作为对比
        List<CalibrationTable> calibrationTables = new Select().from(CalibrationTable.class)
                .where("Pid = ? and Ptt0 > ? and Sys > ? and Dia > ?", pid, 0, 0, 0).orderBy("id desc").limit(2).execute();

        if (calibrationTables.isEmpty()) {
            return null;
        }
        if (calibrationTables.size() > 1) {
            return calibrationTables.get(1);
        } else if (calibrationTables.size() > 0) {
            return calibrationTables.get(0);
        }
        return null;
    }

    /**
     * Newest calibration row for the pid whatever its values, upload flag or syncState.
     */
    public static CalibrationTable findLastItemCalibrationFromeDB(long pid) {
        List<CalibrationTable> calibrationTables = new Select().from(CalibrationTable.class).where("Pid = ?", pid)
                .and("Bptype = ?", BPTYPE_CALIBRATE).orderBy("id desc").limit(1).execute();
        if (calibrationTables.isEmpty()) {
            return null;
        }
        return calibrationTables.get(0);
    }

    /**
     * Newest contrast row (Bptype 2) for the pid, with no validity or upload filter.
     */
    public static CalibrationTable findLastItemConttrastFromeDB(long pid) {
        List<CalibrationTable> calibrationTables = new Select().from(CalibrationTable.class).where("Pid = ?", pid)
                .and("Bptype = ?", BPTYPE_CONTRAST).orderBy("id desc").limit(1).execute();
        if (calibrationTables.isEmpty()) {
            return null;
        }
        return calibrationTables.get(0);
    }

    /**
     * Calibration rows for the pid that are not uploaded and have syncState 2, newest first.
     */
    public static List<CalibrationTable> findAllNotUploadCalibrationFromDB(long pid) {
        List<CalibrationTable> calibrationTables = new Select().from(CalibrationTable.class)
                .where("Pid = ? and IsUploadSuccess = ? and Bptype = ? and syncState = ?", pid, false,
                        BPTYPE_CALIBRATE, 2).orderBy("id desc").execute();
        return calibrationTables;
    }

    /**
     * Not-uploaded calibration rows for every pid, with no syncState condition.
     */
    public static List<CalibrationTable> findAllNotUploadCalibrationFromDB() {
        List<CalibrationTable> calibrationTables = new Select().from(CalibrationTable.class)
                .where("IsUploadSuccess = ? and Bptype = ?", false, BPTYPE_CALIBRATE).orderBy("id desc").execute();
        return calibrationTables;
    }

    /**
     * Calibration rows of every pid with syncState 1, whatever the upload flag.
     */
    public static List<CalibrationTable> findAllNotSysCalibrationFromDB() {
        List<CalibrationTable> calibrationTables = new Select().from(CalibrationTable.class)
                .where("syncState = ? and Bptype = ?", 1, BPTYPE_CALIBRATE).orderBy("id desc").execute();
        return calibrationTables;
    }

    /**
     * Counts every not-uploaded row, across all pids and all Bptype values.
     */
    public static  int findAllNotUploadCountFromDB() {
        int count = 0;
        count = new Select().from(CalibrationTable.class)
                .where("IsUploadSuccess = ?", false).count();

        return count;
    }

    /**
     * Newest not-uploaded row of any pid and type, or null when every row is marked uploaded.
     */
    public static  CalibrationTable  isHasUnUploadData() {

       List<CalibrationTable> allDatas = new Select().from(CalibrationTable.class)
                .where("IsUploadSuccess = ?", false).orderBy("id desc").limit(1).execute();

        if (allDatas.isEmpty()) {
            return null;
        }
        return allDatas.get(0);
    }

    /**
     * Pid-scoped variant that also requires syncState 2 but accepts any Bptype.
     */
    public static CalibrationTable isHasUnUploadData(long pid) {

        List<CalibrationTable>  calibrationTables = new Select().from(CalibrationTable.class)
                .where("Pid = ? and IsUploadSuccess = ? and syncState = ?",pid, false,2).orderBy("id desc").limit(1).execute();

        if (calibrationTables.isEmpty()) {
            return null;
        }
        return calibrationTables.get(0);
    }

    /**
     * Calibration rows marked uploaded and with syncState 2, across all pids.
     */
    public static List<CalibrationTable> findAllUploadCalibrationFromDB() {
        List<CalibrationTable> calibrationTables = new Select().from(CalibrationTable.class)
                .where("IsUploadSuccess = ? and Bptype = ? and syncState = ?",true, BPTYPE_CALIBRATE, 2).orderBy("id desc").execute();
        return calibrationTables;
    }
    /**
     * Calibration rows with syncState 2 regardless of the upload flag.
     */
    public static List<CalibrationTable> findAllSysCalibrationFromDB() {
        List<CalibrationTable> calibrationTables = new Select().from(CalibrationTable.class)
                .where("syncState = ? and Bptype = ?", 2, BPTYPE_CALIBRATE).orderBy("id desc").execute();
        return calibrationTables;
    }

    /**
     * Not-uploaded contrast rows for the pid, newest first.
     */
    public static List<CalibrationTable> findAllNotUploadConttrastFromDB(long pid) {
        List<CalibrationTable> calibrationTables = new Select().from(CalibrationTable.class)
                .where("Pid = ? and IsUploadSuccess = ? and Bptype = ?", pid, false, BPTYPE_CONTRAST).orderBy("id desc")
                .execute();
        return calibrationTables;
    }

    /**
     * Loads every matching row with no limit and returns the first, which the id-descending order
     * makes the newest; null when none match.
     */
    public static CalibrationTable IsHasNotUploadContrast(long pid) {
        List<CalibrationTable> calibrationTables = new Select().from(CalibrationTable.class)
                .where("Pid = ? and IsUploadSuccess = ? and Bptype = ?", pid, false, BPTYPE_CONTRAST)
                .orderBy("id desc").execute();
        if (calibrationTables.isEmpty()) {
            return null;
        }
        return calibrationTables.get(0);
    }

    /**
     * Not-uploaded contrast rows across all pids.
     */
    public static List<CalibrationTable> findAllNotUploadConttrastFromDB() {
        List<CalibrationTable> calibrationTables = new Select().from(CalibrationTable.class)
                .where("IsUploadSuccess = ? and Bptype = ?", false, BPTYPE_CONTRAST).orderBy("id desc").execute();
        return calibrationTables;
    }


    /**
     * Contrast rows already marked uploaded, across all pids.
     */
    public static List<CalibrationTable> findAllUploadConttrastFromDB() {
        List<CalibrationTable> calibrationTables = new Select().from(CalibrationTable.class)
                .where("IsUploadSuccess = ? and Bptype = ?", true, BPTYPE_CONTRAST).orderBy("id desc").execute();
        return calibrationTables;
    }





    /**
     * Counts this pid's calibration rows still flagged not uploaded; syncState is not considered.
     */
    public static int getCountNotUploadedCalibrationFromeDB(long pid) {
        int count = 0;
        count = new Select().from(CalibrationTable.class)
                .where("Pid = ? and IsUploadSuccess = ? and Bptype = ?", pid, false, BPTYPE_CALIBRATE).count();
        return count;
    }

    public static int getCountNotUploadedDataConttrastFromeDB(long pid) {
        return new Select().from(CalibrationTable.class)
                .where("Pid = ? and IsUploadSuccess = ? and Bptype = ?", pid, false, BPTYPE_CONTRAST).count();
    }

    /**
     * Counts every not-uploaded row of the pid, calibration and contrast alike.
     */
    public static int getNotUploadedDataCountFromeDB(long pid) {
        return new Select().from(CalibrationTable.class).where("Pid = ? and IsUploadSuccess = ?", pid, false).count();
    }

    /**
     * Newest row with this Uuid and Bptype, or null; rows from saveCalibrateDB carry no Uuid.
     */
    public static CalibrationTable findItemByUuid(String uuid, int bptype) {
        List<CalibrationTable> calibrationTable = new Select().from(CalibrationTable.class)
                .where("Uuid = ? and Bptype = ?", uuid, bptype).orderBy("id Desc").limit(1).execute();
        if (calibrationTable.isEmpty()) {
            return null;
        }
        return calibrationTable.get(0);
    }
    /**
     * Same lookup without the Bptype condition.
     */
    public static CalibrationTable findItemByUuid(String uuid) {
        List<CalibrationTable> calibrationTable = new Select().from(CalibrationTable.class)
                .where("Uuid = ?", uuid).orderBy("id Desc").limit(1).execute();
        if (calibrationTable.isEmpty()) {
            return null;
        }
        return calibrationTable.get(0);
    }


    /**
     * Same query as findLastItemCalibrationFromeDB: the newest calibration row of the pid,
     * whatever its upload flag.
     */
    public static CalibrationTable findUnUploadedCalibrationFromeDB(long pid) {
        List<CalibrationTable> calibrationTables = new Select().from(CalibrationTable.class).where("Pid = ?", pid)
                .and("Bptype = ?", BPTYPE_CALIBRATE).orderBy("id desc").limit(1).execute();
        if (calibrationTables.isEmpty()) {
            return null;
        }
        return calibrationTables.get(0);
    }



    /**
     * Returns the syncState of the first row the query yields for this MeaNumber, or 0 when no row
     * has it. No order is given, so with duplicates the row chosen is left to the database.
     */
    public static int getSyncDataState(String meaNumber) {
        List<CalibrationTable> execute = new Select().from(CalibrationTable.class).where("MeaNumber = ?", meaNumber).execute();
        if (execute != null && execute.size() >= 1) {
            return execute.get(0).getSyncState();
        } else {
            return 0;
        }
    }

    /**
     * Sets syncState on every row sharing this MeaNumber.
     */
    public static void updateSyncState(String meaNumber, int syncState) {
        new Update(CalibrationTable.class).set("syncState = ?", syncState).where("MeaNumber = ?", meaNumber).execute();
    }

    /**
     * File path of the first matching row, or null when no row has this MeaNumber.
     */
    public static String getMeasureFileName(String meaNumber) {
        List<CalibrationTable> execute = new Select().from(CalibrationTable.class).where("MeaNumber = ?", meaNumber).execute();
        if (execute != null && execute.size() >= 1) {
            return execute.get(0).getFilePath();
        } else {
            return null;
        }
    }

    /**
     * Same lookup as getSyncDataState but returns -1 for a missing row, so callers can tell "no
     * row" from a stored state of 0.
     */
    public static int isSysn(String meaNumber) {
        List<CalibrationTable> execute = new Select().from(CalibrationTable.class).where("MeaNumber = ?", meaNumber).execute();
        if (execute != null && execute.size() >= 1) {
            return execute.get(0).getSyncState();
        } else {
            return -1;
        }
    }

    /**
     * True when at least one row of any pid or type has syncState 1.
     */
    public static boolean isHasUnSyncData() {
        boolean isHasUnSync = false;
        int counter = 0;
        counter = new Select().from(CalibrationTable.class).where("syncState = ?",1).count();
        if (0 < counter) {
            isHasUnSync = true;
        }
        return isHasUnSync;
    }

}
