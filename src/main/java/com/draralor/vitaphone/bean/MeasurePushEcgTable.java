/*
 * Holds one pushed measurement message as a mutable bean and builds it from an XML string.
 * createBeanFromXML walks the document with a pull parser and creates the bean when it meets a
 * vitacat start tag. It then copies each recognised element's text into the matching setter; for
 * data it takes the first attribute instead. Tags are matched by name wherever they sit in the
 * tree, and unknown tags are ignored. Callers read the values through the getters, and fields
 * whose elements are absent keep Java defaults (0, false, null).
 */
package com.draralor.vitaphone.bean;

import android.util.Xml;

import java.io.ByteArrayInputStream;

import org.xmlpull.v1.XmlPullParser;

public class MeasurePushEcgTable {
	private long sts;			// 开始时间
	private long ets;				// 结束时间
	private int meaPid;				// 测量主表的id
	private int meaId;				// 测量从表的id
	private String meaCategory;		// 测量结果的类型判断码
	private String meaUserName;		// 测量人的用户名	
	private int meaDevice;			// 测量的设备id
	private boolean isOverHardLimit;		// 是否超限
	
	private int msgType;			// 消息的类型
	private String msgFrom;			// 消息来源
	private boolean isNormal;			// 是否正常
	private int dxxl;
	private int xlbq;
	private int xdgs;
	private int xdgh;
	
