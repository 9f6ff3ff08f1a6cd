/*
 * Holds one imaging case with its own id, a pid, a location, a check time and the list of its
 * images.
 */
package com.draralor.vitaphone.bean;

import java.io.Serializable;

/**
 * An imaging case (location, check time) with its images.
 */
public class ImageCaseInfo implements Serializable {

    private long id;
    private long pid;
    private String location;
    private long checkts;
    /**
     * Null until set; the getter hands back the same list object, so changes a caller makes show
     * up in this case.
     */
    private java.util.List<ImageDetail> imageList;

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public long getPid() { return pid; }
    public void setPid(long pid) { this.pid = pid; }
    public String getLocation() { return location; }
    public void setLocation(String location) { this.location = location; }
    public long getCheckts() { return checkts; }
    public void setCheckts(long checkts) { this.checkts = checkts; }
    public java.util.List<ImageDetail> getImageList() { return imageList; }
    public void setImageList(java.util.List<ImageDetail> imageList) { this.imageList = imageList; }
}
