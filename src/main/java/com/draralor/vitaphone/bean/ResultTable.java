/*
 * Stores one measurement result as an ActiveAndroid row in the ResultTable table, with each
 * @Column field mapped to a column and exposed through plain getters and setters. Rows come either
 * from local code that fills the setters and saves through the inherited Model methods, or from
 * server JSON, where createBeanListFromJsonarray hands each object to createBeanFromJson. The
 * IsUploadSuccess flag links the static helpers: rows start at 0 because the int field defaults to
 * 0, updateSuccessState rewrites it by row id, and the two list queries select rows whose flag is
 * 0 or 1. updateFristSuccess stores the server's mid on an existing row, and each find method
 * returns the newest matching row by id, or null.
 */
package com.draralor.vitaphone.bean;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;
import com.draralor.vitaphone.util.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 单次测量结果的实体类
 */
@Table(name = "ResultTable")
public class ResultTable extends Model implements Serializable
{
    /**
     * Filter key for findLastMeasureValueFromDB and findLastMeasureValueFromDBByTime.
     * createBeanFromJson never sets it, so rows built from server JSON keep a null account until a
     * caller assigns one before saving.
     */
    @Column(name = "Account")
    private String account;

    /**
     * Only getPid, setPid and toString touch this long in this class, and createBeanFromJson
     * leaves it at 0.
     */
    @Column(name = "Pid")
    private long   pid;

    /**
     * 每次测量的唯一ID,相当于身份证
     */
    @Column(name = "Uuid")
    private String uuid;

    /**
     * 返回结果是否上传成功的标记位,默认为0没有上传成功
     */
    @Column(name = "IsUploadSuccess")
    private int    isUploadSuccess;

    /**
     * findLastMeasureValueFromDBByTime compares this value with epoch-millisecond day bounds, so
     * it must hold milliseconds since the epoch for that lookup to match. It is filled from the
     * JSON key "sts", with 0 passed as the default.
     */
    @Column(name = "Sts")
    private long   sts;

    /**
     * Read from the JSON key "ets" with 0 as the default; no query in this class filters on it.
     */
    @Column(name = "Ets")
    private long   ets;

    /**
     * 收缩压
     */
    @Column(name = "Sys")
    private int    sys;

    /**
     * 舒张压
     */
    @Column(name = "Dia")
    private int    dia;

    /**
     * 心率
     */
    @Column(name = "Hr")
    private int    hr;

    /**
     * 标识哪个设备测量的血压
     */
    @Column(name = "Bptag")
    private String bptag;

    /**
     * createBeanFromJson does not read this column, so it stays null on rows built from server
     * JSON.
     */
    @Column(name = "Device")
    private String device;

    /**
     * Not mapped from JSON either; only setCategory fills it.
     */
    @Column(name = "Category")
    private String category;

    /**
     * 校准收缩压
     */
    @Column(name = "Csys")
    private int    csys;

    /**
     * 校准舒张压
     */
    @Column(name = "Cdia")
    private int    cdia;

    /**
     * 校准心率
     */
    @Column(name = "Chr")
    private int    chr;

    /**
     * Tea, Coffee, Smoke, Alcohol and Sport are plain int columns that start at 0. Nothing in
     * createBeanFromJson reads them, so they are set only through their setters.
     */
    @Column(name = "Tea")
    private int    tea;

    /**
     * Same handling as Tea: int column, default 0, set only through its setter.
     */
    @Column(name = "Coffee")
    private int    coffee;

    /**
     * Same handling as Tea: int column, default 0, set only through its setter.
     */
    @Column(name = "Smoke")
    private int    smoke;

    /**
     * Same handling as Tea: int column, default 0, set only through its setter.
     */
    @Column(name = "Alcohol")
    private int    alcohol;

    /**
     * Same handling as Tea: int column, default 0, set only through its setter.
     */
    @Column(name = "Sport")
    private int    sport;

    /**
     * Stored as free text and separate from the int Drug column declared further down; neither is
     * filled from JSON.
     */
    @Column(name = "Medicine")
    private String medicine;

    /**
     * Kept as a String, so callers must parse it before doing arithmetic.
     */
    @Column(name = "Temperature")
    private String temperature;

    /**
     * Kept as a String, like Temperature.
     */
    @Column(name = "Humidity")
    private String humidity;

    /**
     * String column that only setFingertip fills.
     */
    @Column(name = "Fingertip")
    private String fingertip;

    /**
     * String column that only setAtoms fills.
     */
    @Column(name = "Atoms")
    private String atoms;

    /**
     * The column name is lower case, unlike most of its neighbours. SQLite matches column names
     * without regard to case, so queries may spell it either way.
     */
    @Column(name = "rest")
    private int    rest;

    /**
     * int column that only setMposture fills.
     */
    @Column(name = "Mposture")
    private int    mposture;

    /**
     * int column that only setNight fills.
     */
    @Column(name = "Night")
    private int    night;

    /**
     * int column that only setNoon fills.
     */
    @Column(name = "Noon")
    private int    noon;

    /**
     * createBeanFromJson reads this value with getFloat and casts it to int, so any fraction in
     * the JSON is dropped.
     */
    @Column(name = "Jsyl")
    private int    jsyl;

    /**
     * Parsed like Jsyl: float from JSON, truncated to int.
     */
    @Column(name = "Tired")
    private int    tired;

    /**
     * Parsed like Jsyl: float from JSON, truncated to int.
     */
    @Column(name = "Kynl")
    private int    kynl;

    /**
     * Parsed like Jsyl: float from JSON, truncated to int.
     */
    @Column(name = "Ylzs")
    private int    ylzs;

    /**
     * The JSON key is the lower-case "maxhr", read directly with getInt.
     */
    @Column(name = "MaxHr")
    private int    maxHr;

    /**
     * The JSON key is the lower-case "minhr", read directly with getInt.
     */
    @Column(name = "MinHr")
    private int    minHr;

    /**
     * Not mapped from JSON; it stays 0 unless setIsnormal is called.
     */
    @Column(name = "Isnormal")
    private int    isnormal;

    /**
     * Read from JSON with getInt and no float cast, unlike most of the int risk and index columns.
     */
    @Column(name = "Dxxl")
    private int    dxxl;

    /**
     * createBeanFromJson does not set this column. It fills irregular_xlbq, continuous_xlbq and
     * severe_xlbq instead, so this one stays 0 on server-built rows.
     */
    @Column(name = "Xlbq")
    private int    xlbq;

    /**
     * Read from JSON "xdgs" with getInt.
     */
    @Column(name = "Xdgs")
    private int    xdgs;

    /**
     * Read from JSON "xdgh" with getInt.
     */
    @Column(name = "Xdgh")
    private int    xdgh;

    /**
     * The field is spelled nPid1 while its counterpart is npid2, and the accessors follow each
     * spelling (getnPid1 versus getNpid2).
     */
    @Column(name = "Npid1")
    private long   nPid1;

