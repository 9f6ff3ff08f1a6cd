/*
 * Shuts down the shared ThreadUtils pool on exit; a later ThreadUtils.execute builds a new one.
 */
package com.bravitec.frame.util;

/**
 * 应用级工具
 */
public class AppUtils {

    /**
     * 退出应用时停止框架的后台线程池
     */
    public static void onExit() {
        ThreadUtils.shutdown();
    }
}
