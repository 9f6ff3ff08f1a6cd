/*
 * Maps each row of the UserAccountAndNames table to an ActiveAndroid model and gathers the table's
 * queries as static helpers. Single-account lookups, updates and deletes select rows by the
 * Account column, and each write helper affects every row that matches. insertUser saves a row
 * only when no row with that Account exists, and otherwise just sets Hidden back to 0. The list
 * queries filter on Hidden, sometimes together with State or IsUpdate, and all of them except
 * findUserByIsupdate sort by InitTime with the newest first.
 */
package com.draralor.vitaphone.bean;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;

import java.util.List;

@Table(name = "UserAccountAndNames")
public class UserAccountAndName extends Model {

    @Column(name = "State")
    private int state;

    @Column(name = "IsUpdate")
    private int isupdate;

    /**
     * Sort key of the list queries, always used descending so the most recent InitTime comes
     * first.
     */
    @Column(name = "InitTime")
    private long initTime;


    @Column(name = "Account")
    private String account;

    @Column(name = "Name")
    private String name;

    @Column(name = "Password")
    private String password;

    /**
     * An int, not a boolean: findUser counts only rows where it is 0, and insertUser sets it back
     * to 0 for an account that already exists.
     */
    @Column(name = "Hidden")
    private int isHidden;

    public static final int SUB_ACCOUNT_LENTH = 5;
    public static final String ACCOUNT_PREFIX = "cstcn";

    /**
     * ActiveAndroid creates instances through this no-argument constructor when it turns query
     * results into objects.
     */
    public UserAccountAndName() {

    }

    public UserAccountAndName(String account, String name) {
        super();
        this.account = account;
        this.name = name;
    }

    /**
     * Password is the middle argument here, which differs from the order in which the fields are
     * assigned.
     */
    public UserAccountAndName(String account, String password, String name) {
        this.account = account;
        this.name = name;
        this.password = password;
    }


    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getIsupdate() {
        return isupdate;
    }

    public void setIsupdate(int isupdate) {
        this.isupdate = isupdate;
    }

    public long getInitTime() {
        return initTime;
    }

    public void setInitTime(long initTime) {
        this.initTime = initTime;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int isHidden() {
        return isHidden;
    }

    public void setIsHidden(int isHidden) {
        this.isHidden = isHidden;
    }

    /**
     * 按Hidden查询账号，按初始化时间倒序分页
     */
    public static List<UserAccountAndName> findAllUser(int state, int offset, int limit) {
        // The state argument is bound to Hidden, not to State. Paging runs after sorting, so
        // offset 20 with limit 10 returns the 21st to 30th newest rows.
        return new Select().from(UserAccountAndName.class).where("Hidden=?",state).
                orderBy("InitTime desc").offset(offset).limit(limit).execute();
    }


    public static List<UserAccountAndName> findAllDataUser(int state) {
        // Uses the same filter and order as findAllUser but without paging, so every matching row
        // is loaded.
        List<UserAccountAndName> accountList = new Select().from(UserAccountAndName.class).where("Hidden=?",state).
                orderBy("InitTime desc").execute();
        return accountList;
    }

    /**
     * 根据状态和Hidden分页查询账号
     */
    public static List<UserAccountAndName> findUserByState(int state, int hidden, int offset, int limit) {
        return new Select().from(UserAccountAndName.class).where("State=? And Hidden=?", state, hidden).
                orderBy("InitTime desc").offset(offset).limit(limit).execute();
    }

    /**
     * 根据账号查询状态
     */
    public static int findStateByName(String manageStr) {
        // Requires an existing row for this Account, because the first list element is read
        // without a size check.
        List<UserAccountAndName> list = new Select().from(UserAccountAndName.class).where("Account =?", manageStr).limit(1).execute();
        return list.get(0).getState();
    }

    /**
     * 根据更新标志和Hidden查询账号
     */
    public static List<UserAccountAndName> findUserByIsupdate(int state, int hidden) {
        // Here state is matched against IsUpdate, and the result has no ordering.
        return new Select().from(UserAccountAndName.class).where("IsUpdate=? And Hidden=?", state, hidden).execute();
    }

    /**
     * 根据Account判断未隐藏的账号是否存在
     *
     * @param account
     * @return
     */
    public static Boolean findUser(String account) {
        // Counts rows instead of loading them. A row that exists but has Hidden set to anything
        // other than 0 still gives false.
        if ((new Select().from(UserAccountAndName.class).where("Account =? And Hidden=?",
                account, 0).count()) == 0) {

            return false;
        } else {
            return true;
        }
    }

    /**
     * 插入账号
     * 如果Account不存在，插入新账户，否则将其Hidden设为0
     */
    public static void insertUser(UserAccountAndName user) {
        // The check ignores Hidden, so an existing hidden account is revived rather than
        // duplicated. In that branch the passed object's name, password and other fields are not
        // written.
        if ((new Select().from(UserAccountAndName.class).where("Account =?",
                user.getAccount()).count()) == 0) {
            //插入新账户
            user.save();
        } else {
            //复活账户
            updateIsHidden(user.getAccount(), 0);
        }
    }

    /**
     * 删除，硬删除
     */
    public static void deleteUser(String account) {
        // Removes every row with this Account whatever its Hidden value, unlike updateIsHidden,
        // which keeps the row.
        new Delete().from(UserAccountAndName.class).where("Account =?", account).execute();
    }

    /**
     * 根据账号更新名称
     *
     * @param account
     * @param name
     */
    public static void updateName(String account, String name) {
        new Update(UserAccountAndName.class).set("Name = ? ", name).
                where("Account = ?", account)
                .execute();
    }


    public static void updateState(String account, int state) {
        new Update(UserAccountAndName.class).set("State = ? ", state).
                where("Account = ?", account)
                .execute();
    }

    /**
     * ringId is compared with Account, and every matching row gets the new IsUpdate value.
     */
    public static void updateFlag(String ringId, int isupdate) {
        new Update(UserAccountAndName.class).set("IsUpdate = ? ", isupdate).
                where("Account = ?", ringId)
                .execute();
    }

    /**
     * 根据账号更新Hidden
     */
    public static void updateIsHidden(String ring_id, int hidden) {
        new Update(UserAccountAndName.class).set("Hidden = ? ", hidden).
                where("Account = ?", ring_id)
                .execute();
    }
}
