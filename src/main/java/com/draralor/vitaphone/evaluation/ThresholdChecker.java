/*
 * Reports whether a value is at most 95: 95 passes and 96 fails.
 */
package com.draralor.vitaphone.evaluation;

public class ThresholdChecker {

    public static boolean isWithinLimit(int i) {
        return i <= 95;
    }
}
