/*
 * Serializable bean for one case entry: owner account, creation time, title, local file path,
 * upload flag, integer status and tag. It holds no logic.
 */
package com.draralor.vitaphone.activity.archives.casebook;

import java.io.Serializable;

public class CaseBookInfo implements Serializable{

	/**
	 * A fixed serialVersionUID keeps serialized instances readable as long as the field changes
	 * stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String account;

	private long createTime;

	private String title;

	private String filePath;

	private boolean uploaded;

	private int status;

	private String tag;

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public boolean isUploaded() {
		return uploaded;
	}

	public void setUploaded(boolean uploaded) {
		this.uploaded = uploaded;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
