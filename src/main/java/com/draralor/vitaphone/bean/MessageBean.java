/*
 * Persists chat and consultation messages in the MessageBean table through ActiveAndroid. Each
 * annotated field maps to a named column, and the Model base class supplies the row id and save().
 * Static helpers read messages newest first by that id, either for one sender/recipient pair or
 * for one conversation, paging with offset and limit. Other helpers update the status or file path
 * in place by messageId. Integer constants give the codes held in messageType, messageDirect and
 * messageStatus and the request/accept/stop steps of a consultation. Equality and hashing use
 * messageId only, ignoring case.
 */
package com.draralor.vitaphone.bean;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@Table(name = "MessageBean")
public class MessageBean extends Model implements Serializable {

	/**
	 * MESSAGE_WAY_DYNA takes the value 10, which lies between the start (9) and end (11) codes, so
	 * these four values must stay distinct from one another when new codes are added.
	 */
	public static final int MESSAGE_START_DYNA = 9;
	public static final int MESSAGE_END_DYNA = 11;
	public static final int MESSAGE_REPORT_DYNA = 12;
	public static final int MESSAGE_WAY_DYNA = 10;		// 用于标注如果是动态心电协同诊断，则此字段值需要写为10
	public static final int MESSAGE_DIRECT_SEND = 0;
	public static final int MESSAGE_DIRECT_RECEIVE = 1;
	/**
	 * These are the values updateMessageStatus writes into the messageStatus column.
	 */
	public static final int MESSAGE_STATUS_SUCCESS = 0;
	public static final int MESSAGE_STATUS_FAIL = 1;
	public static final int MESSAGE_STATUS_ING = 2;

	/**
	 * 文本类型
	 */
	public static final int MESSAGE_TYPE_TEXT = 0;
	/**
	 * 大图类型
	 */
	public static final int MESSAGE_TYPE_IMAGE = 2;
	/**
	 * 语音类型
	 */
	public static final int MESSAGE_TYPE_VOICE = 3;
	/**
	 * 视频类型
	 */
	public static final int MESSAGE_TYPE_VIDEO = 4;
	/**
	 * 医嘱类型
	 */
	public static final int MESSAGE_TYPE_ADVICE = 5;
	/**
	 * NIBP血压测量消息
	 */
	public static final int MESSAGE_TYPE_NIBP = 6;
	/**
	 * 申请开始协同消息
	 */
	public static final int MESSAGE_TYPE_START = 7;
	/**
	 * 备注类型
	 */
	public static final int MESSAGE_TYPE_REMARK = 8;


	/**
	 * 远程会诊消息
	 */
	public static final int MESSAGE_TYPE_CONSULATION = 50;

	public static final int MESSAGE_TYPE_ENHS = 15;


    /**
     * 视频通话消息
     */
    public static final int MESSAGE_TYPE_VIDEOCALL = 16;

	/**
	 * 服务端反馈信息，操作序列
	 * 1-申请诊疗
	 * 当前协同诊疗状态
	 * 2-接受申请[医生端]
	 * 3-拒绝申请[医生端]
	 * 结束诊疗状态
	 * 4-申请结束[医生端操作]
	 * 5-同意结束[患者端操作]
	 * 6-拒绝结束[患者端操作]
	 * 7-拒绝结束以后---〉医生选择评分
	 */


	/****************消息类型扩展码范围****************/
	/**
	 * 医生申请诊疗消息
	 */
	public static final int EXT_TYPE_PATIENT_SERVER_REQUEST=1;


	/**
	 * 接受诊断申请
	 */
	public static final int EXT_TYPE_DOCTOR_SERVER_RESPONSE_AGREE=2;
	/**
	 * 拒绝诊断申请
	 */
	public static final int EXT_TYPE_DOCTOR_SERVER_RESPONSE_REFUSE=3;

	/**
	 * 申请结束会诊
	 */
	public static final int EXT_TYPE_DOCTOR_SERVER_REQUEST_STOP=4;


