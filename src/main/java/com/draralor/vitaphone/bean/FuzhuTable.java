/*
 * Holds one set of auxiliary lab readings for a person: identifiers, a timestamp, and readings
 * stored as text, some with an int companion field. Two static factories each read a different
 * subset of keys from a JSONObject through JsonUtils. getTableFromJson takes the fields under the
 * hepatitis, uric-acid and serum comments. getTableFromJson2 takes the blood-lipid and
 * homocysteine readings with their int companions. Fields that a factory does not read keep the
 * Java defaults, null or 0, and neither factory sets account.
 */
package com.draralor.vitaphone.bean;

import com.draralor.vitaphone.util.JsonUtils;

import org.json.JSONObject;

public class FuzhuTable {
	private long pid;
	/**
	 * Filled from the JSON key "id", not "haid".
	 */
	private long haid;
	/**
	 * Neither factory sets this, so it stays null until setAccount is called.
	 */
	private String account;
	private long ts;
	/** 血脂肪 **/
	private String zdgc;
	/**
	 * Every int companion is read from its reading's key plus "u"; for example, zdgc comes from
	 * "zdgc" and zdgcu from "zdgcu".
	 */
	private int zdgcu;
	private String dmggdc;
	private int dmggdcu;
	private String gmddgc;
	private int gmddgcu;
	/***  乙肝  ***/
	private String xjg;
	/***  高半胱氨酸  ***/
	private String gysz;
	private int gyszu;
	/*** 尿酸 ***/
	private String ns;
	/*** 尿酸检测日期 ***/
	private String nsd;
	/*** 血清检测日期 ***/
	private String xqj;
	/*** 前白氨酸 ***/
	private String xqn;
	/*** 降钙素原 ***/
	private String xql;
	/*** C反应蛋白 ***/
	private String xqg;

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public long getPid() {
		return pid;
	}

	public void setPid(long pid) {
		this.pid = pid;
	}

	public long getHaid() {
		return haid;
	}

	public void setHaid(long haid) {
		this.haid = haid;
	}

	public long getTs() {
		return ts;
	}

	public void setTs(long ts) {
		this.ts = ts;
	}

	public String getZdgc() {
		return zdgc;
	}

	public void setZdgc(String zdgc) {
		this.zdgc = zdgc;
	}

	public int getZdgcu() {
		return zdgcu;
	}

	public void setZdgcu(int zdgcu) {
		this.zdgcu = zdgcu;
	}
	
	
	public String getDmggdc() {
		return dmggdc;
	}

	public void setDmggdc(String dmggdc) {
		this.dmggdc = dmggdc;
	}

	public int getDmggdcu() {
		return dmggdcu;
	}

	public void setDmggdcu(int dmggdcu) {
		this.dmggdcu = dmggdcu;
	}

	public String getGmddgc() {
		return gmddgc;
	}

	public void setGmddgc(String gmddgc) {
		this.gmddgc = gmddgc;
	}

	public int getGmddgcu() {
		return gmddgcu;
	}

	public void setGmddgcu(int gmddgcu) {
		this.gmddgcu = gmddgcu;
	}

	public String getXjg() {
		return xjg;
	}

	public void setXjg(String xjg) {
		this.xjg = xjg;
	}

	public int getGyszu() {
		return gyszu;
	}

	public void setGyszu(int gyszu) {
		this.gyszu = gyszu;
	}

	public String getGysz() {
		return gysz;
	}

	public void setGysz(String gysz) {
		this.gysz = gysz;
	}

	public String getNs() {
		return ns;
	}

	public void setNs(String ns) {
		this.ns = ns;
	}

	
	public String getNsd() {
		return nsd;
	}

	public void setNsd(String nsd) {
		this.nsd = nsd;
	}

	public String getXqj() {
		return xqj;
	}

	public void setXqj(String xqj) {
		this.xqj = xqj;
	}

	public String getXqn() {
		return xqn;
	}

	public void setXqn(String xqn) {
		this.xqn = xqn;
	}

	public String getXql() {
		return xql;
	}

	public void setXql(String xql) {
		this.xql = xql;
	}

	public String getXqg() {
		return xqg;
	}

	public void setXqg(String xqg) {
		this.xqg = xqg;
	}

	/**
	 * Reads pid, ts and id, then the text fields xjg, ns, nsd, xqj, xqn, xql and xqg. The lipid
	 * and gysz fields and their int companions stay null or 0. For a missing key, each field gets
	 * whatever JsonUtils returns.
	 */
	public static FuzhuTable getTableFromJson(JSONObject jsonObject) {
		FuzhuTable table = new FuzhuTable();
		table.setPid(JsonUtils.getLong(jsonObject, "pid"));
		table.setTs(JsonUtils.getLong(jsonObject, "ts"));
		table.setHaid(JsonUtils.getLong(jsonObject, "id"));
		table.setXjg(JsonUtils.getString(jsonObject, "xjg"));
		table.setNs(JsonUtils.getString(jsonObject, "ns"));
		table.setNsd(JsonUtils.getString(jsonObject, "nsd"));
		table.setXqj(JsonUtils.getString(jsonObject, "xqj"));
		table.setXqn(JsonUtils.getString(jsonObject, "xqn"));
		table.setXql(JsonUtils.getString(jsonObject, "xql"));
		table.setXqg(JsonUtils.getString(jsonObject, "xqg"));
		return table;
	}
	
	/**
	 * Counterpart of getTableFromJson: it reads the same identifiers and timestamp, then the three
	 * lipid pairs and gysz/gyszu. The second lipid pair is read from the keys "dmddgc" and
	 * "dmddgcu". The fields read by the other factory stay null.
	 */
	public static FuzhuTable getTableFromJson2(JSONObject jsonObject) {
		FuzhuTable table = new FuzhuTable();
		table.setPid(JsonUtils.getLong(jsonObject, "pid"));
		table.setTs(JsonUtils.getLong(jsonObject, "ts"));
		table.setHaid(JsonUtils.getLong(jsonObject, "id"));
		
		table.setZdgc(JsonUtils.getString(jsonObject, "zdgc"));
		table.setZdgcu(JsonUtils.getInt(jsonObject, "zdgcu"));
		table.setDmggdc(JsonUtils.getString(jsonObject, "dmddgc"));
		table.setDmggdcu(JsonUtils.getInt(jsonObject, "dmddgcu"));
		table.setGmddgc(JsonUtils.getString(jsonObject, "gmddgc"));
		table.setGmddgcu(JsonUtils.getInt(jsonObject, "gmddgcu"));
		
		table.setGysz(JsonUtils.getString(jsonObject, "gysz"));
		table.setGyszu(JsonUtils.getInt(jsonObject, "gyszu"));
		return table;
	}
}
