/*
 * Checks the shape of an 18-character id number and rebuilds its check character from the first 17
 * digits.
 */
package com.bravitec.frame.util;

/**
 * 18 位身份证号校验
 */
public class SsnUtils {
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    /**
     * 返回前 17 位加正确校验码的号码；号码不是 17 位数字加一位时返回空串
     */
    public static String getValidSsn(String ssn) {
        if (ssn == null || !ssn.matches("^[0-9]{17}[0-9Xx]$")) {
            return "";
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (ssn.charAt(i) - '0') * WEIGHTS[i];
        }
        // The weighted sum mod 11 picks the check character, and the input's own last character is
        // ignored. Seventeen 1s sum to 100, 100 % 11 is 1, so the result ends in '0'.
        return ssn.substring(0, 17) + CHECK_CODES[sum % 11];
    }
}
