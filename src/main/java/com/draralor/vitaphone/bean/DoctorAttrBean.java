/*
 * Holds a doctor's profile on top of the UserInfo fields and builds it from server JSON.
 * createBeanFromJson reads one object's keys into locals, then copies them into a new bean through
 * its own setters and the inherited ones. createBeanListFromJsonarray runs that factory over each
 * element of an array. Apart from these two factories the class has only accessors.
 */
package com.draralor.vitaphone.bean;

import com.draralor.vitaphone.util.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DoctorAttrBean extends UserInfo implements Serializable
{
	/**
	 * Named values 0 and 1 for the online flag. The parser stores the server's online integer as
	 * it arrives and does not check it against these.
	 */
	public static final int OFF_LINE = 0; //离线
	public static final int ON_LINE = 1; //在线


	private String workHospitalName; //医院名称
	private String workHospitalAddress; //医院地址
	/**
	 * createBeanFromJson does not read this field, so it stays null unless setWorkHospitalRank is
	 * called.
	 */
	private String workHospitalRank; //医院等级

	private String oneDepartment; //一级科室
	private String twoDepartment; //二级科室

	private String clinicProfession; //执业资质
	private String teachingTitle; //教学/临床职称
	private String specialty; //专长
	private String personalIntroduction; //个人简介
	private int dstatus; //大夫状态

	private float price;//服务价格
	private String serverTimePoint;//服务时间点
	private int serverTime;//服务时长
	private int online;//是否在线
	/**
	 * createBeanFromJson does not fill this either, so it stays 0 until setConversion_id is
	 * called.
	 */
	private long conversion_id;


	public String getWorkHospitalName() {
		return workHospitalName;
	}

	public void setWorkHospitalName(String workHospitalName) {
		this.workHospitalName = workHospitalName;
	}

	public String getWorkHospitalAddress() {
		return workHospitalAddress;
	}

	public void setWorkHospitalAddress(String workHospitalAddress) {
		this.workHospitalAddress = workHospitalAddress;
	}

	public String getWorkHospitalRank() {
		return workHospitalRank;
	}

	public void setWorkHospitalRank(String workHospitalRank) {
		this.workHospitalRank = workHospitalRank;
	}

	public String getOneDepartment() {
		return oneDepartment;
	}

	public void setOneDepartment(String oneDepartment) {
		this.oneDepartment = oneDepartment;
	}

	public String getTwoDepartment() {
		return twoDepartment;
	}

	public void setTwoDepartment(String twoDepartment) {
		this.twoDepartment = twoDepartment;
	}

	/**
	 * Returns the same clinicProfession field as getClinicProfession. The name follows the
	 * practitle JSON key that the parser reads into that field.
	 */
	public String getPractitle() {
		return clinicProfession;
	}

	public void setClinicProfession(String clinicProfession) {
		this.clinicProfession = clinicProfession;
	}

	public String getTeachingTitle() {
		return teachingTitle;
	}

	public void setTeachingTitle(String teachingTitle) {
		this.teachingTitle = teachingTitle;
	}

	public String getSpecialty() {
		return specialty;
	}

	public void setSpecialty(String specialty) {
		this.specialty = specialty;
	}

	public String getPersonalIntroduction() {
		return personalIntroduction;
	}

	public void setPersonalIntroduction(String personalIntroduction) {
		this.personalIntroduction = personalIntroduction;
	}

	public int getDstatus() {
		return dstatus;
	}

	public void setDstatus(int dstatus) {
		this.dstatus = dstatus;
	}

	public String getClinicProfession() {
		return clinicProfession;
	}

	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}
	public int getServerTime() {
		return serverTime;
	}

	public void setServerTime(int serverTime) {
		this.serverTime = serverTime;
	}

	public int getOnline() {
		return online;
	}

	public void setOnline(int online) {
		this.online = online;
	}

	public String getServerTimePoint() {
		return serverTimePoint;
	}

	public void setServerTimePoint(String serverTimePoint) {
		this.serverTimePoint = serverTimePoint;
	}


	public long getConversion_id() {
		return conversion_id;
	}

	public void setConversion_id(long conversion_id) {
		this.conversion_id = conversion_id;
	}
	/**
	 * Returns null, not an empty list, when the array is null or has no elements, so callers must
	 * check for null. Otherwise each element goes through createBeanFromJson. An exception from
	 * any element ends the loop, and the list then holds only the beans built before it; for
	 * example, a JSONException from getJSONObject on a non-object does this. An array of object,
	 * 5, object therefore yields a list of one bean.
	 */
	public static List<DoctorAttrBean> createBeanListFromJsonarray(JSONArray jsonArray){
		if (jsonArray == null || jsonArray.length() == 0){
			return null;
		}
		List<DoctorAttrBean> docAttrs = new ArrayList<>();
		try {
			for(int i=0;i<jsonArray.length();i++){
				DoctorAttrBean attrBean = DoctorAttrBean.createBeanFromJson(jsonArray.getJSONObject(i));
				if (attrBean != null) {
					docAttrs.add(attrBean);
				}
			}
		} catch (Exception e){

		}
		return docAttrs;
	}

	/**
	 * Returns null only for a null object; any other object gives a bean, whatever keys are
	 * missing. Absent keys get whatever defaults JsonUtils supplies, except pid, whose default of
	 * 0 is passed here.
	 */
	public static DoctorAttrBean createBeanFromJson(JSONObject jsonObject){
		if (jsonObject == null){
			return null;
		}
		//userinfo部分解析
		long pid = JsonUtils.getLong(jsonObject,"pid",0);
		String sex = JsonUtils.getString(jsonObject,"sex");
		String surname = JsonUtils.getString(jsonObject,"surname");
		String firstname = JsonUtils.getString(jsonObject,"firstname");
		String account = JsonUtils.getString(jsonObject,"username");
		String email = JsonUtils.getString(jsonObject,"email");
		String msisdn = JsonUtils.getString(jsonObject,"phone");
		String fullname = JsonUtils.getString(jsonObject,"fullname");
		long addr_aid = JsonUtils.getLong(jsonObject,"aid");

		//个人简介
		String presentation = JsonUtils.getString(jsonObject,"summary");
		//执业资质
		String clinicProfession = JsonUtils.getString(jsonObject,"practitle");
		// hos_name, hospitalstr, depart_main_name and depart_sub_name feed the hospital name,
		// hospital address, first-level department and second-level department.
		String workHospitalName = JsonUtils.getString(jsonObject,"hos_name");
		String workHospitalAddress = JsonUtils.getString(jsonObject,"hospitalstr");
		String oneDepartment = JsonUtils.getString(jsonObject,"depart_main_name");
		String twoDepartment = JsonUtils.getString(jsonObject,"depart_sub_name");
		String teachingTitle = JsonUtils.getString(jsonObject,"teachingtitle");
		//专长
		String specialty = JsonUtils.getString(jsonObject,"specialty");

		int dstatus = JsonUtils.getInt(jsonObject,"dstatus");

		int online = JsonUtils.getInt(jsonObject,"online");

		// server_time_point, server_time and server_price fill serverTimePoint, serverTime and
		// price, with the price read as a float.
		String timePonit = JsonUtils.getString(jsonObject,"server_time_point");

		int serverTime = JsonUtils.getInt(jsonObject,"server_time");
		float price = JsonUtils.getFloat(jsonObject,"server_price");
		String loginname = JsonUtils.getString(jsonObject,"loginname");

		DoctorAttrBean attrBean = new DoctorAttrBean();
		attrBean.setPid(pid);
		attrBean.setSex(sex);
		attrBean.setSurname(surname);
		attrBean.setFirstname(firstname);
		attrBean.setAccount(account);
		attrBean.setEmail(email);
		attrBean.setPhone(msisdn);
		attrBean.setPersonalIntroduction(presentation);
		attrBean.setClinicProfession(clinicProfession);
		attrBean.setWorkHospitalName(workHospitalName);
		attrBean.setWorkHospitalAddress(workHospitalAddress);
		attrBean.setTwoDepartment(twoDepartment);
		attrBean.setOneDepartment(oneDepartment);
		attrBean.setTeachingTitle(teachingTitle);
		attrBean.setSpecialty(specialty);
		attrBean.setDstatus(dstatus);
		attrBean.setOnline(online);
		attrBean.setAid(addr_aid);
		attrBean.setServerTime(serverTime);
		attrBean.setPrice(price);
		attrBean.setServerTimePoint(timePonit);
		// setAccount is called a second time here, after the call with the username value, this
		// time with loginname. The same value also goes to setLoginname.
		attrBean.setAccount(loginname);
		attrBean.setLoginname(loginname);
		return attrBean;
	}
}
