/*
 * Models one disease-history entry that is serialized with fastjson and compared by disease name.
 * The illness and other fields are linked through their setters, so after either setter both hold
 * the same text, while the constructors assign them separately. equals and hashCode look only at
 * illness, which lets collections treat two entries for the same disease as duplicates.
 * equalsAllValue gives the full field-by-field comparison for when ids and times matter.
 */
package com.draralor.vitaphone.bean.disease;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class DiseaseHistoryBean implements Serializable {

    private long id;

    private long pid;

    private long mhid;//数据库返回的id

    private int illnesstime;//发现时长

    private int isother;//判断是否为其他输入的疾病

    private String other;    //其他输入

    private String code;    //疾病编码

    private String illness; //疾病名称

    private int cnid;

    /**
     * Left out of serialized JSON by the annotation and ignored by both equals methods, so it
     * carries only selection state.
     */
    @JSONField(serialize = false)
    boolean isSelect;

    public long getMhid() {
        return mhid;
    }

    public void setMhid(long mhid) {
        this.mhid = mhid;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getIllness() {
        return illness;
    }

    /**
     * Also overwrites other, so a later getOther returns this name; calling setOther afterwards
     * replaces both fields again.
     */
    public void setIllness(String illness) {
        this.illness = illness;
        this.other = illness;
    }

    public int getIllnesstime() {
        return illnesstime;
    }

    public void setIllnesstime(int illnesstime) {
        this.illnesstime = illnesstime;
    }

    public int getIsother() {
        return isother;
    }

    public void setIsother(int isother) {
        this.isother = isother;
    }

    public String getOther() {
        return other;
    }

    /**
     * Mirrors setIllness: whichever of the two setters runs last decides the text of both fields.
     */
    public void setOther(String other) {
        this.other = other;
        this.illness = other;
    }

    public int getCnid() {
        return cnid;
    }

    public void setCnid(int cnid) {
        this.cnid = cnid;
    }

    public long getPid() {
        return pid;
    }

    public void setPid(long pid) {
        this.pid = pid;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }


    public DiseaseHistoryBean() {}

    /**
     * Assigns other and illness independently, so an instance built here can hold different texts
     * in them until one of the setters is used.
     */
    public DiseaseHistoryBean(long id, long pid, long mhid,int illnesstime, int isother,String other, String code, String illness, int cnid) {
        this.id = id;
        this.pid = pid;
        this.mhid = mhid;
        this.illnesstime = illnesstime;
        this.isother = isother;
        this.other = other;
        this.code = code;
        this.illness = illness;
        this.cnid = cnid;
    }

    public DiseaseHistoryBean(long id, long pid, long mhid, int illnesstime, int isother, String other, String code, String illness, int cnid, boolean isSelect) {
        this.id = id;
        this.pid = pid;
        this.mhid=mhid;
        this.illnesstime = illnesstime;
        this.isother = isother;
        this.other = other;
        this.code = code;
        this.illness = illness;
        this.cnid = cnid;
        this.isSelect = isSelect;
    }


    @Override
    public String toString() {
        return "DiseaseHistoryBean{" +
                "id=" + id +
                ", pid=" + pid +
                ", mhid=" + mhid +
                ", illnesstime=" + illnesstime +
                ", isother=" + isother +
                ", other='" + other + '\'' +
                ", code='" + code + '\'' +
                ", illness='" + illness + '\'' +
                ", cnid=" + cnid +
                ", isSelect=" + isSelect +
                '}';
    }

    /**
     * Equal when illness matches, with null equal to null; id, pid, mhid and every other field are
     * ignored. For example, two entries with the same name and mhid 5 and 9 are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DiseaseHistoryBean bean = (DiseaseHistoryBean) o;
        return illness != null ? illness.equals(bean.getIllness()) : bean.getIllness() == null;
    }

    /**
     * Compares every field except isSelect, with the strings compared null-aware; the same two
     * entries with mhid 5 and 9 differ here at the mhid check.
     */
    public boolean equalsAllValue(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DiseaseHistoryBean that = (DiseaseHistoryBean) o;

        if (id != that.id) return false;
        if (pid != that.pid) return false;
        if (mhid != that.mhid) return false;
        if (illnesstime != that.illnesstime) return false;
        if (isother != that.isother) return false;
        if (cnid != that.cnid) return false;
        if (other != null ? !other.equals(that.getOther()) : that.getOther() != null) return false;
        if (code != null ? !code.equals(that.getCode()) : that.getCode() != null) return false;
        return illness != null ? illness.equals(that.getIllness()) : that.getIllness() == null;
    }

    /**
     * Hashes illness alone, 0 when null, which keeps it consistent with equals.
     */
    @Override
    public int hashCode() {
        return illness != null ? illness.hashCode() : 0;
    }

}
