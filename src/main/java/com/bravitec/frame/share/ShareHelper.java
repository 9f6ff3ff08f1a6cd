/*
 * Opens a share panel for a web link through the social share SDK. The constructor stores the
 * activity and a fallback thumbnail, sets the SDK's app store jump flag, finds which share targets
 * are installed and, unless told to skip, registers platform keys. share builds a web card from a
 * ShareInfo, using the fallback thumbnail when it has no image. It then opens the panel listing
 * only installed targets and returns false when there are none. The listener reports failure and
 * cancellation as toasts.
 */
package com.bravitec.frame.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.bravitec.frame.R;
import com.bravitec.frame.util.LogUtils;
import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;

public class ShareHelper {
    private Bitmap thumbnail;
    /**
     * Snapshot from construction; share uses it only to decide whether to open the panel.
     */
    private ArrayList<SHARE_MEDIA> installedPlatforms;
    public final static String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";


    Activity activity;
    private boolean skipConfig;

    public ShareHelper(Activity activity, Bitmap thumbnail, Boolean skipConfig) {
        this.activity = activity;
        this.thumbnail = thumbnail;
        // skipConfig must not be null; unboxing it into the boolean field throws on null.
        this.skipConfig = skipConfig;
        Config.isJumptoAppStore = true; //测试友盟分享的内容，走跳转链接
        // Must follow the assignment of activity, since the lookup runs against it.
        installedPlatforms = getInstalledPlatforms();
        configPlatforms(skipConfig);
    }

    /**
     * 配置第三方平台的appkeys
     */
    public static void configPlatforms(Boolean skipConfig) {
        if (!skipConfig) {
            PlatformConfig.setWeixin(WECHAT_APP_ID, "YOUR_WECHAT_APP_SECRET"); //第二个参数为微信开放平台中 微信登录 中的APPSecret
            PlatformConfig.setSinaWeibo("YOUR_WEIBO_APP_KEY", "YOUR_WEIBO_APP_SECRET", "https://api.weibo.com/oauth2/default.html");
            PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        }
    }

    /**
     * 获取所有安装了的分享用的第三方应用
     */
    public ArrayList<SHARE_MEDIA> getInstalledPlatforms() {
        // Only WeChat is checked; when it is installed, both the chat and moments targets are
        // added. An exception from the lookup is printed and the list built so far, possibly
        // empty, is returned.
        ArrayList<SHARE_MEDIA> installedPlatforms = new ArrayList<>();
        try {
            if (UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.WEIXIN)) {
                installedPlatforms.add(SHARE_MEDIA.WEIXIN);//微信会话
                installedPlatforms.add(SHARE_MEDIA.WEIXIN_CIRCLE);//微信朋友圈
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return installedPlatforms;
    }

    /**
     * 分享方法
     */
    public boolean share(ShareInfo shareInfo) {
        // Returns false without showing anything when the constructor found no installed target.
        if (installedPlatforms != null && installedPlatforms.size() > 0) {

            //图片
            com.umeng.socialize.media.UMImage image;
            // A null image in shareInfo falls back to the thumbnail given to the constructor.
            if (shareInfo.getImage() == null) {
                image = new com.umeng.socialize.media.UMImage(activity, thumbnail);
            } else {
                image = new com.umeng.socialize.media.UMImage(activity, shareInfo.getImage());
            }

            //链接（点击分享信息后跳转的url）
            UMWeb web = new UMWeb(shareInfo.getUrl());
            web.setThumb(image);
            web.setTitle(shareInfo.getTitle());//标题
            web.setDescription(shareInfo.getDescription());//描述

            //配置文件
            UMShareConfig config = new UMShareConfig();
            config.isNeedAuthOnGetUserInfo(false);
            config.isOpenShareEditActivity(true); //开启编辑页
            config.setSinaAuthType(1);
            config.setFacebookAuthType(1);
            config.setShareToLinkedInFriendScope(0);
            // Rechecks installation at share time, so the panel lists what is installed now rather
            // than at construction.
            ArrayList<SHARE_MEDIA> installedPlatforms=getInstalledPlatforms();
            // toArray with a zero-length array returns a new array sized exactly to the list.
            SHARE_MEDIA[] platforms = installedPlatforms.toArray(new SHARE_MEDIA[0]);

            //分享
            new ShareAction(activity).withMedia(web)
                    .setDisplayList(platforms)
                    .setCallback(shareListener)
                    .open();
            // true means the panel was opened, not that sharing succeeded; outcomes arrive through
            // shareListener.
            return true;
        }
        return false;
    }

    /**
     * Field initializers run before the constructor body, so the listener exists before share
     * passes it on; it reads activity at callback time.
     */
    private UMShareListener shareListener = new UMShareListener() {
        /**
         * @descrption 分享开始的回调
         * @param platform 平台类型
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        /**
         * @descrption 分享成功的回调
         * @param platform 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {
            LogUtils.debug("test", "platform" + platform);


            if (platform.name().equals("WEIXIN_FAVORITE")) {//微信收藏

            } else {

            }
        }

        /**
         * @descrption 分享失败的回调
         * @param platform 平台类型
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // Message is the platform's enum name followed directly by the localized failure text.
            Toast.makeText(activity, platform + activity.getString(R.string.share_failed), Toast.LENGTH_SHORT).show();
            // t may be null; only a non-null cause is logged.
            if (t != null) {
                LogUtils.debug("test", "throw:" + t.getMessage());
            }
        }

        /**
         * @descrption 分享取消的回调
         * @param platform 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            // Same format as the failure toast, with the localized cancel text.
            Toast.makeText(activity, platform + activity.getString(R.string.share_is_canceled), Toast.LENGTH_SHORT).show();

        }
    };
}
