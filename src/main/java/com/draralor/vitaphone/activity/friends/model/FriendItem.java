/*
 * Holds one friend entry for a list, with a selection flag, and provides static helpers to copy an
 * entry's fields and to find an entry by user name.
 */
package com.draralor.vitaphone.activity.friends.model;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import java.util.List;

public class FriendItem {
    private String userName;
    private Drawable icon;
    private String relation;
    private int rightId;
    private String address;
    private long updateTime;
    private String fullName;
    public void setUserName(String id)
    {
        userName = id;
    }

    public String getUserName()
    {
        return  userName;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public String getRelation() {
        return relation;
    }

    public int getRightId()
    {
        return this.rightId;
    }
    public void setRightId(int rightId)
    {
        this.rightId = rightId;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Selection state, false until set; copyFields carries it over to the target.
     */
    private boolean selected;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Copies every field except icon, which the target keeps. Both arguments must be non-null.
     */
    public static void copyFields(FriendItem from ,FriendItem to)
    {
        to.setAddress(from.getAddress());
        to.setRelation(from.getRelation());
        to.setRightId(from.getRightId());
        to.setFullName(from.getFullName());
        to.setSelected(from.isSelected());
        to.setUpdateTime(from.getUpdateTime());
        to.setUserName(from.getUserName());
    }

    /**
     * Scans the list in order and returns the first entry whose user name equals key. Returns null
     * when the list is null or empty or nothing matches. TextUtils.equals treats two nulls as
     * equal, so a null key matches an entry that has no user name.
     */
    public static  FriendItem findByUserName(String key,List<FriendItem> friendItems)
    {
        FriendItem result = null;
        if(friendItems == null || friendItems.size() == 0)
        {
            return  null;
        }

        for(FriendItem friend:friendItems)
        {
            if(TextUtils.equals(friend.getUserName(),key))
            {
                result = friend;
                break;
            }
        }

        return  result;
    }
}
