/*
 * Holds one record made of a pid, an account, a ts value and five int fields, and builds that
 * record from a JSONObject. getTableFromJson creates an empty instance and fills each field it
 * reads through the matching setter, using the JSON key of the same name.
 */
package com.draralor.vitaphone.bean;

import com.draralor.vitaphone.util.JsonUtils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Implements Serializable; all of its fields are primitives or a String.
 */
public class JiaZuTable implements Serializable {
      private long pid;
      private String account;
      private long ts;
      private int gxy;
      private int gxb;
      private int tnb;
      private int ncz;
      private int qw;
      
      
      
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

	public long getTs() {
		return ts;
	}

	public void setTs(long ts) {
		this.ts = ts;
	}

	public int getGxy() {
		return gxy;
	}

	public void setGxy(int gxy) {
		this.gxy = gxy;
	}

	public int getGxb() {
		return gxb;
	}

	public void setGxb(int gxb) {
		this.gxb = gxb;
	}

	public int getTnb() {
		return tnb;
	}

	public void setTnb(int tnb) {
		this.tnb = tnb;
	}

	public int getNcz() {
		return ncz;
	}

	public void setNcz(int ncz) {
		this.ncz = ncz;
	}

	public int getQw() {
		return qw;
	}

	public void setQw(int qw) {
		this.qw = qw;
	}



	/**
	 * Reads pid and ts as longs and gxy, gxb, tnb, ncz and qw as ints through JsonUtils. account
	 * is not among the keys read, so it keeps its default of null until setAccount is called.
	 */
	public static JiaZuTable getTableFromJson(JSONObject json) {
		JiaZuTable jiaZuTable = new JiaZuTable();
		
	    jiaZuTable.setPid(JsonUtils.getLong(json, "pid"));
		jiaZuTable.setTs(JsonUtils.getLong(json, "ts"));
		jiaZuTable.setGxy(JsonUtils.getInt(json, "gxy"));
		jiaZuTable.setGxb(JsonUtils.getInt(json, "gxb"));
		jiaZuTable.setTnb(JsonUtils.getInt(json, "tnb"));
		jiaZuTable.setNcz(JsonUtils.getInt(json, "ncz"));
		jiaZuTable.setQw(JsonUtils.getInt(json, "qw"));
		
		return jiaZuTable;
	}
      
      
}
