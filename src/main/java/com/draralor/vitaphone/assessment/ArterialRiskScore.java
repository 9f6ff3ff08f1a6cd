/*
 * Scores arterial cardiovascular risk from sex, age, a reserve pressure, smoking, an integral
 * value, systolic pressure and medication use. calculateTotalScore calls five per-factor lookups
 * and adds up their points. Each lookup is a chain of band checks that returns a fixed point
 * value, or INVALID when its input is outside the bands it covers. One INVALID factor makes the
 * whole total INVALID. getIndexScore and getLevelScore are separate lookups that the total does
 * not call.
 */
package com.draralor.vitaphone.assessment;

public class ArterialRiskScore {
	/**
	 * Sentinel for an input outside a table; real totals stay between -10 and 46, so it cannot be
	 * mistaken for a sum.
	 */
	public static final int INVALID = -999;

	public static int calculateTotalScore(boolean isMale,
										  int age,
										  int reservePressure,
										  boolean isSmoking,
										  int integral,
										  int systolic,
										  boolean isTakeMedication) {
		// Example: a male aged 50 with reserve 200, non-smoker, integral 45, systolic 135 and no
		// medication gets 6 + 3 + 0 + 1 + 2 = 12.
		int age_score = getAgeScore(isMale, age);
		int reserve_pressure_score = getPressureScore(isMale, age, reservePressure);
		int smoking_score = getFlagScore(isMale, age, isSmoking);
		int integral_score = getRangeScore(integral);
		int pressure_score = getPressureLevelScore(isMale, systolic, isTakeMedication);

		// All five lookups run before this check; any age under 20 or over 79 ends here, because
		// getAgeScore has no band for it.
		if (INVALID == age_score || INVALID == reserve_pressure_score
				|| INVALID == smoking_score || INVALID == integral_score
				|| INVALID == pressure_score) {
			return INVALID;
		}
		return age_score + reserve_pressure_score + smoking_score + integral_score + pressure_score;
	}

	public static int getRangeScore(int integral) {
		// Every int falls into one of the four branches, so INVALID is not returned here; a higher
		// integral lowers the score.
		if (integral >= 60) {
			return -1;
		} else if (integral > 49 && integral <= 59) {
			return 0;
		} else if (integral >= 40 && integral <= 49) {
			return 1;
		} else if (integral < 40) {
			return 2;
		}
		return INVALID;
	}

	public static int getAgeScore(boolean isMale, int age) {
		// Women score less negative below 40 and higher from 65 on.
		if (age >= 20 && age <= 34) {
			return isMale ? -9 : -7;
		} else if (age > 34 && age <= 39) {
			return isMale ? -4 : -3;
		} else if (age > 39 && age <= 44) {
			return isMale ? 0 : 0;
		} else if (age > 44 && age <= 49) {
			return isMale ? 3 : 3;
		} else if (age > 49 && age <= 54) {
			return isMale ? 6 : 6;
		} else if (age > 54 && age <= 59) {
			return isMale ? 8 : 8;
		} else if (age > 59 && age <= 64) {
			return isMale ? 10 : 10;
		} else if (age > 64 && age <= 69) {
			return isMale ? 11 : 12;
		} else if (age >= 69 && age <= 74) {
			return isMale ? 12 : 14;
		} else if (age > 74 && age <= 79) {
			return isMale ? 13 : 16;
		}
		return INVALID;
	}

	public static int getPressureScore(boolean isMale, int age, int reserve_pressure) {
		// A reserve below 160 scores 0 before age is checked, so it stays valid even at ages the
		// other bands reject.
		if (reserve_pressure < 160) {
			return 0;
		} else if (age >= 20 && age <= 39) {
			if (reserve_pressure < 199) {
				return isMale ? 4 : 4;
			} else if (reserve_pressure < 239) {
				return isMale ? 7 : 8;
			} else if (reserve_pressure < 279) {
				return isMale ? 9 : 11;
			} else {
				return isMale ? 11 : 13;
			}
		} else if (age > 39 && age <= 49) {
			if (reserve_pressure < 199) {
				return isMale ? 3 : 3;
			} else if (reserve_pressure < 239) {
				return isMale ? 5 : 6;
			} else if (reserve_pressure < 279) {
				return isMale ? 6 : 8;
			} else {
				return isMale ? 8 : 10;
			}
		} else if (age > 49 && age <= 59) {
			if (reserve_pressure < 199) {
				return isMale ? 2 : 2;
			} else if (reserve_pressure < 239) {
				return isMale ? 3 : 4;
			} else if (reserve_pressure < 279) {
				return isMale ? 4 : 5;
			} else {
				return isMale ? 5 : 7;
			}
		} else if (age > 59 && age <= 69) {
			if (reserve_pressure < 199) {
				return isMale ? 1 : 1;
			} else if (reserve_pressure < 239) {
				return isMale ? 1 : 2;
			} else if (reserve_pressure < 279) {
				return isMale ? 2 : 3;
			} else {
				return isMale ? 3 : 4;
			}
		} else if (age > 69 && age <= 79) {
			if (reserve_pressure < 199) {
				return isMale ? 0 : 1;
			} else if (reserve_pressure < 239) {
				return isMale ? 0 : 1;
			} else if (reserve_pressure < 279) {
				return isMale ? 1 : 2;
			} else {
				return isMale ? 1 : 2;
			}
		}
		return INVALID;
	}

