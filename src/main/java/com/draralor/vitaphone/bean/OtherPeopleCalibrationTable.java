/*
 * Holds a fixed time and two pressures set at construction; only the picked flag can change later.
 */
package com.draralor.vitaphone.bean;

/**
 * A calibration of another user offered for reuse: when it was taken, its pressures and whether
 * it is the one picked.
 */
public class OtherPeopleCalibrationTable {

    private long sts;
    private int sys;
    private int dia;
    /**
     * Starts false, and a list that allows a single pick must clear the others itself.
     */
    private boolean select;

    public OtherPeopleCalibrationTable(long sts, int sys, int dia) {
        this.sts = sts;
        this.sys = sys;
        this.dia = dia;
    }

    public long getSts() { return sts; }
    public int getSys() { return sys; }
    public int getDia() { return dia; }
    public boolean isSelect() { return select; }
    public void setSelect(boolean select) { this.select = select; }
}
