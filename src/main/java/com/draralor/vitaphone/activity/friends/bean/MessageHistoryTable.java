/*
 * Stores chat history in the MessageHistoryTables table: text messages from Smack packets and file
 * messages from FileTransferMessage. Each row is tagged with a type code, a source and whether it
 * was sent. Addresses are cut at '@', so rows hold bare user names. A row is the parent of
 * FriendAcceptTable, MeasureEcgTable and MessageFileHistoryTable rows, which point back through a
 * column named MessageHistoryTable and are read with getMany. File messages are saved by
 * saveFileHistoryTable, then found again by checksum so that updataMessageHistoryTableBody can
 * rewrite their body.
 */
package com.draralor.vitaphone.activity.friends.bean;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Update;
import com.draralor.vitaphone.activity.friends.adapter.ChatMessageAdapter;
import com.draralor.vitaphone.bean.FriendAcceptTable;
import com.draralor.vitaphone.bean.MeasureEcgTable;
import com.draralor.vitaphone.chat.FileTransferMessage;

import java.util.List;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;

/**
 * 消息表，处理系统消息（TYPE_INVITATION_INIT, TYPE_INVITATION_ACCEPTED ）
 * 以及好友消息（文本、音频、文件等）
 *
 */
@Table (name = "MessageHistoryTables")
public class MessageHistoryTable extends Model{
	// The content kinds and all the other codes below share the msgType column, so each new code
	// must differ from every existing one.
	public final static int TYPE_TEXT = 1;
	public final static int TYPE_AUDIO = 2;
	public final static int TYPE_FILE = 3;
	public final static int TYPE_PICTURE = 4;
	public final static int TYPE_VIDEO = 5;
	
	
	// Values for msgFrom. Only saveFileHistoryTable sets it (to FROM_FRIEND); the text save
	// methods leave it at 0.
	public final static int FROM_SYSTEM = 1;
	public final static int FROM_FRIEND = 2;
	
	
	/** 好友邀请 **/
	public final static int TYPE_INVITATION_INIT =10;
	/** 接受好友邀请 **/
	public final static int TYPE_INVITATION_ACCEPTED = 11;
	
	
	/**心电云端推送*/
	public final static int TYPE_MDATA_PUSH_ECG=20;
	/**hrv云端推送**/
	public final static int TYPE_MDATA_PUSH_HRV=21;
	/**血压云端推送**/
	public final static int TYPE_MDATA_PUSH_NIBP=22;
	/**血氧云端推送**/
	public final static int TYPE_MDATA_PUSH_SPO2=23;
	/**体温云端推送**/
	public final static int TYPE_MDATA_PUSH_TEMP=24;
	public final static int TYPE_MDATA_PUSH_THREAD=25;
    /** 医生结束服务 **/
    public final static int TYPE_OVER_SERVER_FORM_DOCTOR=40;

    public final static int TYPE_OVER_SERVER_FORM_DOCTOR_BUT_PATIENT_NOT =42;

    public final static int TYPE_OVER_SERVER_FORM_PATIENT=41;
	/**病人给的打分**/
	public final static int TYPE_PATIENT_GRADE_RESULT=32;
	/**医生给的建议**/
	public final static int TYPE_DOCTOR_ADVICE=30;
    /**医生的上下文**/
    public final static int TYPE_DOCTOR_GRADE_CONTEXT=31;
	
	/** 消息类型 */
	public final static String MSGTYPE = "MsgTypes";
	/** to */
	public final static String TO = "Tos";
	
	public final static String FROM = "Froms";
	/** 数据 */
	public final static String BODY = "Bodys";
	/**时间*/
	public final static String DATETIME = "DateTimes";
	/** 校验和 */
	public final static String CHECKSUM = "ChechSums";
	/**文件保存路径*/
	public final static String FILEPAHT = "FilePaths";

	/** 是否为发送的消息 */
	public final static String ISSEND = "IsSends";
	
	
	@Column(name = MSGTYPE)
	private int msgType;
	
	@Column(name = TO)
	private String to;
	
	@Column(name = FROM)
	private String from;
	
	@Column(name = BODY)
	private String body;
	
	@Column(name = DATETIME)
	private long dateTime;
	
	// For file messages this holds the FileTransferMessage key, which is what
	// updataMessageHistoryTableBody matches on.
	@Column(name=CHECKSUM)
	private String checkSum;
	
	@Column(name=FILEPAHT)
	private String filePath;
	
	@Column(name="MsgFrom")
	private int msgFrom;//消息从哪发送过来的
	
	@Column(name = ISSEND)
	private boolean isSend;
	
	public String getCheckSum() {
		return checkSum;
	}

