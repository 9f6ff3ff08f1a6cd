/*
 * Wraps ActiveAndroid queries on MessageTable behind a lazily created single instance. Its methods
 * load messages by id or by account, save one message or a batch, and delete a single message.
 * loadAllMessages also keeps its last result in a field.
 */
package com.draralor.vitaphone.sync;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;
import com.draralor.vitaphone.activity.friends.bean.MessageTable;

import java.util.List;

public class MessageDao {
    public static String tag = "MessageDao";

    private static MessageDao instance;
    private List<MessageTable> messages;

    private MessageDao() {

    }

    public static MessageDao getInstance() {
        if (instance == null) {
            instance = new MessageDao();
        }
        return instance;
    }

    /**
     * Selects every row and also stores the list in the messages field, replacing the previous
     * result.
     */
    public List<MessageTable> loadAllMessages() {
        messages = new Select()
                .from(MessageTable.class)
                .execute();

        return messages;
    }

    public long saveMessage(MessageTable message) {
        return message.save();
    }

    public void saveMessages(List<MessageTable> messages) {
        // One transaction covers the whole batch: if any save throws, endTransaction runs without
        // setTransactionSuccessful and the batch is rolled back.
        ActiveAndroid.beginTransaction();
        try {
            for (MessageTable message : messages) {
                message.save();
            }
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    public void clearFlags() {
        new Update(MessageTable.class).set("Flags = ?", 0);
    }

    public void deleteMessage(long id) {
        MessageTable message = MessageTable.load(MessageTable.class, id);
        message.delete();

    }

    public List<MessageTable> loadMessageById(long id) {
        return new Select().from(MessageTable.class).where("id=?", id).execute();
    }
    public void deleteMessageIdTwo(){
        new Delete().from(MessageTable.class).where("id = ?", 2);
    }
    public List<MessageTable> loadRecentMessages(int limit, String account) {
        // Matches rows where Froms or Tos equals account, newest id first, so limit 20 returns the
        // 20 highest matching ids.
        return new Select().from(MessageTable.class).where("Froms=?", account).or("Tos=?", account).limit(limit).orderBy("id desc").execute();
    }

    private void queryMessagePage() {
        List<MessageTable> data = new Select()
                .from(MessageTable.class)
                .as("a")
                .where("id > 7")
                .limit(5)
                .offset(10)
                .execute();
    }
}
