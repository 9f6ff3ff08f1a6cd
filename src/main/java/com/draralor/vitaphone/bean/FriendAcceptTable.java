/*
 * Turns a friend-accept message into an ActiveAndroid row in the FriendAcceptTables table. The row
 * holds a message type, the sender and receiver accounts, and a linked MessageHistoryTable record.
 * Rows come either from the setters or from createFromXml, which streams a vitacat XML string
 * through a pull parser and copies the type, from and to values.
 */
package com.draralor.vitaphone.bean;

import android.util.Xml;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.draralor.vitaphone.activity.friends.bean.MessageHistoryTable;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

@Table(name = "FriendAcceptTables")
public class FriendAcceptTable extends Model {
	@Column(name = "Type")
	private int type;
	@Column(name = "FriendAcceptFrom")
	private String friendAcceptFrom;
	@Column(name = "FriendAcceptTo")
	private String friendAcceptTo;
	/**
	 * A column whose type is another Model, so it links this row to a MessageHistoryTable record
	 * rather than holding text.
	 */
	@Column(name = "MessageHistoryTable")
	private MessageHistoryTable messageHistoryTable;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getFriendAcceptFrom() {
		return friendAcceptFrom;
	}

	public void setFriendAcceptFrom(String friendAcceptFrom) {
		this.friendAcceptFrom = friendAcceptFrom;
	}

	public String getFriendAcceptTo() {
		return friendAcceptTo;
	}

	public void setFriendAcceptTo(String friendAcceptTo) {
		this.friendAcceptTo = friendAcceptTo;
	}

	public MessageHistoryTable getMessageHistoryTable() {
		return messageHistoryTable;
	}

	public void setMessageHistoryTable(MessageHistoryTable messageHistoryTable) {
		this.messageHistoryTable = messageHistoryTable;
	}

	/**
	 * txt:<?xml version="1.0" encoding="UTF-8"?><vitacat><type>3</type>
	 * <from>...</from><to>...</to></vitacat>
	 */
	public static FriendAcceptTable createFromXml(String txt) {
		// getBytes uses the platform default charset, which on Android is UTF-8, so it matches the
		// encoding passed to setInput.
		InputStream inputStream = new ByteArrayInputStream(txt.getBytes());
		XmlPullParser parser = Xml.newPullParser();
		FriendAcceptTable table = null;

		try {
			parser.setInput(inputStream, "UTF-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType != XmlPullParser.START_DOCUMENT) {
					switch (eventType) {
					case XmlPullParser.START_TAG:
						// Only the vitacat root creates the table. If a type, from or to tag comes
						// before it, the setter meets a null table, the exception ends parsing and
						// null is returned.
						if ("vitacat".equals(parser.getName())) {
							table = new FriendAcceptTable();
							// Advancing here and continuing skips the next() at the bottom of the
							// loop, so each event is still visited once.
							eventType = parser.next();
							continue;
						} else if (parser.getName().equals("type")) {
							// next() steps from the start tag onto its text event, so getText
							// returns the element content; the loop's own next() then moves past
							// that text.
							parser.next();
							table.setType(Integer.parseInt(parser
									.getText()));
						} else if (parser.getName().equals("from")) {
							parser.next();
							table.setFriendAcceptFrom(parser.getText());
						} else if (parser.getName().equals("to")) {
							parser.next();
							table.setFriendAcceptTo(parser.getText());
						}
						break;
					case XmlPullParser.END_TAG:
						break;
					default:
						break;
					}
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			// Any parse or number-format error is printed, and the table as built so far is
			// returned: null, partly filled or complete.
			e.printStackTrace();
		}
		return table;
	}
}
