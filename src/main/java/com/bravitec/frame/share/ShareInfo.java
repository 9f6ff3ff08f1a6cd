/*
 * Plain holder for one share request, read by ShareHelper.share: url becomes the web card's link,
 * title and description its text, and image, when not null, its thumbnail in place of the helper's
 * default.
 */
package com.bravitec.frame.share;

/**
 * 分享需要的参数
 */

public class ShareInfo {
    private String description;
    private String title;
    private String url; //分享显示的页面
    private String image;

    public ShareInfo() {
    }

    /**
     * Parameter order is description, title, image, url, unlike the field order; swapping the last
     * two strings still compiles.
     */
    public ShareInfo(String description, String title, String image, String url) {
        this.description = description;
        this.title = title;
        this.url = url;
        this.image = image;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
