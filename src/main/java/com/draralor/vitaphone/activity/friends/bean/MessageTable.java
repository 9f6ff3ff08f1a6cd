/*
 * Maps one chat message to a row of the MessageTables table through ActiveAndroid, with columns
 * for message id, recipient and sender user names, Smack type, body, offline flag, timestamp,
 * message kind, audio error flag and file name. The string constants are the column names, and
 * queries elsewhere build their where clauses from them. Rows are built from a Smack Message
 * packet, which fills the address, body, type and timestamp fields. A copy constructor also lets a
 * subclass start from an existing row.
 */
package com.draralor.vitaphone.activity.friends.bean;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;

@Table(name = "MessageTables")
public class MessageTable extends Model {

	@Column(name = MSGTYPE)
	private int msgType; 
	
	@Column(name = AUDIOERROR)
	private boolean audioError;
	
	@Column(name = FILENAME)
	private String fileName;

	public boolean isAudioError() {
		return audioError;
	}

	public void setAudioError(boolean audioError) {
		this.audioError = audioError;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public int getMsgtype() {
		return msgType;
	}

	public void setMsgtype(int msgtype) {
		this.msgType = msgtype;
	}

	public void setDateTime(long datetime) {
		this.dateTime = datetime;
	}

	
	/**
	 * Milliseconds or any other unit are not enforced here; it is whatever long the sender put in
	 * the datetime property, or 0.
	 */
	@Column(name = DATETIME)
	private long dateTime;
	
	@Column(name = MSGID)
	private String msgId;

	@Column(name = TO)
	private String to;

	@Column(name = FROM)
	private String from;

	@Column(name = TYPE)
	private String type;

	@Column(name = BODY)
	private String body;

	@Column(name = OFFLINE)
	private String offline;

	public static final String MSGID = "Msgids";
	public static final String TO = "Tos";
	public static final String FROM = "Froms";
	public static final String TYPE = "Types";
	public static final String BODY = "Bodys";
	public static final String OFFLINE = "Offlines";
	public static final String DATETIME = "DateTimes";
	/**
	 * A Smack message property key read in the packet constructor, not a column name.
	 */
	public static final String PROPERTY_DATE = "datetime";
	public static final String MSGTYPE = "MsgTypes";
	public static final String AUDIOERROR = "IsAudioErrors";
	public static final String FILENAME = "FileNames";

	public long getDateTime() {
		return dateTime;
	}

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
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

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getOffline() {
		return offline;
	}

	public void setOffline(String offline) {
		this.offline = offline;
	}

	public MessageTable(){
		super();
	}
	
	public MessageTable(Packet p){
		// p must be a Message, otherwise this cast throws ClassCastException.
		Message msg = (Message)p;
		setMsgId(msg.getPacketID());
		// Keep only the user part of the addresses (before '@')
		String from= msg.getFrom();
		// Everything from the first '@' on is dropped, so "user1@server/res" becomes "user1". An
		// address without '@' makes indexOf return -1, and substring then throws.
		setFrom(from.substring(0,from.indexOf("@")));
		String to= msg.getTo();
		setTo(to.substring(0,to.indexOf("@")));
		setBody(msg.getBody());
		setType(msg.getType().toString());
		Object obj = msg.getProperty(PROPERTY_DATE);
		if(obj != null){
			// The property must arrive as a Long, or the cast throws ClassCastException. A missing
			// property gives a timestamp of 0.
			setDateTime((long)obj);
		}else{
			setDateTime(0);
		}
	}
	
	/**
	 * Only body, dateTime, from, msgId, offline, to and type are copied. msgType, audioError and
	 * fileName keep their defaults of 0, false and null.
	 */
	public MessageTable(MessageTable msg){
		super();
		this.body = msg.body;
		this.dateTime = msg.dateTime;
		this.from = msg.from;
		this.msgId = msg.msgId;
		this.offline = msg.offline;
		this.to = msg.to;
		this.type = msg.type;
	}
	
	@Override
	public String toString(){
		return "MessageTable ["
	+"msgType="
	+msgType+", audioError="
	+audioError+", fileName="
	+fileName+", msgId="
	+msgId+", to="
	+to+", from="
	+from+", type="
	+type+", body="
	+body+", offline="
	+offline+", dateTime="
	+dateTime+"]";
	};
	
	/**
	 * The values stored in the msgType column.
	 */
	public static class MessageType{
		public static final int TYPE_AUDIO=1;
		public static final int TYPE_GeneralMsg=2;
	}
}