	/**
	 * 同意结束诊断
	 */
	public static final int EXT_TYPE_PATIENT_SERVER_STOP_AGREE=5;
	/**
	 * 拒绝结束诊断
	 */
	public static final int EXT_TYPE_PATIENT_SERVER_STOP_REFUSE=6;

	/**
	 * 选择评分
	 */
	public static final int EXT_TYPE_PATIENT_SERVER_SCORE=7;


	public static final int EXT_TYPE_PATIENT_SERVER_ADVICE=8;

	/**
	 * 患者口头禅，再次申请会诊
	 */
	public static final int EXT_TYPE_PATIENT_SERVER_AGAIN_APPLY = 9999;


	public static final int EXT_TYPE_SERVER_NOT_EXIST = 9998;

	@Column(name = "length")
	private long length;

	/**
	 * The column is named FilePath with a capital F, which is why updateVoicePath writes "FilePath
	 * = ?".
	 */
	@Column(name = "FilePath")
	private String filePath;

	// 发消息者和收消息者构成一个会话
	@Column(name = "conversation_id")
    private long conversation_id;

	public long getConversation_id() {
		return conversation_id;
	}

	public void setConversation_id(long conversation_id) {
		this.conversation_id = conversation_id;
	}

	public long getLength() {
		return length;
	}

