/*
 * Stores one reading (sys, dia, hr, ap) of a continuous measurement as an ActiveAndroid row,
 * queried by user pid, measurement number and start time sts. Rows come from three sources: server
 * JSON through createReport, temporary rows through createFromTempTable, or the full constructor.
 * The static finders read rows back by user, by day or by measurement number. Deletion through
 * deleteTable is soft, setting isdelete to 1, while deleteAllItemData removes rows outright.
 * Instances are also Parcelable with a fixed field order, and they sort by sts.
 */
package com.draralor.vitaphone.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;
import com.draralor.vitaphone.util.VitalStats;
import com.draralor.vitaphone.util.JsonUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "DynamicDetailDateTable")
public class DynamicDetailDateTable extends Model implements Parcelable , ContinuousDynamicDetailDataImp ,Comparable<DynamicDetailDateTable>{

    @Column(name = "userPid")
    private String userPid;

    @Column(name = "meaNumber")
    private String meaNumber;

    @Column(name = "sts")
    private long sts;

    @Column(name = "ets")
    private long ets;

    @Column(name = "sys")
    private int sys;
    @Column(name = "dia")
    private int dia;
    @Column(name = "hr")
    private int hr;
    @Column(name = "ap")
    private int ap;

    private long getuptime;
    @Column(name = "filename")
    private  String filename;

    /**
     * 0 marks a live row and 1 a soft-deleted one. The isDesc finder keeps only 0, and
     * findItemDeleteDataByCount keeps only 1.
     */
    @Column(name = "isdelete")
    private int isdelete;

    public int getIsdelete() {
        return isdelete;
    }

    public void setIsdelete(int isdelete) {
        this.isdelete = isdelete;
    }

    public String getUserPid() {
        return userPid;
    }

    public void setUserPid(String userPid) {
        this.userPid = userPid;
    }

    public String getMeaNumber() {
        return meaNumber;
    }

    public void setMeaNumber(String meaNumber) {
        this.meaNumber = meaNumber;
    }


    public int getAp() {
        return ap;
    }

