/*
 * Holds one measurement report as plain fields and builds it from a PdfDataBean whose statistics
 * arrive as text. getMeasureReportByPdfDataBean does all of the conversion. Whole numbers go
 * through Integer.parseInt, and timestamps go through DateUtils.parseMillis with the pattern
 * yyyy/MM/dd HH:mm:ss. Paired readings written as two numbers around a slash are split, with the
 * first part going to the systolic field and the second to the diastolic field. Percentage texts
 * pass through correctPercentToFloat, which scales them to fractions rounded to four decimals. The
 * rest is getters, setters and a toString, so the object runs no checks of its own and any value
 * can be overwritten after it is built.
 */
package com.draralor.vitaphone.bean.reportbeans;

import android.text.TextUtils;

import com.draralor.vitaphone.util.DateUtils;
import com.pelveno.PdfDataBean;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Mutable bean with no constructor logic, so fields keep Java defaults (0, 0f, null) until
 * something sets them. A stored 0 can therefore mean a real zero or a value never filled in.
 * Instances come from the static factory below or from callers setting fields one at a time.
 */
public class MeasureReport {
    /**
     * Passed straight in by the factory's caller; nothing in this class reads or validates it.
     */
    private long pid;
    private int measureDuration; //测量总时长
    private int validCount;       //有效测量个数
    /**
     * Milliseconds as returned by DateUtils.parseMillis from the bean's start time text; mets just
     * below is filled the same way from the stop time text.
     */
    private long msts;            //测量开始时间
    private long mets;            //测量结束时间
    /**
     * Filled from the part before the slash of the averaged pair text; aveDia takes the part after
     * the slash.
     */
    private int aveSys;         //测量全天平均收缩压
    private int aveDia;          //测量全天平均舒张压
    /**
     * The factory reads this from hour24AveHr, the same source as aveHrAll, so the two match after
     * a report is built.
     */
    private int aveHr;          //测量全天平均心率
    private int sysHighest;     //收缩压峰值
    /**
     * Like the other peak and trough timestamps, this is set from text in the yyyy/MM/dd HH:mm:ss
     * pattern parsed by DateUtils.parseMillis.
     */
    private long sysHighestTime; //收缩压峰值时间
    private int diaHighest;     //舒张压峰值
    /**
     * The factory fills this diastolic peak from the Ets field next to the Sts field it uses for
     * the systolic peak; the lowest, day, night and morning extremes follow the same pairing.
     */
    private long diaHighestTime; //舒张压峰值时间
    private int sysLowest;      //收缩压谷值
    private long sysLowestTime; //收缩压谷值时间
    private int diaLowest;      //舒张压谷值
    private long diaLowestTime; //舒张压谷值时间
    private int sysMorning;     //清晨收缩压平均值
    private int diaMorning;      //清晨舒张压平均值
    private int hrMorning;      //清晨心率平均值
    /**
     * Unlike the parsed timestamps, the factory copies this straight from the bean's wakeUpTime
     * with no date pattern applied.
     */
    private long wakeupTime;       //起床时间
    private int sysNight;       //夜间平均收缩压
    private int diaNight;        //夜间平均舒张压
    /**
     * The factory parses this from nightAveHr, the same source as aveHrNight, so the two match
     * after construction.
     */
    private int hrNight;        //夜间平均心率
    /**
     * The load, decline-rate and variation-rate floats hold fractions produced by
     * correctPercentToFloat. A source text of 12.5% is stored as 0.125, and an empty or unreadable
     * text is stored as 0.
     */
    private float sysLoadNight;     //夜间高血压负荷
    private float diaLoadNight;      //夜间高血压负荷
    /**
     * Kept as a fraction like the loads; a negative source such as -3.5% stays negative and is
     * stored as -0.035.
     */
    private float dayNightRateSys;//日夜间收缩压下降率
    private float dayNightRateDia;//日夜间舒张压下降率
    private int sysDayTime;     //昼间平均收缩压
    private int diaDayTime;      //昼间平均舒张压
    /**
     * The factory parses this from dayAveHr, the same source as aveHrDayTime, so both fields hold
     * one value.
     */
    private int hrDayTime;      //昼间平均心率
    private float sysLoadDayTime;  //昼间收缩压负荷
    private float diaLoadDayTime;  //昼间舒张压负荷
    /**
     * Each variation rate is a scaled fraction, while its matching Sd field is a whole number from
     * Integer.parseInt. A source SD written with a decimal point therefore makes the factory throw
     * instead of storing it.
     */
    private float sys24HoursRate;//全天收缩压变异系数
    private int sys24HoursSd;//全天收缩压标准差
    private float dia24HoursRate;//全天舒张压变异系数
    private int dia24HoursSd;//全天舒张压标准差
    private float sysDayTimeRate; // 日间收缩压变异系数
    private int sysDayTimeSd;// 日间收缩压标准差
    private float diaDayTimeRate; // 日间舒张压变异系数
    private int diaDayTimeSd;// 日间舒张压标准差
    private float sysNightRate; //夜间收缩压变异系数
    private int sysNightSd;   //夜间收缩压标准差
    private float diaNightRate;// 夜间舒张压变异系数
    private int diaNightSd; //夜间舒张压标准差

    private int aveHrAll;// 全天心率平均值
    private int maxHrAll;// 全天心率最大值
    private int minHrAll;// 全天心率最小值

    private int aveHrDayTime; // 日间心率平均值
    private int maxHrDayTime; // 日间心率最大值
    private int minHrDayTime; // 日间心率最小值

