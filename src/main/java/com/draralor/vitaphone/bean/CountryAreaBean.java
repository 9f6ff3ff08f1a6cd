/*
 * Holds a country or area name, its code and its calling code, all fixed at construction.
 */
package com.draralor.vitaphone.bean;

import java.io.Serializable;

/**
 * A country or area and its phone calling code, from R.array.area_codes ("86,CN,China").
 */
public class CountryAreaBean implements Serializable, Cloneable {

    private String name;
    private String code;
    private int phoneCode;

    /**
     * The argument order is the reverse of the array entry: "86,CN,China" becomes new
     * CountryAreaBean("China", "CN", 86).
     */
    public CountryAreaBean(String name, String code, int phoneCode) {
        this.name = name;
        this.code = code;
        this.phoneCode = phoneCode;
    }

    /**
     * name and code stay null with this constructor.
     */
    public CountryAreaBean(int phoneCode) {
        this.phoneCode = phoneCode;
    }

    /**
     * 默认区号 +86
     */
    public static CountryAreaBean getDefault() {
        return new CountryAreaBean("China", "CN", 86);
    }

    public String getName() { return name; }
    public String getCode() { return code; }
    public int getPhoneCode() { return phoneCode; }

    @Override
    public CountryAreaBean clone() {
        return new CountryAreaBean(name, code, phoneCode);
    }
}
