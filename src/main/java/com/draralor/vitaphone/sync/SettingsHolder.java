/*
 * Holds one shared set of settings values in memory for the whole process, reached only through
 * getInstance because the constructor is private. It has no logic beyond plain getters and setters
 * and no persistence, so each field keeps its Java default of 0, null or false until a setter
 * runs.
 */
package com.draralor.vitaphone.sync;

public class SettingsHolder {

	private static SettingsHolder instance;

	private SettingsHolder() {
	}

	/**
	 * 获取SettingsHolder实例
	 * @return SettingsHolder实例
	 */
	public static SettingsHolder getInstance() {
		// Created lazily on the first call; all callers then share the same fields, so a value set
		// through one reference is seen by all.
		if (instance == null) {
			instance = new SettingsHolder();
		}
		return instance;
	}

	private long startTime;

	private long endTime;

	private String name;

	private String address;

	private int status;

	private int count;

	private int level;
	
	private boolean enabled;

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

}
