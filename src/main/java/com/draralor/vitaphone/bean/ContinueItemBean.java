/*
 * Holds one reading as three ints and one long, set and read through plain accessors. Nothing
 * validates ranges, so an unset reading reads as all zeros.
 */
package com.draralor.vitaphone.bean;

import java.io.Serializable;

/**
 * One reading of a continuous measurement.
 */
public class ContinueItemBean implements Serializable {

    private int sys;
    private int dia;
    private int hr;
    private long sts;

    public int getSys() { return sys; }
    public void setSys(int sys) { this.sys = sys; }
    public int getDia() { return dia; }
    public void setDia(int dia) { this.dia = dia; }
    public int getHr() { return hr; }
    public void setHr(int hr) { this.hr = hr; }
    public long getSts() { return sts; }
    public void setSts(long sts) { this.sts = sts; }
}
