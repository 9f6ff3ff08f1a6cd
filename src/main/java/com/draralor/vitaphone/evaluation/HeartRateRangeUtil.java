/*
 * Maps a heart rate to a rank from 0 to 6 by fixed bounds.
 */
package com.draralor.vitaphone.evaluation;

/**
 * Heart-rate ranks for the report colours: 0 invalid, 1 very slow, 2 slow, 3 normal (60-100),
 * 4 slightly fast, 5 fast, 6 very fast.
 */
public class HeartRateRangeUtil {

    public static int getRank(int hr) {
        // Checks run in order, so each sees only rates past the previous bound: 40 is rank 2, 100
        // rank 3, 101 rank 4, 151 rank 6, 301 rank 0.
        if (hr < 20 || hr > 300) return 0;
        if (hr < 40) return 1;
        if (hr < 60) return 2;
        if (hr <= 100) return 3;
        if (hr <= 120) return 4;
        if (hr <= 150) return 5;
        return 6;
    }

    /** A valid rate outside 60-100. */
    public static boolean isHrAbnormal(int hr) {
        int rank = getRank(hr);
        // Invalid rates are not abnormal: 10 gives rank 0 and so false.
        return rank != 0 && rank != 3;
    }
}
