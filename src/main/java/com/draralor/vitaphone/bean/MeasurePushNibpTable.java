/*
 * Holds one pushed measurement message carrying sys and dia readings as a mutable bean and fills
 * it from an XML string. createBeanFromXML pull-parses the message and starts a bean at the
 * vitacat tag. It routes each recognised element's text through the matching setter, with data
 * supplying its first attribute. Tags are matched anywhere in the tree, unknown ones are skipped,
 * and absent ones leave Java defaults.
 */
package com.draralor.vitaphone.bean;

import android.util.Xml;

import java.io.ByteArrayInputStream;

import org.xmlpull.v1.XmlPullParser;

public class MeasurePushNibpTable {
	private long sts;
	private long ets;
	/**
	 * Filled from a separate <ts> element, independent of sts and ets.
	 */
	private long ts;
	private int meaPid;
	private int meaId;
	private String meaCategory;		// 测量结果的类型判断码
	private String meaUserName;		// 测量人的用户名	
	private int meaDevice;			// 测量的设备id
	private boolean isOverHardLimit;		// 是否超限
	private int sys;
	private int dia;
	private int msgType;			// 消息的类型
	private String msgFrom;			// 消息来源
	private String msgFromOfName;	// 消息来源id对应的名字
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
	public int getSys() {
		return sys;
	}
	public void setSys(int sys) {
		this.sys = sys;
	}
	public int getDia() {
		return dia;
	}
	public void setDia(int dia) {
		this.dia = dia;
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
	public long getTs() {
		return ts;
	}
	public void setTs(long ts) {
		this.ts = ts;
	}
	public String getMsgFromOfName() {
		return msgFromOfName;
	}
	public void setMsgFromOfName(String msgFromOfName) {
		this.msgFromOfName = msgFromOfName;
	}
	@Override
	public String toString() {
		return "MeasurePushNibpTable [sts=" + sts + ", ets=" + ets + ", meaPid=" + meaPid + ", meaId=" + meaId
				+ ", meaCategory=" + meaCategory + ", meaUserName=" + meaUserName + ", meaDevice=" + meaDevice
				+ ", isOverHardLimit=" + isOverHardLimit + ", sys=" + sys + ", dia=" + dia + ", msgType=" + msgType
				+ ", msgFrom=" + msgFrom + "]";
	}
	
	/**
	 * Null input returns null at once. Otherwise the result is null when no vitacat tag appears.
	 * If one does, the bean is returned as filled up to the end of the document or the first tag
	 * that fails to parse, since every exception is caught.
	 */
	public static MeasurePushNibpTable createBeanFromXML(String msg) {
    	if (null == msg)return null;
    	
    	MeasurePushNibpTable mMeasurePushNibpTable = null;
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
						
						// A second vitacat discards the first bean's fields. Tags before any
						// vitacat meet a null bean and end parsing via the caught
						// NullPointerException.
						if ("vitacat".equals(name)) {
							mMeasurePushNibpTable = new MeasurePushNibpTable();
						} else if (name.equals("type")) {
							// Advances from START_TAG to its content. <type>2</type> yields TEXT
							// "2" and msgType 2, while an empty element yields END_TAG and a null
							// text that is skipped.
							parser.next();
							String text = parser.getText();
							if (null != text) {
								mMeasurePushNibpTable.setMsgType(Integer.parseInt(text));
							}
						} else if (name.equals("from")) {
							parser.next();
							String text = parser.getText();
							if (null != text) {
								mMeasurePushNibpTable.setMsgFrom(text);
							}
						} else if (name.equals("fromOfname")) {
							parser.next();
							String text = parser.getText();
							if (null != text) {
								mMeasurePushNibpTable.setMsgFromOfName(text);
							}
						} else if (name.equals("data")) {
							// Uses whichever attribute comes first; a data tag without attributes
							// throws and stops parsing.
							String categoryValue = parser.getAttributeValue(0);
							if (null != categoryValue) {
								mMeasurePushNibpTable.setMeaCategory(categoryValue);;
							}
							
						} else if (name.equals("sts")) {
							parser.next();
							String text = parser.getText();
							if (null != text) {						
								long stsValue = Long.parseLong(text);
								mMeasurePushNibpTable.setSts(stsValue);;
							}
						} else if (name.equals("ets")) {
							parser.next();
							String text = parser.getText();
							if (null != text) {
								mMeasurePushNibpTable.setEts(Long.parseLong(text));
							}
						} else if (name.equals("ts")) {
							parser.next();
							String text = parser.getText();
							if (null != text) {
								// Long.parseLong accepts values beyond the int range, like the sts
								// and ets branches.
								mMeasurePushNibpTable.setTs(Long.parseLong(text));
							}
						} else if (name.equals("id")) {
							parser.next();
							String text = parser.getText();
							if (null != text) {
								mMeasurePushNibpTable.setMeaId(Integer.parseInt(text));
							}
						} else if (name.equals("pid")) {
							parser.next();
							String text = parser.getText();
							if (null != text) {
								mMeasurePushNibpTable.setMeaPid(Integer.parseInt(text));
							}
						} else if (name.equals("sys")) {
							parser.next();
							String text = parser.getText();
							if (null != text) {
								// Text such as "120" gives 120. Surrounding whitespace or a
								// decimal like "120.5" throws NumberFormatException and ends
								// parsing.
								mMeasurePushNibpTable.setSys(Integer.parseInt(text));
							}
						} else if (name.equals("dia")) {
							parser.next();
							String text = parser.getText();
							if (null != text) {
								mMeasurePushNibpTable.setDia(Integer.parseInt(text));
							}
						} else if (name.equals("device")) {
							parser.next();
							String text = parser.getText();
							if (null != text) {
								// The same parse rule applies to device; username below is stored
								// as raw text.
								mMeasurePushNibpTable.setMeaDevice(Integer.parseInt(text));
							}
						} else if (name.equals("username")) {
							parser.next();
							String text = parser.getText();
							if (null != text) {
								mMeasurePushNibpTable.setMeaUserName(text);
							}
						} 
						break;
					case XmlPullParser.END_TAG:
						break;
					case XmlPullParser.TEXT:
						break;
				}
				// The branches above already stepped onto the text, so this advance normally
				// reaches the closing tag, which the empty END_TAG case handles.
				eventType = parser.next();
					
			}
		} catch (Exception e) {
			// Errors are only printed; the partly filled bean is still returned.
			e.printStackTrace();
		}
        
    	return mMeasurePushNibpTable;
    }
}
