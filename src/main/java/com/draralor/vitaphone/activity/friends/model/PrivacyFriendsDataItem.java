/*
 * Holds one friend entry for a privacy list: icon, user name, full name, relation, a right id and
 * a pid.
 */
package com.draralor.vitaphone.activity.friends.model;

import android.graphics.drawable.Drawable;

public class PrivacyFriendsDataItem {
	private Drawable icon;
	private String userName;
	private String fullName;
	private String relation;
	private int rightId;
	private int pid;

	/**
	 * Strings start empty and icon null, while rightId and pid stay 0 until set.
	 */
	public PrivacyFriendsDataItem() {
		this.icon = null;
		this.userName = "";
		this.relation = "";
		this.fullName = "";
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public String getRelation() {
		return relation;
	}

	public void setRelation(String relation) {
		this.relation = relation;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public Drawable getIcon() {
		return icon;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public int getRightId() {
		return rightId;
	}

	public void setRightId(int rightId) {
		this.rightId = rightId;
	}

	public int getPid() {
		return pid;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	/**
	 * Prints the icon through its own toString and labels rightId as "rightid".
	 */
	@Override
	public String toString() {
		return "PrivacyFriendsDataItem{" + "fullName='" + fullName + '\''
				+ ", icon=" + icon + ", userName='" + userName + '\''
				+ ", relation='" + relation + '\'' + ", rightid=" + rightId
				+ ", pid=" + pid + '}';
	}

}
