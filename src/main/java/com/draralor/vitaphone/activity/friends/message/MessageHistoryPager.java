/*
 * Contract for paging message history: load a first page, then load more pages until isFinished
 * reports true.
 */
package com.draralor.vitaphone.activity.friends.message;

import com.draralor.vitaphone.activity.friends.bean.MessageHistoryTable;

import java.util.List;

public interface MessageHistoryPager {
    public boolean isFinished();
    public List<MessageHistoryTable> loadFirstPage();
    public List<MessageHistoryTable> loadNextPage();
}
