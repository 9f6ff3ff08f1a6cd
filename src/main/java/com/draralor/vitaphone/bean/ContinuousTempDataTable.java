/*
 * Stores continuous readings (sys, dia, hr, ap) as an ActiveAndroid table, with one row per
 * reading, grouped by meaNumber and tied to a user by userPid. Static helpers query and delete
 * rows through ActiveAndroid Select and Delete. createReport turns a JSONArray into instances that
 * are not saved. For Parcelable, writeToParcel and the Parcel constructor handle the nine column
 * fields in one fixed order.
 */
package com.draralor.vitaphone.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.draralor.vitaphone.util.JsonUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 连续测量批次表
 *
 */
@Table(name = "ContinuousTempDataTable")
public class ContinuousTempDataTable extends Model implements Parcelable, ContinuousDynamicDetailDataImp {
    //用户身份ID
    @Column(name = "userPid")
    private String userPid;

    //数据编号
    @Column(name = "meaNumber")
    private String meaNumber;

    //开始时间
    @Column(name = "sts")
    private long sts;

    //结束时间
    @Column(name = "ets")
    private long ets;

    //收缩压
    @Column(name = "sys")
    private int sys;

    //舒张压
    @Column(name = "dia")
    private int dia;

    //心率
    @Column(name = "hr")
    private int hr;

    //脉压差
    @Column(name = "ap")
    private int ap;

    /**
     * Set only through the nine-argument constructor, the setter or a parcel; createBean leaves it
     * null.
     */
    @Column(name = "filename")
    private String filename;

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

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public ContinuousTempDataTable() {
    }

    /**
     * Sets only sys, dia and hr; every other field keeps its null or 0 default.
     */
    public ContinuousTempDataTable(int sys, int dia, int hr) {
        this.sys = sys;
        this.dia = dia;
        this.hr = hr;
    }

    public ContinuousTempDataTable(String userPid, String meaNumber, long sts, long ets, int sys, int dia, int hr, int ap, String filename) {
        this.userPid = userPid;
        this.meaNumber = meaNumber;
        this.sts = sts;
        this.ets = ets;
        this.sys = sys;
        this.dia = dia;
        this.hr = hr;
        this.ap = ap;
        this.filename = filename;
    }

