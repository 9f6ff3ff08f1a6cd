/*
 * Holds a guardian's relation label, surname, first name, numeric pid and user name, and builds
 * one from a JSON object through the JsonUtils helpers. It is Serializable, so a whole instance
 * can go through Java serialization.
 */
package com.draralor.vitaphone.activity.friends.bean;

import com.draralor.vitaphone.util.JsonUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class GuardianInfoBean implements Serializable{

	private String tfrelation; // 定义关系
	private String surname; // 姓
	private String firstname; // 名
	private int pid;
	private String username; // 用户名

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	/**
	 * Sets the three strings to empty and pid to zero but leaves username null, so getUsername can
	 * return null even on a default bean.
	 */
	public GuardianInfoBean() {
		super();
		this.tfrelation = "";
		this.surname = "";
		this.firstname = "";
		this.pid = 0;
	}

	/**
	 * This constructor does not set username either; call setUsername afterwards when it is
	 * needed.
	 */
	public GuardianInfoBean(String tfrelation, String surname,
			String firstname, int pid) {
		super();
		this.tfrelation = tfrelation;
		this.surname = surname;
		this.firstname = firstname;
		this.pid = pid;
	}

	public String getTfrelation() {
		return tfrelation;
	}

	public void setTfrelation(String tfrelation) {
		this.tfrelation = tfrelation;
	}

	public String getSurname() {
		return surname;
	}

	public void setSurname(String surname) {
		this.surname = surname;
	}

	public String getFirstname() {
		return firstname;
	}

	public void setFirstname(String firstname) {
		this.firstname = firstname;
	}

	public int getPid() {
		return pid;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	@Override
	public String toString() {
		return "GuardianInfoBean [tfrelation=" + tfrelation + ", surname="
				+ surname + ", firstname=" + firstname + ", pid=" + pid
				+ ", username=" + username + "]";
	}

	/**
	 * 从JSON对象解析监护人信息
	 * 
	 * @param jsonObject
	 * @return
	 */
	public static GuardianInfoBean createFromJSONObject(JSONObject jsonObject) {
		// Each value is looked up by its exact JSON key, and what a missing key yields depends on
		// JsonUtils. Every value read here replaces the default set by the no-argument
		// constructor.
		String tfrelation = JsonUtils.getString(jsonObject, "tfrelation");
		String surname = JsonUtils.getString(jsonObject, "surname");
		String firstname = JsonUtils.getString(jsonObject, "firstname");
		int pid = JsonUtils.getInt(jsonObject, "pid");
		String username = JsonUtils.getString(jsonObject, "username");
		GuardianInfoBean bean = new GuardianInfoBean();
		bean.setFirstname(firstname);
		bean.setPid(pid);
		bean.setSurname(surname);
		bean.setTfrelation(tfrelation);
		bean.setUsername(username);
		return bean;
	}

}