	public static int getFlagScore(boolean isMale, int age, boolean isSmoking) {
		// A non-smoker scores 0 at any age; a smoker must be 20 to 79 or gets INVALID.
		if (!isSmoking) {
			return 0;
		} else if (age >= 20 && age <= 39) {
			return isMale ? 8 : 9;
		} else if (age > 39 && age <= 49) {
			return isMale ? 5 : 7;
		} else if (age > 49 && age <= 59) {
			return isMale ? 3 : 4;
		} else if (age > 59 && age <= 69) {
			return isMale ? 1 : 2;
		} else if (age > 69 && age <= 79) {
			return 1;
		}
		return INVALID;
	}

	public static int getIndexScore(int ai) {
		if (ai > 20) {
			return 3;
		} else if (ai < 10) {
			return 1;
		}
		return 2;
	}

	public static int getLevelScore(boolean isMale, int systolic) {
		// Female thresholds sit 8 above the male ones, so male 7 matches female 15. Both sexes get
		// the same points up to male 11 / female 19 (8 points), after which women score one or two
		// more.
		if ((isMale ? (systolic < 0) : (systolic < 9))) {
			return 0;
		} else if ((isMale ? (systolic <= 4) : (systolic <= 12))) {
			return 1;
		} else if ((isMale ? (systolic <= 6) : (systolic <= 14))) {
			return 2;
		} else if ((isMale ? (systolic == 7) : (systolic == 15))) {
			return 3;
		} else if ((isMale ? (systolic == 8) : (systolic == 16))) {
			return 4;
		} else if ((isMale ? (systolic == 9) : (systolic == 17))) {
			return 5;
		} else if ((isMale ? (systolic == 10) : (systolic == 18))) {
			return 6;
		} else if ((isMale ? (systolic == 11) : (systolic == 19))) {
			return 8;
		} else if ((isMale ? (systolic == 12) : (systolic == 20))) {
			return isMale ? 10 : 11;
		} else if ((isMale ? (systolic == 13) : (systolic == 21))) {
			return isMale ? 12 : 14;
		} else if ((isMale ? (systolic == 14) : (systolic == 22))) {
			return isMale ? 16 : 17;
		} else if ((isMale ? (systolic == 15) : (systolic == 23))) {
			return isMale ? 20 : 22;
		} else if ((isMale ? (systolic == 16) : (systolic == 24))) {
			return isMale ? 25 : 27;
		}
		// Any value above the table, male 17 or female 25 and up, scores 30.
		return 30;
	}

	public static int getPressureLevelScore(boolean isMale, int systolic, boolean isTakeMedication) {

		// Every systolic falls into one of the bands, so INVALID is not returned here. Medication
		// lowers the points in each band: a woman at 150 scores 5 untreated and 3 treated.
		if (systolic < 120) {
			return 0;
		} else if (systolic <= 129) {
			if (isMale) {
				return isTakeMedication ? 0 : 1;
			} else {
				return isTakeMedication ? 1 : 3;
			}
		} else if (systolic <= 139) {
			if (isMale) {
				return isTakeMedication ? 1 : 2;
			} else {
				return isTakeMedication ? 2 : 4;
			}
		} else if (systolic <= 159) {
			if (isMale) {
				return isTakeMedication ? 1 : 2;
			} else {
				return isTakeMedication ? 3 : 5;
			}
		} else if (systolic >= 160) {
			if (isMale) {
				return isTakeMedication ? 2 : 3;
			} else {
				return isTakeMedication ? 4 : 6;
			}
		}
		return INVALID;
	}
}
