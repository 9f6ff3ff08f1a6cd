/*
 * Pages through stored chat messages exchanged between two accounts, newest id first, pageSize
 * rows per call. offset grows by each page's size, and finished turns true once a page returns
 * fewer rows than pageSize; after that loadNextPage returns null. With pageSize 20 and 45 matching
 * rows, the calls return 20, 20 and 5 rows, and a fourth call returns null.
 */
package com.draralor.vitaphone.activity.friends.message;

import com.activeandroid.query.Select;
import com.draralor.vitaphone.activity.friends.bean.MessageHistoryTable;

import java.util.List;

public class MessageHistoryLoader implements MessageHistoryPager{

    private int offset = 0;
    private final int pageSize;
    private boolean finished;

    private String fromAccount = "";

    private String toAccount = "";

    /**
     * The recipient comes before the sender in the argument order.
     */
    public MessageHistoryLoader(int pageSize , String to , String from) {
        this.pageSize = pageSize;
        this.offset = 0;

        fromAccount = from;

        toAccount = to;
    }

    @Override
    public boolean isFinished() {
        return finished;
    }

    @Override
    public List<MessageHistoryTable> loadFirstPage() {
        // SQL binds AND tighter than OR, so the condition matches rows sent in either direction
        // between the two accounts. This query uses no offset, yet its row count is still added to
        // offset.
        List<MessageHistoryTable> histories = new Select()
                .from(MessageHistoryTable.class)
                .where("Froms=?",fromAccount)
                .and("Tos=?",toAccount)
                .or("Froms=?",toAccount)
                .and("Tos=?",fromAccount)
                .limit(pageSize)
                .orderBy("id desc").execute();
        int size = histories.size();
        offset += histories.size();
        if (size < pageSize) {
            finished = true;
        } else {
            finished = false;
        }
        return histories;
    }

    @Override
    public List<MessageHistoryTable> loadNextPage() {
        if (finished) {
            return null;
        }
        List<MessageHistoryTable> histories = new Select()
                .from(MessageHistoryTable.class)
                .where("Froms=?",fromAccount)
                .and("Tos=?",toAccount)
                .or("Froms=?",toAccount)
                .and("Tos=?",fromAccount)
                .limit(pageSize)
                .offset(offset)
                .orderBy("id desc").execute();
        int size = histories.size();
        offset += histories.size();
        if (size < pageSize) {
            finished = true;
        } else {
            finished = false;
        }
        return histories;
    }
}
