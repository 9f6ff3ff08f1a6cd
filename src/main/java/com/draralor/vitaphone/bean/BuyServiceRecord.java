/*
 * Holds a bought package's name, two long time fields and an int status with plain accessors and
 * no checks; Serializable lets it ride in an Intent extra.
 */
package com.draralor.vitaphone.bean;

import java.io.Serializable;

/**
 * A bought service package (wallet record).
 */
public class BuyServiceRecord implements Serializable {

    private String name;
    private long time;
    private long ets;
    private int status;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public long getTime() { return time; }
    public void setTime(long time) { this.time = time; }
    public long getEts() { return ets; }
    public void setEts(long ets) { this.ets = ets; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
}
