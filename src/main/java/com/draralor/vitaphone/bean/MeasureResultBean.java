/*
 * Carries the complete output of one measurement session. It holds scalar vitals, timing,
 * identifiers, per-sample lists, calibration float arrays and extra analysis values such as QT,
 * QRS and ST figures and pressure and relax scores. Setters store the list and array references
 * they are given and getters return those same references, so the bean and its caller share the
 * objects and a later change on either side is visible to both. toString prints most fields for
 * logging, formatting arrays with Arrays.toString and lists with their own toString.
 */
package com.draralor.vitaphone.bean;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

public class MeasureResultBean implements Serializable {
    private int sys; //收缩压
    private int dia; //舒张压
    private int ptt0; // 脉搏
    private int hr; // 心率
    private int maxHr; // 最大心率
    private int minHr; // 最小心率
    private int spo2; // 血氧饱合度
    private long startTime; // 开始测量时间
    private long stopTime; // 结束测量时间
    private int syncDia; // 修正舒张压
    private int syncSys; // 修正收缩压
    private String bptag; // 血压tag
    private String pid; // 测量pid
    private String meaNumber; // 测量编号
    private int posture; // 测量姿势
    private String ide; // 用户id

    /**
     * Elements are NibpDataBean objects. In toString each element's text comes from that class's
     * own toString.
     */
    private List<NibpDataBean> listData; // 测量过程数据

    /**
     * All three lists stay null until a setter is called, so code iterating them must check for
     * null first.
     */
    private List<Integer> listHr; // 测量过程的心率数据
    private List<Integer> listSpo2; // 血氧
    private List<Integer> listHrAbnormal; // 房颤的数据

    /**
     * Array lengths are not fixed or checked here; whatever length the caller stores is kept.
     */
    private float[] calis; // 校准数据
    private float[] userinfo; // 校准时，用户数据
    private float[] meas; // ao掉睚风险指数和动脉硬度指数

    /**
     * This field and the ones from totalCount down have no access modifier, so other classes in
     * this package can read or write them directly without going through the setters.
     */
    String hrvWave;

    /**
     * The accessors sit above the totalCount field they use; field order in the source has no
     * effect on behaviour.
     */
    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    /**
     * totalCount, qt, qtc, qrs and st are left out of toString, so their values do not show up in
     * logged output.
     */
    int totalCount;
    int hrAnalyResult;  
    float qt;
    float qtc;
    float qrs;
    float st;

    public int getHrAnalyResult() {
        return hrAnalyResult;
    }

    public void setHrAnalyResult(int hrAnalyResult) {
        this.hrAnalyResult = hrAnalyResult;
    }

    int relax;

    public int getRelax() {
        return relax;
    }

    public void setRelax(int relax) {
        this.relax = relax;
    }

    int pressureIndex;
    int pressureEnable;
    int spiritPress;

    public int getPressureIndex() {
        return pressureIndex;
    }

    public void setPressureIndex(int pressureIndex) {
        this.pressureIndex = pressureIndex;
    }

    public int getPressureEnable() {
        return pressureEnable;
    }

    public void setPressureEnable(int pressureEnable) {
        this.pressureEnable = pressureEnable;
    }

    public int getSpiritPress() {
        return spiritPress;
    }

    public void setSpiritPress(int spiritPress) {
        this.spiritPress = spiritPress;
    }

    public float[] getCalis() {
        return calis;
    }

    public void setCalis(float[] calis) {
        this.calis = calis;
    }

    public float[] getUserinfo() {
        return userinfo;
    }

    public void setUserinfo(float[] userinfo) {
        this.userinfo = userinfo;
    }

    public float[] getMeas() {
        return meas;
    }

    public void setMeas(float[] meas) {
        this.meas = meas;
    }

    public List<NibpDataBean> getListData() {
        return listData;
    }

    public void setListData(List<NibpDataBean> listData) {
        this.listData = listData;
    }

    public List<Integer> getListHr() {
        return listHr;
    }

    public void setListHr(List<Integer> listHr) {
        this.listHr = listHr;
    }

    public List<Integer> getListSpo2() {
        return listSpo2;
    }

    public void setListSpo2(List<Integer> listSpo2) {
        this.listSpo2 = listSpo2;
    }

    public int getMaxHr() {
        return maxHr;
    }

