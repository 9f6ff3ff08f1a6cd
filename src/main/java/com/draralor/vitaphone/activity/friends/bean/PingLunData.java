/*
 * Groups one PingLunDataItem with a list of further PingLunDataItem entries. No invariant ties the
 * two fields together, and either may be null.
 */
package com.draralor.vitaphone.activity.friends.bean;

import java.util.List;

public class PingLunData {
    private PingLunDataItem mPingLunDataItem;
    private List<PingLunDataItem> mList;

    public PingLunDataItem getmPingLunDataItem() {
        return mPingLunDataItem;
    }

    public void setmPingLunDataItem(PingLunDataItem mPingLunDataItem) {
        this.mPingLunDataItem = mPingLunDataItem;
    }

    public List<PingLunDataItem> getList() {
        return mList;
    }

    public void setList(List<PingLunDataItem> mList) {
        this.mList = mList;
    }

    /**
     * Both fields start null, so callers must check before reading the item or iterating the list.
     */
    public PingLunData() {
        mPingLunDataItem = null;
        mList = null;
    }

    /**
     * Keeps the given list reference itself, so later changes to that list show through getList.
     */
    public PingLunData(PingLunDataItem dataItem, List<PingLunDataItem> list) {
        this.mPingLunDataItem = dataItem;
        this.mList = list;
    }
}
