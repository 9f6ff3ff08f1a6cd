/*
 * Immutable holder for one reading; every field is set once through the full constructor.
 */
package com.draralor.vitaphone.model;

/**
 * One blood-pressure reading of a trend chart: systolic, diastolic, heart rate, the time of day
 * as text ("HH:mm:ss" or the chart's pattern) and the time in millis.
 */
public class InfoModel {

    private final int sys;
    private final int dia;
    private final int hr;
    private final String time;
    private final long timestamp;

    public InfoModel(int sys, int dia, int hr) {
        // Readings built this way carry an empty time text and a timestamp of 0.
        this(sys, dia, hr, "", 0);
    }

    public InfoModel(int sys, int dia, int hr, String time) {
        this(sys, dia, hr, time, 0);
    }

    /**
     * The other constructors delegate here; time is stored as given, null included.
     */
    public InfoModel(int sys, int dia, int hr, String time, long timestamp) {
        this.sys = sys;
        this.dia = dia;
        this.hr = hr;
        this.time = time;
        this.timestamp = timestamp;
    }

    public int getSys() { return sys; }
    public int getDia() { return dia; }
    public int getHr() { return hr; }
    public String getTime() { return time; }
    public long getTimestamp() { return timestamp; }
}
