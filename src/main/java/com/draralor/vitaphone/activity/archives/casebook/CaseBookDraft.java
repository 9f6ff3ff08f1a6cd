/*
 * A named, timestamped list of case records that can grow at either end. The list is only created
 * on the first prepend or append, so getRecords returns null until then unless setRecords was
 * called.
 */
package com.draralor.vitaphone.activity.archives.casebook;

import com.draralor.vitaphone.bean.CaseBookBean;

import java.util.LinkedList;

public class CaseBookDraft {

	private String name;

	private long timestamp;
	
	private LinkedList<CaseBookBean> records;
	
	/**
	 * Keeps the caller's list by reference, so later prepend and append calls change that same
	 * list.
	 */
	public void setRecords(LinkedList<CaseBookBean> records) {
		this.records = records;
	}
	
	public void prependRecord(CaseBookBean obj) {
		if (records == null)
			records = new LinkedList<CaseBookBean>();
		records.addFirst(obj);
	}
	
	public void appendRecord(CaseBookBean obj) {
		if (records == null)
			records = new LinkedList<CaseBookBean>();
		records.add(obj);
	}
	
	public LinkedList<CaseBookBean> getRecords() {
		return records;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
	
}
