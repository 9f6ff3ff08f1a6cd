/*
 * Holds a boolean flag and an account string, both settable. The verify-code login fragment posts
 * it on EventBus after a code send succeeds or fails.
 */
package com.draralor.vitaphone.activity.user.login.event;

/**
 *  Get verify code event
 */

public class VerifyCodeTipEvent {
    private boolean isLoggedIn;
    private String account;

    public VerifyCodeTipEvent(boolean isLoggedIn, String account) {
        this.isLoggedIn = isLoggedIn;
        this.account = account;
    }

    public boolean isShowTip() {
        return isLoggedIn;
    }

    public void setShowTip(boolean loggedIn) {
        isLoggedIn = loggedIn;
    }

    /**
     * Returns the account string from the constructor or setAccount.
     */
    public String getMessage() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }
}
