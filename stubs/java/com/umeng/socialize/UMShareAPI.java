// Stand-in for the Umeng SDK (com.umeng.socialize.UMShareAPI; not served by any registry). Umeng signs in and
// shares through the WeChat/QQ apps and Umeng's servers, which this build does not have. The
// stand-in answers like a device where that cannot complete: a sign-in reports onStart, then
// onError when the platform's app is not installed or its keys were never configured, and
// onCancel otherwise (the hand-off to the platform app does not come back).
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {
    private static UMShareAPI sInstance;
    private final Context mContext;
    private UMShareConfig mConfig = new UMShareConfig();

    private UMShareAPI(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized UMShareAPI get(Context context) {
        if (sInstance == null || sInstance.mContext != context.getApplicationContext()) {
            sInstance = new UMShareAPI(context);
        }
        return sInstance;
    }

    public void setShareConfig(UMShareConfig config) {
        mConfig = config;
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        try {
            activity.getPackageManager().getPackageInfo(platform.getPackageName(), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        if (listener == null) {
            return;
        }
        listener.onStart(platform);
        if (!isInstall(activity, platform)) {
            listener.onError(platform, 2, new Throwable(platform.getName() + " is not installed"));
        } else if (!PlatformConfig.configs.containsKey(platform)) {
            listener.onError(platform, 2, new Throwable(platform.getName() + " is not configured"));
        } else {
            listener.onCancel(platform, 2);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void release() {
    }
}
