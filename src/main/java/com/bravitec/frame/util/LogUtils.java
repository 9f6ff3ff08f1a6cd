/*
 * Forwards each level to android.util.Log, gated by the public static enabled flag. The flag is
 * read on every call, so changing it takes effect at once.
 */
package com.bravitec.frame.util;

import android.util.Log;

/**
 * 日志工具，enabled 为 false 时不输出
 */
public class LogUtils {
    public static boolean enabled = true;

    public static void verbose(String tag, Object msg) {
        // String.valueOf turns a null msg into the text "null" instead of failing.
        if (enabled) Log.v(tag, String.valueOf(msg));
    }

    public static void debug(String tag, Object msg) {
        if (enabled) Log.d(tag, String.valueOf(msg));
    }

    public static void info(String tag, Object msg) {
        if (enabled) Log.i(tag, String.valueOf(msg));
    }

    public static void info(String tag, Object msg, Throwable tr) {
        // The Throwable overloads pass tr on, so the log line carries its stack trace.
        if (enabled) Log.i(tag, String.valueOf(msg), tr);
    }

    public static void warn(String tag, Object msg) {
        if (enabled) Log.w(tag, String.valueOf(msg));
    }

    public static void error(String tag, Object msg) {
        if (enabled) Log.e(tag, String.valueOf(msg));
    }

    public static void error(String tag, Object msg, Throwable tr) {
        if (enabled) Log.e(tag, String.valueOf(msg), tr);
    }
}
