// Stand-in for the Umeng SDK (com.umeng.socialize.ShareAction; not served by any registry). Sharing needs the
// platform apps and Umeng's servers; open() reports onStart, then onError for a platform whose
// app is not installed and onCancel otherwise, for the first platform of the display list.
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private final Activity mActivity;
    private UMWeb mWeb;
    private SHARE_MEDIA[] mDisplayList = new SHARE_MEDIA[0];
    private UMShareListener mListener;

    public ShareAction(Activity activity) {
        mActivity = activity;
    }

    public ShareAction withMedia(UMWeb web) {
        mWeb = web;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        mDisplayList = list;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        mListener = listener;
        return this;
    }

    /**
     * Ignores the media and never calls onResult; the Umeng SDK's open() shows a share board for
     * the display list.
     */
    public void open() {
        if (mListener == null || mDisplayList.length == 0) {
            return;
        }
        SHARE_MEDIA platform = mDisplayList[0];
        mListener.onStart(platform);
        if (!UMShareAPI.get(mActivity).isInstall(mActivity, platform)) {
            mListener.onError(platform, new Throwable(platform.getName() + " is not installed"));
        } else {
            mListener.onCancel(platform);
        }
    }
}
