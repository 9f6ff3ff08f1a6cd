/*
 * Holds a department's int id and name, set through plain setters with no checks.
 */
package com.draralor.vitaphone.bean;

import java.io.Serializable;

/**
 * A second-level hospital department.
 */
public class SecondDepartmentBean implements Serializable {

    private int id;
    private String name;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
}
