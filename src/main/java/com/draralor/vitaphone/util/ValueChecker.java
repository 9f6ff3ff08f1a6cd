/*
 * Checks that a value reaches a minimum, inclusive: isValid(5, 5) is true.
 */
package com.draralor.vitaphone.util;

public class ValueChecker {
    public static final int VALUE_ONE = 1;

    public static boolean isValid(int targer, int minSize) {
        if (targer >= minSize) {
            return true;
        }
        return false;
    }
}
