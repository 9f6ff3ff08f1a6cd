/*
 * Formats and checks blood pressure, pulse, percentage and SpO2 readings for display, turning
 * rejected values into "--". The pressure formatters share one pair rule: reject when both values
 * leave their ranges, and otherwise require systolic to exceed diastolic by at least 5. The
 * is...Valid methods instead require every value to lie inside its own range. The pair and triple
 * checks also require an order, with a margin of 5 in all but isPressureOrderValid.
 */
package com.draralor.vitaphone.assessment;

import com.draralor.vitaphone.util.VitalStats;

public class ValueFormatter {

  // Constants for ranges
  public static final int MIN_SYSTOLIC = 40;
  /**
   * Bounds are inclusive; MIN_DIASTOLIC and MAX_SYSTOLIC also bound the single-value pressure
   * formatters.
   */
  public static final int MAX_SYSTOLIC = 300;
  public static final int MIN_DIASTOLIC = 20;
  public static final int MAX_DIASTOLIC = 250;
  public static final int MIN_PULSE = 20;
  public static final int MAX_PULSE = 300;

  // A pair is only rejected here when both values are out of range.
  public static String formatBloodPressure(int systolic, int diastolic) {
    // 120/80 prints "120/80"; 120/118 prints "--/--" because the gap is under 5. 30/10 trips
    // limit, while 350/80 still prints because diastolic is in range.
    var limit =
        (diastolic < MIN_DIASTOLIC || diastolic > MAX_DIASTOLIC)
            && !(systolic >= MIN_SYSTOLIC && systolic <= MAX_SYSTOLIC);

    // Both halves test the same condition, so the result is two numbers or "--/--", never one of
    // each.
    return (!limit && systolic - 5 >= diastolic ? String.valueOf(systolic) : "--")
        + '/'
        + (!limit && systolic - 5 >= diastolic ? String.valueOf(diastolic) : "--");
  }

  public static String formatSystolic(int systolic, int diastolic) {
    var limit =
        (diastolic < MIN_DIASTOLIC || diastolic > MAX_DIASTOLIC)
            && !(systolic >= MIN_SYSTOLIC && systolic <= MAX_SYSTOLIC);
    return (!limit && systolic - 5 >= diastolic) ? String.valueOf(systolic) : "--";
  }

  public static String formatDiastolic(int systolic, int diastolic) {
    var limit =
        (diastolic < MIN_DIASTOLIC || diastolic > MAX_DIASTOLIC)
            && !(systolic >= MIN_SYSTOLIC && systolic <= MAX_SYSTOLIC);
    return (!limit && systolic - 5 >= diastolic) ? String.valueOf(diastolic) : "--";
  }

  public static String formatMeanPressure(int systolic, int diastolic) {
    var limit =
        (diastolic < MIN_DIASTOLIC || diastolic > MAX_DIASTOLIC)
            && !(systolic >= MIN_SYSTOLIC && systolic <= MAX_SYSTOLIC);
    // The same pair rule as formatBloodPressure decides whether the average is shown.
    return (!limit && systolic - 5 >= diastolic)
        ? String.valueOf(VitalStats.weightedAverage(systolic, diastolic))
        : "--";
  }

  public static String formatPressureValue(int value) {
    // Accepts 20 to 300, the span from the lowest diastolic to the highest systolic.
    return (value >= MIN_DIASTOLIC && value <= MAX_SYSTOLIC) ? String.valueOf(value) : "--";
  }
  public static String formatPressureValueAlt(int value) {
    return (value >= MIN_DIASTOLIC && value <= MAX_SYSTOLIC) ? String.valueOf(value) : "--";
  }

  public static String formatPercent(int value) {
    // Zero, negatives and anything over 100 show as "--".
    return (value > 0 && value <= 100) ? String.valueOf(value) : "--";
  }

  public static String formatPercentAlt(int value) {
    return (value > 0 && value <= 100) ? String.valueOf(value) : "--";
  }

  public static String formatPercentB(int value) {
    return (value > 0 && value <= 100) ? String.valueOf(value) : "--";
  }

  public static String formatPercentC(int value) {
    return (value > 0 && value <= 100) ? String.valueOf(value) : "--";
  }

  public static String formatPercentD(int value) {
    return (value > 0 && value <= 100) ? String.valueOf(value) : "--";
  }

  public static String formatSpO2(int value) {
    // There is no upper bound; zero, negatives and exactly 127 show as "--".
    return (value > 0 && value != 127) ? String.valueOf(value) : "--";
  }

  public static String formatFloatValue(int value) {
    // Valid values print with one decimal place, so 72 becomes "72.0".
    var floatValue = 1.0f * value;
    return floatValue > 0 ? String.valueOf(floatValue) : "--";
  }

  public static boolean isSystolicValid(int systolic) {
    return systolic >= MIN_SYSTOLIC && systolic <= MAX_SYSTOLIC;
  }

  public static boolean isPressurePairValid(int systolic, int diastolic) {
    return systolic >= MIN_SYSTOLIC
        && systolic <= MAX_SYSTOLIC
        && diastolic >= MIN_DIASTOLIC
        && diastolic <= MAX_DIASTOLIC
        && systolic - 5 >= diastolic;
  }

  public static boolean isPressureTripleValid(int systolic, int diastolic, int pulse) {
    return systolic >= MIN_SYSTOLIC
        && systolic <= MAX_SYSTOLIC
        && diastolic >= MIN_DIASTOLIC
        && diastolic <= MAX_DIASTOLIC
        && pulse >= MIN_PULSE
        && pulse <= MAX_PULSE
        && systolic - 5 >= diastolic;
  }

  public static boolean isDiastolicValid(int diastolic) {
    return diastolic >= MIN_DIASTOLIC && diastolic <= MAX_DIASTOLIC;
  }

  public static boolean isPressureOrderValid(int systolic, int diastolic) {
    // Unlike the pair check, a gap of 1 is enough here: 120/118 passes this check but fails
    // isPressurePairValid.
    return systolic >= MIN_SYSTOLIC
        && systolic <= MAX_SYSTOLIC
        && diastolic >= MIN_DIASTOLIC
        && diastolic <= MAX_DIASTOLIC
        && systolic > diastolic;
  }

  public static boolean isPressureTripleOrderValid(int systolic, int diastolic, int pulse) {
    // Checks exactly the same conditions as isPressureTripleValid, including the margin of 5.
    return systolic >= MIN_SYSTOLIC
        && systolic <= MAX_SYSTOLIC
        && diastolic >= MIN_DIASTOLIC
        && diastolic <= MAX_DIASTOLIC
        && pulse >= MIN_PULSE
        && pulse <= MAX_PULSE
        && systolic - 5 >= diastolic;
  }
}