	public void setLength(long length) {
		this.length = length;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public int getMessageType() {
		return messageType;
	}

	public void setMessageType(int messageType) {
		this.messageType = messageType;
	}

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public int getMessageDirect() {
		return messageDirect;
	}

	public void setMessageDirect(int messageDirect) {
		this.messageDirect = messageDirect;
	}

	public String getMessageFrom() {
		return messageFrom;
	}

	public void setMessageFrom(String messageFrom) {
		this.messageFrom = messageFrom;
	}

	public String getMessageTo() {
		return messageTo;
	}

	public void setMessageTo(String messageTo) {
		this.messageTo = messageTo;
	}

	public int getMessageStatus() {
		return messageStatus;
	}

	public void setMessageStatus(int messageStatus) {
		this.messageStatus = messageStatus;
	}

	public long getMessageTime() {
		return messageTime;
	}

	public void setMessageTime(long messageTime) {
		this.messageTime = messageTime;
	}

	public String getMessageBody() {
		return messageBody;
	}

	public void setMessageBody(String messageBody) {
		this.messageBody = messageBody;
	}

	public String getExt() {
		return ext;
	}

	public void setExt(String ext) {
		this.ext = ext;
	}

	@Column(name = "messageType")
	private int messageType;

	@Column(name = "messageId")
	private String messageId;

	@Column(name = "messageDirect")
	private int messageDirect;

	@Column(name = "messageFrom")
	private String messageFrom;

	@Column(name = "messageTo")
	private String messageTo;

	@Column(name = "messageStatus")
	private int messageStatus;

	@Column(name = "messageTime")
	private long messageTime;

	@Column(name = "messageBody")
	private String messageBody;

	@Column(name = "ext")
	private String ext;

	public static List<MessageBean> findAllMessage() {
		// Because of limit(1), at most one row comes back, the one with the highest id. A null or
		// empty result is replaced by a new empty list, so callers always get a non-null list.
		List<MessageBean> messagelist = new Select().from(MessageBean.class)
				.orderBy("id desc").limit(1).execute();
		if (messagelist == null || messagelist.size() == 0) {
			messagelist = new ArrayList<MessageBean>();
		}
		return messagelist;
	}

	public static MessageBean saveAMessage(MessageBean messageBean) {
		// Writes the row through Model.save() and returns the same instance, so the caller keeps
		// one object for the stored message.
		messageBean.save();
		return messageBean;

	}

	public static List<MessageBean> findAllItem(long messageFrom,
			long messageTo, int index, int size) {
		
		// Matches only messages sent from messageFrom to messageTo, so replies in the other
		// direction need a second call with the arguments swapped. The query skips index rows and
		// returns at most size; for example, index 20 and size 20 give the 21st to 40th newest.
		List<MessageBean> chatList=new Select().from(MessageBean.class)
				.where("messageFrom = ? and messageTo = ?", messageFrom, messageTo)
				.orderBy("id Desc").offset(index).limit(size).execute();
		
		return chatList;
	}
	

	public static List<MessageBean> findAllItemByConverstaion_id(long conversation_id, int index, int size) {
		// Uses the same paging as findAllItem but covers both directions, because every message in
		// a conversation shares one conversation_id.
		return new Select().from(MessageBean.class)
				.where("conversation_id = ? ", conversation_id)
				.orderBy("id Desc").offset(index).limit(size).execute();
	}

	/**
	 * 更新发送消息的发送状态
	 * 
	 * @param status
	 * @param msgId
	 */
	public static void updateMessageStatus(int status, String msgId) {
		// Updates every row whose messageId matches. If no row matches, nothing changes and no
		// error is raised.
		new Update(MessageBean.class).set("messageStatus = ?", status)
				.where("messageId = ?", msgId).execute();
	}

	/**
	 * 更新消息的文件路径
	 * 
	 * @param path
	 * @param msgId
	 */
	public static void updateVoicePath(String path, String msgId) {
		// Uses the same messageId match as updateMessageStatus; only the FilePath column changes.
		new Update(MessageBean.class).set("FilePath = ?", path)
				.where("messageId = ?", msgId).execute();
	}
	/**
	 * 创建图片文件本身的body
	 * 
	 * @return 0,1 传输状态 传输错误码
	 */
	public static String createPictureFileBody(int state, int errorCode) {
		// Builds semicolon-terminated key=value pairs; for example, state 1 and errorCode 0 give
		// "bar=1;error=0;".
		StringBuilder body = new StringBuilder();
		body.append("bar").append("=").append(state).append(";");
		body.append("error").append("=").append(errorCode).append(";");
		return body.toString();
	}

	/**
	 * 创建语音和视频文件本身的body
	 * 
	 * @return 0,1 传输状态 长度
	 */
	public static String createFileBody(int state, int errorCode, int length) {
		// Adds a third pair after the two from createPictureFileBody; for example, (1, 0, 12)
		// gives "bar=1;error=0;sec=12;".
		StringBuilder body = new StringBuilder();
		body.append("bar").append("=").append(state).append(";");
		body.append("error").append("=").append(errorCode).append(";");
		body.append("sec").append("=").append(length).append(";");
		return body.toString();
	}

	@Override
	public boolean equals(Object o) {
		// A null argument fails instanceof and returns false. The receiver's messageId must be
		// non-null, because equalsIgnoreCase is called on it.
		if (o instanceof MessageBean) {
			MessageBean messageBean = (MessageBean) o;
			return messageId.equalsIgnoreCase(messageBean.getMessageId());
		}
		return false;
	}

	@Override
	public int hashCode() {
		// A null id hashes to 0, which keeps hashCode from throwing even though equals needs a
		// non-null id on the receiver.
		if (messageId == null) {
			return 0;
		}
		int h = 0;
		for (int i = 0; i < messageId.length(); i++) {
			// Folds each character through upper then lower case, matching how equalsIgnoreCase
			// compares characters, so ids equal ignoring case hash alike; for example, "AbC" and
			// "abc" both hash as "abc" would with String.hashCode.
			h = 31 * h + Character.toLowerCase(Character.toUpperCase(messageId.charAt(i)));
		}
		return h;
	}

	@Override
	public String toString() {
		// length, filePath, conversation_id and ext are left out, and messageStatus is printed
		// inside quotes although it is a number.
		StringBuilder strBul = new StringBuilder();
		strBul.append("MessageBean{");
		strBul.append("messageType=").append(messageType);
		strBul.append(", messageId='").append(messageId).append('\'');
		strBul.append(", messageDirect=").append(messageDirect);
		strBul.append(", messageFrom='").append(messageFrom).append('\'');
		strBul.append(", messageTo='").append(messageTo).append('\'');
		strBul.append(", messageStatus='").append(messageStatus).append('\'');
		strBul.append(", messageTime=").append(messageTime);
		strBul.append(", messageBody='").append(messageBody).append('\'');
		strBul.append('}');
		return strBul.toString();
	}
}
