/*
 * View data for one friend row: avatar, name, relation, a Smack presence type and a summary line.
 */
package com.draralor.vitaphone.activity.friends.model;

import android.graphics.drawable.Drawable;

import org.jivesoftware.smack.packet.Presence;

public class FriendViewItem {
	private Drawable icon;
	private String name;
	private String relation;
	private Presence.Type status;
    private String summary;

	/**
	 * Strings start empty and status stays null until setStatus is called.
	 */
	public FriendViewItem()
	{
		this.icon = null;
		this.name = "";
		this.relation = "";
        this.summary = "";
	}
	/**
	 * Unlike the no-argument constructor, this one leaves summary and status null.
	 */
	public FriendViewItem(Drawable icon, String name, String relation) {
		this.icon = icon;
		this.name = name;
		this.relation = relation;
	}

	public String getSummary() {
		return summary;
	}

	public Presence.Type getStatus() {
		return status;
	}

	public void setStatus(Presence.Type status) {
		this.status = status;
	}

	public Drawable getIcon() {
		return icon;
	}
    public void setSummary(String summary)
    {
        this.summary = summary;
    }
	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRelation() {
		return relation;
	}

	public void setRelation(String relation) {
		this.relation = relation;
	}

	/**
	 * Returns the same drawable as getIcon, so setIcon changes what both return.
	 */
	public Drawable getAvatar() {
		return icon;
	}
}