    /**
     * int column with no JSON mapping.
     */
    @Column(name = "Ncsys1")
    private int    ncsys1;

    /**
     * int column with no JSON mapping.
     */
    @Column(name = "Ncdia1")
    private int    ncdia1;

    /**
     * Counterpart of nPid1; it is lower case throughout.
     */
    @Column(name = "Npid2")
    private long   npid2;

    /**
     * int column with no JSON mapping.
     */
    @Column(name = "Ncsys2")
    private int    ncsys2;

    /**
     * int column with no JSON mapping.
     */
    @Column(name = "Ncdia2")
    private int    ncdia2;

    /**
     * Set only through setSyncsys; there is no JSON mapping.
     */
    @Column(name = "Syncsys")
    private int    syncsys;

    /**
     * Set only through setSyncdia; there is no JSON mapping.
     */
    @Column(name = "Syncdia")
    private int    syncdia;

    /**
     * int column with no JSON mapping.
     */
    @Column(name = "Ppt0")
    private int    ppt0;

    // 病例标签
    @Column(name = "Label")
    private String label;

    // 病例记录更新状态
    @Column(name = "status")
    private int    status;

    // 病例移动电话号码
    @Column(name = "phone")
    private String phone;

    // 病例手表
    @Column(name = "watch")
    private String watch;

    // 病例血压计
    @Column(name = "mercury")
    private String mercury;

    // 听诊器
    @Column(name = "stethoscope")
    private String stethoscope;

    // 服药信息
    @Column(name = "Drug")
    private int    drug;

    /**
     * haid, hfid, hgid and hrid are long columns that default to 0 and are not read from JSON.
     */
    @Column(name = "haid")
    private long   haid;

    /**
     * Same handling as haid.
     */
    @Column(name = "hfid")
    private long   hfid;

    /**
     * Same handling as haid.
     */
    @Column(name = "hgid")
    private long   hgid;

    /**
     * Same handling as haid.
     */
    @Column(name = "hrid")
    private long   hrid;

    /**
     * int column with no JSON mapping.
     */
    @Column(name = "locateId")
    private int    locateId;

    /**
     * String column with no JSON mapping.
     */
    @Column(name = "firmware")
    private String firmware;

    /**
     * String column with no JSON mapping.
     */
    @Column(name = "dname")
    private String dname;

    /** 血氧值 */
    @Column(name = "spo2")
    private int    spo2;

    /** 服务器返回的唯一id主健 */
    @Column(name = "mid")
    private long   mid;

    /**
     * Read from JSON "ctype" with getInt.
     */
    @Column(name = "ctype")
    private int    ctype;

    /**
     * Read from JSON with getInt. Together with continuous_xlbq and severe_xlbq, this is the only
     * xlbq data the JSON parser stores.
     */
    @Column(name = "irregular_xlbq")
    private int    irregular_xlbq;

    /**
     * Read from JSON with getInt.
     */
    @Column(name = "continuous_xlbq")
    private int    continuous_xlbq;

    /**
     * Read from JSON with getInt.
     */
    @Column(name = "severe_xlbq")
    private int    severe_xlbq;

    /**
     * Stored as an int, but createBeanFromJson reads it as a float and truncates it. For example,
     * 37.8 becomes 37.
     */
    @Column(name = "heart_abnormal_risk")
    private int    heart_abnormal_risk;

    /**
     * Same float-to-int truncation as heart_abnormal_risk.
     */
    @Column(name = "aortic_abnormal_risk")
    private int    aortic_abnormal_risk;

    /**
     * Same float-to-int truncation as heart_abnormal_risk.
     */
    @Column(name = "perl_cir_abnormal_risk")
    private int    perl_cir_abnormal_risk;

    /**
     * self_wave and the four wave strings after it come from JSON through getString. toString
     * leaves all five of them out.
     */
    @Column(name = "self_wave")
    private String self_wave;

    @Column(name = "normal_wave")
    private String normal_wave;

    @Column(name = "pulse_rhythm_wave")
    private String pulse_rhythm_wave;

    @Column(name = "peripheral_resistance_high_wave")
    private String peripheral_resistance_high_wave;

    @Column(name = "blood_vessel_aging_high_wave")
    private String blood_vessel_aging_high_wave;

    /**
     * qrs, qt, qtc and st are read as floats and kept with their fractions, unlike the truncated
     * int columns.
     */
    @Column(name = "qrs")
    private float  qrs;

    @Column(name = "qt")
    private float  qt;

    @Column(name = "qtc")
    private float  qtc;

    @Column(name = "st")
    private float  st;

    /**
     * This float and the three coefficients that follow keep their JSON fractions.
     */
    @Column(name = "cardiac_output")
    private float  cardiac_output;

    @Column(name = "cardioconstriction")
    private float  cardioconstriction;

    @Column(name = "vascular_elastic_coefficient")
    private float  vascular_elastic_coefficient;

    @Column(name = "vascular_hardening_coefficient")
    private float  vascular_hardening_coefficient;

    @Column(name = "peripheral_resistance")
    private float  peripheral_resistance;

    /**
     * Declared as an int, so its JSON float loses its fraction. For example, 45.6 becomes 45.
     */
    @Column(name = "vascular_age")
    private int    vascular_age;

    /**
     * Kept as a float from JSON.
     */
    @Column(name = "blood_perfusion_index")
    private float  blood_perfusion_index;

    /**
     * This int and the int index columns that follow are all parsed as floats and cast, except
     * srd_mean_deviation, which is cast in the same way further down.
     */
    @Column(name = "vascular_global_state")
    private int    vascular_global_state;

    @Column(name = "vascular_abnormal_risk_index")
    private int    vascular_abnormal_risk_index;

    @Column(name = "vascular_pressure_tolerance")
    private int    vascular_pressure_tolerance;

    @Column(name = "pulse_mean_deviation")
    private int    pulse_mean_deviation;

    @Column(name = "body_pressure_index")
    private int    body_pressure_index;

    /**
     * Float columns in this group keep their fractions, while the int ones (rmssd, apen) are
     * truncated.
     */
    @Column(name = "vlf_mean_deviation")
    private float  vlf_mean_deviation;

    @Column(name = "parasympathetic_activity")
    private float  parasympathetic_activity;

    @Column(name = "rmssd_mean_deviation")
    private int    rmssd_mean_deviation;

    @Column(name = "apen_mean_deviation")
    private int    apen_mean_deviation;

    @Column(name = "sympathetic_activity")
    private float  sympathetic_activity;

    @Column(name = "tp_mean_deviation")
    private float  tp_mean_deviation;

    @Column(name = "autonomic_nerve_equilibrium")
    private float  autonomic_nerve_equilibrium;

    /**
     * Filled from the JSON key "result", not from a key matching this column's name.
     */
    @Column(name = "cardiovscularResult")
    private int    cardiovscularResult;

    /**
     * Parsed as a float and truncated to int.
     */
    @Column(name = "srd_mean_deviation")
    private int    srd_mean_deviation;

