/*
 * Keeps a queue of pending file uploads in the WaitUploadFileTables table, one row per account,
 * measure type and file name. updateOrInsert adds a row only when that triple is absent, findAll
 * returns an account's rows in id order, and delete removes the rows that match the triple. The
 * triple therefore acts as the key, even though the schema does not enforce it.
 */
package com.draralor.vitaphone.bean;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.bravitec.frame.util.LogUtils;

import java.util.List;

/**
 * 等待上传的文件表
 */
@Table(name = "WaitUploadFileTables")
public class WaitUploadFileTable extends Model {

    /**
     * Log tag for the LogUtils calls in updateOrInsert and findAll.
     */
    private final static String TAG = "WaitUploadFileTable";
    /**
     * 账号
     */
    @Column(name = "Account")
    private String account;
    @Column(name = "MeasureType")
    private String measureType;
    /**
     * 文件名
     */
    @Column(name = "FileName")
    private String fileName;


    public WaitUploadFileTable() {
    }

    /**
     * @param account     账号
     * @param service_url 未使用
     * @param measureType 测量类型
     * @param fileName    文件名
     */
    public WaitUploadFileTable(String account, String service_url, String measureType, String fileName) {
        this.account = account;
        this.measureType = measureType;
        this.fileName = fileName;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }


    public String getMeasureType() {
        return measureType;
    }

    public void setMeasureType(String measureType) {
        this.measureType = measureType;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    @Override
    public String toString() {
        return "WaitUploadFileTable [account=" + account + ", measureType="
                + measureType + ", fileName=" + fileName + "]";
    }


    /**
     * 不存在时插入新的数据
     *
     * @param table
     * @return 插入的id；已存在时为0；table为null时为-1
     */
    public static long updateOrInsert(WaitUploadFileTable table) {
        if (table == null)
            return -1;
        long id = 0;
        // SQLite column names are case-insensitive, so measureType and fileName match the
        // MeasureType and FileName columns. For example, a second call with the same account, type
        // and name finds count 1, skips save and returns 0.
        int count = new Select().from(WaitUploadFileTable.class).where("Account=?", table.getAccount()).and("measureType=?", table.getMeasureType()).
                and("fileName=?", table.getFileName()).count();
        if (count == 0) {
            // save returns the new row id, and that id is what the caller gets back.
            id = table.save();
        }
        LogUtils.info(TAG, "table:" + table.toString() + ",result:" + id);
        return id;
    }

    /**
     * 根据账号查找所有的数据
     *
     * @param userId
     * @return
     */
    public static List<WaitUploadFileTable> findAll(String userId) {
        // Sorting by id ascending returns rows in the order they were saved, because ActiveAndroid
        // assigns ids increasingly.
        List<WaitUploadFileTable> tableList = new Select().from(WaitUploadFileTable.class).
                where("Account=?", userId).orderBy("id asc").execute();
        // An empty result comes back as null, so callers must null-check it rather than test for
        // an empty list.
        if (tableList == null || tableList.size() == 0) {
            return null;
        }
        for (int i = 0; i < tableList.size(); i++) {
            LogUtils.info(TAG, "tableListfind:" + tableList.get(i).toString());
        }
        return tableList;
    }

    /**
     * 根据对象删除已经存在的
     *
     * @param table
     */
    public static void delete(WaitUploadFileTable table) {
        if (table == null)
            return;
        // Deletes by column values, not by id, so every duplicate row of the triple is removed at
        // once.
        new Delete().from(WaitUploadFileTable.class).where
                ("Account=?", table.getAccount()).and("measureType=?", table.getMeasureType())
                .and("fileName=?", table.getFileName()).execute();
    }

}
