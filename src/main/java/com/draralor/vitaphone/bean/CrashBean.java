/*
 * Carries a crash trace string and a long timestamp through getters and setters, starting unset
 * from the no-argument constructor.
 */
package com.draralor.vitaphone.bean;

public class CrashBean {
    private String trace;
    private long ts;

    private String androidVersion;
    private String appVersion;
    private String phoneType;

    public CrashBean() {
    }

    public String getTrace() {
        return trace;
    }

    public void setTrace(String trace) {
        this.trace = trace;
    }

    public long getTs() {
        return ts;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }
}
