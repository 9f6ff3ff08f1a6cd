/*
 * Stores the latest calibration state per account as an ActiveAndroid row. saveOrUpdate keeps each
 * account to one row by updating the existing row in place. getLastCalibrate returns that row only
 * while it counts as usable. updateCalibrateIsOk changes just the flag, and deleteTable removes
 * every row for the account.
 */
package com.draralor.vitaphone.bean;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;

import java.util.List;

@Table(name = "ThreeCalibrateReducte")
public class ThreeCalibrateReducte extends Model{
	
	@Column(name = "account")
	private String account;
	
	@Column(name = "indexCount")
	private int indexCount;
	
	@Column(name = "measureCount")
	private int measureCount;
	
	@Column(name = "bptag")
	private String bptag;
	
	@Column(name = "time")
	private long time;
	
	@Column(name = "isOk")
	private boolean isOk;
	
	public String getAccount() {
		return account;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	public int getIndexCount() {
		return indexCount;
	}
	public void setIndexCount(int indexCount) {
		this.indexCount = indexCount;
	}
	public int getMeasureCount() {
		return measureCount;
	}
	public void setMeasureCount(int measureCount) {
		this.measureCount = measureCount;
	}
	public String getBptag() {
		return bptag;
	}
	public void setBptag(String bptag) {
		this.bptag = bptag;
	}
	public long getTime() {
		return time;
	}
	public void setTime(long time) {
		this.time = time;
	}
	public boolean isOk() {
		return isOk;
	}
	public void setOk(boolean isOk) {
		this.isOk = isOk;
	}

	public ThreeCalibrateReducte(){
		
	}
	
	
	public ThreeCalibrateReducte(String account, int indexCount, int measureCount, String bptag, long time, boolean isOk) {
		super();
		this.account = account;
		this.indexCount = indexCount;
		this.measureCount = measureCount;
		this.bptag = bptag;
		this.time = time;
		this.isOk = isOk;
	}

	/**
	 * Returns null when no row exists, when indexCount is 0, or when the row is more than a day
	 * old. There is no orderBy, so if an account had several rows, the first row the query yields
	 * would be used.
	 */
	public static ThreeCalibrateReducte getLastCalibrate(String account){
		 List<ThreeCalibrateReducte>  list = new Select().from(ThreeCalibrateReducte.class).where("account = ?", account).limit(1).execute();
		 if(list == null || list.size() <= 0)
			 return null;
		 else{
			 ThreeCalibrateReducte calibrate = list.get(0);
			 if(calibrate == null)
				 return null;
			 if(calibrate.getIndexCount() == 0)
				 return null;
			 // 24*60*60*1000 = 86,400,000 ms, so time must be epoch milliseconds. For example, a
			 // row saved 25 hours ago gives an age of 90,000,000 ms and returns null.
			 if((System.currentTimeMillis() - calibrate.getTime()) > (24 * 60 * 60 * 1000))
				 return null;
			 return calibrate;
		 }
	}

	/**
	 * 数据库操作
	 * @param calibrate
	 */
	public static void saveOrUpdate(ThreeCalibrateReducte calibrate) {
		if(calibrate == null)
			return;
		// When any row exists for the account, every such row gets the five values and the passed
		// object itself is not saved, so its id stays unset. Otherwise the object is inserted as a
		// new row.
		if(new Select().from(ThreeCalibrateReducte.class).where("account = ?", calibrate.getAccount()).count() > 0)
			new Update(ThreeCalibrateReducte.class)
		 	.set ("indexCount=?,measureCount=?,bptag=?,time=?,isOk=?",calibrate.getIndexCount(),calibrate.getMeasureCount(),calibrate.getBptag(),calibrate.getTime(),calibrate.isOk())
		 	.where("account = ?", calibrate.getAccount())
		 	.execute();
		else
			calibrate.save();
	}

	public static void updateCalibrateIsOk(String account, boolean IsOk) {
		// The flag is passed as 1 or 0, the integer form the column holds.
		new Update(ThreeCalibrateReducte.class)
		 	.set("isOk=?", (IsOk ? 1 : 0))
		 	.where("account = ?", account)
		 	.execute();
	}

	/**
	 * Despite the name, this removes only the rows for this account, not the whole table.
	 */
	public static void deleteTable(String account) {
		new Delete().from(ThreeCalibrateReducte.class).where("account = ?", account).execute();
	}

	@Override
	public String toString() {
		return "ThreeCalibrateReducte{" + "account='" + account + '\'' + ", indexCount=" + indexCount + ", measureCount="
				+ measureCount + ", bptag='" + bptag + '\'' + ", time=" + time + ", isOk=" + isOk + '}';
	}

}
