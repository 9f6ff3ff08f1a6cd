/*
 * One eagerly created instance, shared by every caller, holds the calibration bean and the step
 * code. Nothing resets them, so values stay until overwritten; before the first set they are null
 * and 0.
 */
package com.draralor.vitaphone.sync;

import com.draralor.vitaphone.bean.ChangeCaliValueBean;

/**
 * Holds, for the measurement in progress, the calibration values collected so far and the step
 * code of the path taken: 1 single, 3 auto-calibrate, 7/9 dynamic, 8 resume monitoring.
 */
public class CaliValueManager {

    private static final CaliValueManager INSTANCE = new CaliValueManager();

    private ChangeCaliValueBean caliValue;
    private int caliType;

    public static CaliValueManager getInstance() {
        return INSTANCE;
    }

    public ChangeCaliValueBean getCaliValue() {
        return caliValue;
    }

    public void setCaliValue(ChangeCaliValueBean caliValue) {
        this.caliValue = caliValue;
    }

    public int getCaliType() {
        return caliType;
    }

    public void setCaliType(int caliType) {
        this.caliType = caliType;
    }
}
