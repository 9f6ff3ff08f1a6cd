/*
 * Serializable holder of a team's numeric id and display name, read and written through plain
 * getters and setters.
 */
package com.draralor.vitaphone.bean;

import java.io.Serializable;

/**
 * A doctor team.
 */
public class TeamInfoBean implements Serializable {

    private long id;
    private String name;

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
}
