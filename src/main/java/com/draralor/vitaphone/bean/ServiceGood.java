/*
 * Holds one service of a package, a long said, a name and a description, with plain accessors and
 * no checks.
 */
package com.draralor.vitaphone.bean;

import java.io.Serializable;

/**
 * One service inside a service package.
 */
public class ServiceGood implements Serializable {

    private long said;
    private String name;
    private String desc;

    public long getSaid() { return said; }
    public void setSaid(long said) { this.said = said; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getDesc() { return desc; }
    public void setDesc(String desc) { this.desc = desc; }
}
