/*
 * Holds the phone, email and relation of one invitation and parses them from a JSON object through
 * JsonUtils.
 */
package com.draralor.vitaphone.activity.friends.bean;

import com.draralor.vitaphone.util.JsonUtils;

import org.json.JSONObject;

public class InviteInfoBean {

	
	private String phone;
	private String email;
	private String relation;
	
	
	
	/**
	 * Starts every field as an empty string, so the getters return empty text rather than null
	 * until a value is set.
	 */
	public InviteInfoBean() {
		this.phone = "";
		this.email = "";
		this.relation = "";
	}
	
	
	public InviteInfoBean(String phone, String email, String relation) {
		super();
		this.phone = phone;
		this.email = email;
		this.relation = relation;
	}


	public String getPhone() {
		return phone;
	}


	public void setPhone(String phone) {
		this.phone = phone;
	}


	public String getEmail() {
		return email;
	}


	public void setEmail(String email) {
		this.email = email;
	}


	public String getRelation() {
		return relation;
	}


	public void setRelation(String relation) {
		this.relation = relation;
	}


	@Override
	public String toString() {
		return "InviteInfoBean [phone=" + phone + ", email=" + email
				+ ", relation=" + relation + "]";
	}


	/**
	 * 从JSON对象解析邀请信息（email、phone、relation）
	 * 
	 * @param jsonObject
	 * @return
	 */
	public static InviteInfoBean createFromJSONObject(JSONObject jsonObject) {
		// The three values replace the empty defaults. Each key is looked up on its own, so the
		// order of the reads does not matter.
		String email = JsonUtils.getString(jsonObject, "email");
		String phone = JsonUtils.getString(jsonObject, "phone");
		String relation = JsonUtils.getString(jsonObject, "relation");
		InviteInfoBean bean = new InviteInfoBean();
		bean.setEmail(email);
		bean.setPhone(phone);
		bean.setRelation(relation);
		return bean;
	}

}
