/*
 * Keeps a summary row for each recipient and sender pair of chat messages, holding the latest
 * message's fields plus a message count, in an ActiveAndroid table. saveAndUpdateCount turns an
 * incoming Smack packet into a MessageTable and looks up rows with the same to and from. It then
 * deletes the first match and saves a fresh row with the raised count. cleanCountByFromUserName
 * sets the count back to zero, and getAllMessageItemsFromDB lists the rows addressed to one user.
 */
package com.draralor.vitaphone.activity.friends.bean;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;

import java.util.List;

import org.jivesoftware.smack.packet.Packet;

@Table(name = "MessageListTables")
public class MessageListTable extends MessageTable {

	@Column(name = MSGCOUNT)
	private int msgCount;
	
	public static final String MSGCOUNT = "MsgCounts";
	
	public int getMsgCount() {
		return msgCount;
	}
	
	@Override
	public String toString() {
		return "MessageListTable [msgCount=" + msgCount + "]";
	}

	public void setMsgCount(int msgCount) {
		this.msgCount = msgCount;
	}
	
	public MessageListTable() {
		super();
	}
	
	public MessageListTable(MessageTable msg){
		super(msg);
	}
	
	public static List<MessageListTable> getAllMessageItemsFromDB(String userName){
		return new Select()
                .from(MessageListTable.class)
                .where(TO+"=?",userName)
                .execute();
	
	}
	
	/**
	 * A null packet is ignored. Otherwise p must be a Message, because the MessageTable
	 * constructor casts it. For example, an existing count of 3 gives a new row with count 4, and
	 * no match gives count 1.
	 */
	public static void saveAndUpdateCount(Packet p) {
		if(p == null){
			return;
		}
		MessageTable msg = new MessageTable(p);
		msg.setMsgtype(MessageType.TYPE_GeneralMsg);
		List<MessageListTable> list = new Select()
        .from(MessageListTable.class)
        .where(MessageTable.TO+"=?",msg.getTo())
        .and(MessageTable.FROM+"=?",msg.getFrom())
        .execute();
		if(list.size() == 0){
			MessageListTable listtable = new MessageListTable(msg);
			listtable.setMsgCount(1);
	        listtable.save();
		}else{
			// Replace the existing entry with a new one carrying the incremented count
			int num = list.get(0).getMsgCount() + 1;
			// Only the first match is removed. The replacement is inserted as a new row rather
			// than updated in place.
			list.get(0).delete();
			MessageListTable listtable = new MessageListTable(msg);
			listtable.setMsgCount(num);
	        listtable.save();
		}

	}
	
	/**
	 * Both names must be non-empty or nothing changes. The update then zeroes every row matching
	 * the pair, not only one.
	 */
	public static void cleanCountByFromUserName(String fromusername ,String to){
		if(fromusername == null || fromusername.equals("")){
			return;
		}
		if(to == null || to.equals("")){
			return;
		}
		new Update(MessageListTable.class)
		.set(MSGCOUNT +"=?",0)
		.where(TO+"=? and "+FROM+"=?",to,fromusername)
		.execute();
	}
	
}
