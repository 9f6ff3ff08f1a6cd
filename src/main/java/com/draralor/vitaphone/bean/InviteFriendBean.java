/*
 * Describes a person in an invitation or friend-search result: account, relation, contact details,
 * name, ids, role, invite type and a look-report flag. The invite-type and role codes are public
 * constants. The class is Serializable with serialVersionUID fixed at 1L.
 * createRearchFriendFromJSONObject fills only the account, name, email, phone and pid from a JSON
 * object.
 */
package com.draralor.vitaphone.bean;

import com.draralor.vitaphone.util.JsonUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class InviteFriendBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private String account;
	private String relation;
	private String phone;
	private String email;
	private String name;
	private String wdoc;
	private int pid;
	private int roleid;
	//私人医生服务：1 邀请好友联系 2  邀请医生服务 3 请求与患者建立好友关系
	private int inviteType;
	private String uid;

	public InviteFriendBean() {

	}

	/**
	 * Sets only account, relation, phone and email; name, ids, role, invite type, uid and the
	 * look-report flag keep Java defaults.
	 */
	public InviteFriendBean(String account, String relation, String phone, String email) {
		this.account = account;
		this.relation = relation;
		this.phone = phone;
		this.email = email;
	}

	/**
	 * Declared after the constructors and set by neither, so it starts false.
	 */
	private boolean isLookReport;

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getRelation() {
		return relation;
	}

	public void setRelation(String relation) {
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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isLookReport() {
		return isLookReport;
	}

	public void setLookReport(boolean isLookReport) {
		this.isLookReport = isLookReport;
	}

	public int getInviteType() {
		return inviteType;
	}

	public void setInviteType(int inviteType) {
		this.inviteType = inviteType;
	}

	public int getRoleid() {
		return roleid;
	}

	public void setRoleid(int roleid) {
		this.roleid = roleid;
	}

	public String getWdoc() {
		return wdoc;
	}

	public void setWdoc(String wdoc) {
		this.wdoc = wdoc;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public int getPid() {
		return pid;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	// 邀请好友 1 为普通好友
	public static final int INVITE_PYTE_FRIEND = 1;

	// 邀请医生 2为私人医生
	public static final int INVITE_PYTE_DOCTOR = 2;

	// 请求好友关系 3 为请求与患者建立好友关系
	public static final int INVITE_PYTE_QNRF = 3;

	// roleid 邀请的人的类型
	public static final int INVITE_ROLEID_FRIEND = 1;

	/**
	 * Role codes run 1, 2, 4, 8, 16, each a distinct power of two, so any OR of them can be split
	 * back into its members.
	 */
	public static final int INVITE_ROLEID_PATIENT = 2;
	public static final int INVITE_ROLEID_DOCTOR = 4;
	public static final int INVITE_ROLEID_RELATIVE = 8;
	public static final int INVITE_ROLEID_FAMILY = 16;

	@Override
	public String toString() {
		return "InviteFriendBean [account=" + account + ", relation=" + relation + ", phone=" + phone + ", email=" + email + ", name=" + name + ", roleid=" + roleid
				+ ", wdoc=" + wdoc + ", isLookReport=" + isLookReport + ", inviteType=" + inviteType + ", uid=" + uid + ", pid=" + pid + "]";
	}

	/**
	 * Null input gives null. The name is surname and firstname joined with no separator, so "Ab"
	 * and "Cd" give "AbCd". relation, roleid, inviteType, uid and wdoc are left unset.
	 */
	public static InviteFriendBean createRearchFriendFromJSONObject(JSONObject object) {
		if(object == null){
			return null;
		}
		InviteFriendBean bean = new InviteFriendBean();
		JsonUtils.getInt(object, "id");
		String username = JsonUtils.getString(object, "username");
		String surname = JsonUtils.getString(object, "surname");
		String firstname = JsonUtils.getString(object, "firstname");
		String phone = JsonUtils.getString(object, "phone");
		JsonUtils.getString(object, "sex");
		String email = JsonUtils.getString(object, "email");
		int pid = JsonUtils.getInt(object, "pid");

		bean.setAccount(username);
		bean.setName(surname+firstname);
		bean.setEmail(email);
		bean.setPhone(phone);
		bean.setPid(pid);
		return bean;
	}

}
