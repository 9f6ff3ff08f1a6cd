/*
 * Holds a shared intent action string for app broadcasts.
 */
package com.draralor.vitaphone.receiver;

/**
 * 类描述: 注册广播参数
 */

public class ActionConstants {
    public static final String ACTION_MAIN_CONVERSION = "action.mainconversion";

}
