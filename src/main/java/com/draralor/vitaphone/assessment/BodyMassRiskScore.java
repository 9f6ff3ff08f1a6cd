/*
 * Scores a second risk model from sex, age, pressure, a reserve pressure, smoking, an integral
 * value and BMI. calculateTotalScore adds six per-factor lookups and returns INVALID if any of
 * them does. calculateBmi produces the BMI input from height and weight. The other lookups turn a
 * score, a ratio or an age into a factor or a risk figure, clamping or returning -1 for inputs
 * outside their tables.
 */
package com.draralor.vitaphone.assessment;

public class BodyMassRiskScore {


    public static final int INVALID = -999;

    public static int calculateTotalScore(boolean isMale,
                                          int age,
                                          int reservePressure,
                                          boolean isSmoking,
                                          int integral,
                                          int pressure,
                                          float bmi) {
        // pressure feeds the band score and reservePressure feeds the 200 threshold. Example: a
        // woman aged 52 with pressure 145, BMI 26, reserve 210, smoking and integral 3 gets 3 + 2
        // + 1 + 1 + 1 + 2 = 10.
        int age_score = getAgeLevelScore(isMale, age);
        int pressure_grade_score = getPressureBandScore(isMale, pressure);

        int bmi_score = getBmiScore(bmi);
        int pressure_score = getThresholdScore(isMale, age, reservePressure);
        int smoking_score = getSmokingScore(isMale, isSmoking);
        int integral_score = getPositiveScore(isMale, integral);

        // Of the six lookups, only getBmiScore can give INVALID, and only when bmi is NaN.
        if (INVALID == age_score || INVALID == pressure_score
                || INVALID == smoking_score || INVALID == bmi_score
                || INVALID == integral_score || INVALID == pressure_grade_score) {
            return INVALID;
        }
        return age_score + pressure_grade_score
                + bmi_score
                + pressure_score
                + smoking_score
                + integral_score;
    }

    public static float calculateBmi(int heightCm, float weightKg) {
        // Height is converted from centimetres to metres, so 170 cm and 65 kg give 65 / 2.89 ≈
        // 22.5. A height of 0 divides by zero in float arithmetic, which gives Infinity, or NaN
        // when the weight is also 0.
        float heightM = heightCm / 100.0f;
        return weightKg / (heightM * heightM);
    }

    public static int getBmiScore(float bmi) {
        // A NaN bmi fails every comparison and falls through to INVALID; an Infinity bmi scores 2.
        if (bmi < 24) {
            return 0;
        } else if (bmi < 28) {
            return 1;
        } else if (bmi >= 28) {
            return 2;
        }
        return INVALID;
    }

    public static int getRatioScore(float ratio, float referenceRisk, float baselineRisk) {
        // Only ratio decides the result; NaN also lands in the middle band and scores 2.
        if (ratio >= 10) {
            return 3;
        } else if (ratio < 5) {
            return 1;
        } else {
            return 2;
        }
    }

    public static int getAgeLevelScore(boolean isMale, int age) {
        // isMale is not read. Every int, including negative ages, maps to a band from 0 to 15, so
        // INVALID is not returned.
        if (age <= 39) {
            return 0;
        } else if (age > 39 && age <= 44) {
            return 1;
        } else if (age > 44 && age <= 49) {
            return 2;
        } else if (age > 49 && age <= 54) {
            return 3;
        } else if (age > 54 && age <= 59) {
            return 4;
        } else if (age > 59 && age <= 65) {
            return 5;
        } else if (age > 65 && age <= 70) {
            return 6;
        } else if (age > 70 && age <= 75) {
            return 7;
        } else if (age > 75 && age <= 80) {
            return 8;
        } else if (age > 80 && age <= 85) {
            return 9;
        } else if (age > 85 && age <= 90) {
            return 10;
        } else if (age > 90 && age <= 95) {
            return 11;
        } else if (age > 95 && age <= 100) {
            return 12;
        } else if (age > 100 && age <= 105) {
            return 13;
        } else if (age > 105 && age <= 110) {
            return 14;
        } else if (age > 110) {
            return 15;
        }
        return INVALID;
    }

