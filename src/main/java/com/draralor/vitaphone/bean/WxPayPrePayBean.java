/*
 * Serializable holder of one order's pre-pay id, nonce and timestamp, all three kept as text (the
 * timestamp included), with plain getters and setters.
 */
package com.draralor.vitaphone.bean;

import java.io.Serializable;

/**
 * The WeChat pre-pay order the server returns.
 */
public class WxPayPrePayBean implements Serializable {

    private String prepayid;
    private String nonceStr;
    private String timeStamp;

    public String getPrepayid() { return prepayid; }
    public void setPrepayid(String prepayid) { this.prepayid = prepayid; }
    public String getNonceStr() { return nonceStr; }
    public void setNonceStr(String nonceStr) { this.nonceStr = nonceStr; }
    public String getTimeStamp() { return timeStamp; }
    public void setTimeStamp(String timeStamp) { this.timeStamp = timeStamp; }
}
