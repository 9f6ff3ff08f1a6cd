/*
 * Serializable holder for one selectable question: its text, a selection flag and an int named
 * multible.
 */
package com.draralor.vitaphone.bean;

import java.io.Serializable;

/**
 * 问题bean
 */
public class PlanIssueBean implements Serializable {
    /**
     * The fixed serialVersionUID lets instances serialized before a field was added still be read,
     * with the new field at its default.
     */
    private static final long serialVersionUID = 2426236486990476142L;
    /**
     * 是否选中 true 选中 false 没有选中
     */
    private boolean isSelected;
    /**
     * 内容
     */
    private String issue;

    private int multible;

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public String getIssue() {
        return issue;
    }

    public void setIssue(String issue) {
        this.issue = issue;
    }

    public int getMultible() {
        return multible;
    }

    public void setMultible(int multible) {
        this.multible = multible;
    }

}
