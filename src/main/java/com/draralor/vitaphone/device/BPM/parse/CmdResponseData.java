/*
 * Holds one parsed reply from the blood pressure device, tagged by cmdType with one of the
 * CMD_*_TYPE constants. Each parse handler sets cmdType and only the fields that belong to its
 * reply. Every other field keeps its Java default of 0, false or null, so fields must be read
 * according to cmdType. convertErrCode turns a failed measurement's error code into message text.
 */
package com.draralor.vitaphone.device.BPM.parse;

import java.io.Serializable;

/**
 * CMD 数据处理
 *
 */
public class CmdResponseData implements Serializable {


    /** 默认类型,未知 指令*/
    public static final int CMD_DEFAULT_TYPE = 0;
    /** 获取压力值 */
    public static final int CMD_PRESSURE_TYPE = 1 ;
    /** 获取电量 */
    public static final int CMD_ELECTRICITY_TYPE = 2 ;
    /** 测量结果 */
    public static final int CMD_MEASURE_TYPE = 3 ;
    /** 获取音量开关状态 */
    public static final int CMD_VOLUME_SWITCH_TYPE = 4 ;
    /** 获取版本号 */
    public static final int CMD_VERSION_TYPE = 5 ;

    /**指令类型*/
    private int cmdType;
    /** 压力 */
    private int pressureValue;
    /** 电量 */
    private int electricity;
    /** 音量开关 */
    private boolean isOpen;
    /** 返回状态 */
    private boolean isSuccess;
    /** 收缩压 */
    private int sys;
    /** 舒张压 */
    private int dia;
    /** 心跳 */
    private int hr;
    /** 错误码 */
    private int errCode;
    /** 错误信息 */
    private String errMsg;
    /** 版本号 */
    private int primary;
    /**
     * Secondary version number, copied from the signed byte at index 2 of the six-byte version
     * reply.
     */
    private int secondary;
    /**
     * Year of the version date; the version handler stores 2000 plus the reply's signed year byte.
     */
    private int year;
    /**
     * Month and day are the raw signed bytes of the version reply, with no range check.
     */
    private int month;
    private int day;

    /**
     * Stays null except after a failed measurement, where it holds convertErrCode's text for
     * errCode.
     */
    public String getErrMsg() {
        return errMsg;
    }
    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    /**
     * Set only on a failed measurement, from the signed byte at index 8; otherwise 0.
     */
    public int getErrCode() {
        return errCode;
    }
    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }


    /**
     * Only the measurement handler sets this, so for any other cmdType it reads false.
     */
    public boolean isSuccess() {
        return isSuccess;
    }
    public void setSuccess(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }

    /**
     * sys, dia and hr are filled only when the measurement succeeded; a failed one leaves them at
     * 0.
     */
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
    public int getHr() {
        return hr;
    }
    public void setHr(int hr) {
        this.hr = hr;
    }

    public int getCmdType() {
        return cmdType;
    }
    public void setCmdType(int cmdType) {
        this.cmdType = cmdType;
    }

    public int getPressureValue() {
        return pressureValue;
    }
    public void setPressureValue(int pressureValue) {
        this.pressureValue = pressureValue;
    }

    /**
     * A signed byte widened to int, so its range is -128 to 127.
     */
    public int getElectricity() {
        return electricity;
    }
    public void setElectricity(int electricity) {
        this.electricity = electricity;
    }

    /**
     * False for a zero byte in the volume reply, true for any other value.
     */
    public boolean isOpen() {
        return isOpen;
    }

    public void setOpen(boolean open) {
        isOpen = open;
    }

    public int getPrimary() {
        return primary;
    }

    public void setPrimary(int primary) {
        this.primary = primary;
    }

    public int getSecondary() {
        return secondary;
    }

    public void setSecondary(int secondary) {
        this.secondary = secondary;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    /**
     * Prints every field whatever cmdType is, so fields the reply never set appear with their
     * defaults.
     */
    @Override
    public String toString() {
        return "CmdResponseData{" +
                "cmdType=" + cmdType +
                ", pressureValue=" + pressureValue +
                ", electricity=" + electricity +
                ", isOpen=" + isOpen +
                ", isSuccess=" + isSuccess +
                ", sys=" + sys +
                ", dia=" + dia +
                ", hr=" + hr +
                ", errCode=" + errCode +
                ", errMsg='" + errMsg + '\'' +
                ", primary=" + primary +
                ", secondary=" + secondary +
                ", year=" + year +
                ", month=" + month +
                ", day=" + day +
                '}';
    }

    /**
     * Maps codes 1 to 8 to fixed Chinese messages. Any other value, including 0 or a negative
     * byte, gets the default message, so the result is never empty.
     */
    public static String convertErrCode(int errCode) {
        String ret = "";
        switch (errCode) {
            case 1:
                ret = "传感器震荡异常"; break;
            case 2:
                ret = "检测不到足够的心跳或算不出血压"; break;
            case 3:
                ret = "测量结果异常"; break;
            case 4:
                ret = "袖带过松或漏气(10 秒内加压不到 30mmHg)"; break;
            case 5:
                ret = "气管被堵住"; break;
            case 6:
                ret = "测量时压力波动大"; break;
            case 7:
                ret = "压力超过上限"; break;
            case 8:
                ret = "标定数据异常或未标定"; break;
            default:
                ret = "位置错误"; break;
        }
        return ret;
    }
}