	private int hr;					// 心电心率
	private int minhr;				// 心电的最小心率	
	private int maxhr;				// 心电的最大心率
	public long getSts() {
		return sts;
	}
	public void setSts(long sts) {
		this.sts = sts;
	}
	public long getEts() {
		return ets;
	}
	public void setEts(long ets) {
		this.ets = ets;
	}
	public int getMeaPid() {
		return meaPid;
	}
	public void setMeaPid(int meaPid) {
		this.meaPid = meaPid;
	}
	public int getMeaId() {
		return meaId;
	}
	public void setMeaId(int meaId) {
		this.meaId = meaId;
	}
	public String getMeaCategory() {
		return meaCategory;
	}
	public void setMeaCategory(String meaCategory) {
		this.meaCategory = meaCategory;
	}
	public String getMeaUserName() {
		return meaUserName;
	}
	public void setMeaUserName(String meaUserName) {
		this.meaUserName = meaUserName;
	}
	public int getMeaDevice() {
		return meaDevice;
	}
	public void setMeaDevice(int meaDevice) {
		this.meaDevice = meaDevice;
	}
	public boolean isOverHardLimit() {
		return isOverHardLimit;
	}
	public void setOverHardLimit(boolean isOverHardLimit) {
		this.isOverHardLimit = isOverHardLimit;
	}
	public int getMsgType() {
		return msgType;
	}
	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}
	public String getMsgFrom() {
		return msgFrom;
	}
	public void setMsgFrom(String msgFrom) {
		this.msgFrom = msgFrom;
	}
	
	public boolean isNormal() {
		return isNormal;
	}
	public void setNormal(boolean isNormal) {
		this.isNormal = isNormal;
	}
	public int getDxxl() {
		return dxxl;
	}
	public void setDxxl(int dxxl) {
		this.dxxl = dxxl;
	}
	public int getXlbq() {
		return xlbq;
	}
	public void setXlbq(int xlbq) {
		this.xlbq = xlbq;
	}
	public int getXdgs() {
		return xdgs;
	}
	public void setXdgs(int xdgs) {
		this.xdgs = xdgs;
	}
	public int getXdgh() {
		return xdgh;
	}
	public void setXdgh(int xdgh) {
		this.xdgh = xdgh;
	}
	public int getHr() {
		return hr;
	}
	public void setHr(int hr) {
		this.hr = hr;
	}
	public int getMinhr() {
		return minhr;
	}
	public void setMinhr(int minhr) {
		this.minhr = minhr;
	}
	public int getMaxhr() {
		return maxhr;
	}
	public void setMaxhr(int maxhr) {
		this.maxhr = maxhr;
	}
	@Override
	public String toString() {
		return "MeasurePushEcgTable [sts=" + sts + ", ets=" + ets + ", meaPid=" + meaPid + ", meaId=" + meaId
				+ ", meaCategory=" + meaCategory + ", meaUserName=" + meaUserName + ", meaDevice=" + meaDevice
				+ ", isOverHardLimit=" + isOverHardLimit + ", msgType=" + msgType + ", msgFrom=" + msgFrom
				+ ", isNormal=" + isNormal + ", dxxl=" + dxxl + ", xlbq=" + xlbq + ", xdgs=" + xdgs + ", xdgh=" + xdgh
				+ ", hr=" + hr + ", minhr=" + minhr + ", maxhr=" + maxhr + "]";
	}

	
	/**
	 * Returns null for a null msg or for a message with no vitacat tag. Otherwise it returns the
	 * bean built from the last vitacat element and the tags after it. Any parse error is caught
	 * and printed, so the caller gets whatever was filled in before the error.
	 */
	public static MeasurePushEcgTable createBeanFromXML(String msg) {
    	if (null == msg)return null;
    	
    	MeasurePushEcgTable mMeasurePushEcgTable = null;
        ByteArrayInputStream inputStream = new ByteArrayInputStream(msg.getBytes());
        XmlPullParser parser = Xml.newPullParser();
        try {
			parser.setInput(inputStream, "UTF-8");
		
			// Starts at START_DOCUMENT; the loop below advances one event per pass until
			// END_DOCUMENT.
			int eventType = parser.getEventType();
			
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						String name = parser.getName();
						
						// Each vitacat tag starts a new bean and drops any earlier one. A child
						// tag seen before any vitacat finds the bean still null, so the setter
						// call throws NullPointerException; the catch swallows it and the method
						// returns null.
						if ("vitacat".equals(name)) {
							mMeasurePushEcgTable = new MeasurePushEcgTable();
						} else if (name.equals("type")) {
							// Steps from the start tag onto its content. For <type>3</type> the
							// next event is TEXT and getText gives "3", so msgType becomes 3. For
							// an empty <type></type> the next event is END_TAG, getText returns
							// null and the field is left alone.
							parser.next();
							String text = parser.getText();
							if (null != text) {
								// Non-numeric or out-of-int-range text throws
								// NumberFormatException; parsing stops there and the partly filled
								// bean is returned.
								mMeasurePushEcgTable.setMsgType(Integer.parseInt(text));
							}
						} else if (name.equals("from")) {
							parser.next();
							String text = parser.getText();
							if (null != text) {
								mMeasurePushEcgTable.setMsgFrom(text);
							}
						} else if (name.equals("data")) {
							// Reads the first attribute whatever its name, so <data c="x"> sets
							// meaCategory to "x". A data tag with no attributes makes this call
							// throw, which ends parsing early.
							String categoryValue = parser.getAttributeValue(0);
							if (null != categoryValue) {
								mMeasurePushEcgTable.setMeaCategory(categoryValue);;
							}
							
						} else if (name.equals("sts")) {
							parser.next();
							String text = parser.getText();
							if (null != text) {						
								// Parsed as long, so values past the int range, such as
								// 1500000000000, still fit.
								long stsValue = Long.parseLong(text);
								mMeasurePushEcgTable.setSts(stsValue);;
							}
						} else if (name.equals("ets")) {
							parser.next();
							String text = parser.getText();
							if (null != text) {
								mMeasurePushEcgTable.setEts(Long.parseLong(text));
							}
						} else if (name.equals("id")) {
							parser.next();
							String text = parser.getText();
							if (null != text) {
								mMeasurePushEcgTable.setMeaId(Integer.parseInt(text));
							}
						} else if (name.equals("pid")) {
							parser.next();
							String text = parser.getText();
							if (null != text) {
								mMeasurePushEcgTable.setMeaPid(Integer.parseInt(text));
							}
						} else if (name.equals("device")) {
							parser.next();
							String text = parser.getText();
							if (null != text) {
								mMeasurePushEcgTable.setMeaDevice(Integer.parseInt(text));
							}
						} else if (name.equals("username")) {
							parser.next();
							String text = parser.getText();
							if (null != text) {
								mMeasurePushEcgTable.setMeaUserName(text);
							}
						} else if (name.equals("isOverHardLimit")) {
							parser.next();
							String text = parser.getText();
							// Only the exact lowercase string "true" sets true. "TRUE" or "1" set
							// false, and empty or missing text leaves the default false.
							if (null != text && !text.equals("")) {
								mMeasurePushEcgTable.setOverHardLimit(text.equals("true"));
							}
						} else if (name.equals("isnormal")) {
							parser.next();
							String text = parser.getText();
							// Same rule as above for the isnormal tag, which is all lowercase
							// unlike isOverHardLimit.
							if (null != text && !text.equals("")) {
								mMeasurePushEcgTable.setNormal(text.equals("true"));
							}
						} else if (name.equals("dxxl")) {
							parser.next();
							String text = parser.getText();
							if (null != text) {
								mMeasurePushEcgTable.setDxxl(Integer.parseInt(text));
							}
						} else if (name.equals("xlbq")) {
							parser.next();
							String text = parser.getText();
							if (null != text) {
								mMeasurePushEcgTable.setXlbq(Integer.parseInt(text));
							}
						} else if (name.equals("xdgs")) {
							parser.next();
							String text = parser.getText();
							if (null != text) {
								mMeasurePushEcgTable.setXdgs(Integer.parseInt(text));
							}
						} else if (name.equals("xdgh")) {
							parser.next();
							String text = parser.getText();
							if (null != text) {
								mMeasurePushEcgTable.setXdgh(Integer.parseInt(text));
							}
						} else if (name.equals("hr")) {
							parser.next();
							String text = parser.getText();
							if (null != text) {
								mMeasurePushEcgTable.setHr(Integer.parseInt(text));
							}
						} else if (name.equals("minhr")) {
							parser.next();
							String text = parser.getText();
							if (null != text) {
								mMeasurePushEcgTable.setMinhr(Integer.parseInt(text));
							}
						} else if (name.equals("maxhr")) {
							parser.next();
							String text = parser.getText();
							if (null != text) {
								mMeasurePushEcgTable.setMaxhr(Integer.parseInt(text));
							}	
						}
						break;
					case XmlPullParser.END_TAG:
						break;
					case XmlPullParser.TEXT:
						break;
				}
				// After a handled tag the parser already sits on its text, so this call moves on
				// to the END_TAG, which falls through the empty cases.
				eventType = parser.next();
					
			}
		} catch (Exception e) {
			// Swallows every parse failure; the stack trace goes to standard error and control
			// falls through to the return.
			e.printStackTrace();
		}
        
    	return mMeasurePushEcgTable;
    }
}
