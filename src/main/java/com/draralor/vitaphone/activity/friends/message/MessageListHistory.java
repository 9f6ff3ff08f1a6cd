/*
 * Keeps one conversation summary per pair of local account and friend in an ActiveAndroid table:
 * the latest body, type and time, plus an unread count. recordMessage and recordMessageInfo upsert
 * that row. They insert it with count 1, or else replace the latest fields and add one to the
 * count. clearUnread sets the count back to 0, and loadConversations lists an account's rows, most
 * recent first. The string constants are the column names, and the update and select clauses build
 * their SQL from them.
 */
package com.draralor.vitaphone.activity.friends.message;

import android.text.TextUtils;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;
import com.draralor.vitaphone.activity.friends.bean.MessageHistoryTable;
import com.draralor.vitaphone.chat.FileTransferMessage;

import java.util.List;

@Table(name = "MessageListHistoryTables")
public class MessageListHistory extends Model{
    public static final String MY_ACCOUNT = "MyAccount";
    public static final String MY_FRIEND = "MyFriend";

    public static final String MSG_FROMS = "MsgFroms";
    public static final String MSG_TYPES = "MsgTypes";
    public static final String FULL_NAMES = "FullNames";

    public static final String RELATIONS = "Relations";
    public static final String BODYS = "Bodys";
    public static final String DATE_TIMES = "DateTimes";
    public static final String ALARMS = "Alarms";
    public static final String MSG_COUNTS = "MsgCounts";

    /*消息属于哪一个账户*/
    @Column(name = MY_ACCOUNT)
    private String myAccount;

    @Column(name = MY_FRIEND)
    private String myFriend;

    /**
     * recordMessageInfo stores 2 here for file-transfer entries, while recordMessage leaves the
     * default 0.
     */
    @Column(name = MSG_FROMS)
    private int msgFrom = 0;

    @Column(name = MSG_TYPES)
    private int msgType = 0;

    /**
     * recordMessage sets fullName and relation to empty strings and alarm to false on insert,
     * while recordMessageInfo leaves them at their Java defaults.
     */
    @Column(name = FULL_NAMES)
    private String fullName;

    @Column(name  = RELATIONS)
    private String relation;

    @Column(name = BODYS)
    private String body;

    @Column(name = DATE_TIMES)
    private long dateTime;

    @Column(name = ALARMS)
    private boolean alarm;

    /**
     * Unread count: 1 on insert, one more for each recorded message, and 0 again after
     * clearUnread.
     */
    @Column(name = MSG_COUNTS)
    private int msgCount;

    public int getMsgFrom() {
        return msgFrom;
    }

    public void setMsgFrom(int msgFrom) {
        this.msgFrom = msgFrom;
    }

    public int getMsgCount() {
        return msgCount;
    }

