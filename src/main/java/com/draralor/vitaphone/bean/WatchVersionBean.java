/*
 * Plain holder of three version strings, filled either through the three-argument constructor or
 * through the setters; it stores no other state and does no parsing.
 */
package com.draralor.vitaphone.bean;

public class WatchVersionBean {
    /**
     * 手表软件版本
     */
    private String watchSoft;
    /**
     * 参数软件版本
     */
    private String parameterSoft;
    /**
     * 手表硬件信息
     */
    private String watchHardware;

    public WatchVersionBean() {
    }

    /**
     * Arguments follow the field order watchSoft, parameterSoft, then watchHardware, and each is
     * stored as given, including null.
     */
    public WatchVersionBean(String watchSoft, String parameterSoft, String watchHardware) {
        this.watchSoft = watchSoft;
        this.parameterSoft = parameterSoft;
        this.watchHardware = watchHardware;
    }

    public String getWatchSoft() {
        return watchSoft;
    }

    public void setWatchSoft(String watchSoft) {
        this.watchSoft = watchSoft;
    }

    public String getParameterSoft() {
        return parameterSoft;
    }

    public void setParameterSoft(String parameterSoft) {
        this.parameterSoft = parameterSoft;
    }

    public String getWatchHardware() {
        return watchHardware;
    }

    public void setWatchHardware(String watchHardware) {
        this.watchHardware = watchHardware;
    }

    /**
     * Used for log output; the fields appear in declaration order.
     */
    @Override
    public String toString() {
        return "WatchVersionBean [watchSoft=" + watchSoft + ", parameterSoft="
                + parameterSoft + ", watchHardware=" + watchHardware + "]";
    }

}
