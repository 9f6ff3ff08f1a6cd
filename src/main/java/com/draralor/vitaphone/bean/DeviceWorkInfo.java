/*
 * Groups the four values of one device status report: a work-state code, voltage, storage and the
 * id of a continuous measurement, each readable and replaceable through accessors.
 */
package com.draralor.vitaphone.bean;

/**
 * 设备心跳包数据
 */

public class DeviceWorkInfo {

    private int voltage;
    private int storage;
    private String continuousMeaId;
    private int state;


    /**
     * Parameters come state first, then voltage, storage and the id, which differs from the field
     * order above. Swapping two int arguments still compiles, with no error to flag it.
     */
    public DeviceWorkInfo(int state, int voltage, int storage, String continuousMeaId) {
        this.state = state;
        this.voltage = voltage;
        this.storage = storage;
        this.continuousMeaId = continuousMeaId;
    }

    public int getVoltage() {
        return voltage;
    }

    public void setVoltage(int voltage) {
        this.voltage = voltage;
    }

    public int getStorage() {
        return storage;
    }

    public void setStorage(int storage) {
        this.storage = storage;
    }

    public String getContinuousMeaId() {
        return continuousMeaId;
    }

    public void setContinuousMeaId(String continuousMeaId) {
        this.continuousMeaId = continuousMeaId;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }


    @Override
    public String toString() {
        return "DeviceWorkInfo{" +
                "state=" + state +
                ", voltage=" + voltage +
                ", storage=" + storage +
                ", continuousMeaId='" + continuousMeaId + '\'' +
                '}';
    }
}
