/*
 * Holds one boxed pay-state code for an order.
 */
package com.draralor.vitaphone.activity.wallet.bean;

import java.io.Serializable;

/**
 * An order's pay state (get_order_pay_state); consultStatus 1 = paid.
 */
public class OrderInfo implements Serializable {

    /**
     * Being boxed, it is null when unset, and unboxing it to compare with 1 would throw, so check
     * for null or use equals.
     */
    private Integer consultStatus;

    public Integer getConsultStatus() { return consultStatus; }
    public void setConsultStatus(Integer consultStatus) { this.consultStatus = consultStatus; }
}
