/*
 * Holds one counseling order as plain fields with a getter and setter each. Nothing here computes
 * or checks a value, so every rule about these fields lives with the code that fills and reads the
 * bean. Serializable lets a whole order travel in an Intent extra or Bundle between screens.
 */
package com.draralor.vitaphone.activity.wallet.bean;

import java.io.Serializable;

/**
 * One counseling order (get_counseling_list).
 */
public class CounselingBean implements Serializable {

    private long id;
    private String oid;
    private long dpid;
    private long aid;
    private String docName;
    /**
     * serverPrice is a float, so an amount in cents may not be exact; format it to two places
     * before showing a price.
     */
    private float serverPrice;
    private int serverTime;
    private long applyTs;
    private long sts;
    private long ets;
    private long nowTime;
    /**
     * state and status are two separate int codes, and neither is read or mapped here, so keep
     * them apart when binding a row.
     */
    private int state;
    private int status;

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public String getOid() { return oid; }
    public void setOid(String oid) { this.oid = oid; }
    public long getDpid() { return dpid; }
    public void setDpid(long dpid) { this.dpid = dpid; }
    public long getAid() { return aid; }
    public void setAid(long aid) { this.aid = aid; }
    public String getDocName() { return docName; }
    public void setDocName(String docName) { this.docName = docName; }
    public float getServerPrice() { return serverPrice; }
    public void setServerPrice(float serverPrice) { this.serverPrice = serverPrice; }
    public int getServerTime() { return serverTime; }
    public void setServerTime(int serverTime) { this.serverTime = serverTime; }
    public long getApplyTs() { return applyTs; }
    public void setApplyTs(long applyTs) { this.applyTs = applyTs; }
    public long getSts() { return sts; }
    public void setSts(long sts) { this.sts = sts; }
    public long getEts() { return ets; }
    public void setEts(long ets) { this.ets = ets; }
    public long getNowTime() { return nowTime; }
    public void setNowTime(long nowTime) { this.nowTime = nowTime; }
    public int getState() { return state; }
    public void setState(int state) { this.state = state; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
}