    private int aveHrNight; // 夜间心率平均值
    private int maxHrNight; // 夜间心率最大值
    private int minHrNight; // 夜间心率最小值
    /**
     * Copied unchanged from nightRangeTime; this class never parses or validates the range text,
     * and dayTime is handled the same way from dayRangeTime.
     */
    private String sleepTime; // 夜间时间
    private String dayTime; // 日间时间
    /**
     * Set by concatenating the bean's interval with an empty string, so whatever type the source
     * has ends up stored as its text form.
     */
    private String meausreIntervalNight; // 夜间测量间隔
    private String meausreIntervalDayTime; // 日间测量间隔
    /**
     * Copied as is from the bean; nothing in this class interprets the number.
     */
    private int type;//报告类型

    /**
     * Parsed from avePp, dayAvePp and nightAvePp as given; the class does not compute them from
     * the stored systolic and diastolic averages.
     */
    private int pulsePressureDifferenceAllDay; //	 全天脉压差
    private int pulsePressureDifferenceDayTime; //	 日间脉压差
    private int pulsePressureDifferenceNight; //夜间脉压差

    /**
     * The day, night and morning extremes below come in value and timestamp pairs. The factory
     * parses each value with Integer.parseInt and its timestamp with DateUtils.parseMillis,
     * setting both halves of a pair together.
     */
    private int sysHighestDayTime;// 日间收缩压最高值
    private long sysHighestDayTimeTime; //	 日间收缩压最高值时间戳

    private int sysLowestDayTime;//	 日间收缩压最低值
    private long sysLowestDayTimeTime; //	 日间收缩压最低值时间戳
    private int diaHighestDayTime;//	 日间舒张压最高值
    private long diaHighestDayTimeTime;// 日间舒张压最高值时间戳
    private int diaLowestDayTime;//	 日间舒张压最低值
    private long diaLowestDayTimeTime;// 日间舒张压最低值时间戳
    private int sysHighestNight;//	 夜间收缩压最高值
    private long sysHighestNightTime;// 夜间收缩压最高值时间戳
    private int sysLowestNight;//	 夜间收缩压最低值
    private long sysLowestNightTime;// 夜间收缩压最低值时间戳
    private int diaHighestNight;//	 夜间舒张压最高值
    private long diaHighestNightTime;//	 夜间舒张压最高值时间戳
    private int diaLowestNight;//	 夜间舒张压最低值
    private long diaLowestNightTime;// 夜间舒张压最低值时间戳
    private int sysHighestMorning;//	 清晨收缩压最高值
    private long sysHighestMorningTime;//	 清晨收缩压最高值时间戳
    private int sysLowestMorning;//	 清晨收缩压最低值
    private long sysLowestMorningTime;//	 清晨收缩压最低值时间戳
    private int diaHighestMorning;//	 清晨舒张压最高值
    private long diaHighestMorningTime;//	 清晨舒张压最高值时间戳
    private int diaLowestMorning;//	 清晨舒张压最低值
    private long diaLowestMorningTime;//	 清晨舒张压最低值时间戳

    /**
     * Fraction from correctPercentToFloat fed by the bean's sysLoad; diaLoadAllDay comes from
     * diaLoad the same way.
     */
    private float sysLoadAllDay;    //全天高血压负荷
    private float diaLoadAllDay;    //全天高血压负荷

    public long getPid() {
        return pid;
    }

    public void setPid(long pid) {
        this.pid = pid;
    }

    public int getMeasureDuration() {
        return measureDuration;
    }

    /**
     * 设置测量时长
     * @param measureDuration 测量时长
     */
    public void setMeasureDuration(int measureDuration) {
        this.measureDuration = measureDuration;
    }

    /**
     * Parsed from validDataCount with Integer.parseInt, so the factory throws instead of storing a
     * count when that text is not a plain integer.
     */
    public int getValidCount() {
        return validCount;
    }

    public void setValidCount(int validCount) {
        this.validCount = validCount;
    }

    /**
     * Milliseconds from DateUtils.parseMillis; together with getMets it bounds the measured period
     * in the same time base.
     */
    public long getMsts() {
        return msts;
    }

    public void setMsts(long msts) {
        this.msts = msts;
    }

    public long getMets() {
        return mets;
    }

    public void setMets(long mets) {
        this.mets = mets;
    }

    public int getAveSys() {
        return aveSys;
    }

    public void setAveSys(int aveSys) {
        this.aveSys = aveSys;
    }

    public int getAveDia() {
        return aveDia;
    }

    public void setAveDia(int aveDia) {
        this.aveDia = aveDia;
    }

    public int getAveHr() {
        return aveHr;
    }

    public void setAveHr(int aveHr) {
        this.aveHr = aveHr;
    }

    public int getSysHighest() {
        return sysHighest;
    }

    public void setSysHighest(int sysHighest) {
        this.sysHighest = sysHighest;
    }

    /**
     * Returns milliseconds, not the original yyyy/MM/dd HH:mm:ss text; formatting for display is
     * left to the caller.
     */
    public long getSysHighestTime() {
        return sysHighestTime;
    }

    public void setSysHighestTime(long sysHighestTime) {
        this.sysHighestTime = sysHighestTime;
    }

    public int getDiaHighest() {
        return diaHighest;
    }

    public void setDiaHighest(int diaHighest) {
        this.diaHighest = diaHighest;
    }

    public long getDiaHighestTime() {
        return diaHighestTime;
    }

    public void setDiaHighestTime(long diaHighestTime) {
        this.diaHighestTime = diaHighestTime;
    }

    public int getSysLowest() {
        return sysLowest;
    }

    public void setSysLowest(int sysLowest) {
        this.sysLowest = sysLowest;
    }

    public long getSysLowestTime() {
        return sysLowestTime;
    }

    public void setSysLowestTime(long sysLowestTime) {
        this.sysLowestTime = sysLowestTime;
    }

    public int getDiaLowest() {
        return diaLowest;
    }

    public void setDiaLowest(int diaLowest) {
        this.diaLowest = diaLowest;
    }

