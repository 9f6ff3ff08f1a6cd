/*
 * Holds one file chat message with plain getters and setters: file name, sender, receiver, domain,
 * type (2 voice, 4 picture in FileTransferManager2), message key and init text.
 */
package com.draralor.vitaphone.chat;

/**
 * 文件传输消息
 */
public class FileTransferMessage {
	private String fileName;
	private boolean send;
	private String domain;
	private String to;
	private String initInfo;
	private String from;
	/**
	 * Boxed, so callers that unbox it need it set.
	 */
	private Integer msgType;
	/**
	 * FileTransferManager2 takes the text before the first '@' as the file's checksum.
	 */
	private String  messageKey;
	public String getFileName() {
		return this.fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public boolean isSend() {
		return this.send;
	}
	public void setSend(boolean send) {
		this.send = send;
	}
	public String getInitInfo() {
		return this.initInfo;
	}
	
	public void setInitInfo(String initInfo) {
		this.initInfo = initInfo;
	}
	
	public String getDomain() {
		return this.domain;
	}
	public void setDomain(String domain) {
		this.domain = domain;
	}
	public String getFrom() {
		return this.from;
	}
	public void setFrom(String from) {
		this.from = from;
	}
	public String getTo() {
		return this.to;
	}
	public void setTo(String to) {
		this.to = to;
	}
	public Integer getMsgType() {
		return this.msgType;
	}
	public void setMsgType(Integer msgType) {
		this.msgType = msgType;
	}
	
	public String getMessageKey() {
		return this.messageKey;
	}
	public void setMessageKey(String messageKey) {
		this.messageKey = messageKey;
	}
	/**
	 * Builds a new object field by field. Strings are immutable, so shared references are fine,
	 * and later setter calls on one object do not reach the other.
	 */
	public static FileTransferMessage copy(FileTransferMessage original){
		FileTransferMessage copy = new FileTransferMessage();
		copy.setInitInfo(original.getInitInfo());
		copy.setMessageKey(original.getMessageKey());
		copy.setFileName(original.getFileName());
		copy.setTo(original.getTo());
		copy.setFrom(original.getFrom());
		copy.setSend(original.isSend());
		copy.setDomain(original.getDomain());
		copy.setMsgType(original.getMsgType());
		return copy;
	}
}