    // 总失血量
    @Column(name = "Hb")
    private float  Hb;

    // 失血速率
    @Column(name = "Tab")
    private float  Tab;

    // 失血峰值
    @Column(name = "Hd")
    private float  Hd;

    // 失血峰值时间
    @Column(name = "Tbd")
    private float  Tbd;

    // 末期失血量
    @Column(name = "Hc")
    private float  Hc;

    // 失血末期
    @Column(name = "T")
    private float  T;

    // 休克指数
    @Column(name = "SI")
    private int    SI;

    // 血尿素指数
    @Column(name = "RI")
    private float  RI;

    // 休克概率值
    @Column(name = "PVI")
    private float  PVI;
    
    /**
     * heart_beat_volume, vascular_compliance and circulation_volume are int columns parsed from
     * JSON floats and truncated.
     */
    @Column(name = "heart_beat_volume")
    private int heart_beat_volume;
    
    @Column(name = "vascular_compliance")
    private int vascular_compliance;
    
    @Column(name = "circulation_volume")
    private int circulation_volume;

    /**
     * 获取血氧值
     */
    public int getSpo2()
    {
        return spo2;
    }

    /**
     * Changes only the in-memory value; the row changes only when the inherited save runs.
     */
    public void setSpo2(int spo2)
    {
        this.spo2 = spo2;
    }

    public int getDrug()
    {
        return drug;
    }

    public void setDrug(int drug)
    {
        this.drug = drug;
    }

    public String getLabel()
    {
        return label;
    }

    public void setLabel(String label)
    {
        this.label = label;
    }

    public String getAtoms()
    {
        return atoms;
    }

    public void setAtoms(String atoms)
    {
        this.atoms = atoms;
    }

    public String getUuid()
    {
        return uuid;
    }

    public void setUuid(String uuid)
    {
        this.uuid = uuid;
    }

    public int getSyncsys()
    {
        return syncsys;
    }

    public void setSyncsys(int syncsys)
    {
        this.syncsys = syncsys;
    }

    public int getSyncdia()
    {
        return syncdia;
    }

    public void setSyncdia(int syncdia)
    {
        this.syncdia = syncdia;
    }

    public int getPpt0()
    {
        return ppt0;
    }

    public void setPpt0(int ppt0)
    {
        this.ppt0 = ppt0;
    }

    public String getFingertip()
    {
        return fingertip;
    }

    public void setFingertip(String fingertip)
    {
        this.fingertip = fingertip;
    }

    public String getAccount()
    {
        return account;
    }

    public void setAccount(String account)
    {
        this.account = account;
    }

    public long getPid()
    {
        return pid;
    }

    public void setPid(long pid)
    {
        this.pid = pid;
    }

    public int getIsUploadSuccess()
    {
        return isUploadSuccess;
    }

    /**
     * Changes only this object. updateSuccessState writes the column directly and does not touch
     * loaded instances, so the two can disagree until the row is reloaded.
     */
    public void setIsUploadSuccess(int isUploadSuccess)
    {
        this.isUploadSuccess = isUploadSuccess;
    }

    public long getSts()
    {
        return sts;
    }

    /**
     * Must be epoch milliseconds if this row is to be found by findLastMeasureValueFromDBByTime.
     */
    public void setSts(long sts)
    {
        this.sts = sts;
    }

    public long getEts()
    {
        return ets;
    }

    public void setEts(long ets)
    {
        this.ets = ets;
    }

    public int getSys()
    {
        return sys;
    }

    public void setSys(int sys)
    {
        this.sys = sys;
    }

    public int getDia()
    {
        return dia;
    }

    public void setDia(int dia)
    {
        this.dia = dia;
    }

    public int getHr()
    {
        return hr;
    }

    public void setHr(int hr)
    {
        this.hr = hr;
    }

    public String getBptag()
    {
        return bptag;
    }

    public void setBptag(String bptag)
    {
        this.bptag = bptag;
    }

    public String getDevice()
    {
        return device;
    }

    public void setDevice(String device)
    {
        this.device = device;
    }

    public String getCategory()
    {
        return category;
    }

    public void setCategory(String category)
    {
        this.category = category;
    }

    public int getCsys()
    {
        return csys;
    }

    public void setCsys(int csys)
    {
        this.csys = csys;
    }

    public int getCdia()
    {
        return cdia;
    }

    public void setCdia(int cdia)
    {
        this.cdia = cdia;
    }

    public int getChr()
    {
        return chr;
    }

    public void setChr(int chr)
    {
        this.chr = chr;
    }

    public int getTea()
    {
        return tea;
    }

    public void setTea(int tea)
    {
        this.tea = tea;
    }

    public int getCoffee()
    {
        return coffee;
    }

    public void setCoffee(int coffee)
    {
        this.coffee = coffee;
    }

    public int getSmoke()
    {
        return smoke;
    }

    public void setSmoke(int smoke)
    {
        this.smoke = smoke;
    }

    public int getAlcohol()
    {
        return alcohol;
    }

    public void setAlcohol(int alcohol)
    {
        this.alcohol = alcohol;
    }

    public int getSport()
    {
        return sport;
    }

    public void setSport(int sport)
    {
        this.sport = sport;
    }

    public String getMedicine()
    {
        return medicine;
    }

    public void setMedicine(String medicine)
    {
        this.medicine = medicine;
    }

    public String getTemperature()
    {
        return temperature;
    }

    public void setTemperature(String temperature)
    {
        this.temperature = temperature;
    }

    public String getHumidity()
    {
        return humidity;
    }

    public void setHumidity(String humidity)
    {
        this.humidity = humidity;
    }

    public int getRest()
    {
        return rest;
    }

    public void setRest(int rest)
    {
        this.rest = rest;
    }

    public int getMposture()
    {
        return mposture;
    }

    public void setMposture(int mposture)
    {
        this.mposture = mposture;
    }

    public int getNight()
    {
        return night;
    }

    public void setNight(int night)
    {
        this.night = night;
    }

    public int getNoon()
    {
        return noon;
    }

    public void setNoon(int noon)
    {
        this.noon = noon;
    }

    public int getJsyl()
    {
        return jsyl;
    }

    public void setJsyl(int jsyl)
    {
        this.jsyl = jsyl;
    }

    public int getTired()
    {
        return tired;
    }

    public void setTired(int tired)
    {
        this.tired = tired;
    }

    public int getKynl()
    {
        return kynl;
    }

    public void setKynl(int kynl)
    {
        this.kynl = kynl;
    }

    public int getYlzs()
    {
        return ylzs;
    }

    public void setYlzs(int ylzs)
    {
        this.ylzs = ylzs;
    }

    public int getMaxHr()
    {
        return maxHr;
    }

    public void setMaxHr(int maxHr)
    {
        this.maxHr = maxHr;
    }

    public int getMinHr()
    {
        return minHr;
    }

    public void setMinHr(int minHr)
    {
        this.minHr = minHr;
    }

    public int getIsnormal()
    {
        return isnormal;
    }

