/*
 * Serializable holder for one message's id, sender, receiver, content, send time and type. Every
 * field is an object type with no default, so an unset field reads as null. ChatMessageHandler
 * fills it from file-transfer packets and hands it to the dispatcher as a message's obj.
 */
package com.draralor.vitaphone.chat;

import java.io.Serializable;

public class ChatMessage implements Serializable {

    // 消息编号
    private String msgId;
    // 发送方
    private String fromAccount;
    // 接收方
    private String toAccount;
    // 消息内容
    private String content;
    /**
     * Kept as text rather than a number. The handler stores a subject string here.
     */
    private String sendTime;
    // 消息类型
    private Integer msgType;

    // getter and setter

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getFromAccount() {
        return fromAccount;
    }

    public void setFromAccount(String fromAccount) {
        this.fromAccount = fromAccount;
    }

    public String getToAccount() {
        return toAccount;
    }

    public void setToAccount(String toAccount) {
        this.toAccount = toAccount;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public Integer getMsgType() {
        return msgType;
    }

    public void setMsgType(Integer msgType) {
        this.msgType = msgType;
    }
}
