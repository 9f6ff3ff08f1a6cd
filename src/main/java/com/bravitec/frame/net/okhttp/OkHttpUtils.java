/*
 * Keeps the application context, never the argument itself, so passing an Activity does not retain
 * it in a static field.
 */
package com.bravitec.frame.net.okhttp;

import android.content.Context;

/**
 * 保存应用 Context，供网络层取用
 */
public class OkHttpUtils {
    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }
}
