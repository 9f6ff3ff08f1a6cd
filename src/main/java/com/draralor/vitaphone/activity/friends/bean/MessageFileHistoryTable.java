/*
 * Records one file transfer in the MessageFileHistoryTables table: sender, receiver, file name,
 * recording time, checksum and an upload state taken from UPLOADWAIT, UPLOADERROR and
 * UPLOADSUCESS. Each row can point at its MessageHistoryTable row through the MessageHistoryTable
 * column, which is the column MessageHistoryTable.getMessageFileHistoryTable looks up.
 * updateHistoryTable changes the state of existing rows matched by sender, receiver and checksum.
 */
package com.draralor.vitaphone.activity.friends.bean;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Update;

/**
 * 文件传输记录表
 * 
 *
 */
@Table (name = "MessageFileHistoryTables")
public class MessageFileHistoryTable extends Model {
	
	/** 等待上传 **/
	public final static int UPLOADWAIT = 0;
	/** 上传失败 **/
	public final static int UPLOADERROR = 1;
	/** 上传成功 **/
	public final static int UPLOADSUCESS = 2;
	
	
	public final static String TO = "Tos";
	/** 发送者 */
	public final static String FROM = "Froms";
	/** 校验和 */
	public final static String CHECKSUM = "Checksum";
	/** 文件名称 */
	public final static String FILENAME = "FileName";
	/** 录制文件时间 */
	public final static String RECORDTIME = "RecordTime";
	/** 上传状态 */
	public final static String STATE = "State";
	
	@Column(name = TO)
	private String to;
	// The column name must stay "MessageHistoryTable", because the parent class passes that
	// literal to getMany to find its file record.
	@Column(name = "MessageHistoryTable")
	private MessageHistoryTable messageHistoryTable;
	
	@Column(name = FROM)
	private String from;
	
	@Column(name = RECORDTIME)
	private int recordTime;
	
	@Column(name = FILENAME)
	private String fileName;
	
	@Column(name = STATE)
	private int state;
	
	@Column(name = CHECKSUM)
	private String checksum;
	
	

	
	public MessageHistoryTable getMessageHistoryTable() {
		return messageHistoryTable;
	}

	public void setMessageHistoryTable(MessageHistoryTable messageHistoryTable) {
		this.messageHistoryTable = messageHistoryTable;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public int getRecordTime() {
		return recordTime;
	}

	public void setRecordTime(int recordTime) {
		this.recordTime = recordTime;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getChecksum() {
		return checksum;
	}

	public void setChecksum(String checksum) {
		this.checksum = checksum;
	}

	
	
	/**********************************************数据持久化API********************************************************/
	
	public static void updateHistoryTable(int state,String checksum, String tempFrom,
			String pathologyFrom){
		
		// Keeps only the part before the first '@', so "alice@host/res" becomes "alice". A value
		// without '@' is kept whole, and a null argument throws NullPointerException.
		String from = tempFrom.split("@")[0];
		String to = pathologyFrom.split("@")[0];
		// The state is bound as text, so 2 becomes "2". Every row that matches all three
		// conditions is updated, and nothing changes when no row matches.
		String tempState = state+"";
		new Update(MessageFileHistoryTable.class).set(STATE+"=?", tempState).where(FROM+"=? and "+TO+"=? and "+CHECKSUM+"=?", from, to, checksum).execute();
	}
	/********************************************数据持久化API********************************************************/
}
