/*
 * Declares the native HRV library calls and maps an integer score onto three fatigue levels and
 * localized texts. hasFatigue and getFatigueDescription both go through getFatigueLevel, so its
 * thresholds decide all three results.
 */
package com.draralor.jni;

import android.content.Context;

import com.draralor.vitah1.R;

public class HRVJni {

    /**
     * These are the first two values getFatigueLevel returns; its third value is
     * RESULT_VERY_TIRED, which equals 2.
     */
    public static final int LEVEL_LIGHT = 0;
    public static final int LEVEL_TIRED = 1;

    public static final int RESULT_LIGHT = 0;
    public static final int RESULT_TIRED = 1;
    public static final int RESULT_VERY_TIRED = 2;

    static {
        System.loadLibrary("hrv");
    }

    public native static void stopHrv();

    public native static int putIoData(byte[] data, int length);

    public native static int hrvProcForECG(int noOff);

    public native static int hrvProcForPulse(int noOff);

    /**
     * hrv算法初始化
     */
    public native static void hrvInitArthm(int mode);

    public native static int getHRSatuResult(int[] data);

    public native static int getHRVTimerPm(int[] fatx, int dataLength);

    public native static int getHRVFreqPm(float[] zltai, int dataLength);

    public native static int getHRVResult(int id);

    /**
     * True for any score of 33 or more.
     */
    public static boolean hasFatigue(int result) {
        return getFatigueLevel(result) != LEVEL_LIGHT;
    }

    public static String getFatigueDescription(Context context, int result) {
        String string = "";
        int fatigueLevel = getFatigueLevel(result);
        if (fatigueLevel == LEVEL_LIGHT) {
            // Any level other than 0 or 1 falls to the very-tired text, so a new level would show
            // that string.
            string = context.getString(R.string.public_light);
        } else if (fatigueLevel == LEVEL_TIRED) {
            string = context.getString(R.string.public_light_tired);
        } else {
            string = context.getString(R.string.public_very_tired);
        }
        return string;
    }

    /**
     * 0=轻度，1=中度，2=重度
     */
    public static int getFatigueLevel(int result) {
        // The bands are half-open: 32 is light, 33 to 65 is tired, and 66 and above is very tired;
        // negative scores count as light.
        if (result < 33) {
            return LEVEL_LIGHT;
        } else if (result < 66) {
            return LEVEL_TIRED;
        } else {
            return RESULT_VERY_TIRED;
        }
    }
}
