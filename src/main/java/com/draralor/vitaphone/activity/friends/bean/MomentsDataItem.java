/*
 * Plain holder for one feed post: an avatar resource id, a nickname, a title string, the text and
 * a post time, with getters and setters and no other logic.
 */
package com.draralor.vitaphone.activity.friends.bean;

public class MomentsDataItem {
    // 头像 的retId
    private int contextImageResid;
    // 昵称
    private String userName;
    // 当前的图像或者
    private String titleContext;
    // 文本内容
    private String contextText;
    // 发布时间
    private long time;

    /**
     * Leaves all strings null and the image id and time at 0.
     */
    public MomentsDataItem() {

    }

    /**
     * Arguments map in order: ImageResid to contextImageResid, name to userName, titleImage to
     * titleContext, text to contextText, and time to time.
     */
    public MomentsDataItem(int ImageResid, String name, String titleImage, String text, long time) {
        this.contextImageResid = ImageResid;
        this.userName = name;
        this.titleContext = titleImage;
        this.contextText = text;
        this.time = time;
    }

    public int getContextImageResid() {
        return contextImageResid;
    }

    public void setContextImageResid(int contextImageResid) {
        this.contextImageResid = contextImageResid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getTitleContext() {
        return titleContext;
    }

    public void setTitleContext(String titleContext) {
        this.titleContext = titleContext;
    }

    public String getContextText() {
        return contextText;
    }

    public void setContextText(String contextText) {
        this.contextText = contextText;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

}
