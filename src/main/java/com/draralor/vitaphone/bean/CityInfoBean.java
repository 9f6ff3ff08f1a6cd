/*
 * Holds one city entry (id, title, stateid) and can build it from a JSON object through JsonUtils,
 * mapping the key "name" to title and "sid" to stateid.
 */
package com.draralor.vitaphone.bean;

import com.draralor.vitaphone.util.JsonUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class CityInfoBean implements Serializable {

	private int stateid;
	private String title;
	private int id;


	public int getStateid() {
		return stateid;
	}

	public void setStateid(int stateid) {
		this.stateid = stateid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}


	/**
	 * Reads each key through JsonUtils.getInt or getString, so what a missing key yields is
	 * decided there. The object is handed to JsonUtils without a null check.
	 */
	public static CityInfoBean createFromJSONObject(JSONObject object) {
		int id;
		String name;
		int sid;
		id = JsonUtils.getInt(object, "id");
		name = JsonUtils.getString(object, "name");
		sid = JsonUtils.getInt(object, "sid");
		CityInfoBean bean = new CityInfoBean();
		bean.setId(id);
		bean.setTitle(name);
		bean.setStateid(sid);
		return bean;
	}

	public CityInfoBean(){
		
	}
	
	/**
	 * The argument order is id, stateid, title, which differs from the order of the fields'
	 * setters.
	 */
	public CityInfoBean(int _id, int _stateid, String _title){
		id = _id;
		stateid = _stateid;
		title = _title;
	}

	@Override
	public String toString() {
		return "CityInfoBean{" +
				"title='" + title + '\'' +
				", id=" + id +
				", stateid=" + stateid +
				'}';
	}
}
