/*
 * Keeps a local ActiveAndroid table of friend accounts with relationship and name columns, and
 * offers one insert helper that adds an account only if it is not yet stored.
 */
package com.draralor.vitaphone.im.data;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.util.List;

@Table(name = "FriendTable")
public class FriendTable extends Model {

    @Column(name = "Account")
    private String account;
    @Column(name = "RelationShip")
    private String relationShip;
    @Column(name = "Firstname")
    private String firtname;
    @Column(name = "Surname")
    private String surname;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getFirtname() {
        return firtname;
    }

    public void setFirtname(String firtname) {
        this.firtname = firtname;
    }

    public String getSurname() {
        return surname;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public String getRelationShip() {
        return relationShip;
    }

    public void setRelationShip(String relationShip) {
        this.relationShip = relationShip;
    }

    /**
     * Saves a row holding only the account when no row has it yet, leaving relationship and names
     * unset. For an account already stored it does nothing, so repeated calls create no
     * duplicates.
     */
    public static void insertFriendTable(String account) {
        List<FriendTable> tables = new Select().from(FriendTable.class).where("Account = ?", account).execute();
        if (tables == null || tables.size() == 0) {
            FriendTable friendTable = new FriendTable();
            friendTable.setAccount(account);
            friendTable.save();
        }


    }
}
