/*
 * Carries the result of creating an order: the trade number that a payment call needs and the id
 * of the service bought. It has no logic of its own.
 */
package com.draralor.vitaphone.activity.wallet.bean;

import java.io.Serializable;

/**
 * The order add_order creates for a doctor's service: the trade number to pay and the service id.
 */
public class LabelledAmount implements Serializable {

    /**
     * Stays null until set, so check it before starting a payment.
     */
    private String outTradeNo;
    private long serviceId;

    public String getOutTradeNo() { return outTradeNo; }
    public void setOutTradeNo(String outTradeNo) { this.outTradeNo = outTradeNo; }
    public long getServiceId() { return serviceId; }
    public void setServiceId(long serviceId) { this.serviceId = serviceId; }
}
