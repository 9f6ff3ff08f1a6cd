/*
 * Carries one measurement pushed by a friend: sender, start and end times, and the measured values
 * split across an ECG bean, a blood-pressure bean and an HRV bean. createBeanForJson reads a JSON
 * message that holds a data object. createBeanFormXml reads a vitacat XML message whose data
 * section is a list of key/value entries. The XML path gathers values into three local beans while
 * it parses and attaches them to the result only when the closing vitacat tag is reached, so the
 * attached beans depend on the whole document being read.
 */
package com.draralor.vitaphone.bean;

import android.text.TextUtils;
import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

/**
 * 好友测量推送封装实体
 */
public class FriendMeasureDataPushBean {
	private static final String TAG = FriendMeasureDataPushBean.class
			.getCanonicalName();
	
	private int msgType;//消息类型
	private String msgFrom;//消息来源
	private String msgFromOfName;//消息来源名称
	private long meaSts;//测量开始时间
	private long meaEts;//结束时间
	private int meaDevice;//测量设备(蓝牙设备的描述)
	private String meaUserName;//测量人名
	private String meaThread;//测量线程名(串口)

	private NibpDataBean nibpBean;//血压实体
	private HrvDataBean hrvBean;//ecg-hr部分实体
	private EcgDataBean ecgBean;//ecg数据
	
	public HrvDataBean getHrvBean() {
		return hrvBean;
	}

	public void setHrvBean(HrvDataBean hrvBean) {
		this.hrvBean = hrvBean;
	}

	public EcgDataBean getEcgBean() {
		return ecgBean;
	}

	public void setEcgBean(EcgDataBean ecgBean) {
		this.ecgBean = ecgBean;
	}

	public NibpDataBean getNibpBean() {
		return nibpBean;
	}

	public void setNibpBean(NibpDataBean nibpBean) {
		this.nibpBean = nibpBean;
	}

	public String getMeaThread() {
		return meaThread;
	}

