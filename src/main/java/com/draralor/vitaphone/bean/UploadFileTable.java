/*
 * Queues measurement files for upload as ActiveAndroid rows. A row is identified by its meaNumber
 * column together with type. The queries treat isUploadSuccess = 0 as not yet uploaded, and they
 * compare it with SINGLE_MEASURE, which is also 0. saveOrUpdate and saveOrUpdatePdf insert new
 * files, or reset a row to pending when its file path changes. updateIsUploadState records the
 * outcome, and the find methods list what is still pending, newest id first.
 */
package com.draralor.vitaphone.bean;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;
import com.bravitec.frame.util.LogUtils;

import java.io.Serializable;
import java.util.List;

@Table(name = "UploadFileTable")
public class UploadFileTable extends Model implements Serializable{
	/**
	 * Fixes the serialized form so an instance can be passed whole between components.
	 */
	private static final long serialVersionUID = 2L;
	
	/**
	 * Values for type. SINGLE_MEASURE (0) is also the value the queries pass for isUploadSuccess,
	 * where it means not yet uploaded.
	 */
	public static final int SINGLE_MEASURE = 0;
	public static final int CALIBRATE_MEASURE = 1;
	public static final int DYNAMIC_MEASURE = 2;
	public static final int DYNAMIC_REPORT = 3;
	public static final int SINGLE_MEASURE_SHOW = 4;
	public static final int CONTINUE_MEASURE = 5;
	public static final int CARDIOVASCULAR_HRV_WAVE = 6;
	
	@Column(name = "userId")
	public  String userId;
	
	/**
	 * The column is named meaNumber, not meaNum, and every query here must use that column name.
	 */
	@Column(name = "meaNumber")
	private  String meaNum;
		
	@Column(name = "filehashTxt")
	private  String filehashTxt;
	
	@Column(name = "type")
	private  int type;
	
	@Column(name = "isUploadSuccess")
	private  int isUploadSuccess;
	
	@Column(name = "filePath")
	private  String filePath;
	
	@Column(name = "bpTag")
	private  String bpTag;
	
	@Column(name = "bptagNumber")
	private  int bptagNumber;
	
	@Column(name = "cpdfts")
	private String cpdfts;
	
	@Column(name = "startTime")
	private long startTime;
	@Column(name = "stopTime")
	private long stopTime;
	@Column(name = "dynamicJson")
	private String dynamicJson;
	@Column(name = "dperiod")
	private String dperiod;
	@Column(name = "dinterval")
	private int dinterval;
	@Column(name = "nperiod")
	private String nperiod;
	@Column(name = "ninterval")
	private int ninterval;
	@Column(name = "cid")
	private long cid;
	
	@Column(name = "account")
	private String account;
	
	@Column(name = "dataSource")
	private  int dataSource;

	@Column(name = "getuptime")
	private long getuptime;

	@Column(name = "measureType")
	private int measureType;


	public long getGetuptime() {
		return getuptime;
	}

	public void setGetuptime(long getuptime) {
		this.getuptime = getuptime;
	}


	public String getDperiod() {
		return dperiod;
	}

	public void setDperiod(String dperiod) {
		this.dperiod = dperiod;
	}

	public int getDinterval() {
		return dinterval;
	}

	public void setDinterval(int dinterval) {
		this.dinterval = dinterval;
	}

	public String getNperiod() {
		return nperiod;
	}

	public void setNperiod(String nperiod) {
		this.nperiod = nperiod;
	}

	public int getNinterval() {
		return ninterval;
	}

	public void setNinterval(int ninterval) {
		this.ninterval = ninterval;
	}



	public long getCid() {
		return cid;
	}

