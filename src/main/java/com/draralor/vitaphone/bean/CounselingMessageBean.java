/*
 * Stores chat messages as rows of an ActiveAndroid table, one column per field, and offers static
 * queries and updates over that table, keyed either by messageId or by sender and receiver. Beans
 * are filled through setters and written with saveAMessage. They are later read back in pages by
 * findAllItem, or changed in place by the update helpers, which match rows by messageId rather
 * than by the primary key. The two converters copy all twelve column values between this stored
 * type and MessageBean.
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

@Table(name = "CounselingMessageBean")
public class CounselingMessageBean extends Model implements Serializable {


    @Column(name = "messageType")
    private int messageType;//消息类型

    @Column(name = "messageId")
    private String messageId;//消息id ，唯一标识。

    @Column(name = "messageDirect")
    private int messageDirect;

    @Column(name = "messageFrom")
    private String messageFrom;//发送者

    @Column(name = "messageTo")
    private String messageTo;//接收者

    @Column(name = "messageStatus")
    private int messageStatus;

    @Column(name = "messageTime")
    private long messageTime;//消息时间

    @Column(name = "messageBody")
    private String messageBody;//消息内容

    /**
     * The column is named FilePath while the field is filePath; updateVoicePath writes the column
     * by that name.
     */
    @Column(name = "FilePath")
    private String filePath;

    @Column(name = "length")
    private long length;

    @Column(name = "conversation_id")
    private long conversation_id;


    @Column(name = "ext")
    private String ext;

    public CounselingMessageBean() {
    }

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

    /**
     * Orders by the primary key descending and limits to one, so the list holds at most the single
     * newest row. A null or empty result is replaced by a new empty ArrayList, so this method
     * never returns null.
     */
    public static List<CounselingMessageBean> findAllMessage() {
        List<CounselingMessageBean> list = new Select().from(CounselingMessageBean.class).orderBy("id desc").limit(1).execute();

        if (null == list || list.size() == 0) {
            list = new ArrayList<CounselingMessageBean>();
        }

        return list;
    }


    /**
     * save() writes the row through ActiveAndroid, and the same instance is returned so the caller
     * can keep using it.
     */
    public static CounselingMessageBean saveAMessage(CounselingMessageBean bean) {
        bean.save();
        return bean;
    }

    /**
     * Pages through messages sent from myID to targetText, newest first; id is the row offset, not
     * a key. Example: id 20 with limit 20 skips the 20 newest matches and returns the next 20, and
     * id 0 returns the newest page. Messages going the other way are not matched by this clause.
     */
    public static List<CounselingMessageBean> findAllItem(long myID, long targetText, int id, int limit) {
        return new Select().from(CounselingMessageBean.class).where("messageFrom = ? and messageTo = ?", myID, targetText).orderBy("id Desc").offset(id).limit(limit).execute();
    }

    /**
     * Every row whose messageId matches gets the new status. Nothing is returned, so a messageId
     * with no row changes nothing and gives no signal.
     */
    public static void updateMessageStatus(int status, String messageId) {
        new Update(CounselingMessageBean.class).set("messageStatus = ?", status).where("messageId = ?", messageId).execute();
    }

    public static void updateVoicePath(String filePath, String messageId) {
        new Update(CounselingMessageBean.class).set("FilePath = ?", filePath).where("messageId = ?", messageId).execute();
    }


    /**
     * Builds a key=value body, each pair ended by a semicolon. Example: w 640 and h 480 give
     * bar=640;error=480;.
     */
    public static String createPictureFileBody(int w, int h) {
        String bodyString = "";
        bodyString += "bar=" + w + ";";
        bodyString += "error=" + h + ";";
        return bodyString;
    }


    /**
     * Same format as createPictureFileBody plus a third pair. Example: w 640, h 480 and pic 15
     * give bar=640;error=480;sec=15;.
     */
    public static String createFileBody(int w, int h, int pic) {
        String bodyString = "";
        bodyString += "bar=" + w + ";";
        bodyString += "error=" + h + ";";
        bodyString += "sec=" + pic + ";";
        return bodyString;
    }


    @Override
    public String toString() {
        return "CounselingMessageBean{" +
                "messageType=" + messageType +
                ", messageId='" + messageId + '\'' +
                ", messageDirect=" + messageDirect +
                ", messageFrom='" + messageFrom + '\'' +
                ", messageTo='" + messageTo + '\'' +
                ", messageStatus=" + messageStatus +
                ", messageTime=" + messageTime +
                ", messageBody='" + messageBody + '\'' +
                ", filePath='" + filePath + '\'' +
                ", length=" + length +
                ", conversation_id=" + conversation_id +
                ", ext='" + ext + '\'' +
                '}';
    }

    /**
     * Copies all twelve column values into a new MessageBean; the ActiveAndroid row id is not
     * carried over.
     */
    public MessageBean toMessageBean(){
        MessageBean messageBean = new MessageBean();
        messageBean.setConversation_id(conversation_id);
        messageBean.setExt(ext);
        messageBean.setFilePath(filePath);
        messageBean.setLength(length);
        messageBean.setMessageBody(messageBody);
        messageBean.setMessageDirect(messageDirect);
        messageBean.setMessageFrom(messageFrom);
        messageBean.setMessageId(messageId);
        messageBean.setMessageStatus(messageStatus);
        messageBean.setMessageTime(messageTime);
        messageBean.setMessageTo(messageTo);
        messageBean.setMessageType(messageType);

        return messageBean;
    }

    /**
     * The result is a new model without a row id, even when bean came from a stored row, so
     * calling save() on it writes a new row rather than updating the existing one.
     */
    public static CounselingMessageBean toCounselingMessageBean(MessageBean bean){
        CounselingMessageBean messageBean = new CounselingMessageBean();
        messageBean.setConversation_id(bean.getConversation_id());
        messageBean.setExt(bean.getExt());
        messageBean.setFilePath(bean.getFilePath());
        messageBean.setLength(bean.getLength());
        messageBean.setMessageBody(bean.getMessageBody());
        messageBean.setMessageDirect(bean.getMessageDirect());
        messageBean.setMessageFrom(bean.getMessageFrom());
        messageBean.setMessageId(bean.getMessageId());
        messageBean.setMessageStatus(bean.getMessageStatus());
        messageBean.setMessageTime(bean.getMessageTime());
        messageBean.setMessageTo(bean.getMessageTo());
        messageBean.setMessageType(bean.getMessageType());

        return messageBean;
    }


    /**
     * Two beans are equal when their messageIds match ignoring case; the row id and all other
     * fields play no part.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof CounselingMessageBean && messageId.equalsIgnoreCase(((CounselingMessageBean) o).getMessageId());

    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }
}
