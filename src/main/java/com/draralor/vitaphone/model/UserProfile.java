/*
 * Plain holder for a user's profile: contact and identity strings plus status flags. Each getter
 * and setter stores or returns the value unchanged, with no validation.
 */
package com.draralor.vitaphone.model;

public class UserProfile {

    private String name;

    /**
     * Age is boxed, so it stays null until set, and unboxing it into an int while null throws
     * NullPointerException.
     */
    private Integer age;

    private String phone;

    private String email;

    private String address;

    private String idCard;

    /**
     * The boolean flags default to false, so a new profile reads as unregistered, unverified, not
     * premium, unbound and offline.
     */
    private boolean registered;

    private boolean emailVerified;

    private boolean premium;    //是否是会员

    private boolean bound;

    private boolean online;

    public boolean isBound() {
        return bound;
    }

    public void setBound(boolean bound) {
        this.bound = bound;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getAge() {
        return age;
    }

    public void setAge(Integer age) {
        this.age = age;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public boolean isRegistered() {
        return registered;
    }

    public void setRegistered(boolean registered) {
        this.registered = registered;
    }

    public boolean isEmailVerified() {
        return emailVerified;
    }

    public void setEmailVerified(boolean emailVerified) {
        this.emailVerified = emailVerified;
    }

    public boolean isPremium() {
        return premium;
    }

    public void setPremium(boolean premium) {
        this.premium = premium;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }
}
