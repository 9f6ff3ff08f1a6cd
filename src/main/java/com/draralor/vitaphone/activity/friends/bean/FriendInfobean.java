/*
 * Maps one friend entry of the userlist JSON onto a serializable bean and can wrap it as a
 * FriendsListTable row. Every field is read with an opt method, so a missing key leaves a default
 * value instead of throwing.
 */
package com.draralor.vitaphone.activity.friends.bean;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A friend as the userlist request returns it; FriendsListTable stores it locally.
 */
public class FriendInfobean implements Serializable {
    private String userName;
    private String address;
    private String relation;
    private long birthDate;
    private String surName;
    private String firstName;
    private int bloodType;
    private int AID;
    private long updatets;
    private int CID;

    /**
     * JSON keys are all lower case, while the fields mix cases: "aid" fills AID and "cid" fills
     * CID. A key renamed on the server quietly yields 0 or an empty string.
     */
    public static FriendInfobean createFromJSONObject(JSONObject object) {
        FriendInfobean bean = new FriendInfobean();
        bean.userName = object.optString("username");
        bean.address = object.optString("address");
        bean.relation = object.optString("relation");
        // birthdate and updatets are read as long values. Nothing here converts their unit, so
        // they keep whatever unit the server sends.
        bean.birthDate = object.optLong("birthdate");
        bean.surName = object.optString("surname");
        bean.firstName = object.optString("firstname");
        bean.bloodType = object.optInt("bloodtype");
        // aid is read as an int here, while SearchUserBean reads the same key as a long.
        bean.AID = object.optInt("aid");
        bean.updatets = object.optLong("updatets");
        bean.CID = object.optInt("cid");
        return bean;
    }

    /**
     * Static helper that passes the given bean to the FriendsListTable constructor and returns the
     * result.
     */
    public static FriendsListTable createFriendsListTable(FriendInfobean bean) {
        return new FriendsListTable(bean);
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getRelation() {
        return relation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    public long getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(long birthDate) {
        this.birthDate = birthDate;
    }

    public String getSurName() {
        return surName;
    }

    public void setSurName(String surName) {
        this.surName = surName;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public int getBloodType() {
        return bloodType;
    }

    public void setBloodType(int bloodType) {
        this.bloodType = bloodType;
    }

    public int getAID() {
        return AID;
    }

    public void setAID(int AID) {
        this.AID = AID;
    }

    public long getUpdatets() {
        return updatets;
    }

    public void setUpdatets(long updatets) {
        this.updatets = updatets;
    }

    public int getCID() {
        return CID;
    }

    public void setCID(int CID) {
        this.CID = CID;
    }
}
