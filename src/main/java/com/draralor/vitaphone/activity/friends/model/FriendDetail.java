/*
 * Plain holder for a friend's details (enabled flag, nickname, phone, email, last time, type, memo
 * and birthday), with no logic of its own.
 */
package com.draralor.vitaphone.activity.friends.model;

public class FriendDetail {

    /**
     * There is no constructor, so every field keeps its Java default until set; for example,
     * enabled starts false.
     */
    private boolean enabled;
    private String nickname;
    private String phone;
    private   String email;
    private  long lastTime;
    private int  type;
    private String memo;
    /**
     * Kept as text, unlike the numeric lastTime, so this class does no date parsing.
     */
    private String birthday;

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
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

    public long getLastTime() {
        return lastTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }
}
