/*
 * Holds four integers read from a JSONObject under the keys activeauth, passiveauth, sys and dia.
 * createFromJSONObject is the factory that builds one from such an object.
 */
package com.draralor.vitaphone.bean;

import com.draralor.vitaphone.util.JsonUtils;

import org.json.JSONObject;

public class AuthorityBean {

    private int passiveauth;
    private int sys;
    private int dia;
    private int activeauth;


    public int getPassiveauth() {
        return passiveauth;
    }

    public void setPassiveauth(int passiveauth) {
        this.passiveauth = passiveauth;
    }

    public int getSys() {
        return sys;
    }

    public void setSys(int sys) {
        this.sys = sys;
    }

    public int getDia() {
        return dia;
    }

    public void setDia(int dia) {
        this.dia = dia;
    }

    public int getActiveauth() {
        return activeauth;
    }

    public void setActiveauth(int activeauth) {
        this.activeauth = activeauth;
    }


    /**
     * Each key is read through JsonUtils.getInt and copied to the setter of the same name. For a
     * missing or non-numeric key, the stored value is whatever JsonUtils.getInt returns.
     */
    public static AuthorityBean createFromJSONObject(JSONObject result) {
        AuthorityBean bean = new AuthorityBean();

        int activeauth = JsonUtils.getInt(result, "activeauth");
        int passiveauth = JsonUtils.getInt(result, "passiveauth");
        int sys = JsonUtils.getInt(result, "sys");
        int dia = JsonUtils.getInt(result, "dia");

        bean.setActiveauth(activeauth);
        bean.setPassiveauth(passiveauth);
        bean.setSys(sys);
        bean.setDia(dia);

        return bean;
    }
}
