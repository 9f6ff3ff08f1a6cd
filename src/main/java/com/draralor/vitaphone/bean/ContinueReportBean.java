/*
 * A plain mutable record for one continuous-measurement report (id, sts, ets, data_source,
 * locate_id, pid). ContinueListAdapter reads it for its row text.
 */
package com.draralor.vitaphone.bean;

public class ContinueReportBean {
    private long id;
    /**
     * ContinueListAdapter passes sts and ets to DateUtils.formatMillis when it binds a row.
     */
    private long sts;
    private long ets;
    private int data_source;
    private int locate_id;
    /**
     * Only stored and returned here; no code shown reads it.
     */
    private long pid;


    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getSts() {
        return sts;
    }

    public void setSts(long sts) {
        this.sts = sts;
    }

    public long getEts() {
        return ets;
    }

    public void setEts(long ets) {
        this.ets = ets;
    }

    public int getData_source() {
        return data_source;
    }

    public void setData_source(int data_source) {
        this.data_source = data_source;
    }

    public int getLocate_id() {
        return locate_id;
    }

    public void setLocate_id(int locate_id) {
        this.locate_id = locate_id;
    }

    public long getPid() {
        return pid;
    }

    public void setPid(long pid) {
        this.pid = pid;
    }
}
