/*
 * Describes one app update package read from server JSON. createFromJSONObject fills most fields
 * from their keys. updateState is set only through its setter and takes the UPDATE_STATE_* values.
 * Serializable lets an instance be passed whole, for example in an Intent extra.
 */
package com.draralor.vitaphone.bean;

import com.draralor.vitaphone.util.JsonUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class UpdateInfo implements Serializable {
	/**
	 * createFromJSONObject never sets updateState, so a parsed instance starts at 0, which equals
	 * UPDATE_STATE_NOT_NEW.
	 */
	public static final int UPDATE_STATE_NOT_NEW = 0;
	public static final int UPDATE_STATE_NEW = 1;
	public static final int UPDATE_STATE_DOWNLOAD_ING = 2;

	private String apkName;
	private String appName;
	private String apkPath;
	private String lang;
	private String device;
	private String log;
	private String appType;
	private String verName;
	private int verCode;
	private int minApi;
	private int updateState;
	/**
	 * Filled from the JSON key "checksum".
	 */
	private String md5;
	private boolean isforce;
	

	

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getApkPath() {
		return apkPath;
	}

	public void setApkPath(String apkPath) {
		this.apkPath = apkPath;
	}

	public String getApkName() {
		return apkName;
	}

	public void setApkName(String name) {
		apkName = name;
	}

	public String getLang() {
		return lang;
	}

	public void setLang(String lang) {
		this.lang = lang;
	}

	public String getDevice() {
		return device;
	}

	public void setDevice(String device) {
		this.device = device;
	}

	public String getLog() {
		return log;
	}

	public void setLog(String log) {
		this.log = log;
	}

	public String getAppType() {
		return appType;
	}

	public void setAppType(String appType) {
		this.appType = appType;
	}

	public String getVerName() {
		return verName;
	}

	public void setVerName(String verName) {
		this.verName = verName;
	}

	public int getVerCode() {
		return verCode;
	}

	public void setVerCode(int verCode) {
		this.verCode = verCode;
	}

	public int getMinApi() {
		return minApi;
	}

	public void setMinApi(int minApi) {
		this.minApi = minApi;
	}

	public int getUpdateState() {
		return updateState;
	}

	public void setUpdateState(int updateState) {
		this.updateState = updateState;
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public boolean isforce() {
		return isforce;
	}

	public void setIsforce(boolean isforce) {
		this.isforce = isforce;
	}

	/**
	 * md5 and isforce are not included in the text.
	 */
	public String toString() {
		return "UpdateInfo{" + "apkName='" + apkName + '\'' + ", appName='" + appName + '\'' + ", apkPath='" + apkPath + '\''
				+ ", lang='" + lang + '\'' + ", device='" + device + '\'' + ", log='" + log + '\'' + ", appType='" + appType
				+ '\'' + ", verName='" + verName + '\'' + ", verCode=" + verCode + ", minApi=" + minApi + ", updateState="
				+ updateState + '}';
	}

	/**
	 * Returns null only for a null object. Each key is lowercase, for example "vercode" fills
	 * verCode and "apkpath" fills apkPath. device is never read, so it stays null.
	 */
	public static UpdateInfo createFromJSONObject(JSONObject obj) {
		if (obj == null) {
			return null;
		}

		UpdateInfo info = new UpdateInfo();
		String appname = JsonUtils.getString(obj, "appname");
		String apkpath = JsonUtils.getString(obj, "apkpath");
		String apkname = JsonUtils.getString(obj, "apkname");
		String lang = JsonUtils.getString(obj, "lang");
		String apptype = JsonUtils.getString(obj, "apptype");
		String vername = JsonUtils.getString(obj, "vername");
		int vercode = JsonUtils.getInt(obj, "vercode");
		int minapi = JsonUtils.getInt(obj, "minapi");
		String log = JsonUtils.getString(obj, "log");
		String checksum = JsonUtils.getString(obj, "checksum");
		// Any nonzero value forces the update, for example 2 gives true, and only 0 gives false.
		int is = JsonUtils.getInt(obj, "isforce");
		if(is == 0){
			info.setIsforce(false);
		}else{
			info.setIsforce(true);
		}
		
		info.setMd5(checksum);
		info.setApkName(apkname);
		info.setAppName(appname);
		info.setApkPath(apkpath);
		info.setLang(lang);
		info.setAppType(apptype);
		info.setVerName(vername);
		info.setVerCode(vercode);
		info.setMinApi(minapi);
		info.setLog(log);
		return info;
	}

}
