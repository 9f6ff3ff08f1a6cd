// Stand-in for the reference-cuff SDK's MeasurementResult: one finished cuff reading.
package com.draralor.vitaphone.device.iknetbluetoothlibrary;

public class MeasurementResult {

    private final int checkShrink;
    private final int checkDiastole;
    private final int pulse;

    public MeasurementResult(int checkShrink, int checkDiastole, int pulse) {
        this.checkShrink = checkShrink;
        this.checkDiastole = checkDiastole;
        this.pulse = pulse;
    }

    /** Systolic pressure, mmHg. */
    public int getCheckShrink() {
        return checkShrink;
    }

    /** Diastolic pressure, mmHg. */
    public int getCheckDiastole() {
        return checkDiastole;
    }

    public int getPulse() {
        return pulse;
    }
}