    public static int getThresholdScore(boolean isMale, int age, int pressure_reserve) {
        // Neither isMale nor age is read; a reserve of 200 or more scores 1.
        if (pressure_reserve < 200) {
            return 0;
        }
        return 1;
    }

    public static int getSmokingScore(boolean isMale, boolean isSmoking) {
        if (!isSmoking) {
            return 0;
        }
        return isMale ? 2 : 1;
    }

    public static int getPositiveScore(boolean isMale, int integral) {
        // Zero or a negative integral scores 0; any positive value scores the same, whatever its
        // size.
        if (integral <= 0) {
            return 0;
        }
        return isMale ? 1 : 2;
    }

    public static int getPressureBandScore(boolean isMale, int pressure_reserve) {
        // The only band that can score negative; from 160 up, men score higher than women.
        if (pressure_reserve < 120) {
            return -2;
        } else if (pressure_reserve <= 129) {
            return 0;
        } else if (pressure_reserve <= 139) {
            return 1;
        } else if (pressure_reserve <= 159) {
            return 2;
        } else if (pressure_reserve <= 179) {
            return isMale ? 5 : 3;
        } else if (pressure_reserve >= 180) {
            return isMale ? 8 : 4;
        }
        return INVALID;
    }


    public static float getWeightFactor(boolean isMale, int score) {
        // Scores at -2 and below clamp to the lowest band. Women stop rising at 21.7 from a score
        // of 13, while men go on to 52.6: a score of 15 gives 35.3 for a man and 21.7 for a woman.
        // Every int is covered, so -1 is not returned.
        if (score <= -2) {
            return isMale ? 0.3f : 0.1f;
        } else if (score <= -1) {
            return isMale ? 0.3f : 0.2f;
        } else if (score <= 0) {
            return isMale ? 0.5f : 0.2f;
        } else if (score <= 1) {
            return isMale ? 0.6f : 0.2f;
        } else if (score <= 2) {
            return isMale ? 0.5f : 0.3f;
        } else if (score <= 3) {
            return isMale ? 1.1f : 0.5f;
        } else if (score <= 4) {
            return 1.5f;
        } else if (score <= 5) {
            return 2.1f;
        } else if (score <= 6) {
            return 2.9f;
        } else if (score <= 7) {
            return 3.9f;
        } else if (score <= 8) {
            return 5.4f;
        } else if (score <= 9) {
            return 7.3f;
        } else if (score <= 10) {
            return 9.7f;
        } else if (score <= 11) {
            return 12.8f;
        } else if (score <= 12) {
            return 16.8f;
        } else if (score <= 13) {
            return 21.7f;
        } else if (score <= 14) {
            return isMale ? 27.7f : 21.7f;
        } else if (score <= 15) {
            return isMale ? 35.3f : 21.7f;
        } else if (score <= 16) {
            return isMale ? 44.3f : 21.7f;
        } else if (score >= 17) {
            return isMale ? 52.6f : 21.7f;
        }
        return -1;
    }


    public static float getBaselineRisk(boolean isMale, int age) {
        // Only ages 35 to 59 are covered; any other age returns -1, so a negative result marks an
        // age outside the table.
        if (age >= 35 && age <= 39) {
            return isMale ? 0.3f : 0.1f;
        } else if (age > 39 && age <= 44) {
            return isMale ? 0.4f : 0.1f;
        } else if (age > 44 && age <= 49) {
            return isMale ? 0.5f : 0.2f;
        } else if (age > 49 && age <= 54) {
            return isMale ? 0.7f : 0.3f;
        } else if (age > 54 && age <= 59) {
            return isMale ? 1.0f : 0.5f;
        }
        return -1;
    }

    /**
     * Same age bands and -1 result as getBaselineRisk.
     */
    public static float getReferenceRisk(boolean isMale, int age) {
        if (age >= 35 && age <= 39) {
            return isMale ? 1.0f : 0.3f;
        } else if (age > 39 && age <= 44) {
            return isMale ? 1.4f : 0.4f;
        } else if (age > 44 && age <= 49) {
            return isMale ? 1.9f : 0.5f;
        } else if (age > 49 && age <= 54) {
            return isMale ? 2.6f : 0.9f;
        } else if (age > 54 && age <= 59) {
            return isMale ? 3.6f : 1.4f;
        }
        return -1;
    }
}
