/*
 * Holds one case-book image record and turns the server's JSON array into a list of these records.
 * createListFromJSONOArray walks the array and hands each object to createFromJSONObject, which
 * reads the fields by key through JsonUtils. The download url is not part of the parsed JSON;
 * callers fill it in afterwards through setUrl.
 */
package com.draralor.vitaphone.bean;

import com.draralor.vitaphone.util.JsonUtils;

import java.io.Serializable;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CaseBookBean implements Serializable{

	/**
	 * Must stay unchanged, or instances serialized earlier will fail to deserialize with an
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = -2110637548434884237L;
	/****{
	 * 
	 * "tag":"0","mime":"jpg","id":1833,"filehash":"1a4d97e64";
	 * "location":"pc/casebook","ts":1417401551171}
	 */
	private int id;
	private String tag;// 病历分类
	private String filehash;// 文件名 具体-参照sever端生成格式
	private String location;// 默认
	private long ts;// 当前系统时间戳
	private String mime;// 图片格式
	/**
	 * Text field read from the JSON key "time", kept apart from the numeric ts.
	 */
	private String time;

	private String url;// sever端反馈的图片下载链接


	public CaseBookBean() {
	}

	/**
	 * Leaves url null; it is set separately after parsing.
	 */
	public CaseBookBean(int id, String tag, String filehash, String location,
			long ts, String time, String mime) {
		this.id = id;
		this.tag = tag;
		this.filehash = filehash;
		this.location = location;
		this.ts = ts;
		this.mime = mime;
		this.time = time;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getFilehash() {
		return filehash;
	}

	public void setFilehash(String filehash) {
		this.filehash = filehash;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public long getTs() {
		return ts;
	}

	public void setTs(long ts) {
		this.ts = ts;
	}

	public String getMime() {
		return mime;
	}

	public void setMime(String mime) {
		this.mime = mime;
	}

	/**
	 * @return the url
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * @param url
	 *            the url to set
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public String toString() {
		// Leaves out the time field.
		return "CaseBookBean [id=" + id + ", tag=" + tag + ", filehash="
				+ filehash + ", location=" + location + ", ts=" + ts
				+ ", mime=" + mime + ", url=" + url + "]";
	}

	/**
	 * Maps the keys id, tag, filehash, location, ts, mime and time onto the constructor; what a
	 * missing key yields depends on JsonUtils.
	 */
	private static CaseBookBean createFromJSONObject(JSONObject json) {
		int id = JsonUtils.getInt(json, "id");
		String tag = JsonUtils.getString(json, "tag");
		String filehash = JsonUtils.getString(json, "filehash");
		String location = JsonUtils.getString(json, "location");
		long ts = JsonUtils.getLong(json, "ts");
		String mime = JsonUtils.getString(json, "mime");
		String time = JsonUtils.getString(json, "time");
		return new CaseBookBean(id, tag, filehash, location, ts, time, mime);
	}

	/**
	 * Returns null, not an empty list, for a null or empty array. If an element is not a JSON
	 * object, the stack trace is printed and the list so far is returned, e.g. a bad third element
	 * yields the first two records.
	 */
	public static LinkedList<CaseBookBean> createListFromJSONOArray(
			JSONArray jsona) {
		if (jsona == null || jsona.length() == 0)
			return null;

		LinkedList<CaseBookBean> list = new LinkedList<CaseBookBean>();
		try {
			for (int i = 0; i < jsona.length(); i++) {
				list.add(createFromJSONObject(jsona.getJSONObject(i)));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

}