    public long getDiaLowestTime() {
        return diaLowestTime;
    }

    public void setDiaLowestTime(long diaLowestTime) {
        this.diaLowestTime = diaLowestTime;
    }

    public int getSysMorning() {
        return sysMorning;
    }

    public void setSysMorning(int sysMorning) {
        this.sysMorning = sysMorning;
    }

    public int getDiaMorning() {
        return diaMorning;
    }

    public void setDiaMorning(int diaMorning) {
        this.diaMorning = diaMorning;
    }

    public int getHrMorning() {
        return hrMorning;
    }

    public void setHrMorning(int hrMorning) {
        this.hrMorning = hrMorning;
    }

    /**
     * Returns the raw value copied from the bean, which went through no date parsing, unlike the
     * other timestamps here.
     */
    public long getWakeupTime() {
        return wakeupTime;
    }

    /**
     * 起床时间
     * @param wakeupTime 起床时间
     */
    public void setWakeupTime(long wakeupTime) {
        this.wakeupTime = wakeupTime;
    }

    public int getSysNight() {
        return sysNight;
    }

    public void setSysNight(int sysNight) {
        this.sysNight = sysNight;
    }

    public int getDiaNight() {
        return diaNight;
    }

    public void setDiaNight(int diaNight) {
        this.diaNight = diaNight;
    }

    public int getHrNight() {
        return hrNight;
    }

    public void setHrNight(int hrNight) {
        this.hrNight = hrNight;
    }

    /**
     * Returns a fraction rather than a percentage; multiply by 100 to show it the way the source
     * text did, for example 0.125 back to 12.5.
     */
    public float getSysLoadNight() {
        return sysLoadNight;
    }

    public void setSysLoadNight(float sysLoadNight) {
        this.sysLoadNight = sysLoadNight;
    }

    public float getDiaLoadNight() {
        return diaLoadNight;
    }

    public void setDiaLoadNight(float diaLoadNight) {
        this.diaLoadNight = diaLoadNight;
    }

    public float getDayNightRateSys() {
        return dayNightRateSys;
    }

    public void setDayNightRateSys(float dayNightRateSys) {
        this.dayNightRateSys = dayNightRateSys;
    }

    public float getDayNightRateDia() {
        return dayNightRateDia;
    }

    public void setDayNightRateDia(float dayNightRateDia) {
        this.dayNightRateDia = dayNightRateDia;
    }

    public int getSysDayTime() {
        return sysDayTime;
    }

    public void setSysDayTime(int sysDayTime) {
        this.sysDayTime = sysDayTime;
    }

    public int getDiaDayTime() {
        return diaDayTime;
    }

    public void setDiaDayTime(int diaDayTime) {
        this.diaDayTime = diaDayTime;
    }

    public int getHrDayTime() {
        return hrDayTime;
    }

    public void setHrDayTime(int hrDayTime) {
        this.hrDayTime = hrDayTime;
    }

    public float getSysLoadDayTime() {
        return sysLoadDayTime;
    }

    public void setSysLoadDayTime(float sysLoadDayTime) {
        this.sysLoadDayTime = sysLoadDayTime;
    }

    public float getDiaLoadDayTime() {
        return diaLoadDayTime;
    }

    public void setDiaLoadDayTime(float diaLoadDayTime) {
        this.diaLoadDayTime = diaLoadDayTime;
    }

    public float getSys24HoursRate() {
        return sys24HoursRate;
    }

    public void setSys24HoursRate(float sys24HoursRate) {
        this.sys24HoursRate = sys24HoursRate;
    }

    /**
     * Whole number parsed directly from hour24SysSD; no rounding happens here, so the source must
     * already be an integer text.
     */
    public int getSys24HoursSd() {
        return sys24HoursSd;
    }

    public void setSys24HoursSd(int sys24HoursSd) {
        this.sys24HoursSd = sys24HoursSd;
    }

    public float getDia24HoursRate() {
        return dia24HoursRate;
    }

    public void setDia24HoursRate(float dia24HoursRate) {
        this.dia24HoursRate = dia24HoursRate;
    }

    public int getDia24HoursSd() {
        return dia24HoursSd;
    }

    public void setDia24HoursSd(int dia24HoursSd) {
        this.dia24HoursSd = dia24HoursSd;
    }

    public float getSysDayTimeRate() {
        return sysDayTimeRate;
    }

    public void setSysDayTimeRate(float sysDayTimeRate) {
        this.sysDayTimeRate = sysDayTimeRate;
    }

    public int getSysDayTimeSd() {
        return sysDayTimeSd;
    }

    public void setSysDayTimeSd(int sysDayTimeSd) {
        this.sysDayTimeSd = sysDayTimeSd;
    }

    public float getDiaDayTimeRate() {
        return diaDayTimeRate;
    }

    public void setDiaDayTimeRate(float diaDayTimeRate) {
        this.diaDayTimeRate = diaDayTimeRate;
    }

    public int getDiaDayTimeSd() {
        return diaDayTimeSd;
    }

    public void setDiaDayTimeSd(int diaDayTimeSd) {
        this.diaDayTimeSd = diaDayTimeSd;
    }

    public float getSysNightRate() {
        return sysNightRate;
    }

    public void setSysNightRate(float sysNightRate) {
        this.sysNightRate = sysNightRate;
    }

    public int getSysNightSd() {
        return sysNightSd;
    }

    public void setSysNightSd(int sysNightSd) {
        this.sysNightSd = sysNightSd;
    }

    public float getDiaNightRate() {
        return diaNightRate;
    }

    public void setDiaNightRate(float diaNightRate) {
        this.diaNightRate = diaNightRate;
    }

    public int getDiaNightSd() {
        return diaNightSd;
    }

    public void setDiaNightSd(int diaNightSd) {
        this.diaNightSd = diaNightSd;
    }

