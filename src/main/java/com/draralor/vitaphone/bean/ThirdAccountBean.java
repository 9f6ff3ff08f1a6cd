/*
 * Serializable holder of a single int login-type code, which this class stores but never
 * interprets.
 */
package com.draralor.vitaphone.bean;

import java.io.Serializable;

/**
 * A third-party account bound to the user.
 */
public class ThirdAccountBean implements Serializable {

    private int logintype;

    public int getLogintype() { return logintype; }
    public void setLogintype(int logintype) { this.logintype = logintype; }
}
