/*
 * Stores one conversation summary row per pair of account and SelfAid in a local ActiveAndroid
 * table: the last message text, its time, an unread count and a display name. Static helpers look
 * up rows by that pair. They insert a row on the first message and update message and time on
 * later ones, raise or reset the unread count, and list one SelfAid's rows newest first. Every
 * helper that changes a row matches on both account and SelfAid, so rows under different SelfAid
 * values never affect each other.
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

@Table(name = "ConversionTable")
public class ConversionTable extends Model implements Serializable {

    @Column(name = "Message")
    private String message;
    @Column(name = "Account")
    private String account;
    @Column(name = "Time")
    private long time;
    /**
     * Unread counter: set to 1 or to a caller value on insert, raised by one in addUnRead, and
     * cleared to 0 in refreshRead.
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
     * Reads the first matching row's count and writes that count plus one to every matching row,
     * so 3 becomes 4. With no matching row nothing is written or created.
     */
    public static void addUnRead(String account, String selfAid) {
        List<ConversionTable> lists = new Select().from(ConversionTable.class).where("account = ? and SelfAid=?", account, selfAid).execute();
        if (lists.size() != 0) {
            new Update(ConversionTable.class).set("UnRead = ?", lists.get(0).getUnRead() + 1).where("account = ? and SelfAid=?", account, selfAid).execute();
        }
    }

    /**
     * Sets the unread count of matching rows to 0, and does nothing when no row matches.
     */
    public static void refreshRead(String account, String selfAid) {
        List<ConversionTable> lists = new Select().from(ConversionTable.class).where("account = ? and selfaid = ?", account, selfAid).execute();
        if (lists.size() != 0) {
            new Update(ConversionTable.class).set("UnRead = ?", 0).where("account = ? and SelfAid=?", account, selfAid).execute();
        }
    }

    /**
     * Inserts a new row with unread count 1 when the pair has none. Otherwise only message and
     * time are rewritten, so the existing unread count and full name stay as they were.
     */
    public static void saveOrUpdate(String account, String selfAid, String data, long time, String Fullname) {
        List<ConversionTable> tables = new Select().from(ConversionTable.class).where("account = ? and SelfAid=?", account, selfAid).execute();
        if (tables == null || tables.size() == 0) {
            ConversionTable table = new ConversionTable();
            table.setAccount(account);
            table.setMessage(data);
            table.setSelfAid(selfAid);
            table.setTime(time);
            table.setUnRead(1);
            table.setFullname(Fullname);
            table.save();
        } else {
            new Update(ConversionTable.class).set("message = ?,time=?", data, time).where("account = ? and SelfAid=?", account, selfAid).execute();
        }

    }

    /**
     * Same as the five-argument form, except that a new row starts with the given unread count. On
     * an existing row unRead is ignored.
     */
    public static void saveOrUpdate(String account, String selfAid, String data, long time, String Fullname, int unRead) {
        List<ConversionTable> tables = new Select().from(ConversionTable.class).where("account = ? and SelfAid=?", account, selfAid).execute();
        if (tables == null || tables.size() == 0) {
            ConversionTable table = new ConversionTable();
            table.setAccount(account);
            table.setMessage(data);
            table.setSelfAid(selfAid);
            table.setTime(time);
            table.setUnRead(unRead);
            table.setFullname(Fullname);
            table.save();
        } else {
            new Update(ConversionTable.class).set("message = ?,time=?", data, time).where("account = ? and SelfAid=?", account, selfAid).execute();
        }

    }

    /**
     * Rewrites FullName on matching rows; with no match it changes nothing.
     */
    public static void updateUsername(String account, String selfAid, String username) {
        new Update(ConversionTable.class).set("FullName = ?", username).where("account = ? and SelfAid=?", account, selfAid).execute();
    }

    /**
     * Returns every row for selfAid, newest time first, and an empty list rather than null when
     * there are none.
     */
    public static List<ConversionTable> findAllConversion(String selfAid) {
        List<ConversionTable> tables = new Select().from(ConversionTable.class).where("SelfAid=?",selfAid).orderBy("time desc").execute();
        if (tables == null || tables.size() == 0) {
            return new ArrayList<>();
        } else {
            return tables;
        }
    }

    /**
     * Returns a list holding at most the one newest row for selfAid, or an empty list.
     */
    public static List<ConversionTable> findOnlyConversion(String selfAid){
        List<ConversionTable> tables = new Select().from(ConversionTable.class).where("SelfAid=?",selfAid).orderBy("time desc").limit(1).execute();
        if (tables == null || tables.size() == 0) {
            return new ArrayList<>();
        } else {
            return tables;
        }
    }

}