    public void setAp(int ap) {
        this.ap = ap;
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




    public long getGetuptime() {
        return getuptime;
    }

    public void setGetuptime(long getuptime) {
        this.getuptime = getuptime;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    /**
     * Sets only the three readings. isdelete stays 0 here even when they are zero or negative,
     * unlike the full constructor.
     */
    public DynamicDetailDateTable(int sys, int dia, int hr)
    {
        this.sys = sys;
        this.dia = dia;
        this.hr = hr;
    }
    public DynamicDetailDateTable()
    {
    }

    /**
     * Marks the row deleted from the start when sys or dia is 0 or below. For example, sys 120
     * with dia 0 gets isdelete 1 and never appears in finders that require isdelete = 0.
     */
    public DynamicDetailDateTable(String userPid, String meaNumber, long sts, long ets, int sys, int dia, int hr, int ap,String filename)
    {
        this.userPid = userPid;
        this.meaNumber = meaNumber;
        this.sts = sts;
        this.ets = ets;
        this.sys = sys;
        this.dia = dia;
        this.hr = hr;
        this.ap = ap;
        this.filename = filename;
        if(sys <= 0||dia <=0){
            this.isdelete = 1;
        }
    }

    /**
     * For one user, finds the row with the highest id whose sts falls on the same local calendar
     * day as time and whose sys and dia are both above 0. The window is from local midnight up to,
     * but not including, midnight plus 86400000 ms. For a time of 14:30, min is 00:00 that day and
     * max is 00:00 the next day. Ordering by id desc picks the row inserted last, not the one with
     * the latest sts. Returns null when nothing matches or the query throws.
     */
    public static DynamicDetailDateTable findLastItemDataByTime(String userPid, long time) {
        DynamicDetailDateTable detailDateTable = null;
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(time);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);

            long min = calendar.getTimeInMillis();
            long max = min + 24 * 60 * 60 * 1000;
            List<DynamicDetailDateTable> detailDateTables = new Select().from(DynamicDetailDateTable.class).where("userPid = ? and sys > ? and dia > ? " +
                    " and sts >= ? and sts < ?   ", userPid,0, 0,  min, max).orderBy("id desc").limit(1).execute();
            if(detailDateTables != null && detailDateTables.size() > 0){
                detailDateTable = detailDateTables.get(0);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return detailDateTable;
    }

    /**
     * Rows for one user and measurement number in ascending sts, grouped so each sts yields one
     * row. Soft-deleted rows are not filtered out.
     */
    public static List<DynamicDetailDateTable> findItemDataByCount(String userPid, String muname) {
        return new Select()
                .from(DynamicDetailDateTable.class).where("userPid = ? and meaNumber = ?", userPid, muname).orderBy("sts asc").groupBy(" sts ")
                .execute();
    }

    /**
     * Every row for the measurement number in ascending sts, with no grouping and no isdelete
     * filter, so repeated sts values and soft-deleted rows are both included.
     */
    public static List<DynamicDetailDateTable> findItemDataByMeasureNumber(String measureNumber) {
        return new Select()
                .from(DynamicDetailDateTable.class).where(" meaNumber = ?", measureNumber).orderBy("sts asc")
                .execute();
    }
    /**
     * Only live rows (isdelete = 0) of the measurement number, one per sts. They are sorted by sts
     * descending when isDesc is true and ascending otherwise.
     */
    public static List<DynamicDetailDateTable> findItemDataByCount(String measureNumber,boolean isDesc) {
        if (isDesc)
            return new Select()
                    .from(DynamicDetailDateTable.class).where("meaNumber = ? and isdelete =?", measureNumber, 0).orderBy("sts desc").groupBy(" sts ")
                    .execute();
        else {
            return new Select()
                    .from(DynamicDetailDateTable.class).where("meaNumber = ? and isdelete =?", measureNumber, 0).orderBy("sts asc").groupBy(" sts ")
                    .execute();
        }
    }

    //删除时将isdelete置为1，查询时取出isdelete=0的
    public static void deleteTable(DynamicDetailDateTable smartTable) {
        // Matches on meaNumber and sts rather than the row id, so every row sharing that pair is
        // marked.
        new Update(DynamicDetailDateTable.class).set("isdelete = ?", 1).where("meaNumber = ? and sts = ?", smartTable.getMeaNumber(), smartTable.getSts()).execute();
    }
    /**
     * Soft-deleted rows of the measurement number, one per sts. There is no ORDER BY, so they come
     * back in whatever order the database returns.
     */
    public static List<DynamicDetailDateTable> findItemDeleteDataByCount(String measureNumber) {

        return new Select()
                .from(DynamicDetailDateTable.class).where("meaNumber = ? and isdelete =?", measureNumber, 1).groupBy(" sts ")
                .execute();
    }

    /**
     * Largest sts stored for the measurement number, soft-deleted rows included, or 0 when there
     * are none.
     */
    public static long getLastTime(String mNumber) {
        List<DynamicDetailDateTable> dynamicReportBeans = new Select().from(DynamicDetailDateTable.class).where("meaNumber = ?", mNumber).orderBy("sts desc").limit(1).execute();
        if(dynamicReportBeans != null && dynamicReportBeans.size() > 0){
            return dynamicReportBeans.get(0).getSts();
        }
        return 0;
    }
    /**
     * A null array gives an empty list, never null. Each element is parsed on its own, so an
     * element that is not a JSON object is skipped with a stack trace and the rest are still read.
     */
    public static List<DynamicDetailDateTable> createReport(JSONArray data) {

        List<DynamicDetailDateTable> dataList = new ArrayList<DynamicDetailDateTable>();
        if (data == null) {
            return dataList;
        }

        for (int i = 0; i < data.length(); i++) {
            try {
                dataList.add(createBean(data.getJSONObject(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return dataList;
    }
    /**
     * A null object yields a bean with every field at its default. Otherwise sys, dia, hr, sts and
     * isdelete are copied from the JSON, ap is derived from sys and dia by
     * VitalStats.weightedAverage, and the JSON id becomes meaNumber. ets, userPid and filename
     * stay unset, and isdelete is taken as sent, with no check for zero readings.
     */
    private static DynamicDetailDateTable createBean(JSONObject json) {
        DynamicDetailDateTable dynamicReportBean = new DynamicDetailDateTable();
        if (json == null) {
            return dynamicReportBean;
        }
        long starttime = JsonUtils.getLong(json, "sts");
        int  sys = JsonUtils.getInt(json,"sys");
        int dia = JsonUtils.getInt(json,"dia");
        int hr= JsonUtils.getInt(json,"hr");
        int ap = JsonUtils.getInt(json,"ap");
        int isdelete = JsonUtils.getInt(json,"isdelete");

        String id = JsonUtils.getString(json, "id");

        dynamicReportBean.setSts(starttime);
        dynamicReportBean.setSys(sys);
        dynamicReportBean.setDia(dia);
        dynamicReportBean.setHr(hr);
        dynamicReportBean.setAp(VitalStats.weightedAverage(sys,dia));
        dynamicReportBean.setMeaNumber(id);
        dynamicReportBean.setIsdelete(isdelete);
        return dynamicReportBean;
    }

    /**
     * Copies the times, readings, measurement number and user pid from the temporary row, and
     * recomputes ap the same way as createBean. filename and isdelete keep their defaults, so
     * isdelete is 0 even for zero readings. A null argument yields an empty bean.
     */
    public static DynamicDetailDateTable createFromTempTable(ContinuousTempDataTable continuousTempDataTable){
        DynamicDetailDateTable dynamicDetailDateTable = new DynamicDetailDateTable();
        if(continuousTempDataTable == null){
            return dynamicDetailDateTable;
        }
        dynamicDetailDateTable.setSts(continuousTempDataTable.getSts());
        dynamicDetailDateTable.setEts(continuousTempDataTable.getEts());
        dynamicDetailDateTable.setSys(continuousTempDataTable.getSys());
        dynamicDetailDateTable.setDia(continuousTempDataTable.getDia());
        dynamicDetailDateTable.setHr(continuousTempDataTable.getHr());
        dynamicDetailDateTable.setAp(VitalStats.weightedAverage(continuousTempDataTable.getSys(), continuousTempDataTable.getDia()));
        dynamicDetailDateTable.setMeaNumber(continuousTempDataTable.getMeaNumber());
        dynamicDetailDateTable.setUserPid(continuousTempDataTable.getUserPid());
        return dynamicDetailDateTable;
    }
    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding or moving a field in one
     * must be matched in the other, or every later field is read wrongly. The Model's database id
     * is not part of the parcel.
     */
    protected DynamicDetailDateTable(Parcel in) {

        this.userPid = in.readString();
        this.meaNumber =  in.readString();
        this.sts = in.readLong();
        this.ets = in.readLong();
        this.sys = in.readInt();
        this.dia = in.readInt();
        this.hr = in.readInt();
        this.ap = in.readInt();
        this.filename = in.readString();
        this.getuptime = in.readLong();
        this.isdelete = in.readInt();
    }




        public static final Creator<DynamicDetailDateTable> CREATOR = new Creator<DynamicDetailDateTable>() {
        @Override
        public DynamicDetailDateTable createFromParcel(Parcel in) {
            return new DynamicDetailDateTable(in);
        }

        @Override
        public DynamicDetailDateTable[] newArray(int size) {
            return new DynamicDetailDateTable[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userPid);
        dest.writeString(meaNumber);
        dest.writeLong(sts);
        dest.writeLong(ets);
        dest.writeInt(sys);
        dest.writeInt(dia);
        dest.writeInt(hr);
        dest.writeInt(ap);
        dest.writeString(filename);
        dest.writeLong(getuptime);
        dest.writeInt(isdelete);
    }

    //通过meaNumber删除全部的row

    public static void deleteAllItemData(String mNumber){
        // Removes the rows from the table outright, soft-deleted ones included, unlike
        // deleteTable.
        new Delete()
                .from(DynamicDetailDateTable.class).where("meaNumber = ?", mNumber)
                .execute();
    }

    @Override
    public String toString() {
        return "DynamicDetailDateTable{" +
                "userPid='" + userPid + '\'' +
                ", meaNumber='" + meaNumber + '\'' +
                ", sts=" + sts +
                ", ets=" + ets +
                ", sys=" + sys +
                ", dia=" + dia +
                ", hr=" + hr +
                ", ap=" + ap +
                ", filename='" + filename + '\'' +
                ", getuptime=" + getuptime +
                ", isdelete=" + isdelete +
                '}';
    }



    /**
     * Orders by sts ascending, so sorting puts earlier readings first. A null argument compares as
     * equal.
     */
    public int compareTo(@NonNull DynamicDetailDateTable another) {
        if(another != null) {
            return Long.compare(this.sts, another.sts);
        }
        return 0;
    }
}
