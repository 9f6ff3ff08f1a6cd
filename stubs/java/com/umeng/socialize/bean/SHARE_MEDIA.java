// Stand-in for the Umeng SDK (com.umeng.socialize.bean.SHARE_MEDIA; not served by any registry): the social
// platforms, each with the name the SDK reports and the package of its app.
package com.umeng.socialize.bean;

/**
 * Lists only six platforms; the Umeng SDK's enum has many more.
 */
public enum SHARE_MEDIA {
    WEIXIN("wxsession", "com.tencent.mm"),
    WEIXIN_CIRCLE("wxtimeline", "com.tencent.mm"),
    WEIXIN_FAVORITE("wxfavorite", "com.tencent.mm"),
    QQ("qq", "com.tencent.mobileqq"),
    QZONE("qzone", "com.tencent.mobileqq"),
    SINA("sina", "com.sina.weibo");

    private final String mName;
    private final String mPackage;

    SHARE_MEDIA(String name, String pkg) {
        mName = name;
        mPackage = pkg;
    }

    public String getName() {
        return mName;
    }

    /** The package of the platform's own app. */
    public String getPackageName() {
        return mPackage;
    }

    @Override
    public String toString() {
        return mName;
    }
}