	public void setCid(long cid) {
		this.cid = cid;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public int getDataSource() {
		return dataSource;
	}

	public void setDataSource(int dataSource) {
		this.dataSource = dataSource;
	}

	public String getFilehashTxt() {
		return filehashTxt;
	}

	public void setFilehashTxt(String filehashTxt) {
		this.filehashTxt = filehashTxt;
	}
		
	public String getCpdfts() {
		return cpdfts;
	}
	
	public void setCpdfts(String cpdfts) {
		this.cpdfts = cpdfts;
	}
	
	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getMeaNum() {
		return meaNum;
	}

	public void setMeaNum(String meanumber) {
		this.meaNum = meanumber;
	}
	
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
	
	public int getIsUploadSuccess() {
		return isUploadSuccess;
	}

	public void setIsUploadSuccess(int isUploadSuccess) {
		this.isUploadSuccess = isUploadSuccess;
	}
	
	public UploadFileTable(){
		
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getBpTag() {
		return bpTag;
	}

	public void setBpTag(String bpTag) {
		this.bpTag = bpTag;
	}
	
	public String getDynamicJson() {
		return dynamicJson;
	}

	public void setDynamicJson(String dynamicJson) {
		this.dynamicJson = dynamicJson;
	}

	public long getStopTime() {
		return stopTime;
	}

	public void setStopTime(long stopTime){
		this.stopTime = stopTime;
	}
	
	public long getStartTime(){
		return startTime;
	}
	public void setStartTime(long startTime){
		this.startTime = startTime;
	}
	public int getBptagNumber(){
		return bptagNumber;
	}
	public void setBptagNumber(int bptagNumber){
		this.bptagNumber = bptagNumber;
	}

	public int getMeasureType() {return measureType;}
	public void setMeasureType(int measureType) {this.measureType = measureType;}

	@Override
	public String toString() {
		return "UploadFileTable{" +
				"userId='" + userId + '\'' +
				", meaNum='" + meaNum + '\'' +
				", filehashTxt='" + filehashTxt + '\'' +
				", type=" + type +
				", isUploadSuccess=" + isUploadSuccess +
				", filePath='" + filePath + '\'' +
				", bpTag='" + bpTag + '\'' +
				", bptagNumber=" + bptagNumber +
				", cpdfts='" + cpdfts + '\'' +
				", startTime=" + startTime +
				", stopTime=" + stopTime +
				", dynamicJson='" + dynamicJson + '\'' +
				", dperiod='" + dperiod + '\'' +
				", dinterval=" + dinterval +
				", nperiod='" + nperiod + '\'' +
				", ninterval=" + ninterval +
				", cid=" + cid +
				", account='" + account + '\'' +
				", dataSource=" + dataSource +
				", getuptime=" + getuptime +
				", measureType=" + measureType +
				'}';
	}

	/**
	 * Lists all pending rows of every type, newest first, and returns null rather than an empty
	 * list.
	 */
	public static List<UploadFileTable> findUnUploadedSyncDataTableDB(){
		List<UploadFileTable> items = new Select().from(UploadFileTable.class)
				.where("isUploadSuccess = ?", UploadFileTable.SINGLE_MEASURE)
				.orderBy("id desc")
				.execute();
		if (items.isEmpty()) {
			return null;
		} else {
			return items;
		}
	}

	/**
	 * Returns true when no pending row has this number, and that includes a number with no row at
	 * all. It returns false while an upload for the number is still pending.
	 */
	public static boolean findUnUploadIsSuccessByMeasureNumber(String mesnumber){
		List<UploadFileTable> items = new Select().from(UploadFileTable.class)
				.where("meaNumber = ? and isUploadSuccess = ?", mesnumber, UploadFileTable.SINGLE_MEASURE)
				.orderBy("id desc")
				.execute();

		if (items.isEmpty()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * The argument named bpTag is matched against the meaNumber column. The newest pending row is
	 * returned, or null when there is none.
	 */
	public static UploadFileTable findUnUploadedTableDB(String bpTag) {

		List<UploadFileTable> items = new Select().from(UploadFileTable.class)
				.where("isUploadSuccess = ? and meaNumber = ? ", UploadFileTable.SINGLE_MEASURE,bpTag)
				.orderBy("id desc")
				.execute();
		
		if (items.isEmpty()) {
			return null;
		} else {
			return items.get(0);
		}
		
	}

	/**
	 * Lists this user's pending rows newest first, or returns null when there are none.
	 */
	public static List<UploadFileTable> findUnUploadedTableDBToList(long user_id) {
		List<UploadFileTable> items = new Select().from(UploadFileTable.class)
				.where("isUploadSuccess = ? and userId = ? ", UploadFileTable.SINGLE_MEASURE,user_id)
				.orderBy("id desc")
				.execute();

		if (items.isEmpty()) {
			return null;
		} else {
			return items;
		}

	}

	/**
	 * Same as findUnUploadedSyncDataTableDB but leaves out DYNAMIC_MEASURE (type 2) rows.
	 */
	public static List<UploadFileTable> findUnUploadedSyncDataTableExceptDynamicFile() {
		List<UploadFileTable> items = new Select().from(UploadFileTable.class)
				.where("isUploadSuccess = ? and type != ?",
					   UploadFileTable.SINGLE_MEASURE, UploadFileTable.DYNAMIC_MEASURE)
				.orderBy("id desc")
				.execute();
		if (items.isEmpty()) {
			return null;
		} else {
			return items;
		}
	}

	/**
	 * filetxt is matched against meaNumber. The column written as IsUploadSuccess still reaches
	 * isUploadSuccess because SQLite column names ignore case.
	 */
	public static void updateIsUploadState(String filetxt,int isUploadSuccess,int type) {
		new Update(UploadFileTable.class)
			.set("IsUploadSuccess = ?", isUploadSuccess)
			.where("meaNumber = ? and type = ?",filetxt,type)
			.execute();
			
	}

	/**
	 * Renames a row's meaNumber from measnumber to measnumber2 within one type. Later lookups and
	 * updates for that row must use the new number.
	 */
	public static void updateByMeasureNumberToMid(String measnumber, int type, String measnumber2) {
		new Update(UploadFileTable.class)
		 	.set ("meaNumber = ? ", measnumber2)
		 	.where("meaNumber = ? and type = ? ",measnumber,type)
		 	.execute();
		
	}

	/**
	 * Returns true when any row exists with this meaNumber and type, whatever its upload state.
	 */
	public static boolean containFile(String filehashText,int type) {
		List<UploadFileTable> items = new Select().from(UploadFileTable.class)
				.where("meaNumber = ? and type=?", filehashText, type)
				.execute();
		if (items != null && items.size()>0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns -1 for null and 0 when the first matching row already has the same filePath, in
	 * which case nothing is written. It returns 1 after an insert or an update. For example, a row
	 * with path "/a" and a bean with path "/b" rewrite the path and reset isUploadSuccess to 0 to
	 * queue the upload again. An update writes only those two columns, and a null bean filePath
	 * throws NullPointerException.
	 */
	public static long saveOrUpdate(UploadFileTable bean) {
		if(bean == null)
			return -1;
		List<UploadFileTable> list = new Select().from(UploadFileTable.class)
												 .where("meaNumber = ? and type = ?", bean.getMeaNum(), bean.getType())
												 .execute();
		if(list != null && list.size() > 0){
			LogUtils.info("devlog", bean.getFilePath()+"++++"+list.get(0).getFilePath());
			if(bean.getFilePath().equals(list.get(0).getFilePath()))
				return 0;
			else{
				new Update(UploadFileTable.class)
			 		.set("filePath = ? ,isUploadSuccess=?", bean.getFilePath(),UploadFileTable.SINGLE_MEASURE)
			 		.where("meaNumber = ? and type = ?", bean.getMeaNum(), bean.getType())
			 		.execute();
			}
		}else{
			bean.save();
		}
		return 1;
	}


	/**
	 * Works like saveOrUpdate with the same return values, but an update also overwrites cpdfts
	 * and dynamicJson from the bean.
	 */
	public static long saveOrUpdatePdf(UploadFileTable bean) {
		if(bean == null)
			return -1;
		List<UploadFileTable> list = new Select().from(UploadFileTable.class)
				.where("meaNumber = ? and type = ?", bean.getMeaNum(), bean.getType())
				.execute();
		if(list != null && list.size() > 0){
			if(bean.getFilePath().equals(list.get(0).getFilePath()))
				return 0;
			else{
				new Update(UploadFileTable.class)
						.set("filePath = ? ,isUploadSuccess=? ,cpdfts = ?,dynamicJson=?",
								bean.getFilePath(),UploadFileTable.SINGLE_MEASURE,bean.getCpdfts(),bean.getDynamicJson())
						.where("meaNumber = ? and type = ?", bean.getMeaNum(), bean.getType())
						.execute();
			}
		}else{
			bean.save();
		}
		return 1;
	}
	
}
