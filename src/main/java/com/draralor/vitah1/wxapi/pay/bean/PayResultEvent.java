/*
 * Mutable carrier for one payment outcome. A payment handler fills code, transaction, errStr and
 * openId through setters, and subscribers read them back; until set they stay 0 or null.
 */
package com.draralor.vitah1.wxapi.pay.bean;

/**
 * The result of a payment (WeChat, Alipay or UnionPay), posted on the EventBus; code 0 = paid.
 */
public class PayResultEvent {

    private int code;
    private String transaction;
    private String errStr;
    private String openId;

    public int getCode() { return code; }
    public void setCode(int code) { this.code = code; }
    public String getTransaction() { return transaction; }
    public void setTransaction(String transaction) { this.transaction = transaction; }
    public String getErrStr() { return errStr; }
    public void setErrStr(String errStr) { this.errStr = errStr; }
    public String getOpenId() { return openId; }
    public void setOpenId(String openId) { this.openId = openId; }
}
