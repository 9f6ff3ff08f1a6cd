package com.draralor.vitaphone.evaluation;

public class BloodPressureClassifier {

    public static final int LEVEL_NORMAL = 0;

    public static final int LEVEL_ELEVATED = 1;

    public static final int LEVEL_WARNING = 2;

    public static final int LEVEL_HIGH = 3;

    public static final int LEVEL_CRITICAL = 4;


    /**
     * Returns false only when classify gives 2; every other level, 0 through 4, returns true.
     */
    public static boolean isAcceptable(int i, int i2) {
        return classify(i, i2) != 2;
    }

    // Grades a pair of readings against fixed upper bounds, returning a level from 0 to 4.
    public static int classify(int i, int i2) {
        // Tests run in order and both values must pass one test to get its level. For (85, 70), 70
        // exceeds 60, so the result is 2 from the next test.
        return i <= 10 && i2 <= 10 ? 0 : i <= 90 && i2 <= 60 ? 1 : i < 120 && i2 < 80 ? 2 : i <= 139 && i2 <= 89 ? 3 : 4;
    }
}
