/*
 * Carries one replay sample of sys, dia, hr and two wave values as ints, with an empty constructor
 * for setting fields one at a time and a full constructor that sets all five at once.
 */
package com.draralor.vitaphone.bean;

public class NibpReplayBean {

    private int sys;
    private int dia;
    private int hr;
    private int ehbWave;
    private int ecgWave;

    public NibpReplayBean() {
    }

    /**
     * Argument order is sys, dia, hr, ehbWave, ecgWave; since all five are ints, swapping two
     * still compiles without warning.
     */
    public NibpReplayBean(int sys, int dia, int hr, int ehbWave, int ecgWave) {
        this.sys = sys;
        this.dia = dia;
        this.hr = hr;
        this.ehbWave = ehbWave;
        this.ecgWave = ecgWave;
    }

    public int getHr() {
        return hr;
    }

    public void setHr(int hr) {
        this.hr = hr;
    }

    public int getEcgWave() {
        return ecgWave;
    }

    public void setEcgWave(int ecgWave) {
        this.ecgWave = ecgWave;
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

    public int getEhbWave() {
        return ehbWave;
    }

    public void setEhbWave(int ehbWave) {
        this.ehbWave = ehbWave;
    }

    @Override
    public String toString() {
        // All five fields are printed, and none can be null because each is a primitive.
        return "NibpReplayBean{" +
                "sys=" + sys +
                ", dia=" + dia +
                ", hr=" + hr +
                ", ehbWave=" + ehbWave +
                ", ecgWave=" + ecgWave +
                '}';
    }
}
