// Stand-in for the Umeng SDK (com.umeng.socialize.UMShareAPI; not served by any registry). Umeng signs in and
// shares through the WeChat/QQ apps and Umeng's servers, which this build does not have. The
// stand-in answers like a device: a sign-in reports onStart, then onError when the platform's
// app is not installed or its keys were never configured; otherwise it hands off to the platform
// app (an activity of its package, for a result) and, when the activity forwards that result to
// onActivityResult, reports onComplete with the result's extras (the user's profile), or onCancel.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
    private static UMShareAPI sInstance;
    private final Context mContext;
    private UMShareConfig mConfig = new UMShareConfig();
    /** The hand-off to the platform app's sign-in page and the listener waiting for its answer. */
    static final String ACTION_AUTH = "com.umeng.socialize.AUTH";
    static final int REQUEST_AUTH = 0x5a17;
    private UMAuthListener pending;
    private SHARE_MEDIA pendingPlatform;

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
            listener.onError(platform, 2, new Throwable("2008: " + platform.getName() + " is not installed"));
        } else if (!PlatformConfig.configs.containsKey(platform)) {
            listener.onError(platform, 2, new Throwable(platform.getName() + " is not configured"));
        } else {
            pending = listener;
            pendingPlatform = platform;
            activity.startActivityForResult(new Intent(ACTION_AUTH).setPackage(platform.getPackageName()), REQUEST_AUTH);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_AUTH || pending == null) {
            return;
        }
        UMAuthListener listener = pending;
        pending = null;
        if (resultCode != Activity.RESULT_OK || data == null || data.getExtras() == null) {
            listener.onCancel(pendingPlatform, 2);
            return;
        }
        // Each extra becomes its String.valueOf text; the Umeng SDK fills this map from the
        // platform's profile answer instead.
        Map<String, String> profile = new HashMap<>();
        for (String key : data.getExtras().keySet()) {
            profile.put(key, String.valueOf(data.getExtras().get(key)));
        }
        listener.onComplete(pendingPlatform, 2, profile);
    }

    public void release() {
    }
}
