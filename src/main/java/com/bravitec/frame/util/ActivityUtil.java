/*
 * Locks one activity to portrait through its requested orientation; it has to be called for each
 * activity that should stay upright.
 */
package com.bravitec.frame.util;

import android.app.Activity;
import android.content.pm.ActivityInfo;

/**
 * Activity 初始化
 */
public class ActivityUtil {

    /**
     * 界面固定为竖屏
     */
    public static void initActivity(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
}
