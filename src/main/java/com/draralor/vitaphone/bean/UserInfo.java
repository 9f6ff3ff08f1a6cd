/*
 * Holds one user's account and profile fields, filled either from a server JSON object through
 * createFromJSONObject or, for the editable profile fields only, from a ProfileBean through
 * refreshUserInfo. cleanUserInfo resets every instance field to the value a freshly built object
 * holds, so the same instance can be reused after a logout. The name helpers build display text
 * from surname and firstname, and getAge derives whole years from the millisecond birthdate. The
 * two static array builders turn age, sex, height and weight, plus values from a
 * ChangeCaliValueBean, into fixed-position int or float arrays. They read these through getters,
 * so setters called earlier change their output.
 */
package com.draralor.vitaphone.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.draralor.vitaphone.bean.healthprofile.ProfileBean;
import com.draralor.vitaphone.util.JsonUtils;

import java.io.Serializable;
import java.util.Calendar;

import org.json.JSONObject;

/**
 * The signed-in user's account and profile, as the server sends it (login, user profile).
 */
public class UserInfo implements Serializable {

    private long pid;
    private long aid;
    private String account;
    private String loginname;
    private String thirdPartLoginname;
    /** Left out of fastjson output, so the saved accounts list never holds it in plain text. */
    @JSONField(serialize = false)
    private String password;
    private String surname;
    private String firstname;
    private String sex;
    /**
     * Milliseconds since the epoch, as getAge passes it to Calendar.setTimeInMillis; zero or below
     * counts as unset there.
     */
    private long birthdate;
    /**
     * Height, weight and sex are kept as text; parse turns them into whole numbers only when the
     * algorithm arrays are built.
     */
    private String height;
    private String weight;
    private String bust;
    private int weakhand;
    private String bloodtype;
    private String email;
    private String phone;
    private String ssn;
    private String nativeplace;
    private String nation;
    private String job;
    private String location;
    private String address;
    private String ehash;
    private int estatus;
    private String ofname;
    private String updatets;
    /**
     * Neither createFromJSONObject nor refreshUserInfo reads this field; it changes only through
     * its setter and is zeroed by cleanUserInfo.
     */
    private int headIndexColor;

    /**
     * Overwrites every server-sent field from the JSON key of the same name, each read through
     * JsonUtils. Password and headIndexColor are not in the list, so they keep whatever value they
     * had before the call.
     */
    public void createFromJSONObject(JSONObject json) {
        pid = JsonUtils.getLong(json, "pid");
        aid = JsonUtils.getLong(json, "aid");
        account = JsonUtils.getString(json, "account");
        loginname = JsonUtils.getString(json, "loginname");
        thirdPartLoginname = JsonUtils.getString(json, "thirdPartLoginname");
        surname = JsonUtils.getString(json, "surname");
        firstname = JsonUtils.getString(json, "firstname");
        sex = JsonUtils.getString(json, "sex");
        birthdate = JsonUtils.getLong(json, "birthdate");
        height = JsonUtils.getString(json, "height");
        weight = JsonUtils.getString(json, "weight");
        bust = JsonUtils.getString(json, "bust");
        weakhand = JsonUtils.getInt(json, "weakhand");
        bloodtype = JsonUtils.getString(json, "bloodtype");
        email = JsonUtils.getString(json, "email");
        phone = JsonUtils.getString(json, "phone");
        ssn = JsonUtils.getString(json, "ssn");
        nativeplace = JsonUtils.getString(json, "nativeplace");
        nation = JsonUtils.getString(json, "nation");
        job = JsonUtils.getString(json, "job");
        location = JsonUtils.getString(json, "location");
        address = JsonUtils.getString(json, "address");
        ehash = JsonUtils.getString(json, "ehash");
        estatus = JsonUtils.getInt(json, "estatus");
        ofname = JsonUtils.getString(json, "ofname");
        updatets = JsonUtils.getString(json, "updatets");
    }

    /**
     * Copies only the fields the profile editor owns; identifiers, account names, email, phone and
     * the server flags stay as they were. sex, height and bloodtype go through String.valueOf, so
     * whatever type the profile holds is stored as its text form, e.g. a height of 170 becomes
     * "170".
     */
    public void refreshUserInfo(ProfileBean profile) {
        surname = profile.surname.get();
        firstname = profile.firstname.get();
        birthdate = profile.birthdate.get();
        sex = String.valueOf(profile.sex.get());
        bust = profile.bust.get();
        weight = profile.weight.get();
        height = String.valueOf(profile.height.get());
        weakhand = profile.weakhand.get();
        bloodtype = String.valueOf(profile.bloodtype.get());
        nativeplace = profile.nativeplace.get();
        nation = profile.nation.get();
        job = profile.job.get();
        location = profile.location.get();
        address = profile.address.get();
        ssn = profile.ssn.get();
    }

