/*
 * Checks by a linear scan whether an int appears in a fixed static array; the array is empty, so
 * every lookup returns false.
 */
package com.bravitec.frame.net.request;

/**
 * code集合.
 */
public class CodeList {

    private static final int codes[] = {};

    /**
     * 判断集合中是否包含指定 code
     */
    public static boolean contains(int code) {
        for (int i = 0; i < codes.length; i++) {
            if (code == codes[i]) {
                return true;
            }
        }
        return false;
    }
}
