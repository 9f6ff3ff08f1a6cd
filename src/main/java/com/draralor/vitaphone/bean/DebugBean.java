/*
 * Collects one trace entry: a class name, a method name, an int progress step, a long named ts and
 * a free-form params string.
 */
package com.draralor.vitaphone.bean;

import java.io.Serializable;

/**
 * A debug trace sent to the server.
 */
public class DebugBean implements Serializable {

    private String className;
    private String methodName;
    /**
     * A plain int with no range check here; the sender decides what each step number means.
     */
    private int methodProgress;
    private long ts;
    private String params;

    public String getClassName() { return className; }
    public void setClassName(String className) { this.className = className; }
    public String getMethodName() { return methodName; }
    public void setMethodName(String methodName) { this.methodName = methodName; }
    public int getMethodProgress() { return methodProgress; }
    public void setMethodProgress(int methodProgress) { this.methodProgress = methodProgress; }
    public long getTs() { return ts; }
    public void setTs(long ts) { this.ts = ts; }
    public String getParams() { return params; }
    public void setParams(String params) { this.params = params; }
}
