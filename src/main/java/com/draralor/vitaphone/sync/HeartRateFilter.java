/*
 * Smooths heart-rate readings. A value at or below 20, or at or above 300, is replaced by the last
 * returned value, which is 0 at first, up to six times in a row. The seventh such value in a row
 * is passed through and resets the count.
 */
package com.draralor.vitaphone.sync;

/**
 * 心率数据过滤器
 *
 */
public class HeartRateFilter {
    private static final int MAX_REPEAT = 6; //最大重复允许次数
    private int lastValue = 0;
    private int repeatCount = 0;

    public int filter(int value) {
        if (value <= 20 || value >= 300) {
            if (repeatCount < MAX_REPEAT) {
                ++repeatCount;
                return lastValue;
            } else {
                repeatCount = 0;
                lastValue = value;
                return value;
            }
        } else {
            repeatCount = 0;
            lastValue = value;
            return value;
        }
    }

}
