/*
 * Holds one finished blood-pressure measurement as plain serializable state: the reported,
 * corrected and two uncalibrated systolic/diastolic pairs, heart rate, start and end timestamps,
 * device id, data file path and a few ambient and body readings. Each accessor reads or writes a
 * single field with no checks, so any value, including negative numbers or null strings, is kept
 * exactly as given. Fields stay at zero, false or null until set. The class declares no
 * serialVersionUID, so adding, removing or retyping a field changes the computed serial version
 * and older serialized copies stop reading back.
 */
package com.draralor.vitaphone.bean;

import java.io.Serializable;

/**
 * 用来实现从硬件测量模块的返回结构 保存最终测量结果
 */
public class MeasureReportBean implements Serializable{
    private int sys; //收缩压
    private int dia; //舒张压
    private int hr; // 心率
    private int syncsys; // 修正收缩压
    private int syncdia; // 修正舒张压
    private long sts; // 开始测量时间戳
    private long ets; // 结束测量时间戳
    private String mid; // 设备号 数据唯一标识
    private String filePath; // 数据文件路径
    /**
     * Atmospheric pressure and temperature are kept as text while humidity and fingertip are
     * floats, so a caller needing a number from atmos parses it itself.
     */
    private String atmos; //大气压强

    private String label; // 备注
    private String temperature; // 体温
    private float fingertip; //指尖脉率
    private float humidity; //当前湿度
    /**
     * The existing comment gives the meaning of true versus false; the code only stores the flag
     * and never acts on it.
     */
    private boolean isAlwaysSync; //是否要实时同步,true不自动同步,false自动同步

    private int mposture; //测量模式

    /**
     * Two uncalibrated systolic/diastolic pairs are kept apart from sys/dia and syncsys/syncdia,
     * so setting one group never changes another.
     */
    private int ncsys1; //未校准收缩压1
    private int ncdia1; //未校准舒张压1
    private int ncsys2;
    private int ncdia2;

    /**
     * A long, unlike the string device id mid, so the two identifiers cannot be swapped without a
     * type change.
     */
    private long fid; //家庭成员识别号

    public int getMposture() {
        return mposture;
    }

    public void setMposture(int mposture) {
        this.mposture = mposture;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getAtmos() {
        return atmos;
    }

    public void setAtmos(String atmos) {
        this.atmos = atmos;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getNcsys1() {
        return ncsys1;
    }

    public void setNcsys1(int ncsys1) {
        this.ncsys1 = ncsys1;
    }

    public int getNcdia1() {
        return ncdia1;
    }

    public void setNcdia1(int ncdia1) {
        this.ncdia1 = ncdia1;
    }

    public int getNcsys2() {
        return ncsys2;
    }

    public void setNcsys2(int ncsys2) {
        this.ncsys2 = ncsys2;
    }

    public int getNcdia2() {
        return ncdia2;
    }

    public void setNcdia2(int ncdia2) {
        this.ncdia2 = ncdia2;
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

    public int getSyncsys() {
        return syncsys;
    }

    public void setSyncsys(int syncsys) {
        this.syncsys = syncsys;
    }

    public int getSyncdia() {
        return syncdia;
    }

    public void setSyncdia(int syncdia) {
        this.syncdia = syncdia;
    }

    public long getSts() {
        return sts;
    }

    public void setSts(long sts) {
        this.sts = sts;
    }

    public long getEts() {
        return ets;
    }

    public void setEts(long ets) {
        this.ets = ets;
    }


    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public float getFingertip() {
        return fingertip;
    }

    public void setFingertip(float fingertip) {
        this.fingertip = fingertip;
    }

    public float getHumidity() {
        return humidity;
    }

    public void setHumidity(float humidity) {
        this.humidity = humidity;
    }

    /**
     * Because it is named isAlwaysSync() and not getIsAlwaysSync(), bean-style tools that follow
     * the JavaBeans boolean pattern see a property called alwaysSync.
     */
    public boolean isAlwaysSync() {
        return isAlwaysSync;
    }

    /**
     * The parameter is named alwaysSync, so the field can be assigned without this.
     */
    public void setAlwaysSync(boolean alwaysSync) {
        isAlwaysSync = alwaysSync;
    }

    public long getFid() {
        return fid;
    }

    public void setFid(long fid) {
        this.fid = fid;
    }
}
