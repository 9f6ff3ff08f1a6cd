/*
 * Holds one measurement for the chart: an abnormal flag, diastolic, systolic and heart-rate
 * integers, three float values, a timestamp, and a CalendarDate derived from that timestamp on
 * request.
 */
package com.draralor.vitaphone.views.chart;

public class MeasurePoint {

    boolean abnormal;

    private int heartRate;

    private int diastolic;

    private int systolic;

    Long timestamp;

    float primaryValue;

    float secondaryValue;

    float tertiaryValue;

    CalendarDate date;

    /**
     * Stays -1 until setIndex is called.
     */
    int index = -1;

    public int getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    public int getDiastolic() {
        return diastolic;
    }

    public int getSystolic() {
        return systolic;
    }

    boolean selected = false;

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public float getPrimaryValue() {
        return primaryValue;
    }

    public float getSecondaryValue() {
        return secondaryValue;
    }

    public float getTertiaryValue() {
        return tertiaryValue;
    }

    public boolean isAbnormal() {
        return abnormal;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setPrimaryValue(float primaryValue) {
        this.primaryValue = primaryValue;
    }

    public void setSecondaryValue(float secondaryValue) {
        this.secondaryValue = secondaryValue;
    }

    public void setTertiaryValue(float tertiaryValue) {
        this.tertiaryValue = tertiaryValue;
    }

    public void setDiastolic(int diastolic) {
        this.diastolic = diastolic;
    }

    public void setSystolic(int systolic) {
        this.systolic = systolic;
    }

    /**
     * When timestamp is null, date keeps its earlier value, null at first. Setting the timestamp
     * alone does not update date, so this must run again after setTimestamp.
     */
    public void buildDate() {
        if (timestamp != null) {
            date = new CalendarDate(timestamp);
        }
    }

    /**
     * Null until buildDate has run with a timestamp set.
     */
    public CalendarDate getDate() {
        return date;
    }

    public void setAbnormal(boolean abnormal) {
        this.abnormal = abnormal;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

}
