/*
 * Maps one ECG measurement result to a row of the ActiveAndroid table MeasureEcgTables. Each row
 * holds the owning account, device type, data source, start and end times, measurement ids,
 * waveform flags, four int result columns and heart-rate figures. It can also link to a
 * MessageHistoryTable row. The class only holds data: reads and writes go through ActiveAndroid's
 * Model methods, and it defines no query helpers of its own.
 */
package com.draralor.vitaphone.bean;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.draralor.vitaphone.activity.friends.bean.MessageHistoryTable;

@Table(name = "MeasureEcgTables")
public class MeasureEcgTable extends Model {
    private static final String TAG = "MeasureEcgTable";

    /**
     * Values for dataFrom. DATA_FORM_LOCAL_MEASURE is 1 and DATA_FORM_MESSAGE_PUSH is 2, matching
     * the column comment below.
     */
    public static final int DATA_FORM_LOCAL_MEASURE = 1;//本地测量

    public static final int DATA_FORM_MESSAGE_PUSH = 2;//消息推送

    @Column(name = "Account")
    private String account;

    @Column(name = "DeviceType")
    private int deviceType;//设备类型

    @Column(name = "DataFrom")
    private int dataFrom;//数据来源（1本地测量，2-消息推送）

    /**
     * Start and end times are plain long columns, and nothing here checks that Ets is not earlier
     * than Sts.
     */
    @Column(name = "Sts")
    private long sts;//开始测量时间

    @Column(name = "Ets")
    private long ets;//结束测量时间

    /**
     * Both ids are ints, and the entity assigns or validates neither of them.
     */
    @Column(name = "MesureId")
    private int mesureId;//测量id

    @Column(name = "MesurePid")
    private int mesurePid;//检测人id

    @Column(name = "IsOverHardLimit")
    private boolean isOverHardLimit;//数据是否达到限制

    @Column(name = "IsNormal")
    private boolean isNormal;//波形是否正常

    @Column(name = "Dxxl")
    private int dxxl;//窦性心律

    @Column(name = "Xlbq")
    private int xlbq;//心律不齐

    @Column(name = "Xdgs")
    private int xdgs;//心动过速

    @Column(name = "Xdgh")
    private int xdgh;//心动过缓

    @Column(name = "Hr")
    private int hr;//平均心率

    @Column(name = "Minhr")
    private int minhr;//最小心率

    @Column(name = "Maxhr")
    private int maxhr;//最大心率

    /**
     * A Model-typed column, which ActiveAndroid stores as a reference to the linked row's id
     * rather than copying its fields.
     */
    @Column(name = "MessageHistoryTable")
    private MessageHistoryTable messageHistoryTable;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public int getDataFrom() {
        return dataFrom;
    }

    public void setDataFrom(int dataFrom) {
        this.dataFrom = dataFrom;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public long getSts() {
        return sts;
    }

    public void setSts(long sts) {
        this.sts = sts;
    }

    public long getEts() {
        return ets;
    }

    public void setEts(long ets) {
        this.ets = ets;
    }

    public int getMesureId() {
        return mesureId;
    }

    public void setMesureId(int mesureId) {
        this.mesureId = mesureId;
    }

    public int getMesurePid() {
        return mesurePid;
    }

    public void setMesurePid(int mesurePid) {
        this.mesurePid = mesurePid;
    }

    public boolean isOverHardLimit() {
        return isOverHardLimit;
    }

    /**
     * Boolean setters drop the "is" prefix, while the getters keep it.
     */
    public void setOverHardLimit(boolean overHardLimit) {
        isOverHardLimit = overHardLimit;
    }

    public boolean isNormal() {
        return isNormal;
    }

    public void setNormal(boolean normal) {
        isNormal = normal;
    }

    public int getDxxl() {
        return dxxl;
    }

    public void setDxxl(int dxxl) {
        this.dxxl = dxxl;
    }

    public int getXlbq() {
        return xlbq;
    }

    public void setXlbq(int xlbq) {
        this.xlbq = xlbq;
    }

    public int getXdgs() {
        return xdgs;
    }

    public void setXdgs(int xdgs) {
        this.xdgs = xdgs;
    }

    public int getXdgh() {
        return xdgh;
    }

    public void setXdgh(int xdgh) {
        this.xdgh = xdgh;
    }

    public int getHr() {
        return hr;
    }

    public void setHr(int hr) {
        this.hr = hr;
    }

    public int getMinhr() {
        return minhr;
    }

    public void setMinhr(int minhr) {
        this.minhr = minhr;
    }

    public int getMaxhr() {
        return maxhr;
    }

    public void setMaxhr(int maxhr) {
        this.maxhr = maxhr;
    }

    public MessageHistoryTable getMessageHistoryTable() {
        return messageHistoryTable;
    }

    public void setMessageHistoryTable(MessageHistoryTable messageHistoryTable) {
        this.messageHistoryTable = messageHistoryTable;
    }
}
