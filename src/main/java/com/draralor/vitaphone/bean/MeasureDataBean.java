/*
 * Models one measurement record and parses it from a JSONObject, keeping start and end times as
 * Calendar objects and most readings as strings. createFromJSONObject reads each key through
 * JsonUtils, turns the two millisecond times into Calendars and marks the record abnormal based on
 * the abitems key. Each parse also updates static counters shared by every instance. It always
 * adds one to total and also adds one to either abnormals or normal. So total equals normal plus
 * abnormals as long as only this method changes them.
 */
package com.draralor.vitaphone.bean;

import com.draralor.vitaphone.util.AppUtils;
import com.draralor.vitaphone.util.JsonUtils;

import java.util.Calendar;

import org.json.JSONObject;

/**
 * 测量数据实体类
 * 
 */
public class MeasureDataBean {
	/**
	 * Running count of records parsed by createFromJSONObject. Nothing in this class resets it, so
	 * it keeps growing across every call while the class stays loaded.
	 */
	public static int total;
	/**
	 * Counts parsed records whose abitems value was judged empty.
	 */
	public static int normal;
	/**
	 * Counts parsed records whose abitems value was judged not empty.
	 */
	public static int abnormals;

	private String username; // 用户名
	private String source;
	private Calendar sts; // 开始测量时间
	private Calendar ets; // 结束测量时间

	private String category; // 类型
	private int hage; // 心脏年龄
	private int relax; // 放松指数 (压力)
	private String sys; // 收缩压
	private String dia; // 舒张压
	private String saturation; // 血氧饱和度
	private String pulse; // 脉率
	private String heartrate; // 心律,心率
	private int temp; // 体温
	private boolean abnormal;

	private static final long serialVersionUID = 1L; // 序列化常量

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public boolean isAbnormal() {
		return abnormal;
	}

	public void setAbnormal(boolean abnormal) {
		this.abnormal = abnormal;
	}

	/**
	 * Assigns each argument directly. The two Calendars pass through setSts and setEts, which
	 * store the given objects without copying them.
	 */
	public MeasureDataBean(String username, Calendar sts, Calendar ets,
			String category, int hage, int relax, String sys, String dia,
			String saturation, String pulse, String heartrate, int temp,
			boolean abnormal) {
		super();
		this.username = username;
		setSts(sts);
		setEts(ets);
		this.category = category;
		this.hage = hage;
		this.relax = relax;
		this.sys = sys;
		this.dia = dia;
		this.saturation = saturation;
		this.pulse = pulse;
		this.heartrate = heartrate;
		this.temp = temp;
		this.abnormal = abnormal;
	}

	public int getRelax() {
		return relax;
	}

	public void setRelax(int relax) {
		this.relax = relax;
	}

	public int getTemp() {
		return temp;
	}

	public void setTemp(int temp) {
		this.temp = temp;
	}

	public String getSys() {
		return sys;
	}

	public void setSys(String sys) {
		this.sys = sys;
	}

	public String getDia() {
		return dia;
	}

	public void setDia(String dia) {
		this.dia = dia;
	}

	public String getHeartrate() {
		return heartrate;
	}

	public void setHeartrate(String heartrate) {
		this.heartrate = heartrate;
	}

	public MeasureDataBean() {
		super();
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public int getHage() {
		return hage;
	}

	public void setHage(int hage) {
		this.hage = hage;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getSaturation() {
		return saturation;
	}

	public void setSaturation(String saturation) {
		this.saturation = saturation;
	}

	public String getPulse() {
		return pulse;
	}

	public void setPulse(String pulse) {
		this.pulse = pulse;
	}

	/**
	 * A nonzero ts replaces sts as the start time. For example, with sts=1000 and ts=0 the start
	 * stays 1000, while ts=5000 makes it 5000.
	 */
	public static MeasureDataBean createFromJSONObject(JSONObject jsonObj) {
		String username = JsonUtils.getString(jsonObj, "username");
		long sts = JsonUtils.getLong(jsonObj, "sts");
		long ts = JsonUtils.getLong(jsonObj, "ts");
		if (ts != 0) {
			sts = ts;
		}
		long ets = JsonUtils.getLong(jsonObj, "ets");
		int hage = JsonUtils.getInt(jsonObj, "hage");
		int relax = JsonUtils.getInt(jsonObj, "relax");
		String category = JsonUtils.getString(jsonObj, "category");
		String saturation = JsonUtils.getString(jsonObj, "saturation");
		String pulse = JsonUtils.getString(jsonObj, "pulse");
		String sys = JsonUtils.getString(jsonObj, "sys");
		String dia = JsonUtils.getString(jsonObj, "dia");
		int temp = JsonUtils.getInt(jsonObj, "temp");
		String abnormal = JsonUtils.getString(jsonObj, "abitems");
		MeasureDataBean measureBean = new MeasureDataBean();
		measureBean.setUsername(username);
		// Calendar.getInstance uses the default time zone and locale, and setTimeInMillis then
		// sets the instant. Each of the two times gets its own Calendar.
		Calendar staCalendar = Calendar.getInstance();
		staCalendar.setTimeInMillis(sts);
		Calendar endCalendar = Calendar.getInstance();
		endCalendar.setTimeInMillis(ets);
		measureBean.setSts(staCalendar);
		measureBean.setEts(endCalendar);
		measureBean.setHage(hage);
		measureBean.setRelax(relax);
		measureBean.setCategory(category);
		measureBean.setSaturation(saturation);
		measureBean.setPulse(pulse);
		measureBean.setSys(sys);
		measureBean.setDia(dia);
		measureBean.setTemp(temp);
		System.out.println("abitems=====================" + abnormal);
		// The record is marked abnormal when AppUtils.isStringEmpty reports abitems as not empty.
		// Either branch also updates the matching static counter before total is incremented.
		if (!(AppUtils.isStringEmpty((abnormal)))) {
			measureBean.setAbnormal(true);
			abnormals++;
		} else {
			normal++;
			measureBean.setAbnormal(false);
		}
		total++;
		return measureBean;
	}

	public void setSts(Calendar sts) {
		this.sts = sts;
	}

	public Calendar getSts() {
		return sts;
	}

	public void setEts(Calendar ets) {
		this.ets = ets;
	}

	public Calendar getEts() {
		return ets;
	}

}
