// Stand-in for the Hyphenate (Easemob) IM SDK, which cannot be had: see chat/EMClient for how it
// relays through the app server stand-in.
package com.hyphenate.chat;

/**
 * Values are stored only: EMClient.init ignores the options entirely.
 */
public class EMOptions {
    boolean acceptInvitationAlways = true;
    boolean autoLogin = true;
    boolean useHttps;

    public void setAcceptInvitationAlways(boolean value) {
        acceptInvitationAlways = value;
    }

    public void setAutoLogin(boolean value) {
        autoLogin = value;
    }

    public void setUseHttps(boolean value) {
        useHttps = value;
    }
}
