/*
 * Groups the names of the files produced by one measurement (ECG, pulse rate, heart rate, NIBP,
 * ECG cycle, gravity and result) with the measurement time, a type code and the user id they
 * belong to. Each accessor reads or writes one field with no validation. The class does not
 * implement Serializable, so it cannot be written with Java object serialization as it stands.
 */
package com.draralor.vitaphone.bean;

public class MeausreData {
    /**
     * Kept as a string with no format enforced here, so sorting or comparing by time depends on
     * whatever format the caller writes.
     */
    private String measureTime;
    /**
     * A bare int with no constants in this class limiting it, so any value is accepted and zero
     * means unset.
     */
    private int measureType;
    private String ecgFileName;
    private String prFileName;
    private String hrFileName;
    private String nibpFileName;
    private String ecgCycleFileName;
    private String gravityFileName;
    private String resultFileName;
    /**
     * Kept as a string, unlike the numeric ids used by some other beans in this package.
     */
    private String userId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getMeasureTime() {
        return measureTime;
    }

    public void setMeasureTime(String measureTime) {
        this.measureTime = measureTime;
    }

    public int getMeasureType() {
        return measureType;
    }

    public void setMeasureType(int measureType) {
        this.measureType = measureType;
    }

    public String getEcgFileName() {
        return ecgFileName;
    }

    public void setEcgFileName(String ecgFileName) {
        this.ecgFileName = ecgFileName;
    }

    public String getPrFileName() {
        return prFileName;
    }

    public void setPrFileName(String prFileName) {
        this.prFileName = prFileName;
    }

    public String getHrFileName() {
        return hrFileName;
    }

    public void setHrFileName(String hrFileName) {
        this.hrFileName = hrFileName;
    }

    public String getNibpFileName() {
        return nibpFileName;
    }

    public void setNibpFileName(String nibpFileName) {
        this.nibpFileName = nibpFileName;
    }

    public String getEcgCycleFileName() {
        return ecgCycleFileName;
    }

    public void setEcgCycleFileName(String ecgCycleFileName) {
        this.ecgCycleFileName = ecgCycleFileName;
    }

    public String getGravityFileName() {
        return gravityFileName;
    }

    public void setGravityFileName(String gravityFileName) {
        this.gravityFileName = gravityFileName;
    }

    public String getResultFileName() {
        return resultFileName;
    }

    public void setResultFileName(String resultFileName) {
        this.resultFileName = resultFileName;
    }
}