    /** Clears the signed-in user (logout / switch user). */
    public void cleanUserInfo() {
        // A fresh instance supplies the defaults, so each field gets the value its declaration
        // gives it (null, 0 or 0L) without listing fields by hand, and a new field is cleared too
        // without editing this method.
        UserInfo empty = new UserInfo();
        for (java.lang.reflect.Field f : UserInfo.class.getDeclaredFields()) {
            // Static fields are shared by all instances and are left alone.
            if (java.lang.reflect.Modifier.isStatic(f.getModifiers())) continue;
            try {
                // Reflection on this class's own private fields from inside the class passes the
                // access check, so no setAccessible call is made. A failure is only printed, and
                // the loop carries on with the next field.
                f.set(this, f.get(empty));
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    public String getFullName() {
        // Null parts count as empty and the two are joined with no separator, e.g. surname "Li"
        // and firstname "Si" give "LiSi"; both null give "".
        return (surname == null ? "" : surname) + (firstname == null ? "" : firstname);
    }

    /** The last character of the full name, shown in the letter avatar. */
    public String getLastName() {
        // Trimming first means a trailing space is never returned; "LiSi" yields "i", and a blank
        // or fully null name yields "" rather than throwing.
        String name = getFullName().trim();
        return name.isEmpty() ? "" : name.substring(name.length() - 1);
    }

    /** Age in whole years from the birth date, -1 when none is set. */
    public int getAge() {
        if (birthdate <= 0) return -1;
        Calendar birth = Calendar.getInstance();
        birth.setTimeInMillis(birthdate);
        Calendar now = Calendar.getInstance();
        // Starts from the difference in calendar years, then takes one off when this year's day
        // number has not yet reached the birth day number. For example, someone born on day 200 of
        // year Y and checked on day 100 of year Y+30 gets 30 - 1 = 29.
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        if (now.get(Calendar.DAY_OF_YEAR) < birth.get(Calendar.DAY_OF_YEAR)) age--;
        return age;
    }

    /**
     * Accepts decimals and truncates toward zero, so "170.5" gives 170 and "-1.9" gives -1; null,
     * empty or non-numeric text gives 0 instead of an exception.
     */
    private static int parse(String s) {
        try {
            return TextUtils.isEmpty(s) ? 0 : (int) Float.parseFloat(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The user block of the wave/vascular algorithms: age, sex, height, weight, then the calibration's gxyyclm, posture, sys, dia. */
    public static int[] getUserInfoIntArray(UserInfo user, ChangeCaliValueBean cali) {
        // With no calibration, positions 4 to 7 keep the array's default 0.
        int[] v = new int[8];
        // A set birthdate wins; otherwise the calibration's age is used, and with neither the age
        // is 0, never the -1 that getAge signals.
        v[0] = user.getAge() < 0 ? (cali == null ? 0 : cali.getAge()) : user.getAge();
        // Sex text such as "108" becomes 108, and an empty value becomes 0.
        v[1] = parse(user.getSex());
        v[2] = parse(user.getHeight());
        v[3] = parse(user.getWeight());
        if (cali != null) {
            v[4] = cali.getGxyyclm();
            v[5] = cali.getPsition();
            v[6] = cali.getSys();
            v[7] = cali.getDia();
        }
        return v;
    }

    /**
     * Builds the same eight values as getUserInfoIntArray and shifts them right by offset, leaving
     * the first offset slots at 0; e.g. offset 2 gives a length-10 array with the values at
     * indexes 2 to 9. offset must be zero or more, since a negative one makes the array shorter
     * than the eight values copied into it.
     */
    public static float[] getUserInfoFloatArray(UserInfo user, ChangeCaliValueBean cali, int offset) {
        int[] v = getUserInfoIntArray(user, cali);
        float[] f = new float[v.length + offset];
        for (int i = 0; i < v.length; i++) f[i + offset] = v[i];
        return f;
    }

    public long getPid() { return pid; }
    public void setPid(long pid) { this.pid = pid; }
    public long getAid() { return aid; }
    public void setAid(long aid) { this.aid = aid; }
    public String getAccount() { return account; }
    public void setAccount(String account) { this.account = account; }
    public String getLoginname() { return loginname; }
    public void setLoginname(String loginname) { this.loginname = loginname; }
    public String getThirdPartLoginname() { return thirdPartLoginname; }
    public void setThirdPartLoginname(String thirdPartLoginname) { this.thirdPartLoginname = thirdPartLoginname; }
    public String getPassword() { return password; }
    public void setPassword(String password) { this.password = password; }
    public String getSurname() { return surname; }
    public void setSurname(String surname) { this.surname = surname; }
    public String getFirstname() { return firstname; }
    public void setFirstname(String firstname) { this.firstname = firstname; }
    public String getSex() { return sex; }
    public void setSex(String sex) { this.sex = sex; }
    public long getBirthdate() { return birthdate; }
    public void setBirthdate(long birthdate) { this.birthdate = birthdate; }
    public String getHeight() { return height; }
    public void setHeight(String height) { this.height = height; }
    public String getWeight() { return weight; }
    public void setWeight(String weight) { this.weight = weight; }
    public String getBust() { return bust; }
    public void setBust(String bust) { this.bust = bust; }
    public int getWeakhand() { return weakhand; }
    public void setWeakhand(int weakhand) { this.weakhand = weakhand; }
    public String getBloodtype() { return bloodtype; }
    public void setBloodtype(String bloodtype) { this.bloodtype = bloodtype; }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
    public String getPhone() { return phone; }
    public void setPhone(String phone) { this.phone = phone; }
    public String getSsn() { return ssn; }
    public void setSsn(String ssn) { this.ssn = ssn; }
    public String getNativeplace() { return nativeplace; }
    public void setNativeplace(String nativeplace) { this.nativeplace = nativeplace; }
    public String getNation() { return nation; }
    public void setNation(String nation) { this.nation = nation; }
    public String getJob() { return job; }
    public void setJob(String job) { this.job = job; }
    public String getLocation() { return location; }
    public void setLocation(String location) { this.location = location; }
    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
    public String getEhash() { return ehash; }
    public void setEhash(String ehash) { this.ehash = ehash; }
    public int getEstatus() { return estatus; }
    public void setEstatus(int estatus) { this.estatus = estatus; }
    public String getOfname() { return ofname; }
    public void setOfname(String ofname) { this.ofname = ofname; }
    public String getUpdatets() { return updatets; }
    public void setUpdatets(String updatets) { this.updatets = updatets; }
    public int getHeadIndexColor() { return headIndexColor; }
    public void setHeadIndexColor(int headIndexColor) { this.headIndexColor = headIndexColor; }
}
