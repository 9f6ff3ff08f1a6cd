/*
 * Holds a price, a whole-number count and a name for one doctor's service, with no checks on any
 * of them.
 */
package com.draralor.vitaphone.activity.wallet.bean;

import java.io.Serializable;

/**
 * A doctor's service setting (get_doctor_server_setting): price, minutes and name.
 */
public class ProductItem implements Serializable {

    /**
     * A float price may not be exact in cents; format it before display.
     */
    private float price;
    private int count;
    private String name;

    public float getPrice() { return price; }
    public void setPrice(float price) { this.price = price; }
    public int getCount() { return count; }
    public void setCount(int count) { this.count = count; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
}
