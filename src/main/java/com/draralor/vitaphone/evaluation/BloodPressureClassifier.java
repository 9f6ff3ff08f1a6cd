package com.draralor.vitaphone.evaluation;

public class BloodPressureClassifier {

    public static final int LEVEL_NONE = 0;

    public static final int LEVEL_LOW = 1;

    public static final int LEVEL_NORMAL = 2;

    public static final int LEVEL_NORMAL_HIGH = 3;

    public static final int LEVEL_HIGH = 4;


    /**
     * Returns false only when classify gives LEVEL_NORMAL; every other level, 0 through 4, returns true.
     */
    public static boolean isAbnormal(int sys, int dia) {
        return classify(sys, dia) != LEVEL_NORMAL;
    }

    // Grades a pair of readings against fixed upper bounds, returning a level from 0 to 4.
    public static int classify(int sys, int dia) {
        // Tests run in order and both values must pass one test to get its level. For (85, 70), 70
        // exceeds 60, so the result is 2 from the next test.
        return sys <= 10 && dia <= 10 ? LEVEL_NONE : sys <= 90 && dia <= 60 ? LEVEL_LOW : sys < 120 && dia < 80 ? LEVEL_NORMAL : sys <= 139 && dia <= 89 ? LEVEL_NORMAL_HIGH : LEVEL_HIGH;
    }
}