    public void setMsgCount(int msgCount) {
        this.msgCount = msgCount;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getRelation() {
        return relation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public long getDateTime() {
        return dateTime;
    }

    public void setDateTime(long dateTime) {
        this.dateTime = dateTime;
    }

    public boolean isAlarm() {
        return alarm;
    }

    public void setAlarm(boolean alarm) {
        this.alarm = alarm;
    }

    public String getMyAccount() {
        return myAccount;
    }

    public void setMyAccount(String myAccount) {
        this.myAccount = myAccount;
    }

    public String getMyFriend() {
        return myFriend;
    }

    public void setMyFriend(String myFriend) {
        this.myFriend = myFriend;
    }

    /**
     * Resets only the unread count of the row for this account and friend; body, time and type are
     * kept.
     */
    public static void clearUnread(String myAccount,String myFriend) {
        new Update(MessageListHistory.class)
                .set(MessageListHistory.MSG_COUNTS + "=?", 0)
                .where(MessageListHistory.MY_ACCOUNT + "=?",myAccount)
                .where(MessageListHistory.MY_FRIEND + "=?",myFriend)
                .execute();
    }

    /**
     * An empty or null account or friend makes this do nothing; mht must be non-null, since its
     * fields are read without a check.
     */
    public static void recordMessage(String myAccount , String myFriend , MessageHistoryTable mht) {
        if (TextUtils.isEmpty(myAccount) || TextUtils.isEmpty(myFriend)) {
            return;
        }

        /*消息体*/
        String msgBody = mht.getBody();
        /*消息类型*/
        int msgType = mht.getMsgType();
        /*消息时间*/
        long msgTime = mht.getDateTime();

        // Messages of type 10 or 31 never change the conversation list.
        if (msgType == 10 || msgType == 31) {
            return;
        }

        List<MessageListHistory> conversations = new Select()
                .from(MessageListHistory.class)
                .where(MessageListHistory.MY_ACCOUNT + "=?", myAccount)
                .and(MessageListHistory.MY_FRIEND + "=?", myFriend)
                .execute();
        // With no row yet, a new one is inserted with count 1 and the message's own timestamp.
        if (conversations.size() == 0) {
            MessageListHistory mlh = new MessageListHistory();
            mlh.setBody(msgBody);
            mlh.setDateTime(msgTime);
            mlh.setMyAccount(myAccount);
            mlh.setMyFriend(myFriend);
            mlh.setMsgType(msgType);
            mlh.setAlarm(false);
            mlh.setRelation("");
            mlh.setMsgCount(1);
            mlh.setFullName("");
            mlh.save();
        } else {
            // The count is read from the first matching row, and the incremented value is written
            // to every row for the pair, so a count of 3 becomes 4; body, time and type are
            // replaced by this message's values.
            Integer cnt = conversations.get(0).getMsgCount();

            new Update(MessageListHistory.class)
                    .set(
                            MessageListHistory.BODYS + "=? , " +
                                    MessageListHistory.DATE_TIMES + "=? , " +
                                    MessageListHistory.MSG_COUNTS + "=? , " +
                                    MessageListHistory.MSG_TYPES + "=?",
                            msgBody,
                            msgTime,
                            (cnt + 1),
                            msgType)
                    .where(MessageListHistory.MY_ACCOUNT + "=? and " + MessageListHistory.MY_FRIEND + "=?", myAccount, myFriend)
                    .execute();
        }
    }

    /**
     * Records a file-transfer entry. Both addresses are cut at the first "@", so "u1@host" becomes
     * "u1", and the stored time is the current clock rather than a message time.
     */
    public static void recordMessageInfo(FileTransferMessage info) {
        Integer type = info.getMsgType();
        String mine = info.getTo().split("@")[0];
        String theOther = info.getFrom().split("@")[0];

        // When isSend() is true, the To account is used as mine and From as the friend; otherwise
        // the two are swapped, so From becomes mine.
        if(!info.isSend()){
            String temp = mine;
            mine = theOther;
            theOther = temp;
        }

        List<MessageListHistory> conversations = new Select()
                .from(MessageListHistory.class)
                .where(MessageListHistory.MY_ACCOUNT + "=?",mine)
                .and(MessageListHistory.MY_FRIEND + "=?",theOther)
                .execute();
        if (conversations.size() == 0) {
            MessageListHistory chatConversation = new MessageListHistory();
            chatConversation.setBody(info.getInitInfo());
            chatConversation.setMsgType(type);
            chatConversation.setDateTime(System.currentTimeMillis());
            chatConversation.setMsgFrom(2);
            chatConversation.setMyAccount(mine);
            chatConversation.setMyFriend(theOther);
            chatConversation.setMsgCount(1);
            chatConversation.save();
        } else {
            Integer cnt = conversations.get(0).getMsgCount();

            new Update(MessageListHistory.class)
                    .set(MessageListHistory.BODYS + "=? , " +
                            MessageListHistory.DATE_TIMES + "=? , " +
                            MessageListHistory.MSG_COUNTS + "=?," +
                            MessageListHistory.MSG_TYPES + "=?" ,
                                    info.getInitInfo(),
                                    System.currentTimeMillis(),
                                    (cnt + 1) , type)
                    .where(MessageListHistory.MY_ACCOUNT + "=? and " + MessageListHistory.MY_FRIEND + "=?",mine , theOther)
                    .execute();
        }
    }

    /**
     * Returns all conversation rows of the account, newest DateTimes first; an account with no
     * rows gives an empty list.
     */
    public static List<MessageListHistory> loadConversations(String mine) {
        List<MessageListHistory> histories = new Select()
                .from(MessageListHistory.class)
                .where(MessageListHistory.MY_ACCOUNT + "=?",mine)
                .orderBy(MessageListHistory.DATE_TIMES + " desc").execute();
        return histories;
    }
}
