/*
 * Plain holder for one phone-book contact: an int id, a display name and a number.
 */
package com.draralor.vitaphone.activity.friends.bean;

/**
 * A contact read from the phone book: its id, display name and number.
 */
public class PhoneItem {
    /**
     * The id stays 0 until setId is called. Nothing here checks for duplicate ids or validates the
     * number's format.
     */
    private int id;
    private String name;
    private String number;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
