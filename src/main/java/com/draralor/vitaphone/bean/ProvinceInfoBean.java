/*
 * Holds a province's id and title, both fixed at construction with no setters.
 */
package com.draralor.vitaphone.bean;

import java.io.Serializable;

/**
 * A province picked in the city chooser: its id and name.
 */
public class ProvinceInfoBean implements Serializable {

	private int id;
	private String title;

	public ProvinceInfoBean(int id, String title) {
		this.id = id;
		this.title = title;
	}

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}
}
