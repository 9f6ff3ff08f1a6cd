/*
 * Plain holder that pairs a tip message with a flag saying whether the tip should show; these
 * start as null and false until the setters run.
 */
package com.draralor.vitaphone.activity.user;

public class LoginTipInfo {
    private String message;
    private boolean showTip;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isShowTip() {
        return showTip;
    }

    public void setShowTip(boolean showTip) {
        this.showTip = showTip;
    }
}
