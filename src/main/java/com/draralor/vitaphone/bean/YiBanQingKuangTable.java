/*
 * Holds one person's general profile as flat fields, mostly strings, and builds instances from
 * JSON through two static factories. The first factory fills the personal details and body
 * measures, while the second fills only the high-salt and exercise answers plus the shared pid and
 * ts. Neither result carries the other's fields, so a caller that wants every value has to merge
 * the two itself. Integer JSON values such as sex, bloodtype, highsalt and exercise are kept as
 * their decimal text. Neither factory sets account.
 */
package com.draralor.vitaphone.bean;

import com.activeandroid.util.Log;
import com.draralor.vitaphone.util.JsonUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class YiBanQingKuangTable implements Serializable {
    private String account;
    /**
     * pid and ts are read by both factories, so they are the fields the two partial results have
     * in common.
     */
    private long pid;
    private long ts;
    private String sex;//性别
    /**
     * Taken straight from the birthdate key as a long; the factory does no unit conversion.
     */
    private long birth;//出生日期
    private String bloodtype;//血型
    /**
     * Filled from the weakhand key.
     */
    private String feiguanyongshou;//惯用手类别
    /**
     * Set only by getTableFromJson2, from the highsalt integer as text; getTableFromJson1 leaves
     * it null.
     */
    private String gaoyanyinshi;//高盐饮食
    private String height;//身高
    private String jiguan;//籍贯
    /**
     * Set only by getTableFromJson2, from the exercise integer, e.g. 3 becomes "3".
     */
    private String jingchangyundong;//每周运动？
    private String job;//工作
    private String minzu;//民族
    private String mingzi;
    private String xingshi;
    private String weight;
    /**
     * Filled from the bust key, not from a key of its own name.
     */
    private String yaowei;
    private String address;
    private String location;
    private String ssn;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public long getPid() {
        return pid;
    }

    public void setPid(long pid) {
        this.pid = pid;
    }

    public long getTs() {
        return ts;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }

    public long getBirth() {
        return birth;
    }

    public void setBirth(long birth) {
        this.birth = birth;
    }

    public String getBloodtype() {
        return bloodtype;
    }

    public void setBloodtype(String bloodtype) {
        this.bloodtype = bloodtype;
    }

    public String getFeiguanyongshou() {
        return feiguanyongshou;
    }

    public void setFeiguanyongshou(String feiguanyongshou) {
        this.feiguanyongshou = feiguanyongshou;
    }

    public String getGaoyanyinshi() {
        return gaoyanyinshi;
    }

    public void setGaoyanyinshi(String gaoyanyinshi) {
        this.gaoyanyinshi = gaoyanyinshi;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getJiguan() {
        return jiguan;
    }

    public void setJiguan(String jiguan) {
        this.jiguan = jiguan;
    }

    public String getJingchangyundong() {
        return jingchangyundong;
    }

    public void setJingchangyundong(String jingchangyundong) {
        this.jingchangyundong = jingchangyundong;
    }

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public String getMingzi() {
        return mingzi;
    }

    public void setMingzi(String mingzi) {
        this.mingzi = mingzi;
    }

    public String getMinzu() {
        return minzu;
    }

    public void setMinzu(String minzu) {
        this.minzu = minzu;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getXingshi() {
        return xingshi;
    }

    public void setXingshi(String xingshi) {
        this.xingshi = xingshi;
    }

    public String getYaowei() {
        return yaowei;
    }

    public void setYaowei(String yaowei) {
        this.yaowei = yaowei;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getSsn() {
        return ssn;
    }

    public void setSsn(String ssn) {
        this.ssn = ssn;
    }

    /**
     * Builds the detail half of the profile by reading each key through JsonUtils and passing it
     * to the matching setter. How a missing key is treated depends on JsonUtils. gaoyanyinshi,
     * jingchangyundong and account stay null in the result.
     */
    public static YiBanQingKuangTable getTableFromJson1(JSONObject object) {

        YiBanQingKuangTable table = new YiBanQingKuangTable();
        table.setPid(JsonUtils.getLong(object, "pid"));
        table.setTs(JsonUtils.getLong(object, "ts"));
        table.setXingshi(JsonUtils.getString(object, "surname"));
        table.setMingzi(JsonUtils.getString(object, "firstname"));
        table.setBirth(JsonUtils.getLong(object, "birthdate"));
        // Concatenation with an empty string turns the int into text, e.g. sex 2 is stored as "2";
        // bloodtype below is handled the same way.
        table.setSex(JsonUtils.getInt(object, "sex") + "");
        table.setXingshi(JsonUtils.getString(object, "surname"));

        table.setMingzi(JsonUtils.getString(object, "firstname"));
        table.setYaowei(JsonUtils.getString(object, "bust"));
        table.setWeight(JsonUtils.getString(object, "weight"));
        // Logs the weight text under the tag yan; it has no effect on the returned table.
        Log.i("yan", JsonUtils.getString(object, "weight") + "");
        table.setHeight(JsonUtils.getString(object, "height"));
        table.setFeiguanyongshou(JsonUtils.getString(object, "weakhand"));
        table.setBloodtype(JsonUtils.getInt(object, "bloodtype") + "");
        table.setJob(JsonUtils.getString(object, "job"));
        table.setMinzu(JsonUtils.getString(object, "nation"));

        table.setJiguan(JsonUtils.getString(object, "nativeplace"));
        table.setAddress(JsonUtils.getString(object, "address"));
        table.setLocation(JsonUtils.getString(object, "location"));
        table.setSsn(JsonUtils.getString(object, "ssn"));
        return table;
    }

    /**
     * Builds the lifestyle half: only pid, ts and the two integer answers are read, each answer
     * stored as text. Every other string field of the result stays null and birth stays 0.
     */
    public static YiBanQingKuangTable getTableFromJson2(JSONObject object) {

        YiBanQingKuangTable table = new YiBanQingKuangTable();
        table.setPid(JsonUtils.getLong(object, "pid"));
        table.setTs(JsonUtils.getLong(object, "ts"));
        table.setGaoyanyinshi(JsonUtils.getInt(object, "highsalt") + "");
        table.setJingchangyundong(JsonUtils.getInt(object, "exercise") + "");
        return table;
    }
}
