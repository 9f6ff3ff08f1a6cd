/*
 * Holds one refund entry as plain fields: a title, an int code, an amount, a trade number, four
 * timestamps and a remark. Nothing here picks which timestamp belongs to which code, so callers
 * choose.
 */
package com.draralor.vitaphone.activity.wallet.bean;

import java.io.Serializable;

/**
 * One refund record (get_refund_record_list); type 0 = in progress, 1 = refunded, 2 = refused.
 */
public class TransactionRecord implements Serializable {

    private String title;
    private int type;
    /**
     * amount is a double while the wallet prices elsewhere are floats, so convert explicitly when
     * mixing them.
     */
    private double amount;
    private String tradeNo;
    /**
     * Each time field starts at 0 and stays 0 if never set, so treat 0 as "no time" rather than as
     * a real instant.
     */
    private long createTime;
    private long payTime;
    private long refundTime;
    private long updateTime;
    private String remark;

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public double getAmount() { return amount; }
    public void setAmount(double amount) { this.amount = amount; }
    public String getTradeNo() { return tradeNo; }
    public void setTradeNo(String tradeNo) { this.tradeNo = tradeNo; }
    public long getCreateTime() { return createTime; }
    public void setCreateTime(long createTime) { this.createTime = createTime; }
    public long getPayTime() { return payTime; }
    public void setPayTime(long payTime) { this.payTime = payTime; }
    public long getRefundTime() { return refundTime; }
    public void setRefundTime(long refundTime) { this.refundTime = refundTime; }
    public long getUpdateTime() { return updateTime; }
    public void setUpdateTime(long updateTime) { this.updateTime = updateTime; }
    public String getRemark() { return remark; }
    public void setRemark(String remark) { this.remark = remark; }
}
