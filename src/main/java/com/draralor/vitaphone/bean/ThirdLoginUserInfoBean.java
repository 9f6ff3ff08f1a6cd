/*
 * Read-only, serializable snapshot of a third-party profile: the twelve-argument constructor sets
 * every field once, and there are getters but no setters, so the object cannot be changed while it
 * is passed between screens. The constructor's argument order must match the field order exactly.
 * Many neighbouring arguments share a type (eight Strings and three ints), so a swapped pair would
 * compile without complaint.
 */
package com.draralor.vitaphone.bean;

import java.io.Serializable;

/**
 * A WeChat/QQ profile kept while the user binds a phone to it (thirdLoginBind).
 */
public class ThirdLoginUserInfoBean implements Serializable {

    private String unionid;
    private int logintype;
    private String nickname;
    /**
     * Unlike the text sex in UserInfo, sex is an int code here.
     */
    private int sex;
    private String city;
    private String country;
    private String province;
    private String headimgurl;
    private String lan;
    private String remark;
    private String groupid;
    private int step;

    public ThirdLoginUserInfoBean(String unionid, int logintype, String nickname, int sex, String city, String country,
                                  String province, String headimgurl, String lan, String remark, String groupid, int step) {
        this.unionid = unionid;
        this.logintype = logintype;
        this.nickname = nickname;
        this.sex = sex;
        this.city = city;
        this.country = country;
        this.province = province;
        this.headimgurl = headimgurl;
        this.lan = lan;
        this.remark = remark;
        this.groupid = groupid;
        this.step = step;
    }

    public String getUnionid() { return unionid; }
    public int getLogintype() { return logintype; }
    public String getNickname() { return nickname; }
    public int getSex() { return sex; }
    public String getCity() { return city; }
    public String getCountry() { return country; }
    public String getProvince() { return province; }
    public String getHeadimgurl() { return headimgurl; }
    public String getLan() { return lan; }
    public String getRemark() { return remark; }
    public String getGroupid() { return groupid; }
    public int getStep() { return step; }
}
