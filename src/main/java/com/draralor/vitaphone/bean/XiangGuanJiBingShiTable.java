/*
 * Carries one record of the flag, _time, _yongyao and other fields below, together with ts,
 * account and pid, and builds such a record from a JSON object. getTableFromJson1 holds the only
 * logic: it creates an empty instance and copies each JSON key into one field through that field's
 * setter. It reads ts as a long, the flags, the _yongyao fields and the fields from strokehistory
 * to gb as ints, and the _time fields, shousuoya, shuzhangya, kongfuxuetang, changyongyaos and
 * alcohol_additional as strings. The parser never sets account or pid, so a caller must set them
 * afterwards if it needs them.
 */
package com.draralor.vitaphone.bean;

import com.draralor.vitaphone.util.JsonUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class XiangGuanJiBingShiTable implements Serializable {

    /**
     * Stays 0 after getTableFromJson1, because no JSON key is mapped to it; only setPid changes
     * it.
     */
    private long pid;
    /**
     * 时间戳
     */
    private long ts;
    /**
     * 账号
     */
    private String account;
    /**
     * 常用药
     */
    private String changyongyaos;
    /**
     * 高血压
     */
    private int gaoxueya;
    /**
     * Each condition from gaoxueya down to other uses the same three fields: an int flag under the
     * plain name, a String _time and an int _yongyao. In getTableFromJson1 the _yongyao key ends
     * in yy and the _time key ends in bc; for example, the gaoxueya group uses xy, xyyy and xybc.
     */
    private String gaoxueya_time;
    /**
     * shousuoya and shuzhangya are kept as Strings exactly as received from the sys and dia keys;
     * nothing here checks them or converts them to numbers.
     */
    private String shousuoya;
    private String shuzhangya;
    private int gaoxueya_yongyao;
    /**
     * 血脂异常
     */
    private int xuezhiyichang;
    private int xuezhiyichang_yongyao;
    private String xuezhiyichang_time;
    /**
     * 糖尿病
     */
    private int tangniaobing;
    private String tangniaobing_time;
    private int tangniaobing_yongyao;
    /**
     * 空腹血糖
     */
    private String kongfuxuetang;
    /**
     * 冠心病
     */
    private int guanxinbing;
    private String guanxinbing_time;
    private int guanxinbing_yongyao;
    /**
     * 脑卒中
     */
    private int naozuzhong;
    private String naozuzhong_time;
    private int naozuzhong_yongyao;
    /**
     * 周围动脉硬化
     */
    private int zhouweidongmaiyinghua;
    private String zhouweidongmaiyinghua_time;
    private int zhouweidongmaiyinghua_yongyao;
    /**
     * 其他心脑血管疾病
     */
    private int other;
    /**
     * The other group is the one whose keys use the qtxzb stem: qtxzb, qtxzbyy and qtxzbbc.
     */
    private String other_time;
    private int other_yongyao;

    /**
     * From strokehistory to gb, each JSON key is spelled exactly like its field name, unlike the
     * short keys used above. Each key is a separate string literal in getTableFromJson1, so
     * renaming a field leaves its key unchanged.
     */
    private int strokehistory;
    private int fat;
    private int smoke;
    private int alcohol;
    /**
     * The only String in this block. It is read with getString from the alcohol_additional key,
     * while the int alcohol comes from the alcohol key.
     */
    private String alcohol_additional;
    private int carotidstenosis;
    private int cardiopathy;
    private int cardiacfailure;
    private int arrhythmia;
    private int acidemia;
    private int pad;
    private int pocd;
    private int hcs;
    private int cephalagra;
    private int sdb;
    private int pepticulcer;
    private int gb;


    /**
     * Plain accessors with no validation or range check; any int is stored as given.
     */
    public int getStrokehistory() {
        return strokehistory;
    }

    public void setStrokehistory(int strokehistory) {
        this.strokehistory = strokehistory;
    }

    public int getFat() {
        return fat;
    }

    public void setFat(int fat) {
        this.fat = fat;
    }

    public int getSmoke() {
        return smoke;
    }

    public void setSmoke(int smoke) {
        this.smoke = smoke;
    }

    public int getAlcohol() {
        return alcohol;
    }

    public void setAlcohol(int alcohol) {
        this.alcohol = alcohol;
    }

    public String getAlcohol_additional() {
        return alcohol_additional;
    }

    public void setAlcohol_additional(String alcohol_additional) {
        this.alcohol_additional = alcohol_additional;
    }

    public int getCarotidstenosis() {
        return carotidstenosis;
    }

    public void setCarotidstenosis(int carotidstenosis) {
        this.carotidstenosis = carotidstenosis;
    }

    public int getCardiopathy() {
        return cardiopathy;
    }

    public void setCardiopathy(int cardiopathy) {
        this.cardiopathy = cardiopathy;
    }

    public int getCardiacfailure() {
        return cardiacfailure;
    }

    public void setCardiacfailure(int cardiacfailure) {
        this.cardiacfailure = cardiacfailure;
    }

    public int getArrhythmia() {
        return arrhythmia;
    }

    public void setArrhythmia(int arrhythmia) {
        this.arrhythmia = arrhythmia;
    }

    public int getAcidemia() {
        return acidemia;
    }

    public void setAcidemia(int acidemia) {
        this.acidemia = acidemia;
    }

    public int getPad() {
        return pad;
    }

    public void setPad(int pad) {
        this.pad = pad;
    }

    public int getPocd() {
        return pocd;
    }

    public void setPocd(int pocd) {
        this.pocd = pocd;
    }

    public int getHcs() {
        return hcs;
    }

    public void setHcs(int hcs) {
        this.hcs = hcs;
    }

    public int getCephalagra() {
        return cephalagra;
    }

    public void setCephalagra(int cephalagra) {
        this.cephalagra = cephalagra;
    }

    public int getSdb() {
        return sdb;
    }

    public void setSdb(int sdb) {
        this.sdb = sdb;
    }

    public int getPepticulcer() {
        return pepticulcer;
    }

    public void setPepticulcer(int pepticulcer) {
        this.pepticulcer = pepticulcer;
    }

    public int getGb() {
        return gb;
    }

    public void setGb(int gb) {
        this.gb = gb;
    }

    /**
     * The getters for all seven _yongyao fields are grouped here, while each matching setter sits
     * further down with the other accessors of its condition. A new condition needs both halves
     * added.
     */
    public int getGaoxueya_yongyao() {
        return gaoxueya_yongyao;
    }

    public int getGuanxinbing_yongyao() {
        return guanxinbing_yongyao;
    }

    public int getNaozuzhong_yongyao() {
        return naozuzhong_yongyao;
    }

    public int getOther_yongyao() {
        return other_yongyao;
    }

    public int getTangniaobing_yongyao() {
        return tangniaobing_yongyao;
    }

    public int getXuezhiyichang_yongyao() {
        return xuezhiyichang_yongyao;
    }

    public int getZhouweidongmaiyinghua_yongyao() {
        return zhouweidongmaiyinghua_yongyao;
    }

    public String getAccount() {
        return account;
    }

    /**
     * account and pid are written only through setAccount and setPid; getTableFromJson1 leaves
     * account null.
     */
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

    public String getChangyongyaos() {
        return changyongyaos;
    }

    public void setChangyongyaos(String changyongyaos) {
        this.changyongyaos = changyongyaos;
    }

    public int getGaoxueya() {
        return gaoxueya;
    }

    public void setGaoxueya(int gaoxueya) {
        this.gaoxueya = gaoxueya;
    }

    public String getGaoxueya_time() {
        return gaoxueya_time;
    }

    public void setGaoxueya_time(String gaoxueya_time) {
        this.gaoxueya_time = gaoxueya_time;
    }

    public void setGaoxueya_yongyao(int gaoxueya_yongyao) {
        this.gaoxueya_yongyao = gaoxueya_yongyao;
    }

    public int getGuanxinbing() {
        return guanxinbing;
    }

    public void setGuanxinbing(int guanxinbing) {
        this.guanxinbing = guanxinbing;
    }

    public String getGuanxinbing_time() {
        return guanxinbing_time;
    }

    public void setGuanxinbing_time(String guanxinbing_time) {
        this.guanxinbing_time = guanxinbing_time;
    }

    public void setGuanxinbing_yongyao(int guanxinbing_yongyao) {
        this.guanxinbing_yongyao = guanxinbing_yongyao;
    }

    public String getKongfuxuetang() {
        return kongfuxuetang;
    }

    public void setKongfuxuetang(String kongfuxuetang) {
        this.kongfuxuetang = kongfuxuetang;
    }

    public int getNaozuzhong() {
        return naozuzhong;
    }

    public void setNaozuzhong(int naozuzhong) {
        this.naozuzhong = naozuzhong;
    }

    public String getNaozuzhong_time() {
        return naozuzhong_time;
    }

    public void setNaozuzhong_time(String naozuzhong_time) {
        this.naozuzhong_time = naozuzhong_time;
    }

    public void setNaozuzhong_yongyao(int naozuzhong_yongyao) {
        this.naozuzhong_yongyao = naozuzhong_yongyao;
    }

    public int getOther() {
        return other;
    }

    public void setOther(int other) {
        this.other = other;
    }

    public String getOther_time() {
        return other_time;
    }

    public void setOther_time(String other_time) {
        this.other_time = other_time;
    }

    public void setOther_yongyao(int other_yongyao) {
        this.other_yongyao = other_yongyao;
    }

    /**
     * Returns the text as stored, so any numeric use has to parse it at the call site.
     */
    public String getShousuoya() {
        return shousuoya;
    }

    public void setShousuoya(String shousuoya) {
        this.shousuoya = shousuoya;
    }

    public String getShuzhangya() {
        return shuzhangya;
    }

    public void setShuzhangya(String shuzhangya) {
        this.shuzhangya = shuzhangya;
    }

    public int getTangniaobing() {
        return tangniaobing;
    }

    public void setTangniaobing(int tangniaobing) {
        this.tangniaobing = tangniaobing;
    }

    public String getTangniaobing_time() {
        return tangniaobing_time;
    }

    public void setTangniaobing_time(String tangniaobing_time) {
        this.tangniaobing_time = tangniaobing_time;
    }

    public void setTangniaobing_yongyao(int tangniaobing_yongyao) {
        this.tangniaobing_yongyao = tangniaobing_yongyao;
    }

    public int getXuezhiyichang() {
        return xuezhiyichang;
    }

    public void setXuezhiyichang(int xuezhiyichang) {
        this.xuezhiyichang = xuezhiyichang;
    }

    public String getXuezhiyichang_time() {
        return xuezhiyichang_time;
    }

    public void setXuezhiyichang_time(String xuezhiyichang_time) {
        this.xuezhiyichang_time = xuezhiyichang_time;
    }

    public void setXuezhiyichang_yongyao(int xuezhiyichang_yongyao) {
        this.xuezhiyichang_yongyao = xuezhiyichang_yongyao;
    }

    public int getZhouweidongmaiyinghua() {
        return zhouweidongmaiyinghua;
    }

    public void setZhouweidongmaiyinghua(int zhouweidongmaiyinghua) {
        this.zhouweidongmaiyinghua = zhouweidongmaiyinghua;
    }

    public String getZhouweidongmaiyinghua_time() {
        return zhouweidongmaiyinghua_time;
    }

    public void setZhouweidongmaiyinghua_time(String zhouweidongmaiyinghua_time) {
        this.zhouweidongmaiyinghua_time = zhouweidongmaiyinghua_time;
    }

    public void setZhouweidongmaiyinghua_yongyao(int zhouweidongmaiyinghua_yongyao) {
        this.zhouweidongmaiyinghua_yongyao = zhouweidongmaiyinghua_yongyao;
    }

    /**
     * 从JSON对象解析
     *
     * @param obj
     * @return
     */
    public static XiangGuanJiBingShiTable getTableFromJson1(JSONObject obj) {
        // A fresh instance is created on each call, so no value carries over between parsed
        // records. What a field holds when its key is absent is decided by JsonUtils.
        XiangGuanJiBingShiTable table = new XiangGuanJiBingShiTable();
        // ts is the only field read with getLong.
        table.setTs(JsonUtils.getLong(obj, "ts"));
        // For each condition the flag, the _yongyao value and the _time string are copied in that
        // order. The order has no effect on the result, because every setter writes only its own
        // field.
        table.setGaoxueya(JsonUtils.getInt(obj, "xy"));
        table.setGaoxueya_yongyao(JsonUtils.getInt(obj, "xyyy"));
        table.setGaoxueya_time(JsonUtils.getString(obj, "xybc"));
        table.setShousuoya(JsonUtils.getString(obj, "sys"));
        table.setShuzhangya(JsonUtils.getString(obj, "dia"));
        // The flag key here is xzyc, while the _yongyao and _time keys use the shorter xz stem, so
        // the three keys do not all share the flag's spelling.
        table.setXuezhiyichang(JsonUtils.getInt(obj, "xzyc"));
        table.setXuezhiyichang_yongyao(JsonUtils.getInt(obj, "xzyy"));
        table.setXuezhiyichang_time(JsonUtils.getString(obj, "xzbc"));
        table.setTangniaobing(JsonUtils.getInt(obj, "tnb"));
        table.setTangniaobing_yongyao(JsonUtils.getInt(obj, "tnbyy"));
        table.setTangniaobing_time(JsonUtils.getString(obj, "tnbbc"));
        // kfxt is read as a String, like sys and dia, rather than as an int flag.
        table.setKongfuxuetang(JsonUtils.getString(obj, "kfxt"));
        table.setGuanxinbing(JsonUtils.getInt(obj, "gxb"));
        table.setGuanxinbing_yongyao(JsonUtils.getInt(obj, "gxbyy"));
        table.setGuanxinbing_time(JsonUtils.getString(obj, "gxbbc"));
        table.setNaozuzhong(JsonUtils.getInt(obj, "ncz"));
        table.setNaozuzhong_yongyao(JsonUtils.getInt(obj, "nczyy"));
        table.setNaozuzhong_time(JsonUtils.getString(obj, "nczbc"));
        table.setZhouweidongmaiyinghua(JsonUtils.getInt(obj, "dmyh"));
        table.setZhouweidongmaiyinghua_yongyao(JsonUtils.getInt(obj, "dmyhyy"));
        table.setZhouweidongmaiyinghua_time(JsonUtils.getString(obj, "dmyhbc"));
        table.setOther(JsonUtils.getInt(obj, "qtxzb"));
        table.setOther_yongyao(JsonUtils.getInt(obj, "qtxzbyy"));
        table.setOther_time(JsonUtils.getString(obj, "qtxzbbc"));
        // cyy fills changyongyaos as a single String, and this class does not split it into parts.
        table.setChangyongyaos(JsonUtils.getString(obj, "cyy"));


        // Second block: the keys equal the field names and are read as ints, except for
        // alcohol_additional.
        table.setStrokehistory(JsonUtils.getInt(obj, "strokehistory"));
        table.setFat(JsonUtils.getInt(obj, "fat"));
        table.setSmoke(JsonUtils.getInt(obj, "smoke"));
        table.setAlcohol(JsonUtils.getInt(obj, "alcohol"));
        table.setAlcohol_additional(JsonUtils.getString(obj, "alcohol_additional"));
        table.setCarotidstenosis(JsonUtils.getInt(obj, "carotidstenosis"));
        table.setCardiopathy(JsonUtils.getInt(obj,"cardiopathy" ));
        table.setCardiacfailure(JsonUtils.getInt(obj, "cardiacfailure"));
        table.setArrhythmia(JsonUtils.getInt(obj,"arrhythmia"));
        table.setAcidemia(JsonUtils.getInt(obj, "acidemia"));
        table.setPad(JsonUtils.getInt(obj, "pad"));
        table.setPocd(JsonUtils.getInt(obj,"pocd"));
        table.setHcs(JsonUtils.getInt(obj, "hcs"));
        table.setCephalagra(JsonUtils.getInt(obj,"cephalagra"));
        table.setSdb(JsonUtils.getInt(obj, "sdb"));
        table.setPepticulcer(JsonUtils.getInt(obj, "pepticulcer"));
        table.setGb(JsonUtils.getInt(obj, "gb"));

        // account and pid are still null and 0 at this point; the caller sets them if needed.
        return table;

    }


}
