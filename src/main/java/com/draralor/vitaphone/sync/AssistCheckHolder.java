/*
 * Holds one shared AssistCheckBean and a checked flag in an eagerly created singleton, so
 * different screens read and write the same assist-check result.
 */
package com.draralor.vitaphone.sync;

import com.draralor.vitaphone.bean.healthprofile.AssistCheckBean;

/**
 * Description	：辅助检查结果
 */

public class AssistCheckHolder {

    private AssistCheckHolder() {

    }

    private static AssistCheckHolder instance = new AssistCheckHolder();

    public static AssistCheckHolder getInstance() {

        return instance;
    }

    /**
     * Writes through instance rather than this. The constructor is private and only instance is
     * ever built, so both refer to the same object. This returns the bean to null and the flag to
     * false.
     */
    public void reset() {
        instance.setAssistCheckBean(null);
        instance.setAssistChecked(false);
    }

    private AssistCheckBean  assistCheckBean;

    private boolean assistChecked;

    public AssistCheckBean getAssistCheckBean() {
        return assistCheckBean;
    }

    public void setAssistCheckBean(AssistCheckBean assistCheckBean) {
        this.assistCheckBean = assistCheckBean;
    }

    public boolean isAssistChecked() {
        return assistChecked;
    }

    public void setAssistChecked(boolean assistChecked) {
        this.assistChecked = assistChecked;
    }
}
