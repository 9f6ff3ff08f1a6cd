/*
 * Plain holder for one daily report's values: the ids id, pid and rid to rid4, the long values
 * msts and mmets, three measureDuration strings, the int mDuration, and an overall avgsys and
 * avgdia pair followed by three numbered pairs. There is no constructor or validation, so every
 * field starts at 0 or null and holds whatever its setter last received. toString prints all of
 * them.
 */
package com.draralor.vitaphone.bean.reportbeans;

/**
 * file name : NibpDailyReportListBean.java
 *
 * 日报表血压数据
 */
public class NibpDailyReportListBean {
    /**
     * No field here has the -1 unset marker used by the list beans, so a value of 0 cannot be told
     * apart from a value that was never set.
     */
    private long id;
    private long pid;

    private long msts;
    private long mmets;

    /**
     * rid has four numbered companions, rid1 to rid4, one more than the measureDuration and
     * avgsys/avgdia sets, which run from 1 to 3.
     */
    private long rid;
    private long rid1;
    private long rid2;
    private long rid3;
    private long rid4;

    /**
     * The three measureDuration strings start as null and print as 'null' in toString until they
     * are set.
     */
    private String measureDuration1;
    private String measureDuration2;
    private String measureDuration3;

    /**
     * Its accessors are named getmDuration and setmDuration, keeping the lower-case m of the field
     * name.
     */
    private int mDuration;

    /**
     * The unnumbered avgsys and avgdia pair is stored separately from the numbered pairs; nothing
     * here derives one from the others.
     */
    private int avgsys;
    private int avgdia;

    private int avgsys1;
    private int avgdia1;

    private int avgsys2;
    private int avgdia2;

    private int avgsys3;
    private int avgdia3;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getPid() {
        return pid;
    }

    public void setPid(long pid) {
        this.pid = pid;
    }

    public long getMsts() {
        return msts;
    }

    public void setMsts(long msts) {
        this.msts = msts;
    }

    public long getMmets() {
        return mmets;
    }

    public void setMmets(long mmets) {
        this.mmets = mmets;
    }

    public long getRid() {
        return rid;
    }

    public void setRid(long rid) {
        this.rid = rid;
    }

    public long getRid1() {
        return rid1;
    }

    public void setRid1(long rid1) {
        this.rid1 = rid1;
    }

    public long getRid2() {
        return rid2;
    }

    public void setRid2(long rid2) {
        this.rid2 = rid2;
    }

    public long getRid3() {
        return rid3;
    }

    public void setRid3(long rid3) {
        this.rid3 = rid3;
    }

    public long getRid4() {
        return rid4;
    }

    public void setRid4(long rid4) {
        this.rid4 = rid4;
    }

    public String getMeasureDuration1() {
        return measureDuration1;
    }

    public void setMeasureDuration1(String measureDuration1) {
        this.measureDuration1 = measureDuration1;
    }

    public String getMeasureDuration2() {
        return measureDuration2;
    }

    public void setMeasureDuration2(String measureDuration2) {
        this.measureDuration2 = measureDuration2;
    }

    public String getMeasureDuration3() {
        return measureDuration3;
    }

    public void setMeasureDuration3(String measureDuration3) {
        this.measureDuration3 = measureDuration3;
    }

    public int getmDuration() {
        return mDuration;
    }

    public void setmDuration(int mDuration) {
        this.mDuration = mDuration;
    }

    public int getAvgsys() {
        return avgsys;
    }

    public void setAvgsys(int avgsys) {
        this.avgsys = avgsys;
    }

    public int getAvgdia() {
        return avgdia;
    }

    public void setAvgdia(int avgdia) {
        this.avgdia = avgdia;
    }

    public int getAvgsys1() {
        return avgsys1;
    }

    public void setAvgsys1(int avgsys1) {
        this.avgsys1 = avgsys1;
    }

    public int getAvgdia1() {
        return avgdia1;
    }

    public void setAvgdia1(int avgdia1) {
        this.avgdia1 = avgdia1;
    }

    public int getAvgsys2() {
        return avgsys2;
    }

    public void setAvgsys2(int avgsys2) {
        this.avgsys2 = avgsys2;
    }

    public int getAvgdia2() {
        return avgdia2;
    }

    public void setAvgdia2(int avgdia2) {
        this.avgdia2 = avgdia2;
    }

    public int getAvgsys3() {
        return avgsys3;
    }

    public void setAvgsys3(int avgsys3) {
        this.avgsys3 = avgsys3;
    }

    public int getAvgdia3() {
        return avgdia3;
    }

    public void setAvgdia3(int avgdia3) {
        this.avgdia3 = avgdia3;
    }

    /**
     * Lists all 21 fields in declaration order and wraps the three string fields in single quotes.
     */
    @Override
    public String toString() {
        return "NibpDailyReportListBean{" +
                "id=" + id +
                ", pid=" + pid +
                ", msts=" + msts +
                ", mmets=" + mmets +
                ", rid=" + rid +
                ", rid1=" + rid1 +
                ", rid2=" + rid2 +
                ", rid3=" + rid3 +
                ", rid4=" + rid4 +
                ", measureDuration1='" + measureDuration1 + '\'' +
                ", measureDuration2='" + measureDuration2 + '\'' +
                ", measureDuration3='" + measureDuration3 + '\'' +
                ", mDuration=" + mDuration +
                ", avgsys=" + avgsys +
                ", avgdia=" + avgdia +
                ", avgsys1=" + avgsys1 +
                ", avgdia1=" + avgdia1 +
                ", avgsys2=" + avgsys2 +
                ", avgdia2=" + avgdia2 +
                ", avgsys3=" + avgsys3 +
                ", avgdia3=" + avgdia3 +
                '}';
    }
}
