/*
 * Carries a saved login: the pid, account, password and login type, a selection flag and the
 * linked UserInfo. An instance is either built by one of the two field-setting constructors or
 * built empty and filled through its setters, and toString prints every field.
 */
package com.draralor.vitaphone.bean;

import java.io.Serializable;

public class LoginUserInfoBean implements Serializable{
      
	private long pid;
	private String account;
	private String password;
	private int loginType;
	/**
	 * Selection flag; the five-argument constructor does not take it, so it starts as false when
	 * that constructor is used.
	 */
	private boolean isSelect;
	private UserInfo userInfo;
	public long getPid() {
		return pid;
	}
	public void setPid(long pid) {
		this.pid = pid;
	}
	public String getAccount() {
		return account;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public int getLoginType() {
		return loginType;
	}
	public void setLoginType(int loginType) {
		this.loginType = loginType;
	}
	public UserInfo getUserInfo() {
		return userInfo;
	}
	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}
	public boolean isSelect() {
		return isSelect;
	}
	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}
	/**
	 * Assigns every field except isSelect, which stays at its default of false.
	 */
	public LoginUserInfoBean(long pid, String account, String password, int loginType, UserInfo userInfo) {
		super();
		this.pid = pid;
		this.account = account;
		this.password = password;
		this.loginType = loginType;
		this.userInfo = userInfo;
	}
	/**
	 * Works like the five-argument constructor but also takes the selection flag.
	 */
	public LoginUserInfoBean(long pid, String account, String password,
			int loginType, boolean isSelect, UserInfo userInfo) {
		super();
		this.pid = pid;
		this.account = account;
		this.password = password;
		this.loginType = loginType;
		this.isSelect = isSelect;
		this.userInfo = userInfo;
	}
	/**
	 * Leaves every field at its default: zero for pid and loginType, false for isSelect and null
	 * for the rest.
	 */
	public LoginUserInfoBean() {
		super();
	}
	@Override
	public String toString() {
		return "LoginUserInfoBean{pid=" + pid + ", account='" + account
				+ "', password='" + password + "', loginType=" + loginType
				+ ", isSelect=" + isSelect + ", userInfo=" + userInfo + "}";
	}
	
	
      
      
      
}
