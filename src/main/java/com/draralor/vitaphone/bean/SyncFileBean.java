/*
 * Describes one measurement file record: an id, type, time, number, MD5 string, state, and a bptag
 * with its count. Each longer constructor fills more of these, and any field not passed stays 0 or
 * null. The static ints give codes for measurement progress and for measurement type.
 */
package com.draralor.vitaphone.bean;

public class SyncFileBean {
    private String meaId;
    private int meaType;
    private long meaTime;
    private String meaNum;
    private String meaMd5;
    private int meaState;
    private String bptag;
    private int bptagNumber;
    /**
     * TYPE_MEASURE_ING and TYPE_MEASURE_END are 1 and 2, the same values as TYPE_SINGLE_MEASURE
     * and TYPE_CONTINUE_MEASURE below. An int alone therefore cannot tell the two groups apart and
     * must be read together with the field it came from.
     */
    public static final int TYPE_MEASURE_ING=1;
    public static final int TYPE_MEASURE_END=2;

    public static final int TYPE_CALIBRATE=0; // 校准
    public static final int TYPE_SINGLE_MEASURE=1;  //单次测
    public static final int TYPE_CONTINUE_MEASURE=2; //持续测
    public static final int TYPE_DYNAMIC_MEASURE=3; //动态测

    public SyncFileBean() {
    }

    public SyncFileBean(String meaId, String meaNum) {
        this.meaId = meaId;
        this.meaNum = meaNum;
    }

    /**
     * time is an int here and is widened to long, so only values up to Integer.MAX_VALUE (about
     * 2.1 billion) can be passed; larger times need a long constructor. meaState, bptag and
     * bptagNumber stay at their defaults.
     */
    public SyncFileBean(String meaId, int meaType,int time,String meaNum,String meaMd5) {
        this.meaId = meaId;
        this.meaType = meaType;
        this.meaTime = time;
        this.meaNum = meaNum;
        this.meaMd5 = meaMd5;
    }

    public SyncFileBean(String meaId, int meaType, long meaTime, String meaNum, String meaMd5, int meaState) {
        this.meaId = meaId;
        this.meaType = meaType;
        this.meaTime = meaTime;
        this.meaNum = meaNum;
        this.meaMd5 = meaMd5;
        this.meaState = meaState;
    }

    public SyncFileBean(String meaId, int meaType, long meaTime, String meaNum, String meaMd5, int meaState, String bptag, int bptagNumber) {
        this.meaId = meaId;
        this.meaType = meaType;
        this.meaTime = meaTime;
        this.meaNum = meaNum;
        this.meaMd5 = meaMd5;
        this.meaState = meaState;
        this.bptag = bptag;
        this.bptagNumber = bptagNumber;
    }

    public int getMeaState() {
        return meaState;
    }

    public void setMeaState(int meaState) {
        this.meaState = meaState;
    }

    public String getBptag() {
        return bptag;
    }

    public void setBptag(String bptag) {
        this.bptag = bptag;
    }

    public int getBptagNumber() {
        return bptagNumber;
    }

    public void setBptagNumber(int bptagNumber) {
        this.bptagNumber = bptagNumber;
    }

    public String getMeaId() {
        return meaId;
    }

    public void setMeaId(String meaId) {
        this.meaId = meaId;
    }

    public int getMeaType() {
        return meaType;
    }

    public void setMeaType(int meaType) {
        this.meaType = meaType;
    }

    public String getMeaNum() {
        return meaNum;
    }

    public void setMeaNum(String meaNum) {
        this.meaNum = meaNum;
    }

    public long getMeaTime() {
        return meaTime;
    }

    public void setMeaTime(long meaTime) {
        this.meaTime = meaTime;
    }


    public String getMeaMd5() {
        return meaMd5;
    }

    public void setMeaMd5(String meaMd5) {
        this.meaMd5 = meaMd5;
    }

    @Override
    public String toString() {
        // Leaves out meaState, bptag and bptagNumber, so two beans that differ only in those
        // fields print the same text.
        return "SyncFileBean{" +
                "meaId='" + meaId + '\'' +
                ", meaType=" + meaType +
                ", meaTime=" + meaTime +
                ", meaNum='" + meaNum + '\'' +
                ", meaMd5='" + meaMd5 + '\'' +
                '}';
    }
}