    /**
     * Finds the stored reading with the highest id for userPid on the local calendar day
     * containing sts, skipping rows whose sys or dia is not above 0. Rows are ordered by id, not
     * sts. Any exception is printed and returned as null, the same as finding no match.
     */
    public static ContinuousTempDataTable findLastItemDataByTime(String userPid, long sts) {
        try {
            Calendar cStart = Calendar.getInstance();
            cStart.setTimeInMillis(sts);
            // Truncates to midnight of the day of sts in the default time zone; the query window
            // is then [midnight, midnight + 86400000 ms).
            cStart.set(Calendar.HOUR_OF_DAY, 0);
            cStart.set(Calendar.MINUTE, 0);
            cStart.set(Calendar.SECOND, 0);
            cStart.set(Calendar.MILLISECOND, 0);
            long start = cStart.getTimeInMillis();
            // 查询当天（一天毫秒数）内最后一条有效数据
            List<ContinuousTempDataTable> list = new Select().from(ContinuousTempDataTable.class).where(
                    "userPid = ? and sys > ? and dia > ?  and sts >= ? and sts < ?   ",
                    userPid, 0, 0, start, 86400000L + start).orderBy("id desc").limit(1).execute();

            if (list != null && list.size() > 0) {
                return list.get(0);
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns every row of one batch for one user, earliest sts first.
     */
    public static List<ContinuousTempDataTable> findItemDataByCount(String userPid, String meaNumber) {
        return new Select().from(ContinuousTempDataTable.class).where("userPid = ? and meaNumber = ?", userPid, meaNumber).orderBy("sts asc").execute();
    }

    /**
     * When isOrderDesc is false no orderBy is given, so row order is whatever the database
     * returns.
     */
    public static List<ContinuousTempDataTable> findItemDataByCount(String meaNumber, boolean isOrderDesc) {
        if (isOrderDesc) {
            return new Select().from(ContinuousTempDataTable.class).where("meaNumber = ?", meaNumber).orderBy("sts desc").execute();
        } else {
            return new Select().from(ContinuousTempDataTable.class).where("meaNumber = ?", meaNumber).execute();
        }

    }

    /**
     * Deletes every row with this meaNumber for all users, since userPid is not part of the
     * filter.
     */
    public static void deleteAllItemData(String meaNumber) {
        new Delete().from(ContinuousTempDataTable.class).where("meaNumber = ?", meaNumber).execute();
    }

    /**
     * Returns the largest sts in the batch, or 0 when the batch has no rows, so a result of 0 also
     * means empty.
     */
    public static long getLastTime(String meaNumber) {
        List<ContinuousTempDataTable> list = new Select().from(ContinuousTempDataTable.class).where("meaNumber = ?", meaNumber).orderBy("sts desc").limit(1).execute();
        if (list != null && list.size() > 0) {
            return list.get(0).getSts();
        }

        return 0;
    }

    /**
     * A null array gives an empty list. An element that is not a JSON object is printed and
     * skipped, so the result can be shorter than the input.
     */
    public static List<ContinuousTempDataTable> createReport(JSONArray listArray) {
        List<ContinuousTempDataTable> list = new ArrayList<>();
        if (listArray == null) {
            return list;
        }
        for (int i = 0; i < listArray.length(); i++) {
            try {
                list.add(createBean(listArray.getJSONObject(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * A null object yields a blank instance with default fields. The JSON key "id" becomes
     * meaNumber, and userPid, ets and filename stay unset.
     */
    private static ContinuousTempDataTable createBean(JSONObject object) {
        ContinuousTempDataTable tableData = new ContinuousTempDataTable();
        long sts;
        int sys;
        int dia;
        int hr;
        int ap;
        String numbers;

        if (object == null) {
            return tableData;
        }
        sts = JsonUtils.getLong(object, "sts");
        sys = JsonUtils.getInt(object, "sys");
        dia = JsonUtils.getInt(object, "dia");
        hr = JsonUtils.getInt(object, "hr");
        ap = JsonUtils.getInt(object, "ap");

        numbers = JsonUtils.getString(object, "id");

        tableData.setSts(sts);
        tableData.setSys(sys);
        tableData.setDia(dia);
        tableData.setHr(hr);
        tableData.setAp(ap);
        tableData.setMeaNumber(numbers);

        return tableData;
    }

    /**
     * No file descriptors are written, so the flags are 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor field for field, or
        // every later value shifts. Only these nine fields are written; nothing from the Model
        // superclass is.
        dest.writeString(userPid);
        dest.writeString(meaNumber);
        dest.writeLong(sts);
        dest.writeLong(ets);
        dest.writeInt(sys);
        dest.writeInt(dia);
        dest.writeInt(hr);
        dest.writeInt(ap);
        dest.writeString(filename);
    }

    /**
     * Reads the fields back in the exact order writeToParcel wrote them.
     */
    protected ContinuousTempDataTable(Parcel in) {
        this.userPid = in.readString();
        this.meaNumber = in.readString();
        this.sts = in.readLong();
        this.ets = in.readLong();
        this.sys = in.readInt();
        this.dia = in.readInt();
        this.hr = in.readInt();
        this.ap = in.readInt();
        this.filename = in.readString();
    }

    /**
     * Parcelable requires this field to rebuild single instances and typed arrays from a Parcel.
     */
    public static final Parcelable.Creator<ContinuousTempDataTable> CREATOR = new Parcelable.Creator<ContinuousTempDataTable>() {
        @Override
        public ContinuousTempDataTable createFromParcel(Parcel source) {
            return new ContinuousTempDataTable(source);
        }

        @Override
        public ContinuousTempDataTable[] newArray(int size) {
            return new ContinuousTempDataTable[size];
        }
    };
}
