/*
 * Holds one symptom record: five long values, a text description, and a selection flag that
 * fastjson leaves out of serialized JSON. equals and hashCode look only at the description, so two
 * beans with the same text but different ids count as duplicates in sets and maps. equalsAllValue
 * gives a stricter comparison over every field except the selection flag.
 */
package com.draralor.vitaphone.bean.symptom;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 类描述: 症状类
 */
public class SymptomBean implements Serializable {

    private long id;
    private long pid;
    private long mhid;
    private long sts;
    private long ets;
    private String symptom; // 症状描述

    /**
     * 不存入json
     */
    @JSONField(serialize = false)
    boolean isSelect; // 是否选中,可以手动选中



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

    public long getMhid() {
        return mhid;
    }

    public void setMhid(long mhid) {
        this.mhid = mhid;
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

    public String getSymptom() {
        return symptom;
    }

    public void setSymptom(String symptom) {
        this.symptom = symptom;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public SymptomBean() {
    }

    /**
     * Assigns every field in declaration order, including the selection flag that JSON output
     * omits.
     */
    public SymptomBean(long id, long pid, long mhid, long sts, long ets, String symptom, boolean isSelect) {
        this.id = id;
        this.pid = pid;
        this.mhid = mhid;
        this.sts = sts;
        this.ets = ets;
        this.symptom = symptom;
        this.isSelect = isSelect;
    }

    @Override
    public String toString() {
        return "SymptomBean{" +
                "id=" + id +
                ", pid=" + pid +
                ", mhid=" + mhid +
                ", sts=" + sts +
                ", ets=" + ets +
                ", symptom='" + symptom + '\'' +
                ", isSelect=" + isSelect +
                '}';
    }

    /**
     * Only the description is compared; ids, the other values and the selection state are ignored.
     * For example, id 1 "fever" equals id 2 "fever", and two beans with null descriptions are also
     * equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SymptomBean that = (SymptomBean)o;

        return symptom != null ? symptom.equals(that.getSymptom()) : that.getSymptom() == null;
    }


    /**
     * Compares id, pid, mhid, sts, ets and the description, but not isSelect. So id 1 "fever" and
     * id 2 "fever" are not equal here, although equals treats them as the same.
     */
    public boolean equalsAllValue(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SymptomBean that = (SymptomBean) o;

        if (id != that.id) return false;
        if (pid != that.pid) return false;
        if (mhid != that.mhid) return false;
        if (sts != that.sts) return false;
        if (ets != that.ets) return false;
        return symptom != null ? symptom.equals(that.getSymptom()) : that.getSymptom() == null;
    }

    /**
     * Hashes only the description so it stays consistent with equals; a null description hashes to
     * 0, matching equals treating two nulls as equal.
     */
    @Override
    public int hashCode() {
        return symptom != null ? symptom.hashCode() : 0;
    }
}