    public int getAveHrAll() {
        return aveHrAll;
    }

    public void setAveHrAll(int aveHrAll) {
        this.aveHrAll = aveHrAll;
    }

    public int getMaxHrAll() {
        return maxHrAll;
    }

    public void setMaxHrAll(int maxHrAll) {
        this.maxHrAll = maxHrAll;
    }

    public int getMinHrAll() {
        return minHrAll;
    }

    public void setMinHrAll(int minHrAll) {
        this.minHrAll = minHrAll;
    }

    public int getAveHrDayTime() {
        return aveHrDayTime;
    }

    public void setAveHrDayTime(int aveHrDayTime) {
        this.aveHrDayTime = aveHrDayTime;
    }

    public int getMaxHrDayTime() {
        return maxHrDayTime;
    }

    public void setMaxHrDayTime(int maxHrDayTime) {
        this.maxHrDayTime = maxHrDayTime;
    }

    public int getMinHrDayTime() {
        return minHrDayTime;
    }

    public void setMinHrDayTime(int minHrDayTime) {
        this.minHrDayTime = minHrDayTime;
    }

    public int getAveHrNight() {
        return aveHrNight;
    }

    public void setAveHrNight(int aveHrNight) {
        this.aveHrNight = aveHrNight;
    }

    public int getMaxHrNight() {
        return maxHrNight;
    }

    public void setMaxHrNight(int maxHrNight) {
        this.maxHrNight = maxHrNight;
    }

    public int getMinHrNight() {
        return minHrNight;
    }

    public void setMinHrNight(int minHrNight) {
        this.minHrNight = minHrNight;
    }

    /**
     * Returns the range text exactly as received, which is null if the source bean held null.
     */
    public String getSleepTime() {
        return sleepTime;
    }

    public void setSleepTime(String sleepTime) {
        this.sleepTime = sleepTime;
    }

    public String getDayTime() {
        return dayTime;
    }

    public void setDayTime(String dayTime) {
        this.dayTime = dayTime;
    }

    /**
     * Never null when set by the factory, because concatenating with an empty string always yields
     * text; a null source reference becomes the four letters null.
     */
    public String getMeausreIntervalNight() {
        return meausreIntervalNight;
    }

    public void setMeausreIntervalNight(String meausreIntervalNight) {
        this.meausreIntervalNight = meausreIntervalNight;
    }

    public String getMeausreIntervalDayTime() {
        return meausreIntervalDayTime;
    }