	public void setCheckSum(String checkSum) {
		this.checkSum = checkSum;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public int getMsgFrom() {
		return msgFrom;
	}

	public void setMsgFrom(int msgFrom) {
		this.msgFrom = msgFrom;
	}

	public boolean isSend() {
		return isSend;
	}

	public void setSend(boolean isSend) {
		this.isSend = isSend;
	}

	public int getMsgType() {
		return msgType;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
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

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public long getDateTime() {
		return dateTime;
	}

	public void setDateTime(long dateTime) {
		this.dateTime = dateTime;
	}

	

	/**********************************************数据持久化API********************************************************/
	
	public FriendAcceptTable getFriendAcceptTable(){
		// Returns only the first linked row in getMany order, or null when there is none;
		// getMessageFileHistoryTable works the same way.
		List<FriendAcceptTable> tables = getMany(FriendAcceptTable.class,"MessageHistoryTable");
		if(tables!=null && tables.size()>0){
			return tables.get(0);
		}else{
			return null;
		}
	}
	
	public List<MeasureEcgTable> getValueTables(){
		return getMany(MeasureEcgTable.class,"MessageHistoryTable");
	}
	
	public MessageFileHistoryTable getMessageFileHistoryTable(){
		List<MessageFileHistoryTable> tables = getMany(MessageFileHistoryTable.class, "MessageHistoryTable");
		if(tables!=null && tables.size()>0){
			return tables.get(0);
		}
		return null;
	}
	
	
	/**
	 * 更新文件消息在数据库中的内容
	 * @param message
	 */
	public static void updataMessageHistoryTableBody(FileTransferMessage message,boolean isSend){
		String to = message.getTo().split("@")[0];
		String from = message.getFrom().split("@")[0];
		Integer type = message.getMsgType();
		String checkSum = message.getMessageKey();
		String body = "";
		// Audio bodies carry the seconds parsed from the init info, and picture bodies do not.
		// Both start in UPLOADWAIT, with 0 as the second argument when this side sends and 1 when
		// it receives. Any other type writes an empty body.
		if(type==MessageHistoryTable.TYPE_AUDIO){
			int sec = ChatMessageAdapter.parseSec(message.getInitInfo());
			if(isSend){
				body =ChatMessageAdapter.formatScoreBarErrorSec(MessageFileHistoryTable.UPLOADWAIT, 0,sec);
			}else{
				body =ChatMessageAdapter.formatScoreBarErrorSec(MessageFileHistoryTable.UPLOADWAIT, 1,sec);
			}
		}else if(type==MessageHistoryTable.TYPE_PICTURE){
			if(isSend){
				body = ChatMessageAdapter.formatScoreBarError(MessageFileHistoryTable.UPLOADWAIT, 0);
			}else{
				body = ChatMessageAdapter.formatScoreBarError(MessageFileHistoryTable.UPLOADWAIT, 1);
			}
		}
		// saveFileHistoryTable stores the message's sender in To and its receiver in From, so this
		// query binds them swapped to match. The two methods must change together.
		new Update(MessageHistoryTable.class).set(MessageHistoryTable.BODY+"=?", body).where(FROM+"=? and "+TO+"=? and "+MessageHistoryTable.CHECKSUM+"=?", to,from,checkSum).execute();
	
	}
	
	
	
	/**
	 * 保存文件传输支持消息
	 * @param message
	 */
	public static void saveFileHistoryTable(FileTransferMessage message){
		MessageHistoryTable table = new MessageHistoryTable();
		String from = message.getFrom().split("@")[0];
		String to = message.getTo().split("@")[0];
		table.setBody(message.getInitInfo());
		table.setDateTime(System.currentTimeMillis());
		// From and To are stored swapped relative to the message. updataMessageHistoryTableBody
		// depends on this.
		table.setFrom(to);
		table.setTo(from);
		table.setMsgType(message.getMsgType());
		table.setSend(message.isSend());
		/** 消息是好友的*/
		table.setMsgFrom(MessageHistoryTable.FROM_FRIEND);
		table.setFilePath(message.getFileName());
		// The message key is stored as the checksum so that the row can be found again when its
		// body is updated.
		table.setCheckSum(message.getMessageKey());
		table.save();
	}
	
	
	
	private static void saveMessageToDBFromFriend(){
		
	}
	
	
	
	private static void saveMessageToDBFromSystem(){
		
	}
	
	
	
	/**********
	 * 文本消息保存
	 * @param msg
	 */
	public static MessageHistoryTable saveGennalSendHistoryMessageToDB(Packet msg){
		// Throws ClassCastException unless msg is a Message.
		Message message = (Message) msg;
		MessageHistoryTable messageTable = new MessageHistoryTable();
		messageTable.setBody(message.getBody());
		messageTable.setFrom(message.getFrom().split("@")[0]);
		messageTable.setTo(message.getTo().split("@")[0]);
		messageTable.setMsgType(TYPE_TEXT);
		messageTable.setSend(true);
		// The send time arrives as a string property, and a missing property stores 0. A value
		// that is not a whole number makes Long.valueOf throw NumberFormatException before
		// anything is saved.
		Object time = message.getProperty("message_send_time");
		messageTable.setDateTime(time!=null?Long.valueOf((String)time).longValue():0);
		messageTable.save();
		
		
		return messageTable;

	}
	
	
	
	
	
	/**********
	 * 文本消息保存
	 * @param msg
	 */
	public static void saveGennalRecieveHistoryMessageToDB(Packet msg){
		// Same as the send variant except that isSend is false and nothing is returned. A packet
		// that is not a Message throws ClassCastException here.
		Message message = (Message) msg;
		MessageHistoryTable messageTable = new MessageHistoryTable();
		messageTable.setBody(message.getBody());
		messageTable.setFrom(message.getFrom().split("@")[0]);
		messageTable.setTo(message.getTo().split("@")[0]);
		messageTable.setMsgType(TYPE_TEXT);
		messageTable.setSend(false);
		Object time = message.getProperty("message_send_time");
		messageTable.setDateTime(time!=null?Long.valueOf((String)time).longValue():0);
		messageTable.save();
	}

	/********************************************数据持久化API********************************************************/
}