    public void setIsnormal(int isnormal)
    {
        this.isnormal = isnormal;
    }

    public int getDxxl()
    {
        return dxxl;
    }

    public void setDxxl(int dxxl)
    {
        this.dxxl = dxxl;
    }

    public int getXlbq()
    {
        return xlbq;
    }

    public void setXlbq(int xlbq)
    {
        this.xlbq = xlbq;
    }

    public int getXdgs()
    {
        return xdgs;
    }

    public void setXdgs(int xdgs)
    {
        this.xdgs = xdgs;
    }

    public int getXdgh()
    {
        return xdgh;
    }

    public void setXdgh(int xdgh)
    {
        this.xdgh = xdgh;
    }

    /**
     * The method name mirrors the field nPid1, so it reads getnPid1 rather than getNPid1.
     */
    public long getnPid1()
    {
        return nPid1;
    }

    public void setnPid1(long nPid1)
    {
        this.nPid1 = nPid1;
    }

    public int getNcsys1()
    {
        return ncsys1;
    }

    public void setNcsys1(int ncsys1)
    {
        this.ncsys1 = ncsys1;
    }

    public int getNcdia1()
    {
        return ncdia1;
    }

    public void setNcdia1(int ncdia1)
    {
        this.ncdia1 = ncdia1;
    }

    public long getNpid2()
    {
        return npid2;
    }

    public void setNpid2(long npid2)
    {
        this.npid2 = npid2;
    }

    public int getNcsys2()
    {
        return ncsys2;
    }

    public void setNcsys2(int ncsys2)
    {
        this.ncsys2 = ncsys2;
    }

    public int getNcdia2()
    {
        return ncdia2;
    }

    public void setNcdia2(int ncdia2)
    {
        this.ncdia2 = ncdia2;
    }

    public int getStatus()
    {
        return status;
    }

    public void setStatus(int status)
    {
        this.status = status;
    }

    public String getPhone()
    {
        return phone;
    }

    public void setPhone(String phone)
    {
        this.phone = phone;
    }

    public String getWatch()
    {
        return watch;
    }

    public void setWatch(String watch)
    {
        this.watch = watch;
    }

    public String getMercury()
    {
        return mercury;
    }

    public void setMercury(String mercury)
    {
        this.mercury = mercury;
    }

    public String getStethoscope()
    {
        return stethoscope;
    }

    public void setStethoscope(String stethoscope)
    {
        this.stethoscope = stethoscope;
    }

    public long getHaid()
    {
        return haid;
    }

    public void setHaid(long haid)
    {
        this.haid = haid;
    }

    public long getHfid()
    {
        return hfid;
    }

    public void setHfid(long hfid)
    {
        this.hfid = hfid;
    }

    public long getHgid()
    {
        return hgid;
    }

    public void setHgid(long hgid)
    {
        this.hgid = hgid;
    }

    public long getHrid()
    {
        return hrid;
    }

    public void setHrid(long hrid)
    {
        this.hrid = hrid;
    }

    public int getLocateId()
    {
        return locateId;
    }

    public void setLocateId(int locateId)
    {
        this.locateId = locateId;
    }

    public String getFirmware()
    {
        return firmware;
    }

    public void setFirmware(String firmware)
    {
        this.firmware = firmware;
    }

    public String getDname()
    {
        return dname;
    }

    public void setDname(String dname)
    {
        this.dname = dname;
    }

    public int getCtype()
    {
        return ctype;
    }

    public void setCtype(int ctype)
    {
        this.ctype = ctype;
    }

    public int getIrregular_xlbq()
    {
        return irregular_xlbq;
    }

    public void setIrregular_xlbq(int irregular_xlbq)
    {
        this.irregular_xlbq = irregular_xlbq;
    }

    public int getContinuous_xlbq()
    {
        return continuous_xlbq;
    }

    public void setContinuous_xlbq(int continuous_xlbq)
    {
        this.continuous_xlbq = continuous_xlbq;
    }

    public int getSevere_xlbq()
    {
        return severe_xlbq;
    }

    public void setSevere_xlbq(int severe_xlbq)
    {
        this.severe_xlbq = severe_xlbq;
    }

    public int getHeart_abnormal_risk()
    {
        return heart_abnormal_risk;
    }

    public void setHeart_abnormal_risk(int heart_abnormal_risk)
    {
        this.heart_abnormal_risk = heart_abnormal_risk;
    }

    public int getAortic_abnormal_risk()
    {
        return aortic_abnormal_risk;
    }

    public void setAortic_abnormal_risk(int aortic_abnormal_risk)
    {
        this.aortic_abnormal_risk = aortic_abnormal_risk;
    }

    public int getPerl_cir_abnormal_risk()
    {
        return perl_cir_abnormal_risk;
    }

    public void setPerl_cir_abnormal_risk(int perl_cir_abnormal_risk)
    {
        this.perl_cir_abnormal_risk = perl_cir_abnormal_risk;
    }

    public String getSelf_wave()
    {
        return self_wave;
    }

    public void setSelf_wave(String self_wave)
    {
        this.self_wave = self_wave;
    }

    public String getPulse_rhythm_wave()
    {
        return pulse_rhythm_wave;
    }

    public void setPulse_rhythm_wave(String pulse_rhythm_wave)
    {
        this.pulse_rhythm_wave = pulse_rhythm_wave;
    }

    public String getPeripheral_resistance_high_wave()
    {
        return peripheral_resistance_high_wave;
    }

    public void setPeripheral_resistance_high_wave(String peripheral_resistance_high_wave)
    {
        this.peripheral_resistance_high_wave = peripheral_resistance_high_wave;
    }

    public String getBlood_vessel_aging_high_wave()
    {
        return blood_vessel_aging_high_wave;
    }

    public void setBlood_vessel_aging_high_wave(String blood_vessel_aging_high_wave)
    {
        this.blood_vessel_aging_high_wave = blood_vessel_aging_high_wave;
    }

    public float getQrs()
    {
        return qrs;
    }

    public void setQrs(float qrs)
    {
        this.qrs = qrs;
    }

    public float getQt()
    {
        return qt;
    }

    public void setQt(float qt)
    {
        this.qt = qt;
    }

    public float getQtc()
    {
        return qtc;
    }

    public void setQtc(float qtc)
    {
        this.qtc = qtc;
    }

    public float getSt()
    {
        return st;
    }

    public void setSt(float st)
    {
        this.st = st;
    }

    public float getCardiac_output()
    {
        return cardiac_output;
    }

    public void setCardiac_output(float cardiac_output)
    {
        this.cardiac_output = cardiac_output;
    }

    public float getCardioconstriction()
    {
        return cardioconstriction;
    }

    public void setCardioconstriction(float cardioconstriction)
    {
        this.cardioconstriction = cardioconstriction;
    }

    public float getVascular_elastic_coefficient()
    {
        return vascular_elastic_coefficient;
    }

    public void setVascular_elastic_coefficient(float vascular_elastic_coefficient)
    {
        this.vascular_elastic_coefficient = vascular_elastic_coefficient;
    }

