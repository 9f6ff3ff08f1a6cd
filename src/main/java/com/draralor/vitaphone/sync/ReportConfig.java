/*
 * Process-wide holder for the settings of one report: time range, titles, type, output path, page
 * count and index, and the user's name and id. getInstance creates the single instance on the
 * first call. Every caller then reads and writes the same fields, so values set for one report
 * stay until they are overwritten.
 */
package com.draralor.vitaphone.sync;

public class ReportConfig {
    private static ReportConfig instance;
    /**
     * Number fields start at 0 and text fields at null until a setter is called.
     */
    private long startTime;
    private long endTime;
    private String reportTitle;
    private String reportSubtitle;
    private int reportType;
    private String reportPath;
    private int pageCount;
    private String userName;
    private String userId;
    private int pageIndex;
    
    private ReportConfig() {}
    
    public static ReportConfig getInstance() {
        if (instance == null) {
            instance = new ReportConfig();
        }
        return instance;
    }
    
    // Getters and Setters
    public long getStartTime() { return startTime; }
    public void setStartTime(long time) { this.startTime = time; }
    public long getEndTime() { return endTime; }
    public void setEndTime(long time) { this.endTime = time; }
    public String getReportTitle() { return reportTitle; }
    public void setReportTitle(String title) { this.reportTitle = title; }
    public String getReportSubtitle() { return reportSubtitle; }
    public void setReportSubtitle(String subtitle) { this.reportSubtitle = subtitle; }
    public int getReportType() { return reportType; }
    public void setReportType(int type) { this.reportType = type; }
    public String getReportPath() { return reportPath; }
    public void setReportPath(String path) { this.reportPath = path; }
    public int getPageCount() { return pageCount; }
    public void setPageCount(int count) { this.pageCount = count; }
    public String getUserName() { return userName; }
    public void setUserName(String name) { this.userName = name; }
    public String getUserId() { return userId; }
    public void setUserId(String id) { this.userId = id; }
    public int getPageIndex() { return pageIndex; }
    public void setPageIndex(int index) { this.pageIndex = index; }
}
