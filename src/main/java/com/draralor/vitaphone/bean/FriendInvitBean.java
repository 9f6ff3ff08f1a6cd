/*
 * Holds one friend invitation: message type, inviter account, name, relation and icon, and the
 * invited account. createBeanFromXml builds it by streaming a vitacat XML message through a pull
 * parser. The type, from and to tags fill fields directly. Each entry under data holds a key
 * string followed by a value string. Reading a known key sets a pending marker, and the next
 * string in the same entry goes into the field that marker names.
 */
package com.draralor.vitaphone.bean;

import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

/**
 * 好友邀请信息
 */
public class FriendInvitBean {

	private int msgType;// 消息类型
	private String invitAccount;// 邀请人的账号
	private String invitName;// 邀请人的用户名
	private String relation;// 邀请人的关系
	private String icon;// 邀请人的头像信息
	private String myAccount; // 被邀请人的账号

	public int getMsgType() {
		return msgType;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	public String getInvitAccount() {
		return invitAccount;
	}

	public void setInvitAccount(String invitAccount) {
		this.invitAccount = invitAccount;
	}

	public String getInvitName() {
		return invitName;
	}

	public void setInvitName(String invitName) {
		this.invitName = invitName;
	}

	public String getRelation() {
		return relation;
	}

	public void setRelation(String relation) {
		this.relation = relation;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getMyAccount() {
		return myAccount;
	}

	public void setMyAccount(String myAccount) {
		this.myAccount = myAccount;
	}

	@Override
	public String toString() {
		return "FriendInvitBean [msgType=" + msgType + ", invitAccount="
				+ invitAccount + ", invitName=" + invitName + ", relation="
				+ relation + ", icon=" + icon + ", myAccount=" + myAccount + "]";
	}

	/**
	 * <?xml version="1.0" encoding="UTF-8"?><vitacat><type>0</type>
	 * <from>...</from><to>...</to>
	 * <data><entry><string>simplename</string><string>11111</string></entry>
	 * <entry><string>relation</string><string>父亲</string></entry>
	 * <entry><string>icode</string><string>http://server.example/vitacat/icode/send.vc</string>
	 * </entry></data></vitacat>
	 * 
	 * 创建实体
	 */
	public static FriendInvitBean createBeanFromXml(String data) {
		FriendInvitBean friendInvitBean = null;
		if (data == null) {
			return null;
		}
		InputStream inputStream = new ByteArrayInputStream(data.getBytes());
		XmlPullParser parser = Xml.newPullParser();
		// True only between an entry start tag and its end tag, so string tags outside an entry
		// are ignored.
		boolean resultState = false;
		// Pending markers: each is set to "have" when its key string is read and cleared as soon
		// as the following value string has been stored.
		String nameKey = "";
		String relatinoKey = "";
		String iconKey = "";
		try {
			parser.setInput(inputStream, "UTF-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType != XmlPullParser.START_DOCUMENT) {
					switch (eventType) {
					case XmlPullParser.START_TAG:
						String name = parser.getName();
						if ("vitacat".equals(name)) {
							// The other branches write into this bean, so a type, from or to tag
							// before the root fails with an exception and ends the parse.
							friendInvitBean = new FriendInvitBean();
						} else if (name.equals("type")) {
							// Moves onto the text event so getText returns the element content;
							// the null check skips the setter when no text comes back.
							parser.next();
							String resultT = parser.getText();
							if (resultT != null) {
								friendInvitBean.setMsgType(Integer
										.parseInt(resultT));
							}
						} else if (name.equals("from")) {
							parser.next();
							String fromT = parser.getText();
							if (fromT != null) {
								friendInvitBean.setInvitAccount(fromT);
							}
						} else if (name.equals("to")) {
							parser.next();
							String resultT = parser.getText();
							if (resultT != null) {
								friendInvitBean.setMyAccount(resultT);
							}
						} else if ("data".equals(name)) {

						} else if ("entry".equals(name)) {
							resultState = true;
						} else {
							// Each break below leaves the switch at once, so a string is handled
							// either as a key or as a value, never both.
							if (resultState == true && name.equals("string")) {
								parser.next();
								String key = parser.getText();
								// For <entry><string>relation</string><string>父亲</string></entry>,
								// the first string sets relatinoKey to "have" and breaks. The
								// second string, "父亲", matches no key, finds relatinoKey pending,
								// calls setRelation("父亲") and clears the marker.
								if (key.equals("simplename")) {
									nameKey = "have";
									break;
								}
								if (key.equals("relation")) {
									relatinoKey = "have";
									break;
								}
								if (key.equals("icode")) {
									iconKey = "have";
									break;
								}
								// Reached only when the string is not one of the three keys. A key
								// outside the three sets no marker, so its value string is
								// dropped.
								if (nameKey.equals("have")) {
									nameKey = "";
									friendInvitBean.setInvitName(key);
									break;
								}
								if (relatinoKey.equals("have")) {
									relatinoKey = "";
									friendInvitBean.setRelation(key);
									break;
								}
								if (iconKey.equals("have")) {
									iconKey = "";
									friendInvitBean.setIcon(key);
									break;
								}
							}
						}
						break;
					case XmlPullParser.END_TAG:
						// Closing an entry stops string tags from being read until the next entry
						// opens.
						if ("entry".equals(parser.getName())) {
							resultState = false;
						}
						break;
					default:
						break;
					}
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			// Errors are printed and the bean as built so far is returned, null if the vitacat
			// root was never reached.
			e.printStackTrace();
		}
		return friendInvitBean;
	}
}