    public float getVascular_hardening_coefficient()
    {
        return vascular_hardening_coefficient;
    }

    public void setVascular_hardening_coefficient(float vascular_hardening_coefficient)
    {
        this.vascular_hardening_coefficient = vascular_hardening_coefficient;
    }

    public float getPeripheral_resistance()
    {
        return peripheral_resistance;
    }

    public void setPeripheral_resistance(float peripheral_resistance)
    {
        this.peripheral_resistance = peripheral_resistance;
    }

    public int getVascular_age()
    {
        return vascular_age;
    }

    public void setVascular_age(int vascular_age)
    {
        this.vascular_age = vascular_age;
    }

    public float getBlood_perfusion_index()
    {
        return blood_perfusion_index;
    }

    public void setBlood_perfusion_index(float blood_perfusion_index)
    {
        this.blood_perfusion_index = blood_perfusion_index;
    }

    public int getVascular_global_state()
    {
        return vascular_global_state;
    }

    public void setVascular_global_state(int vascular_global_state)
    {
        this.vascular_global_state = vascular_global_state;
    }

    public int getVascular_abnormal_risk_index()
    {
        return vascular_abnormal_risk_index;
    }

    public void setVascular_abnormal_risk_index(int vascular_abnormal_risk_index)
    {
        this.vascular_abnormal_risk_index = vascular_abnormal_risk_index;
    }

    public int getVascular_pressure_tolerance()
    {
        return vascular_pressure_tolerance;
    }

    public void setVascular_pressure_tolerance(int vascular_pressure_tolerance)
    {
        this.vascular_pressure_tolerance = vascular_pressure_tolerance;
    }

    public int getPulse_mean_deviation()
    {
        return pulse_mean_deviation;
    }

    public void setPulse_mean_deviation(int pulse_mean_deviation)
    {
        this.pulse_mean_deviation = pulse_mean_deviation;
    }

    public int getBody_pressure_index()
    {
        return body_pressure_index;
    }

    public void setBody_pressure_index(int body_pressure_index)
    {
        this.body_pressure_index = body_pressure_index;
    }

    public float getVlf_mean_deviation()
    {
        return vlf_mean_deviation;
    }

    public void setVlf_mean_deviation(float vlf_mean_deviation)
    {
        this.vlf_mean_deviation = vlf_mean_deviation;
    }

    public float getParasympathetic_activity()
    {
        return parasympathetic_activity;
    }

    public void setParasympathetic_activity(float parasympathetic_activity)
    {
        this.parasympathetic_activity = parasympathetic_activity;
    }

    public int getRmssd_mean_deviation()
    {
        return rmssd_mean_deviation;
    }

    public void setRmssd_mean_deviation(int rmssd_mean_deviation)
    {
        this.rmssd_mean_deviation = rmssd_mean_deviation;
    }

    public int getApen_mean_deviation()
    {
        return apen_mean_deviation;
    }

    public void setApen_mean_deviation(int apen_mean_deviation)
    {
        this.apen_mean_deviation = apen_mean_deviation;
    }

    public float getSympathetic_activity()
    {
        return sympathetic_activity;
    }

    public void setSympathetic_activity(float sympathetic_activity)
    {
        this.sympathetic_activity = sympathetic_activity;
    }

    public float getTp_mean_deviation()
    {
        return tp_mean_deviation;
    }

    public void setTp_mean_deviation(float tp_mean_deviation)
    {
        this.tp_mean_deviation = tp_mean_deviation;
    }

    public float getAutonomic_nerve_equilibrium()
    {
        return autonomic_nerve_equilibrium;
    }

    public void setAutonomic_nerve_equilibrium(float autonomic_nerve_equilibrium)
    {
        this.autonomic_nerve_equilibrium = autonomic_nerve_equilibrium;
    }

    public int getCardiovscularResult()
    {
        return cardiovscularResult;
    }

    public void setCardiovscularResult(int cardiovscularResult)
    {
        this.cardiovscularResult = cardiovscularResult;
    }

    public long getMid()
    {
        return mid;
    }

    /**
     * updateFristSuccess writes the same column by row id without loading the object, so a loaded
     * instance keeps its old mid until it is reloaded.
     */
    public void setMid(long mid)
    {
        this.mid = mid;
    }

    public String getNormal_wave()
    {
        return normal_wave;
    }

    public void setNormal_wave(String normal_wave)
    {
        this.normal_wave = normal_wave;
    }

    public int getSrd_mean_deviation()
    {
        return srd_mean_deviation;
    }

    public void setSrd_mean_deviation(int srd_mean_deviation)
    {
        this.srd_mean_deviation = srd_mean_deviation;
    }

    public float getHb()
    {
        return Hb;
    }

    /**
     * The parameter is lower-case hb, and Java names are case-sensitive, so the plain assignment
     * reaches the field Hb without this.
     */
    public void setHb(float hb)
    {
        Hb = hb;
    }

    public float getTab()
    {
        return Tab;
    }

    public void setTab(float tab)
    {
        Tab = tab;
    }

    public float getHd()
    {
        return Hd;
    }

    public void setHd(float hd)
    {
        Hd = hd;
    }

    public float getTbd()
    {
        return Tbd;
    }

    public void setTbd(float tbd)
    {
        Tbd = tbd;
    }

    public float getHc()
    {
        return Hc;
    }

    public void setHc(float hc)
    {
        Hc = hc;
    }

    public float getT()
    {
        return T;
    }

    /**
     * The parameter t differs from field T only by case, so the assignment targets the field.
     */
    public void setT(float t)
    {
        T = t;
    }

    public int getSI()
    {
        return SI;
    }

    /**
     * The parameter shares the field's exact name, so this. is required; without it the parameter
     * would be assigned to itself.
     */
    public void setSI(int SI)
    {
        this.SI = SI;
    }

    public float getRI()
    {
        return RI;
    }

    public void setRI(float RI)
    {
        this.RI = RI;
    }

    public float getPVI()
    {
        return PVI;
    }

    public void setPVI(float PVI)
    {
        this.PVI = PVI;
    }

    public int getHeart_beat_volume()
    {
        return heart_beat_volume;
    }

    public void setHeart_beat_volume(int heart_beat_volume)
    {
        this.heart_beat_volume = heart_beat_volume;
    }

    public int getVascular_compliance()
    {
        return vascular_compliance;
    }

    public void setVascular_compliance(int vascular_compliance)
    {
        this.vascular_compliance = vascular_compliance;
    }

    public int getCirculation_volume()
    {
        return circulation_volume;
    }

    public void setCirculation_volume(int circulation_volume)
    {
        this.circulation_volume = circulation_volume;
    }

    /**
     * Writes result into IsUploadSuccess for the row whose ActiveAndroid id equals id, in one
     * UPDATE without loading it; an id with no row changes nothing. The list queries read 0 as not
     * uploaded and 1 as uploaded, so any other value removes the row from both lists.
     */
    public static void updateSuccessState(long id, int result)
    {
        new Update(ResultTable.class).set("IsUploadSuccess = ?", result).where("id = ?", id).execute();
    }

