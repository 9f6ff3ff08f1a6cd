/*
 * Holds one set of measured vital signs. The setters store values as given, with no range checks.
 */
package com.draralor.vitaphone.model;

public class VitalSigns {

    /**
     * heartRate and spo2 are whole numbers and the rest are floats. All default to 0, so a value
     * never set reads the same as a measured zero.
     */
    private int heartRate;//心率

    private int spo2;//血氧

    private float temperature;//体温

    private float systolic;//收缩压

    private float diastolic;//舒张压

    private float pulseRate;//脉率

    private float respiration;//呼吸

    private float weight;//体重

    public int getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    public int getSpo2() {
        return spo2;
    }

    public void setSpo2(int spo2) {
        this.spo2 = spo2;
    }

    public float getTemperature() {
        return temperature;
    }

    public void setTemperature(float temperature) {
        this.temperature = temperature;
    }

    public float getSystolic() {
        return systolic;
    }

    public void setSystolic(float systolic) {
        this.systolic = systolic;
    }

    public float getDiastolic() {
        return diastolic;
    }

    public void setDiastolic(float diastolic) {
        this.diastolic = diastolic;
    }

    public float getPulseRate() {
        return pulseRate;
    }

    public void setPulseRate(float pulseRate) {
        this.pulseRate = pulseRate;
    }

    public float getRespiration() {
        return respiration;
    }

    public void setRespiration(float respiration) {
        this.respiration = respiration;
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }
}
