/*
 * Holds one package for sale with its price, several int settings, a text field, its included
 * services and a selection flag. Values are stored as given, and nothing here works out a price or
 * a period from them.
 */
package com.draralor.vitaphone.bean;

import java.io.Serializable;

/**
 * A service package offered for sale (wallet).
 */
public class ServiceMainGood implements Serializable {

    private long id;
    private String name;
    private String desc;
    /**
     * A float price may not be exact in cents; format it before display.
     */
    private float price;
    private int ptype;
    private int cycle;
    private int time;
    private int unit;
    private String timeOrCycler;
    /**
     * Null until set; the getter returns the same list, so edits a caller makes change this
     * package.
     */
    private java.util.List<ServiceGood> saasList;
    /**
     * Starts false; a screen that allows only one package at a time has to clear the flag on the
     * others.
     */
    private boolean selected;

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getDesc() { return desc; }
    public void setDesc(String desc) { this.desc = desc; }
    public float getPrice() { return price; }
    public void setPrice(float price) { this.price = price; }
    public int getPtype() { return ptype; }
    public void setPtype(int ptype) { this.ptype = ptype; }
    public int getCycle() { return cycle; }
    public void setCycle(int cycle) { this.cycle = cycle; }
    public int getTime() { return time; }
    public void setTime(int time) { this.time = time; }
    public int getUnit() { return unit; }
    public void setUnit(int unit) { this.unit = unit; }
    public String getTimeOrCycler() { return timeOrCycler; }
    public void setTimeOrCycler(String timeOrCycler) { this.timeOrCycler = timeOrCycler; }
    public java.util.List<ServiceGood> getSaasList() { return saasList; }
    public void setSaasList(java.util.List<ServiceGood> saasList) { this.saasList = saasList; }
    public boolean isSelected() { return selected; }
    public void setSelected(boolean selected) { this.selected = selected; }
}