    /**
     * Stores the server's mid on the row with the given id and leaves IsUploadSuccess as it is. A
     * caller that also wants the row off the not-uploaded list must call updateSuccessState
     * separately.
     */
    public static void updateFristSuccess(long id, long mid)
    {
        new Update(ResultTable.class).set("mid = ?", mid).where("id = ?", id).execute();
    }

    public float getLfNorm()
    {
        return lfNorm;
    }

    public void setLfNorm(float lfNorm)
    {
        this.lfNorm = lfNorm;
    }

    public float getHfNorm()
    {
        return hfNorm;
    }

    public void setHfNorm(float hfNorm)
    {
        this.hfNorm = hfNorm;
    }

    public String getHrvWave()
    {
        return hrvWave;
    }

    public void setHrvWave(String hrvWave)
    {
        this.hrvWave = hrvWave;
    }

    public int getPwv()
    {
        return pwv;
    }

    public void setPwv(int pwv)
    {
        this.pwv = pwv;
    }

    public long getHrvwave_id()
    {
        return hrvwave_id;
    }

    public void setHrvwave_id(long hrvwave_id)
    {
        this.hrvwave_id = hrvwave_id;
    }
    
    @Column(name = "lfNorm")
    private float lfNorm;
    @Column(name = "hfNorm")
    private float hfNorm;
    @Column(name = "hrvWave")
    private String hrvWave;
    @Column(name = "pwv")
    private int pwv;
    @Column(name = "hrvwave_id")
    private long hrvwave_id;

    /** 查询方法 ========================================================== */

    /**
     * 查询没有上传成功的列表
     */
    public static List<ResultTable> findAllNotUploadConttrastFromDB()
    {
        // Returns the rows whose flag is 0, newest id first. This includes every row saved without
        // a flag change, because the int field starts at 0.
        return new Select().from(ResultTable.class).where("IsUploadSuccess = ? ", 0).orderBy("id desc").execute();
    }

    /**
     * 查询对比列表
     */
    public static List<ResultTable> findAllUploadConttrastFromDB()
    {
        // Returns only rows whose flag is exactly 1, newest id first.
        return new Select().from(ResultTable.class).where("IsUploadSuccess = ?", 1).orderBy("id desc").execute();
    }

    /**
     * 查询某一个用户最后测得血压结果
     * 
     * @param account
     */
    public static ResultTable findLastMeasureValueFromDB(String account)
    {
        // The lower-case sys and dia match the Sys and Dia columns because SQLite ignores case in
        // column names. Requiring both to be above 0 skips rows without pressures, such as JSON
        // rows where those keys were missing. For example, row 5 with sys 0 and row 4 with 120/80
        // for the same account give row 4.
        List<ResultTable> list =
                new Select().from(ResultTable.class).where("Account = ? and sys > ? and dia > ?", account, 0, 0)
                        .orderBy("id desc").limit(1).execute();
        // limit(1) means the list holds at most one row. An empty list means the account has no
        // row with both pressures set, and the method returns null.
        if (list != null && list.size() > 0)
        {
            return list.get(0);
        }
        return null;
    }

