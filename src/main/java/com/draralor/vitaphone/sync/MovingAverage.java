/*
 * Smooths a stream of ints by averaging each new value with the four values pushed before it.
 */
package com.draralor.vitaphone.sync;

public class MovingAverage {

    /** 最近的4个数据点；push 返回它们与当前点的5点平均值 */
    private int[] window = new int[4];

    public int push(int i ) {
        // Integer division truncates, and the window starts as zeros: a first push of 10 returns
        // (0+0+0+0+10)/5 = 2.
        int v = (window[0] + window[1] + window[2] + window[3] + i) / 5;

        window[0] = window[1];
        window[1] = window[2];
        window[2] = window[3];
        window[3] = i;

        return v;
    }
}
