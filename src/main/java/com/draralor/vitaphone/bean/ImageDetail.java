/*
 * Holds one image's id and file name, with plain accessors and no checks on either.
 */
package com.draralor.vitaphone.bean;

import java.io.Serializable;

/**
 * One image of an imaging case.
 */
public class ImageDetail implements Serializable {

    private long id;
    private String filename;

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public String getFilename() { return filename; }
    public void setFilename(String filename) { this.filename = filename; }
}