	public void setMeaThread(String meaThread) {
		this.meaThread = meaThread;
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

	public long getMeaSts() {
		return meaSts;
	}

	public void setMeaSts(long meaSts) {
		this.meaSts = meaSts;
	}

	public long getMeaEts() {
		return meaEts;
	}

	public void setMeaEts(long meaEts) {
		this.meaEts = meaEts;
	}

	public String getMsgFromOfName() {
		return msgFromOfName;
	}

	public void setMsgFromOfName(String msgFromOfName) {
		this.msgFromOfName = msgFromOfName;
	}

	/**
	 * Reads time, hr, sys and dia from the "data" object of the JSON message.
	 */
	public static FriendMeasureDataPushBean createBeanForJson(String json){
		if(TextUtils.isEmpty(json)){
			return null;
		}
		EcgDataBean ecgData = new EcgDataBean();
		NibpDataBean nibpData = new NibpDataBean();
		HrvDataBean hrvData = new HrvDataBean();
		
		FriendMeasureDataPushBean bean = null;
		try {
			// getJSONObject, getLong and getInt throw JSONException when a key is missing or
			// cannot be converted, so data, time, hr, sys and dia are all required. The bean is
			// created only after all of them are read, so any failure returns null.
			JSONObject sonJson = new JSONObject(json);
			JSONObject jsonObject = sonJson.getJSONObject("data");
			long msTime = jsonObject.getLong("time");
			int hr = jsonObject.getInt("hr");
			int sys = jsonObject.getInt("sys");
			int dia = jsonObject.getInt("dia");
			// Only time, sys and dia go into the blood-pressure bean and only hr into the ECG
			// bean. For {"data":{"time":…,"hr":64,"sys":70,"dia":60}} the result has sys 70, dia
			// 60 and hr 64. No HRV bean is attached here, so getHrvBean returns null for JSON
			// input.
			nibpData.setStartTime(msTime);
			nibpData.setDia(dia);
			nibpData.setSys(sys);
			ecgData.setHr(hr);
			bean = new FriendMeasureDataPushBean();
			bean.setEcgBean(ecgData);
			bean.setNibpBean(nibpData);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bean;
	}
	/**
	 * txt:<?xml version="1.0" encoding="UTF-8"?><vitacat><type>4</type>
	 * <from>...</from>
	 * <data><entry><string>sts</string><string>...</string></entry>
	 * <entry><string>ets</string><string>...</string></entry>
	 * <entry><string>hr</string><string>64</string></entry>
	 * <entry><string>sys</string><string>70</string></entry>
	 * <entry><string>dia</string><string>60</string></entry></data></vitacat>
	 */
	public static FriendMeasureDataPushBean createBeanFormXml(String txt) {
		// Null or empty input returns null before any parser is created.
		if(TextUtils.isEmpty(txt)){
			return null;
		}
		// Entries fill these local beans in whatever order they arrive; they are attached to the
		// result at the closing vitacat tag.
		EcgDataBean ecgData = new EcgDataBean();
		NibpDataBean nibpData = new NibpDataBean();
		HrvDataBean hrvData = new HrvDataBean();
		
		FriendMeasureDataPushBean bean = null;
		try {
			XmlPullParser parser = Xml.newPullParser();
			InputStream inputStream = new ByteArrayInputStream(txt.getBytes());
			parser.setInput(inputStream, "UTF-8");
			int eventType = parser.getEventType();
			// Per-entry state. key holds the current entry's key. isname is true while the next
			// string tag is still the key. isEntry is true from an entry start tag until that
			// entry's value has been read.
			String key = null;
			boolean isname = true;
			boolean isEntry = false;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				// START_DOCUMENT is not filtered out here; it falls through to the default branch
				// and is skipped.
				switch (eventType) {
				case XmlPullParser.START_TAG:
					String tag = parser.getName();
					if ("vitacat".equals(tag)) {
						// Created only at the vitacat root; the type, from and fromOfname branches
						// write into it, so they rely on the root coming first.
						bean = new FriendMeasureDataPushBean();
					}else if ("type".equals(tag)) {// 类型
						// next() moves onto the text event so getText returns the tag content; a
						// null result leaves the field at its default.
						parser.next();
						String result = parser.getText();
						if (result != null) {
							bean.setMsgType(Integer.parseInt(result));
						}
					}else if ("from".equals(tag)) {// 来源
						parser.next();
						String result = parser.getText();
						if (result != null) {
							bean.setMsgFrom(result);
						}
					} else if ("fromOfname".equals(tag)) {// 来源名称
						parser.next();
						String result = parser.getText();
						if (result != null) {
							bean.setMsgFromOfName(result);
						}
					} else if ("data".equals(tag)) {// data
						
                    } else if ("entry".equals(tag)) {
                    	isEntry = true;
                    	
                    }else if (isEntry) {
                    	// first <string> of an entry is the key, the next one its value
                    	if(isname && "string".equals(tag)){
                    		// Stores the key and breaks out of the switch, so the same start tag
                    		// is not also taken as the value.
                    		parser.next();
							key = parser.getText();
							isname = false;
							break;
						}
						// For <entry><string>hr</string><string>64</string></entry>, the first
						// string stores key "hr". The second string's start tag reaches this
						// chain, its text "64" goes to ecgData.setHr(64), and the flags below are
						// reset for the next entry.
						if ("sts".equals(key)) {
							parser.next();
							String result = parser.getText();
							// Empty values are skipped and leave the target at its default.
							// Non-numeric text throws NumberFormatException, which ends the whole
							// parse through the catch below.
							if(!TextUtils.isEmpty(result)){
								bean.setMeaSts(Long.valueOf(result));
							}
						}else if ("ets".equals(key)) {
							parser.next();
							String result = parser.getText();
							if(!TextUtils.isEmpty(result)){
								bean.setMeaEts(Long.valueOf(result));
							}
						}else if ("hr".equals(key)) {
							parser.next();
							String result = parser.getText();
							if(!TextUtils.isEmpty(result)){
								ecgData.setHr(Integer.valueOf(result));
							}
						}else if("minhr".equals(key)){
							parser.next();
							String result = parser.getText();
							if(!TextUtils.isEmpty(result)){
								ecgData.setHrMin(Integer.valueOf(result));
							}
						}else if("maxhr".equals(key)){
							parser.next();
							String result = parser.getText();
							if(!TextUtils.isEmpty(result)){
								ecgData.setHrMax(Integer.valueOf(result));
							}
						}else if("isnormal".equals(key)){
							parser.next();
							String result = parser.getText();
							if(!TextUtils.isEmpty(result)){
								ecgData.setIsNormal(Integer.valueOf(result));
							}
						}else if("dxxl".equals(key)){
							parser.next();
							String result = parser.getText();
							if(!TextUtils.isEmpty(result)){
								ecgData.setDxxl(Integer.valueOf(result));
							}
						}else if("xlbq".equals(key)){
							parser.next();
							String result = parser.getText();
							if(!TextUtils.isEmpty(result)){
								ecgData.setXlbq(Integer.valueOf(result));
							}
						}else if("xdgs".equals(key)){
							parser.next();
							String result = parser.getText();
							if(!TextUtils.isEmpty(result)){
								ecgData.setXdgs(Integer.valueOf(result));
							}
						}else if("xdgh".equals(key)){
							parser.next();
							String result = parser.getText();
							if(!TextUtils.isEmpty(result)){
								ecgData.setXdgh(Integer.valueOf(result));
							}
						}
						/******  血压 *****/
						else if ("syncsys".equals(key)) {
							parser.next();
							String result = parser.getText();
							if(!TextUtils.isEmpty(result)){
								nibpData.setSyncSys(Integer.valueOf(result));
							}
						}else if("syncdia".equals(key)){
							parser.next();
							String result = parser.getText();
							if(!TextUtils.isEmpty(result)){
								nibpData.setSyncDia(Integer.valueOf(result));
							}
						}else if("ppt0".equals(key)){
							parser.next();
							String result = parser.getText();
							if(!TextUtils.isEmpty(result)){
								nibpData.setPeak0(Integer.valueOf(result));
							}
						}else if ("sys".equals(key)) {
							parser.next();
							String result = parser.getText();
							if(!TextUtils.isEmpty(result)){
								nibpData.setSys(Integer.valueOf(result));
							}
						}else if("dia".equals(key)){
							parser.next();
							String result = parser.getText();
							if (!TextUtils.isEmpty(result)) {
								nibpData.setDia(Integer.valueOf(result));
							}
						}
						/*********  HRV  ********/
						else if("tired".equals(key)){
							parser.next();
							String result = parser.getText();
							if (!TextUtils.isEmpty(result)) {
								hrvData.setTired(Integer.valueOf(result));
							}
						}else if("jsyl".equals(key)){
							parser.next();
							String result = parser.getText();
							if (!TextUtils.isEmpty(result)) {
								hrvData.setJsyl(Integer.valueOf(result));
							}
						}else if("kynl".equals(key)){
							parser.next();
							String result = parser.getText();
							if (!TextUtils.isEmpty(result)) {
								hrvData.setKynl(Integer.valueOf(result));
							}
						}else if("ylzs".equals(key)){
							parser.next();
							String result = parser.getText();
							if (!TextUtils.isEmpty(result)) {
								hrvData.setYlzs(Integer.valueOf(result));
							}
						}
					
						// The reset runs after every value, even when the key matched no branch.
						// An unknown key's value is therefore skipped and the next entry starts
						// fresh; the entry end tag plays no part.
						isEntry = false;
						isname = true;
                    }
					break;
				case XmlPullParser.END_TAG:
					// Attaching happens only here. If parsing stops before the closing vitacat
					// tag, the returned bean has null ECG, blood-pressure and HRV beans.
					if("vitacat".equals(parser.getName())){
						bean.setEcgBean(ecgData);
						bean.setNibpBean(nibpData);
						bean.setHrvBean(hrvData);
					}
					break;
				default:
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
		}
		// Parse and number errors end the loop silently. The bean is returned as far as it was
		// built, or null if the vitacat root was never reached.
		return bean;
	}
}