    public void setMaxHr(int maxHr) {
        this.maxHr = maxHr;
    }

    public int getMinHr() {
        return minHr;
    }

    public void setMinHr(int minHr) {
        this.minHr = minHr;
    }

    public int getSpo2() {
        return spo2;
    }

    public void setSpo2(int spo2) {
        this.spo2 = spo2;
    }

    /**
     * Leaves every number at zero and every string, list and array at null.
     */
    public MeasureResultBean() {
    }

    /**
     * Sets only sys, dia and hr; every other field keeps its default, so for example new
     * MeasureResultBean(120, 80, 70) still has spo2 0 and null lists.
     */
    public MeasureResultBean(int sys, int dia, int hr) {
        this.sys = sys;
        this.dia = dia;
        this.hr = hr;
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

    public int getPtt0() {
        return ptt0;
    }

    public void setPtt0(int ptt0) {
        this.ptt0 = ptt0;
    }

    public int getHr() {
        return hr;
    }

    public void setHr(int hr) {
        this.hr = hr;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getStopTime() {
        return stopTime;
    }

    public void setStopTime(long stopTime) {
        this.stopTime = stopTime;
    }

    public int getSyncDia() {
        return syncDia;
    }

    public void setSyncDia(int syncDia) {
        this.syncDia = syncDia;
    }

    public int getSyncSys() {
        return syncSys;
    }

    public void setSyncSys(int syncSys) {
        this.syncSys = syncSys;
    }

    public String getBptag() {
        return bptag;
    }

    public void setBptag(String bptag) {
        this.bptag = bptag;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getMeaNumber() {
        return meaNumber;
    }

    public void setMeaNumber(String meaNumber) {
        this.meaNumber = meaNumber;
    }

    public int getPosture() {
        return posture;
    }

    public void setPosture(int posture) {
        this.posture = posture;
    }

    public String getIde() {
        return ide;
    }

    public void setIde(String ide) {
        this.ide = ide;
    }

    public List<Integer> getListHrAbnormal() {
        return listHrAbnormal;
    }

    public void setListHrAbnormal(List<Integer> listHrAbnormal) {
        this.listHrAbnormal = listHrAbnormal;
    }

    public float getQt() {
        return qt;
    }

    public void setQt(float qt) {
        this.qt = qt;
    }

    public float getQtc() {
        return qtc;
    }

    public void setQtc(float qtc) {
        this.qtc = qtc;
    }

    public float getQrs() {
        return qrs;
    }

    public void setQrs(float qrs) {
        this.qrs = qrs;
    }

    public float getSt() {
        return st;
    }

    public void setSt(float st) {
        this.st = st;
    }

    public String getHrvWave() {
        return hrvWave;
    }

    public void setHrvWave(String hrvWave) {
        this.hrvWave = hrvWave;
    }

    @Override
    public String toString() {
        // A null list prints as "null" through string concatenation, and Arrays.toString also
        // returns "null" for a null array, so the method does not throw on a partly filled bean.
        return "MeasureResultBean{" +
                "sys=" + sys +
                ", dia=" + dia +
                ", ptt0=" + ptt0 +
                ", hr=" + hr +
                ", maxHr=" + maxHr +
                ", minHr=" + minHr +
                ", spo2=" + spo2 +
                ", startTime=" + startTime +
                ", stopTime=" + stopTime +
                ", syncDia=" + syncDia +
                ", syncSys=" + syncSys +
                ", bptag='" + bptag + '\'' +
                ", pid='" + pid + '\'' +
                ", meaNumber='" + meaNumber + '\'' +
                ", posture=" + posture +
                ", ide='" + ide + '\'' +
                ", listData=" + listData +
                ", listHr=" + listHr +
                ", listSpo2=" + listSpo2 +
                ", listHrAbnormal=" + listHrAbnormal +
                ", calis=" + Arrays.toString(calis) +
                ", userinfo=" + Arrays.toString(userinfo) +
                ", meas=" + Arrays.toString(meas) +
                ", hrAnalyResult=" + hrAnalyResult +
                ", relax=" + relax +
                ", pressureEnable=" + pressureEnable +
                ", pressureIndex=" + pressureIndex +
                ", spiritPress=" + spiritPress +
                ", hrvWave=" + hrvWave +
                '}';
    }
}
