/*
 * Holds counseling conversation summaries in their own ActiveAndroid table, with the same columns
 * and helpers as the general conversation table and one row per account and SelfAid pair. A row is
 * inserted on a pair's first message, and later calls refresh its message and time. Static helpers
 * raise, read back or clear the unread count. toConversionTable copies a row into a general
 * conversation object, so both kinds can be handled as one type.
 */
package com.draralor.vitaphone.im.data;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@Table(name = "CounselingConversionTable")
public class CounselingConversionTable extends Model implements Serializable {

    @Column(name = "Message")
    private String message;
    @Column(name = "Account")
    private String account;
    @Column(name = "Time")
    private long time;
    /**
     * Unread counter: 1 or a caller value on insert, plus one per addUnRead, and 0 after
     * refreshRead.
     */
    @Column(name = "UnRead")
    private int unRead;
    @Column(name = "FullName")
    private String fullname;
    @Column(name = "SelfAid")
    private String selfAid;

    public String getSelfAid() {
        return selfAid;
    }

    public void setSelfAid(String selfAid) {
        this.selfAid = selfAid;
    }

    public String getFullname() {
        return fullname;
    }

    public void setFullname(String fullname) {
        this.fullname = fullname;
    }

    public int getUnRead() {
        return unRead;
    }

    public void setUnRead(int unRead) {
        this.unRead = unRead;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * Adds one to the first matching row's count and writes the sum to every matching row, so 0
     * becomes 1. Without a match nothing happens.
     */
    public static void addUnRead(String account, String selfAid) {
        List<CounselingConversionTable> lists = new Select().from(CounselingConversionTable.class).where("account = ? and SelfAid=?", account, selfAid).execute();
        if (lists.size() != 0) {
            new Update(CounselingConversionTable.class).set("UnRead = ?", lists.get(0).getUnRead() + 1).where("account = ? and SelfAid=?", account, selfAid).execute();
        }
    }

    /**
     * Clears the unread count of matching rows to 0, and does nothing when none match.
     */
    public static void refreshRead(String account, String selfAid) {
        List<CounselingConversionTable> lists = new Select().from(CounselingConversionTable.class).where("account = ? and selfaid = ?", account, selfAid).execute();
        if (lists.size() != 0) {
            new Update(CounselingConversionTable.class).set("UnRead = ?", 0).where("account = ? and SelfAid=?", account, selfAid).execute();
        }
    }

    /**
     * Returns the first matching row's unread count, or 0 when no row exists for the pair, so a
     * missing conversation reads as nothing unread.
     */
    public static int getUnRead(String account,String selfAid){
        List<CounselingConversionTable> lists = new Select().from(CounselingConversionTable.class).where("account = ? and selfaid = ?", account, selfAid).execute();
        if (lists.size() > 0&&lists.get(0)!=null){
            return lists.get(0).getUnRead();
        }
        return 0;
    }

    /**
     * Creates a row with unread count 1 for a new pair. For an existing pair only message and time
     * change, leaving the unread count and full name untouched.
     */
    public static void saveOrUpdate(String account, String selfAid, String data, long time, String Fullname) {
        List<CounselingConversionTable> tables = new Select().from(CounselingConversionTable.class).where("account = ? and SelfAid=?", account, selfAid).execute();
        if (tables == null || tables.size() == 0) {
            CounselingConversionTable table = new CounselingConversionTable();
            table.setAccount(account);
            table.setMessage(data);
            table.setSelfAid(selfAid);
            table.setTime(time);
            table.setUnRead(1);
            table.setFullname(Fullname);
            table.save();
        } else {
            new Update(CounselingConversionTable.class).set("message = ?,time=?", data, time).where("account = ? and SelfAid=?", account, selfAid).execute();
        }

    }

    /**
     * Like the five-argument version, but a newly created row takes unRead as its starting count.
     * An existing row keeps its own count.
     */
    public static void saveOrUpdate(String account, String selfAid, String data, long time, String Fullname, int unRead) {
        List<CounselingConversionTable> tables = new Select().from(CounselingConversionTable.class).where("account = ? and SelfAid=?", account, selfAid).execute();
        if (tables == null || tables.size() == 0) {
            CounselingConversionTable table = new CounselingConversionTable();
            table.setAccount(account);
            table.setMessage(data);
            table.setSelfAid(selfAid);
            table.setTime(time);
            table.setUnRead(unRead);
            table.setFullname(Fullname);
            table.save();
        } else {
            new Update(CounselingConversionTable.class).set("message = ?,time=?", data, time).where("account = ? and SelfAid=?", account, selfAid).execute();
        }

    }

    /**
     * Sets FullName on matching rows; no row is created if none match.
     */
    public static void updateUsername(String account, String selfAid, String username) {
        new Update(CounselingConversionTable.class).set("FullName = ?", username).where("account = ? and SelfAid=?", account, selfAid).execute();
    }

    /**
     * Lists all rows for selfAid, newest time first, and gives an empty list instead of null.
     */
    public static List<CounselingConversionTable> findAllConversion(String selfAid) {
        List<CounselingConversionTable> tables = new Select().from(CounselingConversionTable.class).where("SelfAid=?", selfAid).orderBy("time desc").execute();
        if (tables == null || tables.size() == 0) {
            return new ArrayList<>();
        } else {
            return tables;
        }
    }

    /**
     * Gives at most the single newest row for selfAid, as a list that is empty when none exist.
     */
    public static List<CounselingConversionTable> findOnlyConversion(String selfAid){
        List<CounselingConversionTable> tables = new Select().from(CounselingConversionTable.class).where("SelfAid=?",selfAid).orderBy("time desc").limit(1).execute();
        if (tables == null || tables.size() == 0) {
            return new ArrayList<>();
        } else {
            return tables;
        }

    }

    /**
     * Builds a new ConversionTable from the six column values. The copy is not saved and has no
     * row id of its own, so saving it would insert a new row in the general table.
     */
    public ConversionTable toConversionTable(){
        ConversionTable conversionTable = new ConversionTable();
        conversionTable.setAccount(this.account);
        conversionTable.setFullname(this.fullname);
        conversionTable.setMessage(this.message);
        conversionTable.setSelfAid(this.selfAid);
        conversionTable.setTime(this.time);
        conversionTable.setUnRead(this.unRead);
        return conversionTable;
    }

}
