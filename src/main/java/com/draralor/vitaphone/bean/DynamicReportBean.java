/*
 * Holds one dynamic ECG record and builds it from server JSON: createReport turns an array into a
 * list, and createBean fills each field through the setters. Two pairs of fields, id/dynId and
 * mtype/measureType, mirror each other, and their setters keep both halves of a pair in step.
 * Equality and hashing use only pid and dyntag, so sets and maps treat records with the same pid
 * and tag as one. The two nested comparators sort records by start time sts, ascending or
 * descending.
 */
package com.draralor.vitaphone.bean;

import android.annotation.TargetApi;
import android.os.Build;
import android.text.TextUtils;

import com.draralor.vitaphone.util.JsonUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DynamicReportBean {
	private long dynId;		// 	动态ECG ID
	private long pid;		// 	动态ECG 关联 pid
	private long cid;		// 	动态ECG 关联 cid
	private String dyntag;	// 	动态ECG 的标记
	private long sts;		// 	动态ECG 记录的开始时间
	private long ets;		// 	动态ECG 记录的结束时间
	private String startts;	// 	动态ECG 记录的开始时间的字符串格式
	private int duration;	// 	动态ECG 记录的持续时间
	private String dperiod;	// 	动态ECG 记录的各段的持续时间
	private String dinterval;	// 	动态ECG 记录的各段的间隔时间

	private String nperiod; // 		动态数据记录的各段的持续时间
	private String ninterval; // 	动态数据记录的各段的间隔时间

	private long pdfid;		// 	动态ECG	PDF文件 ID
	private long zipid;		// 	动态ECG	ZIP文件 ID
	private long getuptime;	//数据时间
	private long born;		// 	动态ECG 记录的创建时间
	private int status;		// 	状态
	private int measureType;//  记录类型

	/**
	 * Mirror of dynId, written by both setId and setDynId. Assigning either field directly
	 * bypasses the mirror and lets the two drift apart.
	 */
	long id;
	long updatets;
	String starttime;
	public int getMtype() {
		return mtype;
	}

	public void setMtype(int mtype) {
		this.mtype = mtype;
		measureType = mtype;
	}

	/**
	 * Mirror of measureType, kept in step by setMtype and setMeasureType.
	 */
	int mtype;
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
		dynId = id;
	}

	public long getUpdatets() {
		return updatets;
	}

	public void setUpdatets(long updatets) {
		this.updatets = updatets;
	}

	public String getStarttime() {
		return starttime;
	}

	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}


	/**
	 * Starts at -1, unlike the other int fields, which default to 0. createBean never sets it, so
	 * parsed beans keep -1 until a caller changes it.
	 */
	private int syncState = -1;// 同步状态
	private String md5;

	private int data_source;//来源

	
	public long getDynId() {
		return dynId;
	}

	public void setDynId(long dynId) {
		this.dynId = dynId;
		id = dynId;
	}

	public long getPid() {
		return pid;
	}

	public void setPid(long pid) {
		this.pid = pid;
	}

	public long getCid() {
		return cid;
	}

	public void setCid(long cid) {
		this.cid = cid;
	}

	public String getDyntag() {
		return dyntag;
	}

	public void setDyntag(String dyntag) {
		this.dyntag = dyntag;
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

	public String getStartts() {
		return startts;
	}

	public void setStartts(String startts) {
		this.startts = startts;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public String getDperiod() {
		return dperiod;
	}

	public void setDperiod(String dperiod) {
		this.dperiod = dperiod;
	}

	public String getDinterval() {
		return dinterval;
	}

	public void setDinterval(String dinterval) {
		this.dinterval = dinterval;
	}

	public String getNperiod() {
		return nperiod;
	}

	public void setNperiod(String nperiod) {
		this.nperiod = nperiod;
	}

	public String getNinterval() {
		return ninterval;
	}

	public void setNinterval(String ninterval) {
		this.ninterval = ninterval;
	}

	public long getPdfid() {
		return pdfid;
	}

	public void setPdfid(long pdfid) {
		this.pdfid = pdfid;
	}

	public long getZipid() {
		return zipid;
	}

	public void setZipid(long zipid) {
		this.zipid = zipid;
	}

	public long getBorn() {
		return born;
	}

	public void setBorn(long born) {
		this.born = born;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getData_source() {
		return data_source;
	}

	public void setData_source(int data_source) {
		this.data_source = data_source;
	}

	public long getGetuptime() {
		return getuptime;
	}

	public void setGetuptime(long getuptime) {
		this.getuptime = getuptime;
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public int getMeasureType() {
		return measureType;
	}

	public void setMeasureType(int measureType) {
		this.measureType = measureType;
		mtype = measureType;
	}

	public int getSyncState() {
		return syncState;
	}

	public void setSyncState(int syncState) {
		this.syncState = syncState;
	}

	int num;
	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	private String dname;
	public String getDname() {
		// Null and empty are both returned as "", so callers of getDname never see null even when
		// the JSON lacked dname.
		if(TextUtils.isEmpty(dname)){
			return "";
		}
		return dname;
	}

	public void setDname(String dname) {
		this.dname = dname;
	}

	public String getFirmware() {
		return firmware;
	}

	public void setFirmware(String firmware) {
		this.firmware = firmware;
	}

	private String firmware;

	public static List<DynamicReportBean> createReport(JSONArray array){
		List<DynamicReportBean> list = new ArrayList<>();
		// A null array gives an empty list, not null, so callers can iterate the result without a
		// check.
		if(array == null){
			return list;
		}
		for (int i = 0; i < array.length(); i++) {
			// An entry that getJSONObject cannot read is logged and skipped. The result can
			// therefore be shorter than the array: 5 entries with one bad entry give 4 beans.
			try {
				list.add(createBean(array.getJSONObject(i)));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	public static DynamicReportBean createBean(JSONObject json){
		DynamicReportBean bean = new DynamicReportBean();
		// A null object still yields a bean, with every field at its default: 0, null strings and
		// syncState -1.
		if(json == null){
			return bean;
		}

		// The JSON key "id" feeds dynId. updatets, starttime and syncState are never read here.
		long dynId = JsonUtils.getLong(json,"id");
		long pid = JsonUtils.getLong(json,"pid");
		long cid = JsonUtils.getLong(json,"cid");
		String dyntag = JsonUtils.getString(json,"dyntag");
		long sts = JsonUtils.getLong(json,"sts");
		long ets = JsonUtils.getLong(json,"ets");
		String startts = JsonUtils.getString(json,"startts");
		int duration = JsonUtils.getInt(json,"duration");
		String dperiod = JsonUtils.getString(json,"dperiod");
		String dinterval = JsonUtils.getString(json,"dinterval");

		String nperiod = JsonUtils.getString(json,"nperiod");
		String ninterval = JsonUtils.getString(json,"ninterval");
		long pdfid = JsonUtils.getLong(json,"pdfid");
		long zipid = JsonUtils.getLong(json,"zipid");
		long born = JsonUtils.getLong(json,"born");

		int status = JsonUtils.getInt(json,"status");
		String md5 = JsonUtils.getString(json,"md5");
		long getuptime = JsonUtils.getLong(json,"getuptime");
		int dataSource = JsonUtils.getInt(json,"data_source");
		int mtype = JsonUtils.getInt(json,"mtype");
		int num = JsonUtils.getInt(json,"num");
		String dname = JsonUtils.getString(json,"dname");
		String firmware = JsonUtils.getString(json,"firmware");
		bean.setDname(dname);
		bean.setFirmware(firmware);

		// setDynId also writes id, so getId and getDynId both return the JSON "id".
		bean.setDynId(dynId);
		bean.setPid(pid);
		bean.setCid(cid);
		bean.setDyntag(dyntag);
		bean.setSts(sts);
		bean.setEts(ets);

		bean.setStartts(startts);
		bean.setDuration((duration));
		bean.setDperiod(dperiod);
		bean.setDinterval(dinterval);
		bean.setNperiod(nperiod);

		bean.setNinterval(ninterval);
		bean.setPdfid(pdfid);
		bean.setZipid(zipid);
		bean.setBorn(born);
		bean.setStatus(status);

		bean.setMd5(md5);
		bean.setGetuptime(getuptime);
		bean.setData_source(dataSource);
		// setMeasureType also writes mtype, so getMtype and getMeasureType agree after parsing.
		bean.setMeasureType(mtype);
		bean.setNum(num);
		return bean;
	}

	/**
	 * Orders by sts from earliest to latest. Explicit comparisons avoid the overflow that casting
	 * a long difference to int could cause: sts 100 against 200 returns -1.
	 */
	public static class DynamicReportBeanAscComporator implements Comparator<DynamicReportBean> {
		@Override
		public int compare(DynamicReportBean o1, DynamicReportBean o2) {

			if (o1.getSts() > o2.getSts())
				return 1;
			else if (o1.getSts() < o2.getSts())
				return -1;
			else
				return 0;
		}
	}

	/**
	 * Reverse of the ascending comparator: sts 100 against 200 returns 1, so later records come
	 * first.
	 */
	public static class DynamicReportBeanDescComporator implements Comparator<DynamicReportBean> {
		@Override
		public int compare(DynamicReportBean o1, DynamicReportBean o2) {

			if (o1.getSts() > o2.getSts())
				return -1;
			else if (o1.getSts() < o2.getSts())
				return 1;
			else
				return 0;

		}
	}

	/**
	 * Only pid and dyntag decide equality, so two beans with different dynId, times or status but
	 * the same pid and tag are equal.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		DynamicReportBean that = (DynamicReportBean) o;
		// TextUtils.equals treats two null tags as equal, so beans with the same pid and no tag
		// match.
		return pid == that.pid && TextUtils.equals(dyntag,(that.dyntag));
	}

	/**
	 * Hashes the same two fields that equals compares, keeping equal beans in the same hash
	 * bucket. Objects.hash needs API 19, which the annotation marks.
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	@Override
	public int hashCode() {
		return Objects.hash(pid, dyntag);
	}

	@Override
	public String toString() {
		// dname and firmware are left out of this text.
		return "DynamicReportBean{" +
				"dynId=" + dynId +
				", pid=" + pid +
				", cid=" + cid +
				", dyntag='" + dyntag + '\'' +
				", sts=" + sts +
				", ets=" + ets +
				", startts='" + startts + '\'' +
				", duration=" + duration +
				", dperiod='" + dperiod + '\'' +
				", dinterval='" + dinterval + '\'' +
				", nperiod='" + nperiod + '\'' +
				", ninterval='" + ninterval + '\'' +
				", pdfid=" + pdfid +
				", zipid=" + zipid +
				", getuptime=" + getuptime +
				", born=" + born +
				", status=" + status +
				", measureType=" + measureType +
				", syncState=" + syncState +
				", md5='" + md5 + '\'' +
				", data_source=" + data_source +
				", mtype=" + mtype +
				", id=" + id +
				", updatets=" + updatets +
				", starttime='" + starttime + '\'' +
				", num=" + num +
				'}';
	}
}
