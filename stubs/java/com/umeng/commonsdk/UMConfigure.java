// Stand-in for the Umeng SDK (com.umeng.commonsdk.UMConfigure; not served by any registry). Umeng is an
// online analytics/sign-in service: this stand-in only keeps the settings it is given.
package com.umeng.commonsdk;

import android.content.Context;

public final class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    public static final int DEVICE_TYPE_BOX = 2;

    private static String sAppkey;
    private static String sChannel;
    private static boolean sLogEnabled;

    private UMConfigure() {
    }

    /**
     * Keeps only key and channel; the Umeng SDK starts its services here.
     */
    public static void init(Context context, String appkey, String channel, int deviceType, String pushSecret) {
        sAppkey = appkey;
        sChannel = channel;
    }

    public static void setLogEnabled(boolean enabled) {
        sLogEnabled = enabled;
    }

    public static boolean isDebugLog() {
        return sLogEnabled;
    }
}
