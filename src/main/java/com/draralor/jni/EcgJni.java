/*
 * Wraps a native display filter for ECG samples and adds a Java heart-rate classifier.
 * initDispFilter sends a zero sample with clear set to 1, and dispFilter passes each sample with
 * clear set to 0.
 */
package com.draralor.jni;

public class EcgJni {

    public static final int MODE_OFF = 0;
    public static final int MODE_ON = 1;

    public static final int MODE_LEVEL_2 = 2;

    public static final int MODE_LEVEL_3 = 3;

    static {
        System.loadLibrary("Filter");
    }
    public static void initDispFilter() {
        Disp_Filter(0, 1);
    }
    public static int dispFilter(int data) {
       return Disp_Filter(data, 0);
    }



    public static native int Disp_Filter(int data, int clear);


    /**
     * 心率分级
     */
    public static int classifyHeartRate(int heartRate, boolean isAbnormal) {
        // The range checks run first, so isAbnormal only matters from 60 to 100 inclusive; 55
        // gives 3 whatever the flag.
        if (heartRate < 60) {
            return 3;
        } else if (heartRate > 100) {
            return 2;
        } else {
            if (isAbnormal) {
                return 0;
            } else {
                return 1;
            }
        }
    }


}
