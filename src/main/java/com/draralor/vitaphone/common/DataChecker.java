/*
 * One stateless test that lets callers hide readings never taken instead of showing them; positive
 * infinity is greater than 0 and not NaN, so it passes as valid.
 */
package com.draralor.vitaphone.common;

/**
 * Checks a measured value before it is shown.
 */
public class DataChecker {

    /**
     * A value that was not measured (zero, negative or not a number) is invalid.
     */
    public static boolean isInvalid(float value) {
        return Float.isNaN(value) || value <= 0;
    }
}