    /**
     * 查询某一个用户最后某一天测得血压结果
     * 
     * @param account 用户名
     */
    public static ResultTable findLastMeasureValueFromDBByTime(String account, long time)
    {
        try
        {
            // These steps truncate the given time to local midnight in the device's default time
            // zone. For example, 14:35:20.123 on some day becomes 00:00:00.000 of that same day.
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(time);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            long todayStar = calendar.getTimeInMillis();

            // The window is [midnight, midnight + 86,400,000 ms). The product 60*60*1000*24 fits
            // in an int before it is widened for the long addition. A row with sts exactly at the
            // next midnight falls into the following day.
            List<ResultTable> list =
                    new Select().from(ResultTable.class).where("Account = ? and sys > ? and dia > ?  and sts >= ? and sts < ?   ", account, 0, 0, todayStar, todayStar + 60 * 60 * 1000 * 24)
                            .orderBy("id desc").limit(1).execute();
            // As in findLastMeasureValueFromDB, the newest qualifying row by id wins, even if an
            // older row has a later sts within the same day.
            if (list != null && list.size() > 0)
            {
                return list.get(0);
            }
            return null;
        }
        catch (Exception e)
        {
            // Any exception from the calendar or the query is printed and returned as null, so
            // callers cannot tell a failure from a day with no match.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 根据uuid查询最后一条测量结果
     * 
     * @param uuid
     */
    public static ResultTable findItemByUuid(String uuid)
    {
        // This class does not force uuids to be unique. If several rows share one, ordering by id
        // descending picks the highest id.
        List<ResultTable> list =
                new Select().from(ResultTable.class).where("Uuid = ?", uuid).orderBy("id Desc").limit(1).execute();
        // null means no row has this uuid.
        if (list.isEmpty())
        {
            return null;
        }
        return list.get(0);
    }

    /** 网络接口回来的数据 ========================= */
    public static List<ResultTable> createBeanListFromJsonarray(JSONArray jsonAry)
    {
        // A null or empty array returns null rather than an empty list, so callers must handle
        // both null and empty results.
        if (jsonAry == null || jsonAry.length() == 0)
        {
            return null;
        }
        ResultTable tableBean = null;
        List<ResultTable> rtList = new ArrayList<ResultTable>();
        try
        {
            for (int i = 0; i < jsonAry.length(); i++)
            {
                // getJSONObject throws a JSONException when an element is not an object. The catch
                // below then stops the whole loop, not just that element.
                tableBean = createBeanFromJson(jsonAry.getJSONObject(i));
                // createBeanFromJson returns null only for a null object, which getJSONObject does
                // not hand over, so in practice every parsed element is added.
                if (tableBean != null)
                {
                    rtList.add(tableBean);
                }
            }
        }
        catch (Exception e)
        {
        }
        // Parsing stops at the first failing element, and the entries converted before it are
        // kept. For example, [obj, 7, obj] yields a list with one entry.
        return rtList;
    }

    /**
     * Builds a new, unsaved ResultTable from one server JSON object, passing 0 as the default for
     * each numeric read. Fields with no JSON mapping, such as account, uuid, pid, device and the
     * upload flag, keep their Java defaults, so the caller must fill them and call save. Many int
     * columns are read as floats and cast, so fractions are truncated toward zero.
     */
    public static ResultTable createBeanFromJson(JSONObject jsonObject)
    {
        // A null object yields null, and createBeanListFromJsonarray skips null results.
        if (null == jsonObject)
        {
            return null;
        }

        // This object has no database row until the caller saves it.
        ResultTable resultTable = new ResultTable();

        // 时间及血压相关
        resultTable.setSts(JsonUtils.getLong(jsonObject, "sts", 0));
        // Both timestamps are read as long with getLong, so large millisecond values are not
        // narrowed.
        resultTable.setEts(JsonUtils.getLong(jsonObject, "ets", 0));
        // sys, dia and hr use getInt directly. A 0 here keeps the row out of the two last-measure
        // lookups, which require sys > 0 and dia > 0.
        resultTable.setSys(JsonUtils.getInt(jsonObject, "sys", 0));
        resultTable.setDia(JsonUtils.getInt(jsonObject, "dia", 0));
        resultTable.setHr(JsonUtils.getInt(jsonObject, "hr", 0));

        // 心率相关
        resultTable.setMaxHr(JsonUtils.getInt(jsonObject, "maxhr", 0));
        // Like maxhr, this lower-case key maps to a camel-case field.
        resultTable.setMinHr(JsonUtils.getInt(jsonObject, "minhr", 0));
        resultTable.setDxxl(JsonUtils.getInt(jsonObject, "dxxl", 0));
        resultTable.setXdgh(JsonUtils.getInt(jsonObject, "xdgh", 0));
        resultTable.setXdgs(JsonUtils.getInt(jsonObject, "xdgs", 0));
        // These three keys fill separate columns; the plain Xlbq column is left untouched.
        resultTable.setIrregular_xlbq(JsonUtils.getInt(jsonObject, "irregular_xlbq", 0));
        resultTable.setContinuous_xlbq(JsonUtils.getInt(jsonObject, "continuous_xlbq", 0));
        resultTable.setSevere_xlbq(JsonUtils.getInt(jsonObject, "severe_xlbq", 0));

        // 测量相关
        resultTable.setCtype(JsonUtils.getInt(jsonObject, "ctype", 0));
        // The float is truncated toward zero by the cast. For example, 2.9 becomes 2 and -1.7
        // becomes -1.
        resultTable.setHeart_abnormal_risk((int)JsonUtils.getFloat(jsonObject, "heart_abnormal_risk", 0));
        resultTable.setAortic_abnormal_risk((int)JsonUtils.getFloat(jsonObject, "aortic_abnormal_risk", 0));
        resultTable.setPerl_cir_abnormal_risk((int)JsonUtils.getFloat(jsonObject, "perl_cir_abnormal_risk", 0));
        // No default is passed for string keys, so a missing wave keeps whatever
        // JsonUtils.getString returns for it.
        resultTable.setSelf_wave(JsonUtils.getString(jsonObject, "self_wave"));
        resultTable.setNormal_wave(JsonUtils.getString(jsonObject, "normal_wave"));
        resultTable.setPulse_rhythm_wave(JsonUtils.getString(jsonObject, "pulse_rhythm_wave"));
        resultTable.setPeripheral_resistance_high_wave(JsonUtils.getString(jsonObject, "peripheral_resistance_high_wave"));
        resultTable.setBlood_vessel_aging_high_wave(JsonUtils.getString(jsonObject, "blood_vessel_aging_high_wave"));
        // The four interval values keep their fractions as floats.
        resultTable.setQrs(JsonUtils.getFloat(jsonObject, "qrs", 0));
        resultTable.setQt(JsonUtils.getFloat(jsonObject, "qt", 0));
        resultTable.setQtc(JsonUtils.getFloat(jsonObject, "qtc", 0));
        resultTable.setSt(JsonUtils.getFloat(jsonObject, "st", 0));

        // 血管相关
        resultTable.setCardiac_output(JsonUtils.getFloat(jsonObject, "cardiac_output", 0));
        resultTable.setCardioconstriction(JsonUtils.getFloat(jsonObject, "cardioconstriction", 0));
        resultTable.setVascular_elastic_coefficient(JsonUtils.getFloat(jsonObject, "vascular_elastic_coefficient", 0));
        resultTable.setVascular_hardening_coefficient(JsonUtils.getFloat(jsonObject, "vascular_hardening_coefficient", 0));
        resultTable.setPeripheral_resistance(JsonUtils.getFloat(jsonObject, "peripheral_resistance", 0));
        // Truncated like the risk values. For example, 52.99 is stored as 52.
        resultTable.setVascular_age((int)JsonUtils.getFloat(jsonObject, "vascular_age", 0));
        resultTable.setBlood_perfusion_index(JsonUtils.getFloat(jsonObject, "blood_perfusion_index", 0));
        resultTable.setVascular_global_state((int)JsonUtils.getFloat(jsonObject, "vascular_global_state", 0));
        resultTable.setVascular_abnormal_risk_index((int)JsonUtils.getFloat(jsonObject, "vascular_abnormal_risk_index", 0));
        resultTable.setVascular_pressure_tolerance((int)JsonUtils.getFloat(jsonObject, "vascular_pressure_tolerance", 0));
        resultTable.setPulse_mean_deviation((int)JsonUtils.getFloat(jsonObject, "pulse_mean_deviation", 0));
        resultTable.setRmssd_mean_deviation((int)JsonUtils.getFloat(jsonObject, "rmssd_mean_deviation", 0));
        resultTable.setBody_pressure_index((int)JsonUtils.getFloat(jsonObject, "body_pressure_index", 0));
        resultTable.setApen_mean_deviation((int)JsonUtils.getFloat(jsonObject, "apen_mean_deviation", 0));
        // srd_mean_deviation is cast to int here, in the same way as the deviation keys above it.
        resultTable.setSrd_mean_deviation((int)JsonUtils.getFloat(jsonObject, "srd_mean_deviation", 0));

        // 自主神经
        resultTable.setTp_mean_deviation(JsonUtils.getFloat(jsonObject, "tp_mean_deviation", 0));
        // The autonomic values stay floats, so no truncation applies to this group.
        resultTable.setVlf_mean_deviation(JsonUtils.getFloat(jsonObject, "vlf_mean_deviation", 0));
        resultTable.setSympathetic_activity(JsonUtils.getFloat(jsonObject, "sympathetic_activity", 0));
        resultTable.setParasympathetic_activity(JsonUtils.getFloat(jsonObject, "parasympathetic_activity", 0));
        resultTable.setAutonomic_nerve_equilibrium(JsonUtils.getFloat(jsonObject, "autonomic_nerve_equilibrium", 0));

        // 本地服务器返回的唯一ID标识
        resultTable.setMid(JsonUtils.getLong(jsonObject, "mid", 0));

        // The JSON key "result" feeds the cardiovscularResult column; renaming either side breaks
        // the mapping.
        resultTable.setCardiovscularResult(JsonUtils.getInt(jsonObject, "result", 0));
        
        // These four int columns are parsed as floats and truncated.
        resultTable.setTired((int)JsonUtils.getFloat(jsonObject, "tired", 0));
        resultTable.setJsyl((int)JsonUtils.getFloat(jsonObject, "jsyl", 0));
        resultTable.setKynl((int)JsonUtils.getFloat(jsonObject, "kynl", 0));
        resultTable.setYlzs((int)JsonUtils.getFloat(jsonObject, "ylzs", 0));
        
        // The lower-case keys "lfnorm" and "hfnorm" map to the camel-case fields lfNorm and
        // hfNorm.
        resultTable.setLfNorm(JsonUtils.getFloat(jsonObject, "lfnorm", 0));
        resultTable.setHfNorm(JsonUtils.getFloat(jsonObject, "hfnorm", 0));
        // pwv is truncated to an int, while hrvWave is stored as a string.
        resultTable.setPwv((int)JsonUtils.getFloat(jsonObject, "pwv", 0));
        resultTable.setHrvWave(JsonUtils.getString(jsonObject, "hrvwave"));
        // Read as a long with 0 as the default.
        resultTable.setHrvwave_id(JsonUtils.getLong(jsonObject, "hrvwave_id", 0));
        
        //休克
        resultTable.setHb(JsonUtils.getFloat(jsonObject, "hb", 0));
        // These shock values stay floats; only "si" is cast to an int below.
        resultTable.setTab(JsonUtils.getFloat(jsonObject, "tab", 0));
        resultTable.setHd(JsonUtils.getFloat(jsonObject, "hd", 0));
        resultTable.setTbd(JsonUtils.getFloat(jsonObject, "tbd", 0));
        resultTable.setHc(JsonUtils.getFloat(jsonObject, "hc", 0));
        resultTable.setT(JsonUtils.getFloat(jsonObject, "t", 0));
        // For example, an si of 1.4 is stored as 1.
        resultTable.setSI((int)JsonUtils.getFloat(jsonObject, "si", 0));
        resultTable.setRI(JsonUtils.getFloat(jsonObject, "ri", 0));
        resultTable.setPVI(JsonUtils.getFloat(jsonObject, "pvi", 0));
        
        // The three volume and compliance values are truncated to int in the same way.
        resultTable.setHeart_beat_volume((int)JsonUtils.getFloat(jsonObject, "heart_beat_volume", 0));
        resultTable.setVascular_compliance((int)JsonUtils.getFloat(jsonObject, "vascular_compliance", 0));
        resultTable.setCirculation_volume((int)JsonUtils.getFloat(jsonObject, "circulation_volume", 0));
        
        // The result is not persisted, so saving is left to the caller.
        return resultTable;
    }

    /**
     * Prints nearly every column for logging. It leaves out the five wave strings, hrvWave,
     * hrvwave_id and the inherited row id, so two rows that differ only in those fields print the
     * same text.
     */
    @Override
    public String toString()
    {
        return "ResultTable{" + "account='" + account + '\'' + ", pid=" + pid + ", uuid='" + uuid + '\'' + ", isUploadSuccess=" + isUploadSuccess + ", sts=" + sts + ", ets=" + ets
                + ", sys=" + sys + ", dia=" + dia + ", hr=" + hr + ", bptag='" + bptag + '\'' + ", device='" + device + '\'' + ", category='" + category + '\'' + ", csys=" + csys
                + ", cdia=" + cdia + ", chr=" + chr + ", tea=" + tea + ", coffee=" + coffee + ", smoke=" + smoke + ", alcohol=" + alcohol + ", sport=" + sport + ", medicine='"
                + medicine + '\'' + ", temperature='" + temperature + '\'' + ", humidity='" + humidity + '\'' + ", fingertip='" + fingertip + '\'' + ", atoms='" + atoms + '\'' + ", rest="
                + rest + ", mposture=" + mposture + ", night=" + night + ", noon=" + noon + ", jsyl=" + jsyl + ", tired=" + tired + ", kynl=" + kynl + ", ylzs=" + ylzs + ", maxHr="
                + maxHr + ", minHr=" + minHr + ", isnormal=" + isnormal + ", dxxl=" + dxxl + ", xlbq=" + xlbq + ", xdgs=" + xdgs + ", xdgh=" + xdgh + ", nPid1=" + nPid1 + ", ncsys1="
                + ncsys1 + ", ncdia1=" + ncdia1 + ", npid2=" + npid2 + ", ncsys2=" + ncsys2 + ", ncdia2=" + ncdia2 + ", syncsys=" + syncsys + ", syncdia=" + syncdia + ", ppt0="
                + ppt0 + ", label='" + label + '\'' + ", status=" + status + ", phone='" + phone + '\'' + ", watch='" + watch + '\'' + ", mercury='" + mercury + '\'' + ", stethoscope='"
                + stethoscope + '\'' + ", drug=" + drug + ", haid=" + haid + ", hfid=" + hfid + ", hgid=" + hgid + ", hrid=" + hrid + ", locateId=" + locateId + ", firmware='" + firmware
                + '\'' + ", dname='" + dname + '\'' + ", spo2=" + spo2 + ", mid=" + mid + ", ctype=" + ctype + ", irregular_xlbq=" + irregular_xlbq + ", continuous_xlbq="
                + continuous_xlbq + ", severe_xlbq=" + severe_xlbq + ", heart_abnormal_risk=" + heart_abnormal_risk + ", aortic_abnormal_risk=" + aortic_abnormal_risk
                + ", perl_cir_abnormal_risk=" + perl_cir_abnormal_risk + ", qrs=" + qrs + ", qt=" + qt + ", qtc=" + qtc + ", st=" + st + ", cardiac_output=" + cardiac_output
                + ", cardioconstriction=" + cardioconstriction + ", vascular_elastic_coefficient=" + vascular_elastic_coefficient + ", vascular_hardening_coefficient="
                + vascular_hardening_coefficient + ", peripheral_resistance=" + peripheral_resistance + ", vascular_age=" + vascular_age + ", blood_perfusion_index="
                + blood_perfusion_index + ", vascular_global_state=" + vascular_global_state + ", vascular_abnormal_risk_index=" + vascular_abnormal_risk_index
                + ", vascular_pressure_tolerance=" + vascular_pressure_tolerance + ", pulse_mean_deviation=" + pulse_mean_deviation + ", body_pressure_index=" + body_pressure_index
                + ", srd_mean_deviation=" + srd_mean_deviation + ", vlf_mean_deviation=" + vlf_mean_deviation + ", parasympathetic_activity=" + parasympathetic_activity
                + ", rmssd_mean_deviation=" + rmssd_mean_deviation + ", apen_mean_deviation=" + apen_mean_deviation + ", sympathetic_activity=" + sympathetic_activity
                + ", tp_mean_deviation=" + tp_mean_deviation + ", autonomic_nerve_equilibrium=" + autonomic_nerve_equilibrium + ", lfNorm=" + lfNorm + ", hfNorm=" + hfNorm
                + ", pwv=" + pwv + ", Hb=" + Hb + ", Tab=" + Tab + ", Hd=" + Hd + ", Tbd=" + Tbd + ", Hc=" + Hc + ", T=" + T + ", SI=" + SI + ", RI=" + RI + ", PVI=" + PVI
                + ", heart_beat_volume=" + heart_beat_volume + ", vascular_compliance=" + vascular_compliance + ", circulation_volume="
                + circulation_volume + ", cardiovscularResult=" + cardiovscularResult + '}';
    }
}
