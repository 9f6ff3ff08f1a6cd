/*
 * Holds one comment entry: a user icon drawable, the comment text, a name string, a time value and
 * an x,y position. The nested WeiZhi class is a separate mutable x,y pair with its own toString.
 * The class only stores these values and does not compute or check any of them.
 */
package com.draralor.vitaphone.activity.friends.bean;

import android.graphics.drawable.Drawable;

public class PingLunDataItem {
    private Drawable mUserIcon;
    private String mContextText;
    private String mNameRelation;
    private long mTime;
    /**
     * mPosx and mPosy are plain ints with no range check and default to 0.
     */
    private int mPosx;
    private int mPosy;

    public int getmPosx() {
        return mPosx;
    }

    public void setmPosx(int mPosx) {
        this.mPosx = mPosx;
    }

    public int getmPosy() {
        return mPosy;
    }

    public void setmPosy(int mPosy) {
        this.mPosy = mPosy;
    }

    /**
     * Strings start empty rather than null, so callers can read the text and name without a null
     * check. The icon is still null, though.
     */
    public PingLunDataItem() {
        mContextText = "";
        mNameRelation = "";
        mTime = 0;
        mUserIcon = null;
        mPosx = 0;
        mPosy = 0;
    }

    /**
     * Stores the arguments as given, with no null or range checks, so passing null strings undoes
     * the non-null defaults of the no-arg constructor.
     */
    public PingLunDataItem(Drawable icon, String ContextText, String NameRelation, long time, int mPosx,
            int mPosy) {
        this.mUserIcon = icon;
        this.mContextText = ContextText;
        this.mNameRelation = NameRelation;
        this.mTime = time;
        this.mPosx = mPosx;
        this.mPosy = mPosy;
    }

    public Drawable getmUserIcon() {
        return mUserIcon;
    }

    public void setmUserIcon(Drawable mUserIcon) {
        this.mUserIcon = mUserIcon;
    }

    public String getmContextText() {
        return mContextText;
    }

    public void setmContextText(String mContextText) {
        this.mContextText = mContextText;
    }

    public String getmNameRelation() {
        return mNameRelation;
    }

    public void setmNameRelation(String mNameRelation) {
        this.mNameRelation = mNameRelation;
    }

    public long getmTime() {
        return mTime;
    }

    public void setmTime(long mTime) {
        this.mTime = mTime;
    }

    /**
     * toString gives, for example, "WeiZhi [x=3, y=5]" for x 3 and y 5.
     */
    public static class WeiZhi {
        private int x;
        private int y;

        public WeiZhi(int x, int y) {
            this.x = x;
            this.y = y;
        }

        public int getX() {
            return x;
        }

        public void setX(int x) {
            this.x = x;
        }

        public int getY() {
            return y;
        }

        public void setY(int y) {
            this.y = y;
        }

        @Override
        public String toString() {
            return "WeiZhi [x=" + x + ", y=" + y + "]";
        }

    }

}
