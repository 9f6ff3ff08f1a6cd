// Stand-in for the Umeng SDK (com.umeng.socialize.UMShareConfig; not served by any registry): share and sign-in
// options.
package com.umeng.socialize;

public class UMShareConfig {
    public static final int AUTH_TYPE_SSO = 1;
    public static final int AUTH_TYPE_WEBVIEW = 2;

    boolean needAuthOnGetUserInfo;
    boolean openShareEditActivity;
    int sinaAuthType = AUTH_TYPE_SSO;
    int facebookAuthType = AUTH_TYPE_SSO;
    int linkedInFriendScope;

    public UMShareConfig isNeedAuthOnGetUserInfo(boolean need) {
        needAuthOnGetUserInfo = need;
        return this;
    }

    public UMShareConfig isOpenShareEditActivity(boolean open) {
        openShareEditActivity = open;
        return this;
    }

    public UMShareConfig setSinaAuthType(int type) {
        sinaAuthType = type;
        return this;
    }

    public UMShareConfig setFacebookAuthType(int type) {
        facebookAuthType = type;
        return this;
    }

    public UMShareConfig setShareToLinkedInFriendScope(int scope) {
        linkedInFriendScope = scope;
        return this;
    }
}
