/*
 * Plain holder for a relation label and a drawable id.
 */
package com.draralor.vitaphone.activity.friends.bean;

/**
 * One entry of the relation picker: the relation label and its background drawable id (negative
 * for none).
 */
public class AddRelationBean {
    private String relation;
    /**
     * Starts at -1, so an entry never given a color counts as having none.
     */
    private int color = -1;

    public String getRelation() {
        return relation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