    public void setMeausreIntervalDayTime(String meausreIntervalDayTime) {
        this.meausreIntervalDayTime = meausreIntervalDayTime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPulsePressureDifferenceAllDay() {
        return pulsePressureDifferenceAllDay;
    }

    public void setPulsePressureDifferenceAllDay(int pulsePressureDifferenceAllDay) {
        this.pulsePressureDifferenceAllDay = pulsePressureDifferenceAllDay;
    }

    public int getPulsePressureDifferenceDayTime() {
        return pulsePressureDifferenceDayTime;
    }

    public void setPulsePressureDifferenceDayTime(int pulsePressureDifferenceDayTime) {
        this.pulsePressureDifferenceDayTime = pulsePressureDifferenceDayTime;
    }

    public int getPulsePressureDifferenceNight() {
        return pulsePressureDifferenceNight;
    }

    public void setPulsePressureDifferenceNight(int pulsePressureDifferenceNight) {
        this.pulsePressureDifferenceNight = pulsePressureDifferenceNight;
    }

    public int getSysHighestDayTime() {
        return sysHighestDayTime;
    }

    public void setSysHighestDayTime(int sysHighestDayTime) {
        this.sysHighestDayTime = sysHighestDayTime;
    }

    public long getSysHighestDayTimeTime() {
        return sysHighestDayTimeTime;
    }

    public void setSysHighestDayTimeTime(long sysHighestDayTimeTime) {
        this.sysHighestDayTimeTime = sysHighestDayTimeTime;
    }

    public int getSysLowestDayTime() {
        return sysLowestDayTime;
    }

    public void setSysLowestDayTime(int sysLowestDayTime) {
        this.sysLowestDayTime = sysLowestDayTime;
    }

    public long getSysLowestDayTimeTime() {
        return sysLowestDayTimeTime;
    }

    public void setSysLowestDayTimeTime(long sysLowestDayTimeTime) {
        this.sysLowestDayTimeTime = sysLowestDayTimeTime;
    }

    public int getDiaHighestDayTime() {
        return diaHighestDayTime;
    }

    public void setDiaHighestDayTime(int diaHighestDayTime) {
        this.diaHighestDayTime = diaHighestDayTime;
    }

    public long getDiaHighestDayTimeTime() {
        return diaHighestDayTimeTime;
    }

    public void setDiaHighestDayTimeTime(long diaHighestDayTimeTime) {
        this.diaHighestDayTimeTime = diaHighestDayTimeTime;
    }

    public int getDiaLowestDayTime() {
        return diaLowestDayTime;
    }

    public void setDiaLowestDayTime(int diaLowestDayTime) {
        this.diaLowestDayTime = diaLowestDayTime;
    }

    public long getDiaLowestDayTimeTime() {
        return diaLowestDayTimeTime;
    }

    public void setDiaLowestDayTimeTime(long diaLowestDayTimeTime) {
        this.diaLowestDayTimeTime = diaLowestDayTimeTime;
    }

    public int getSysHighestNight() {
        return sysHighestNight;
    }

    public void setSysHighestNight(int sysHighestNight) {
        this.sysHighestNight = sysHighestNight;
    }

    public long getSysHighestNightTime() {
        return sysHighestNightTime;
    }

    public void setSysHighestNightTime(long sysHighestNightTime) {
        this.sysHighestNightTime = sysHighestNightTime;
    }

    public int getSysLowestNight() {
        return sysLowestNight;
    }

    public void setSysLowestNight(int sysLowestNight) {
        this.sysLowestNight = sysLowestNight;
    }

    public long getSysLowestNightTime() {
        return sysLowestNightTime;
    }

    public void setSysLowestNightTime(long sysLowestNightTime) {
        this.sysLowestNightTime = sysLowestNightTime;
    }

    public int getDiaHighestNight() {
        return diaHighestNight;
    }

    public void setDiaHighestNight(int diaHighestNight) {
        this.diaHighestNight = diaHighestNight;
    }

    public long getDiaHighestNightTime() {
        return diaHighestNightTime;
    }

    public void setDiaHighestNightTime(long diaHighestNightTime) {
        this.diaHighestNightTime = diaHighestNightTime;
    }

    public int getDiaLowestNight() {
        return diaLowestNight;
    }

    public void setDiaLowestNight(int diaLowestNight) {
        this.diaLowestNight = diaLowestNight;
    }

    public long getDiaLowestNightTime() {
        return diaLowestNightTime;
    }

    public void setDiaLowestNightTime(long diaLowestNightTime) {
        this.diaLowestNightTime = diaLowestNightTime;
    }

    public int getSysHighestMorning() {
        return sysHighestMorning;
    }

    public void setSysHighestMorning(int sysHighestMorning) {
        this.sysHighestMorning = sysHighestMorning;
    }

    public long getSysHighestMorningTime() {
        return sysHighestMorningTime;
    }

    public void setSysHighestMorningTime(long sysHighestMorningTime) {
        this.sysHighestMorningTime = sysHighestMorningTime;
    }

    public int getSysLowestMorning() {
        return sysLowestMorning;
    }

    public void setSysLowestMorning(int sysLowestMorning) {
        this.sysLowestMorning = sysLowestMorning;
    }

    public long getSysLowestMorningTime() {
        return sysLowestMorningTime;
    }

    public void setSysLowestMorningTime(long sysLowestMorningTime) {
        this.sysLowestMorningTime = sysLowestMorningTime;
    }

    public int getDiaHighestMorning() {
        return diaHighestMorning;
    }

    public void setDiaHighestMorning(int diaHighestMorning) {
        this.diaHighestMorning = diaHighestMorning;
    }

    public long getDiaHighestMorningTime() {
        return diaHighestMorningTime;
    }

    public void setDiaHighestMorningTime(long diaHighestMorningTime) {
        this.diaHighestMorningTime = diaHighestMorningTime;
    }

    public int getDiaLowestMorning() {
        return diaLowestMorning;
    }

    public void setDiaLowestMorning(int diaLowestMorning) {
        this.diaLowestMorning = diaLowestMorning;
    }

    public long getDiaLowestMorningTime() {
        return diaLowestMorningTime;
    }

    public void setDiaLowestMorningTime(long diaLowestMorningTime) {
        this.diaLowestMorningTime = diaLowestMorningTime;
    }

    public float getSysLoadAllDay() {
        return sysLoadAllDay;
    }

    public void setSysLoadAllDay(float sysLoadAllDay) {
        this.sysLoadAllDay = sysLoadAllDay;
    }

    public float getDiaLoadAllDay() {
        return diaLoadAllDay;
    }

    public void setDiaLoadAllDay(float diaLoadAllDay) {
        this.diaLoadAllDay = diaLoadAllDay;
    }

    /**
     * Lists every field with its raw stored value, so timestamps print as millisecond numbers and
     * loads as fractions. String fields are wrapped in single quotes, and a null string prints as
     * null inside them.
     */
    @Override
    public String toString() {
        return "MeasureReport{" +
                "pid=" + pid +
                ", measureDuration=" + measureDuration +
                ", validCount=" + validCount +
                ", msts=" + msts +
                ", mets=" + mets +
                ", aveSys=" + aveSys +
                ", aveDia=" + aveDia +
                ", aveHr=" + aveHr +
                ", sysHighest=" + sysHighest +
                ", sysHighestTime=" + sysHighestTime +
                ", diaHighest=" + diaHighest +
                ", diaHighestTime=" + diaHighestTime +
                ", sysLowest=" + sysLowest +
                ", sysLowestTime=" + sysLowestTime +
                ", diaLowest=" + diaLowest +
                ", diaLowestTime=" + diaLowestTime +
                ", sysMorning=" + sysMorning +
                ", diaMorning=" + diaMorning +
                ", hrMorning=" + hrMorning +
                ", wakeupTime=" + wakeupTime +
                ", sysNight=" + sysNight +
                ", diaNight=" + diaNight +
                ", hrNight=" + hrNight +
                ", sysLoadNight=" + sysLoadNight +
                ", diaLoadNight=" + diaLoadNight +
                ", dayNightRateSys=" + dayNightRateSys +
                ", dayNightRateDia=" + dayNightRateDia +
                ", sysDayTime=" + sysDayTime +
                ", diaDayTime=" + diaDayTime +
                ", hrDayTime=" + hrDayTime +
                ", sysLoadDayTime=" + sysLoadDayTime +
                ", diaLoadDayTime=" + diaLoadDayTime +
                ", sys24HoursRate=" + sys24HoursRate +
                ", sys24HoursSd=" + sys24HoursSd +
                ", dia24HoursRate=" + dia24HoursRate +
                ", dia24HoursSd=" + dia24HoursSd +
                ", sysDayTimeRate=" + sysDayTimeRate +
                ", sysDayTimeSd=" + sysDayTimeSd +
                ", diaDayTimeRate=" + diaDayTimeRate +
                ", diaDayTimeSd=" + diaDayTimeSd +
                ", sysNightRate=" + sysNightRate +
                ", sysNightSd=" + sysNightSd +
                ", diaNightRate=" + diaNightRate +
                ", diaNightSd=" + diaNightSd +
                ", aveHrAll=" + aveHrAll +
                ", maxHrAll=" + maxHrAll +
                ", minHrAll=" + minHrAll +
                ", aveHrDayTime=" + aveHrDayTime +
                ", maxHrDayTime=" + maxHrDayTime +
                ", minHrDayTime=" + minHrDayTime +
                ", aveHrNight=" + aveHrNight +
                ", maxHrNight=" + maxHrNight +
                ", minHrNight=" + minHrNight +
                ", sleepTime='" + sleepTime + '\'' +
                ", dayTime='" + dayTime + '\'' +
                ", meausreIntervalNight='" + meausreIntervalNight + '\'' +
                ", meausreIntervalDayTime='" + meausreIntervalDayTime + '\'' +
                ", type=" + type+
                ", pulsePressureDifferenceAllDay=" + pulsePressureDifferenceAllDay +
                ", pulsePressureDifferenceDayTime=" + pulsePressureDifferenceDayTime +
                ", pulsePressureDifferenceNight=" + pulsePressureDifferenceNight +
                ", sysHighestDayTime=" + sysHighestDayTime +
                ", sysHighestDayTimeTime=" + sysHighestDayTimeTime +
                ", sysLowestDayTime=" + sysLowestDayTime +
                ", sysLowestDayTimeTime=" + sysLowestDayTimeTime +
                ", diaHighestDayTime=" + diaHighestDayTime +
                ", diaHighestDayTimeTime=" + diaHighestDayTimeTime +
                ", diaLowestDayTime=" + diaLowestDayTime +
                ", diaLowestDayTimeTime=" + diaLowestDayTimeTime +
                ", sysHighestNight=" + sysHighestNight +
                ", sysHighestNightTime=" + sysHighestNightTime +
                ", sysLowestNight=" + sysLowestNight +
                ", sysLowestNightTime=" + sysLowestNightTime +
                ", diaHighestNight=" + diaHighestNight +
                ", diaHighestNightTime=" + diaHighestNightTime +
                ", diaLowestNight=" + diaLowestNight +
                ", diaLowestNightTime=" + diaLowestNightTime +
                ", sysHighestMorning=" + sysHighestMorning +
                ", sysHighestMorningTime=" + sysHighestMorningTime +
                ", sysLowestMorning=" + sysLowestMorning +
                ", sysLowestMorningTime=" + sysLowestMorningTime +
                ", diaHighestMorning=" + diaHighestMorning +
                ", diaHighestMorningTime=" + diaHighestMorningTime +
                ", diaLowestMorning=" + diaLowestMorning +
                ", diaLowestMorningTime=" + diaLowestMorningTime +
                ", sysLoadAllDay=" + sysLoadAllDay +
                ", diaLoadAllDay=" + diaLoadAllDay +
                '}';
    }

    /**
     * Converts every text statistic of the bean into this class's typed fields in one pass and
     * returns the new report. Nothing is checked first. A null or non-integer number text makes
     * Integer.parseInt throw NumberFormatException, and a pair text without a slash makes
     * split("/")[1] throw ArrayIndexOutOfBoundsException, so one bad field stops the whole
     * conversion. Only the percentage fields go through correctPercentToFloat, which turns bad
     * input into 0 instead of failing.
     */
    public static MeasureReport getMeasureReportByPdfDataBean(long pid, PdfDataBean pdfDataBean) {
        MeasureReport measureReport = new MeasureReport();
        measureReport.setPid(pid);
        // validDataCount must be plain integer text such as 48; a form like 48.0 throws
        // NumberFormatException here.
        measureReport.setValidCount(Integer.parseInt(pdfDataBean.validDataCount));
        // The start and stop times use the same yyyy/MM/dd HH:mm:ss pattern as every other parsed
        // timestamp below; text in another layout gets whatever DateUtils.parseMillis returns for
        // a mismatch.
        measureReport.setMsts(DateUtils.parseMillis(pdfDataBean.startTime, "yyyy/MM/dd HH:mm:ss"));
        measureReport.setMets(DateUtils.parseMillis(pdfDataBean.stopTime, "yyyy/MM/dd HH:mm:ss"));
        // aveNibp is split on the slash: for 128/82, index 0 gives 128 and index 1 gives 82. The
        // parts are not trimmed, so spaces around the slash make Integer.parseInt throw.
        measureReport.setAveSys(Integer.parseInt(pdfDataBean.aveNibp.split("/")[0]));
        measureReport.setAveDia(Integer.parseInt(pdfDataBean.aveNibp.split("/")[1]));
        // hour24AveHr is read again further down for aveHrAll, so both fields get the same value
        // from this method.
        measureReport.setAveHr(Integer.parseInt(pdfDataBean.hour24AveHr));

        measureReport.setSysHighest(Integer.parseInt(pdfDataBean.maxSysSts));
        measureReport.setSysHighestTime(DateUtils.parseMillis(pdfDataBean.maxSysStsTime, "yyyy/MM/dd HH:mm:ss"));
        // The diastolic peak and its time come from the Ets fields, next to the Sts fields used
        // for the systolic peak just above.
        measureReport.setDiaHighest(Integer.parseInt(pdfDataBean.maxSysEts));
        measureReport.setDiaHighestTime(DateUtils.parseMillis(pdfDataBean.maxSysEtsTime, "yyyy/MM/dd HH:mm:ss"));

        measureReport.setSysLowest(Integer.parseInt(pdfDataBean.minSysSts));
        measureReport.setSysLowestTime(DateUtils.parseMillis(pdfDataBean.minSysStsTime, "yyyy/MM/dd HH:mm:ss"));
        measureReport.setDiaLowest(Integer.parseInt(pdfDataBean.minSysEts));
        measureReport.setDiaLowestTime(DateUtils.parseMillis(pdfDataBean.minSysEtsTime, "yyyy/MM/dd HH:mm:ss"));

        // morningNibp follows the same slash split as aveNibp, with the first part systolic and
        // the second diastolic.
        measureReport.setSysMorning(Integer.parseInt(pdfDataBean.morningNibp.split("/")[0]));
        measureReport.setDiaMorning(Integer.parseInt(pdfDataBean.morningNibp.split("/")[1]));
        measureReport.setHrMorning(Integer.parseInt(pdfDataBean.morningHr));
        // Assigned directly with no pattern, unlike the parsed timestamps around it.
        measureReport.setWakeupTime(pdfDataBean.wakeUpTime);

        measureReport.setSysNight(Integer.parseInt(pdfDataBean.nightAveNibp.split("/")[0]));
        measureReport.setDiaNight(Integer.parseInt(pdfDataBean.nightAveNibp.split("/")[1]));
        measureReport.setHrNight(Integer.parseInt(pdfDataBean.nightAveHr));
        // Night loads become fractions: 25% is stored as 0.25, and an empty text as 0.
        measureReport.setSysLoadNight(correctPercentToFloat(pdfDataBean.nightSysLoad));
        measureReport.setDiaLoadNight(correctPercentToFloat(pdfDataBean.nightDiaLoad));

        // Decline rates are scaled the same way, so a text of -3.5% becomes -0.035.
        measureReport.setDayNightRateSys(correctPercentToFloat(pdfDataBean.sysNightDecRate));
        measureReport.setDayNightRateDia(correctPercentToFloat(pdfDataBean.diaNightDecRate));
        measureReport.setSysDayTime(Integer.parseInt(pdfDataBean.dayAveNibp.split("/")[0]));
        measureReport.setDiaDayTime(Integer.parseInt(pdfDataBean.dayAveNibp.split("/")[1]));
        measureReport.setHrDayTime(Integer.parseInt(pdfDataBean.dayAveHr));
        measureReport.setSysLoadDayTime(correctPercentToFloat(pdfDataBean.daySysLoad));
        measureReport.setDiaLoadDayTime(correctPercentToFloat(pdfDataBean.dayDiaLoad));

        // Variation rates are scaled like the loads, but each standard deviation next to them goes
        // through Integer.parseInt, so an SD text such as 11.2 throws NumberFormatException.
        measureReport.setSys24HoursRate(correctPercentToFloat(pdfDataBean.hour24Sys));
        measureReport.setSys24HoursSd(Integer.parseInt(pdfDataBean.hour24SysSD));
        measureReport.setDia24HoursRate(correctPercentToFloat(pdfDataBean.hour24Dia));
        measureReport.setDia24HoursSd(Integer.parseInt(pdfDataBean.hour24DiaSD));
        measureReport.setSysDayTimeRate(correctPercentToFloat(pdfDataBean.daySys));
        measureReport.setSysDayTimeSd(Integer.parseInt(pdfDataBean.daySysSD));
        measureReport.setDiaDayTimeRate(correctPercentToFloat(pdfDataBean.dayDia));
        measureReport.setDiaDayTimeSd(Integer.parseInt(pdfDataBean.dayDiaSD));
        measureReport.setSysNightRate(correctPercentToFloat(pdfDataBean.nightSys));
        measureReport.setSysNightSd(Integer.parseInt(pdfDataBean.nightSysSD));
        measureReport.setDiaNightRate(correctPercentToFloat(pdfDataBean.nightDia));
        measureReport.setDiaNightSd(Integer.parseInt(pdfDataBean.nightDiaSD));

        // These read sources already used above (hour24AveHr, dayAveHr, nightAveHr), which keeps
        // aveHr, hrDayTime and hrNight equal to their All, DayTime and Night counterparts.
        measureReport.setAveHrAll(Integer.parseInt(pdfDataBean.hour24AveHr));
        measureReport.setMaxHrAll(Integer.parseInt(pdfDataBean.hour24MaxHr));
        measureReport.setMinHrAll(Integer.parseInt(pdfDataBean.hour24minHr));

        measureReport.setAveHrDayTime(Integer.parseInt(pdfDataBean.dayAveHr));
        measureReport.setMaxHrDayTime(Integer.parseInt(pdfDataBean.dayMaxHr));
        measureReport.setMinHrDayTime(Integer.parseInt(pdfDataBean.dayMinHr));

        measureReport.setAveHrNight(Integer.parseInt(pdfDataBean.nightAveHr));
        measureReport.setMaxHrNight(Integer.parseInt(pdfDataBean.nightMaxHr));
        measureReport.setMinHrNight(Integer.parseInt(pdfDataBean.nightMinHr));

        // The night and day range texts are stored unparsed.
        measureReport.setSleepTime(pdfDataBean.nightRangeTime);
        measureReport.setDayTime(pdfDataBean.dayRangeTime);

        // The intervals are stored as text through concatenation with an empty string.
        measureReport.setMeausreIntervalNight(pdfDataBean.nightInterval+"");
        measureReport.setMeausreIntervalDayTime(pdfDataBean.dayInterval+"");
        measureReport.setType(pdfDataBean.type);

        // Pulse pressures are parsed as supplied rather than computed from the stored systolic and
        // diastolic pairs.
        measureReport.setPulsePressureDifferenceAllDay(Integer.parseInt(pdfDataBean.avePp));
        measureReport.setPulsePressureDifferenceDayTime(Integer.parseInt(pdfDataBean.dayAvePp));
        measureReport.setPulsePressureDifferenceNight(Integer.parseInt(pdfDataBean.nightAvePp));

        // Day, night and morning extremes share one shape. The Sts value and time feed the
        // systolic field, and the Ets value and time feed the diastolic field. Each value goes
        // through Integer.parseInt and each time through DateUtils.parseMillis.
        measureReport.setSysHighestDayTime(Integer.parseInt(pdfDataBean.dayMaxSysSts));
        measureReport.setSysHighestDayTimeTime(DateUtils.parseMillis(pdfDataBean.dayMaxSysStsTime, "yyyy/MM/dd HH:mm:ss"));
        measureReport.setDiaHighestDayTime(Integer.parseInt(pdfDataBean.dayMaxSysEts));
        measureReport.setDiaHighestDayTimeTime(DateUtils.parseMillis(pdfDataBean.dayMaxSysEtsTime, "yyyy/MM/dd HH:mm:ss"));

        measureReport.setSysLowestDayTime(Integer.parseInt(pdfDataBean.dayMinSysSts));
        measureReport.setSysLowestDayTimeTime(DateUtils.parseMillis(pdfDataBean.dayMinSysStsTime, "yyyy/MM/dd HH:mm:ss"));
        measureReport.setDiaLowestDayTime(Integer.parseInt(pdfDataBean.dayMinSysEts));
        measureReport.setDiaLowestDayTimeTime(DateUtils.parseMillis(pdfDataBean.dayMinSysEtsTime, "yyyy/MM/dd HH:mm:ss"));

        measureReport.setSysHighestNight(Integer.parseInt(pdfDataBean.nightMaxSysSts));
        measureReport.setSysHighestNightTime(DateUtils.parseMillis(pdfDataBean.nightMaxSysStsTime, "yyyy/MM/dd HH:mm:ss"));
        measureReport.setDiaHighestNight(Integer.parseInt(pdfDataBean.nightMaxSysEts));
        measureReport.setDiaHighestNightTime(DateUtils.parseMillis(pdfDataBean.nightMaxSysEtsTime, "yyyy/MM/dd HH:mm:ss"));

        measureReport.setSysLowestNight(Integer.parseInt(pdfDataBean.nightMinSysSts));
        measureReport.setSysLowestNightTime(DateUtils.parseMillis(pdfDataBean.nightMinSysStsTime, "yyyy/MM/dd HH:mm:ss"));
        measureReport.setDiaLowestNight(Integer.parseInt(pdfDataBean.nightMinSysEts));
        measureReport.setDiaLowestNightTime(DateUtils.parseMillis(pdfDataBean.nightMinSysEtsTime, "yyyy/MM/dd HH:mm:ss"));

        measureReport.setSysHighestMorning(Integer.parseInt(pdfDataBean.morningMaxSysSts));
        measureReport.setSysHighestMorningTime(DateUtils.parseMillis(pdfDataBean.morningMaxSysStsTime, "yyyy/MM/dd HH:mm:ss"));
        measureReport.setDiaHighestMorning(Integer.parseInt(pdfDataBean.morningMaxSysEts));
        measureReport.setDiaHighestMorningTime(DateUtils.parseMillis(pdfDataBean.morningMaxSysEtsTime, "yyyy/MM/dd HH:mm:ss"));

        measureReport.setSysLowestMorning(Integer.parseInt(pdfDataBean.morningMinSysSts));
        measureReport.setSysLowestMorningTime(DateUtils.parseMillis(pdfDataBean.morningMinSysStsTime, "yyyy/MM/dd HH:mm:ss"));
        measureReport.setDiaLowestMorning(Integer.parseInt(pdfDataBean.morningMinSysEts));
        measureReport.setDiaLowestMorningTime(DateUtils.parseMillis(pdfDataBean.morningMinSysEtsTime, "yyyy/MM/dd HH:mm:ss"));

        // The all-day loads are set last, and the report is returned with no further checks once
        // they are in place.
        measureReport.setSysLoadAllDay(correctPercentToFloat(pdfDataBean.sysLoad));
        measureReport.setDiaLoadAllDay(correctPercentToFloat(pdfDataBean.diaLoad));
        return measureReport;
    }


    /**
     * Turns a percentage text into a fraction rounded to four decimals and returns 0 for empty or
     * unreadable input, so a bad percentage never stops the factory. A percent sign is optional,
     * and both forms divide by 100, so 12.5% and 12.5 each give 0.125.
     */
    private static float correctPercentToFloat(String percentValue) {

        // TextUtils.isEmpty is true for null and for a zero-length string, so both return 0 before
        // any parsing.
        if(TextUtils.isEmpty(percentValue)){
            return 0;
        }
        // Locale.US makes the decimal separator a dot. Under a locale that writes a comma,
        // Float.parseFloat could not read the formatted text back, and every value would land in
        // the catch as 0.
        DecimalFormat decimalFormat = new DecimalFormat("0.0000", new DecimalFormatSymbols(Locale.US));
        decimalFormat.applyPattern("0.0000");
        try {
            // Only checks that a percent sign appears somewhere, then drops the last character.
            // 12.5% gives 12.5, but 12%x leaves 12%, which fails parsing and ends in the catch as
            // 0.
            if(percentValue.contains("%")){
                String data = percentValue.substring(0,percentValue.length()-1);
                // Trace for 7.33333%: dividing 7.33333 by 100 gives about 0.0733333, the pattern
                // 0.0000 formats that as 0.0733, and parsing the text back yields 0.0733f.
                // DecimalFormat rounds half-even by default, so an exact halfway value rounds to
                // the even last digit.
                return Float.parseFloat(decimalFormat.format(Float.parseFloat(data)/100));
            }else{
                // Text with no sign is still treated as a percentage, so 50 becomes 0.5 rather
                // than 50.
                return Float.parseFloat(decimalFormat.format(Float.parseFloat(percentValue)/100));
            }
        } catch (Exception e) {
            return 0f;
        }
    }

}
