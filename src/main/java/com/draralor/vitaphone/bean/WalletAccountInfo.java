/*
 * Plain holder for an account's wallet figures, all kept as long, with accessors and a toString
 * for logging; it has no persistence or logic of its own.
 */
package com.draralor.vitaphone.bean;

public class WalletAccountInfo {
    /**
     * 账号
     */
    private long aid;
    /**
     * 余额
     */
    private long money;
    /**
     * 豆
     */
    private long bean;
    /**
     * 时间
     */
    private long update;

    public long getAid() {
        return aid;
    }

    public void setAid(long aid) {
        this.aid = aid;
    }

    public long getMoney() {
        return money;
    }

    public void setMoney(long money) {
        this.money = money;
    }

    public long getBean() {
        return bean;
    }

    public void setBean(long bean) {
        this.bean = bean;
    }

    public long getUpdate() {
        return update;
    }

    public void setUpdate(long update) {
        this.update = update;
    }

    /**
     * Prints the four fields in declaration order, so a field added later must also be added here
     * to appear in logs.
     */
    @Override
    public String toString() {
        return "WalletAccountInfo{" +
                "aid=" + aid +
                ", money=" + money +
                ", bean=" + bean +
                ", update=" + update +
                '}';
    }
}
