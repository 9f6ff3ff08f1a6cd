/*
 * Holds one pushed measurement message as a mutable bean and fills it from an XML string.
 * createFromXML pull-parses the document and creates the bean on a vitacat start tag. It then
 * copies recognised elements, including tired, jsyl, kynl, ylzs and fromOfname, into the setters;
 * data contributes its first attribute instead of text. Unrecognised tags are skipped, and missing
 * ones leave Java defaults.
 */
package com.draralor.vitaphone.bean;

import android.util.Xml;

import java.io.ByteArrayInputStream;

import org.xmlpull.v1.XmlPullParser;

/**
 * Fields without a comment are plain values copied from the same-named XML tags.
 */
public class MeasurePushHrvTable {
	private long sts;			// 开始时间
	private long ets;				// 结束时间
	private int meaPid;				// 测量主表的id
	private int meaId;				// 测量从表的id
	private String meaCategory;		// 测量结果的类型判断码
	private String meaUserName;		// 测量人的用户名	
	private int meaDevice;			// 测量的设备id
	private boolean isOverHardLimit;		// 是否超限
	private int tired;
	private int jsyl;
	private int kynl;
	private int ylzs;
	private int msgType;			// 消息的类型
	private String msgFrom;			// 消息来源
	/**
	 * Filled from the fromOfname element; the parser matches that exact casing.
	 */
	private String msgFromOfName;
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
	public int getTired() {
		return tired;
	}
	public void setTired(int tired) {
		this.tired = tired;
	}
	public int getJsyl() {
		return jsyl;
	}
	public void setJsyl(int jsyl) {
		this.jsyl = jsyl;
	}
	public int getKynl() {
		return kynl;
	}
	public void setKynl(int kynl) {
		this.kynl = kynl;
	}
	public int getYlzs() {
		return ylzs;
	}
	public void setYlzs(int ylzs) {
		this.ylzs = ylzs;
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
	
	public String getMsgFromOfName() {
		return msgFromOfName;
	}
	public void setMsgFromOfName(String msgFromOfName) {
		this.msgFromOfName = msgFromOfName;
	}
	@Override
	public String toString() {
		return "MeasurePushHrvTable [sts=" + sts + ", ets=" + ets + ", meaPid=" + meaPid + ", meaId=" + meaId
				+ ", meaCategory=" + meaCategory + ", meaUserName=" + meaUserName + ", meaDevice=" + meaDevice
				+ ", isOverHardLimit=" + isOverHardLimit + ", tired=" + tired + ", jsyl=" + jsyl + ", kynl=" + kynl
				+ ", ylzs=" + ylzs + ", msgType=" + msgType + ", msgFrom=" + msgFrom + "]";
	}

	
	/**
	 * msg must not be null: getBytes runs before the try, so a null msg throws
	 * NullPointerException to the caller. Other failures are caught. The result is then null if no
	 * vitacat tag was read, or else the bean as filled up to the failing tag.
	 */
	public static MeasurePushHrvTable createFromXML(String msg) {;
    	MeasurePushHrvTable mMeasurePushHrvTable = null;
        ByteArrayInputStream inputStream = new ByteArrayInputStream(msg.getBytes());
        XmlPullParser parser = Xml.newPullParser();
        try {
			parser.setInput(inputStream, "UTF-8");
		
			int eventType = parser.getEventType();
			
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						String name = parser.getName();
						
						// A later vitacat replaces the bean and loses fields already read. A child
						// tag before any vitacat hits a null bean and ends parsing through the
						// catch.
						if ("vitacat".equals(name)) {
							mMeasurePushHrvTable = new MeasurePushHrvTable();
						} else if (name.equals("type")) {
							// Moves onto the element's content so getText returns its text. An
							// empty element yields END_TAG, whose getText is null, so the field is
							// skipped.
							parser.next();
							String text = parser.getText();
							if (null != text) {
								mMeasurePushHrvTable.setMsgType(Integer.parseInt(text));
							}
						} else if (name.equals("from")) {
							parser.next();
							String text = parser.getText();
							if (null != text) {
								mMeasurePushHrvTable.setMsgFrom(text);
							}
						}  else if (name.equals("fromOfname")) {
							parser.next();
							String text = parser.getText();
							if (null != text) {
								mMeasurePushHrvTable.setMsgFromOfName(text);
							}
						} else if (name.equals("data")) {
							// Takes the first attribute by position, not by name. With no
							// attribute the call throws, and parsing stops with the bean as filled
							// so far.
							String categoryValue = parser.getAttributeValue(0);
							if (null != categoryValue) {
								mMeasurePushHrvTable.setMeaCategory(categoryValue);;
							}
							
						} else if (name.equals("sts")) {
							parser.next();
							String text = parser.getText();
							if (null != text) {						
								// <sts>1500000000000</sts> needs Long.parseLong; Integer.parseInt
								// would reject it.
								long stsValue = Long.parseLong(text);
								mMeasurePushHrvTable.setSts(stsValue);;
							}
						} else if (name.equals("ets")) {
							parser.next();
							String text = parser.getText();
							if (null != text) {
								mMeasurePushHrvTable.setEts(Long.parseLong(text));
							}
						} else if (name.equals("id")) {
							parser.next();
							String text = parser.getText();
							if (null != text) {
								mMeasurePushHrvTable.setMeaId(Integer.parseInt(text));
							}
						} else if (name.equals("pid")) {
							parser.next();
							String text = parser.getText();
							if (null != text) {
								mMeasurePushHrvTable.setMeaPid(Integer.parseInt(text));
							}
						} else if (name.equals("device")) {
							parser.next();
							String text = parser.getText();
							if (null != text) {
								mMeasurePushHrvTable.setMeaDevice(Integer.parseInt(text));
							}
						} else if (name.equals("username")) {
							parser.next();
							String text = parser.getText();
							if (null != text) {
								mMeasurePushHrvTable.setMeaUserName(text);
							}
						} else if (name.equals("isOverHardLimit")) {
							parser.next();
							String text = parser.getText();
							// Exact "true" gives true, any other non-empty text gives false, and
							// empty text keeps the prior value.
							if (null != text && !text.equals("")) {
								mMeasurePushHrvTable.setOverHardLimit(text.equals("true"));
							}
						} else if (name.equals("tired")) {
							parser.next();
							String text = parser.getText();
							if (null != text) {					
								// A non-numeric value such as "high" throws NumberFormatException
								// here, and the remaining tags are not read.
								mMeasurePushHrvTable.setTired(Integer.parseInt(text));
							}
						} else if (name.equals("jsyl")) {
							parser.next();
							String text = parser.getText();
							if (null != text) {
								mMeasurePushHrvTable.setJsyl(Integer.parseInt(text));
							}
						} else if (name.equals("ylzs")) {
							parser.next();
							String text = parser.getText();
							if (null != text) {
								mMeasurePushHrvTable.setYlzs(Integer.parseInt(text));
							}
						} else if (name.equals("kynl")) {
							parser.next();
							String text = parser.getText();
							if (null != text) {
								mMeasurePushHrvTable.setKynl(Integer.parseInt(text));
							}
						} 
						break;
					case XmlPullParser.END_TAG:
						break;
					case XmlPullParser.TEXT:
						break;
				}
				// The branches above already advanced onto the text, so this step usually lands on
				// the closing tag, which the empty END_TAG case ignores.
				eventType = parser.next();
					
			}
		} catch (Exception e) {
			// Prints and drops the error; the method still returns the bean reference as it
			// stands.
			e.printStackTrace();
		}
        
    	// Null when no vitacat tag was seen.
    	return mMeasurePushHrvTable;
    }
}
