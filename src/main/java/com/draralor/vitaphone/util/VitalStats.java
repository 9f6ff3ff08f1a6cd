/*
 * Statistics and display helpers for vital-sign readings. The averaging and deviation methods skip
 * zero and negative entries as missing; they return -1 for null input and 0 when no positive entry
 * exists. The counting methods tally readings against fixed thresholds. The classify methods map a
 * reading and an age code to one entry of the resource array nibp_report_result_arrays: index 2
 * below the lower bound, 1 at or above the upper bound, 0 between. The boolean isClassified
 * methods reproduce the middle band of two classifiers, and the format methods turn numbers and
 * numeric text into display strings.
 */
package com.draralor.vitaphone.util;

import android.content.Context;
import android.text.TextUtils;

import com.draralor.vitah1.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

/**
 * Description: 各类体征数据统计及表述
 */

public class VitalStats {
    /**
     * 计算数据均值-按2:1的权重做加权平均
     *
     * @param subValues 权重为1的值
     * @param avgValue  权重为2的值
     * @return 返回加权均值
     */
    public static int weightedAverage(int subValues, int avgValue) {
        // Example: subValues 120 and avgValue 126 give (252 + 120) / 3 = 124.0, so 124; dividing
        // by 3f keeps the fraction until Math.round.
        return Math.round((avgValue * 2 + subValues) / 3f);
    }

    /**
     * 计算数据均值
     *
     * @param values 数据分布情况
     * @return 返回数据均值
     */
    public static int average(int[] values) {
        if (values == null) {
            return -1;
        }

        int sumValue = 0;
        int countNonZeroValue = 0;

        for (int i = 0; i < values.length; i++) {
            // Only positive entries count, so [120, 0, 130] averages 250 / 2 = 125, not 83.
            if (values[i] > 0) {
                countNonZeroValue++;
                sumValue += values[i];
            }
        }
        // An empty array and one without positive entries both give 0, which differs from the -1
        // for null.
        if (countNonZeroValue == 0) {
            return 0;
        } else {
            return Math.round(sumValue * 1f / countNonZeroValue);
        }
    }

    /**
     * 计算数据均值
     *
     * @param values 数据分布情况
     * @return 返回数据均值
     */
    public static int average(List<Integer> values) {
        if (values == null) {
            return -1;
        }

        int sumValue = 0;
        int countNonZeroValue = 0;

        for (Integer m : values) {
            // Each element is unboxed, so a null element throws NullPointerException.
            if (m > 0) {
                countNonZeroValue++;
                sumValue += m;
            }
        }
        if (countNonZeroValue == 0) {
            return 0;
        } else {
            return Math.round(sumValue * 1f / countNonZeroValue);
        }
    }


    /**
     * 计算标准差-用于识别数据均值的分散程度
     *
     * @param values 数据分布情况
     * @return 返回数据标准差
     */
    public static double standardDeviation(int[] values) {
        if (values == null) {
            return -1;
        }

        // The mean used below is the rounded integer from average, not the exact mean.
        int avg = average(values);
        if (avg < 0) {
            return -1;

        } else {
            long v = 0;
            int countNonZeroValue = 0;

            for (int i = 0; i < values.length; i++) {
                if (values[i] > 0) {
                    countNonZeroValue++;
                    v += (long) ((values[i] - avg) * (values[i] - avg));
                }
            }
            if (countNonZeroValue == 0) {
                return 0;
            } else {
                // v / countNonZeroValue is integer division done before the square root. Example
                // [100, 110, 121]: the mean rounds to 110, squared deviations sum to 100 + 0 + 121
                // = 221, 221 / 3 = 73, and the result is about 8.54.
                return Math.sqrt(v / countNonZeroValue);
            }
        }
    }

    /**
     * 取偏差均值
     *
     * @param values   值分布
     * @param midValue 均值
     * @return 偏差均值
     */
    public static int deviationAround(int[] values, int midValue) {
        // Works like standardDeviation, but around a caller-given midValue and rounded to int:
        // [118, 122] with midValue 120 gives (4 + 4) / 2 = 4, so 2.
        if (values == null) {
            return -1;
        }

        long v = 0;
        int countNonZeroValue = 0;

        for (int i = 0; i < values.length; i++) {
            if (values[i] > 0) {
                countNonZeroValue++;
                v += (long) ((values[i] - midValue) * (values[i] - midValue));
            }
        }
        if (countNonZeroValue == 0) {
            return 0;
        } else {
            return (int) Math.round(Math.sqrt(v / countNonZeroValue));
        }
    }

    /**
     * 取偏差均值
     *
     * @param values   值分布
     * @param midValue 均值
     * @return 偏差均值
     */
    public static int deviationAround(List<Integer> values, int midValue) {
        if (values == null) {
            return -1;
        }

        long v = 0;
        int countNonZeroValue = 0;

        for (Integer m : values) {
            if (m > 0) {
                countNonZeroValue++;
                v += (long) ((m - midValue) * (m - midValue));
            }

        }

        if (countNonZeroValue == 0) {
            return 0;
        } else {
            return (int) Math.round(Math.sqrt(v / countNonZeroValue));
        }
    }

    /**
     * 取数组中的最大值对应的索引位置
     *
     * @param values 值分布数组
     * @return 最大值索引位置
     */
    public static int indexOfMax(int[] values) {
        // An empty array returns 0; a null array throws at values.length, unlike the list
        // overload.
        if (values.length == 0) {
            return 0;
        }

        int idx = 0;
        int max = 0;
        for (int i = 0; i < values.length; i++) {
            // max starts at 0, so only positive entries can win, and strict > keeps the first of
            // equal maxima. With no positive entry the result is index 0. Example [0, 5, 9, 9]
            // returns 2.
            if (values[i] > max
                    && values[i] > 0
                    && values[i] > 0) {
                max = values[i];
                idx = i;
            }
        }
        return idx;
    }

    /**
     * 取列表中的最大值对应的索引位置
     *
     * @param values 值分布列表
     * @return 最大值索引位置
     */
    public static int indexOfMax(List<Integer> values) {
        if (values == null) {
            return 0;
        }

        int idx = 0;
        int max = 0;
        for (int i = 0; i < values.size(); i++) {
            if (values.get(i) > max
                    && values.get(i) > 0
                    && values.get(i) > 0) {
                max = values.get(i);
                idx = i;
            }
        }
        return idx;
    }

    /**
     * 取数组中的最小值对应的索引位置
     *
     * @param values 值分布数组
     * @return 最小值索引位置
     */
    public static int indexOfMin(int[] values) {
        if (values.length == 0) {
            return 0;
        }

        int idx = 0;
        // While min is not positive, the second clause lets the first positive entry take its
        // place; after that only a strictly smaller positive value does. Example [0, 80, 70, 70]:
        // index 1 sets 80, index 2 sets 70, index 3 is not smaller, so the result is 2. With no
        // positive entry the result is 0.
        int min = values[0];
        for (int i = 0; i < values.length; i++) {
            if ((values[i] < min && values[i] > 0)
                    || min <= 0) {
                if (values[i] > 0) {
                    min = values[i];
                    idx = i;
                }
            }
        }
        return idx;
    }

    /**
     * 取列表中的最小值对应的索引位置
     *
     * @param values 值分布列表
     * @return 最小值索引位置
     */
    public static int indexOfMin(List<Integer> values) {
        if (values == null || values.size() == 0) {
            return 0;
        }

        int idx = 0;
        int min = values.get(0);
        for (int i = 0; i < values.size(); i++) {
            if ((values.get(i) < min && values.get(i) > 0)
                    || min <= 0) {
                if (values.get(i) > 0) {
                    min = values.get(i);
                    idx = i;
                }

            }
        }
        return idx;
    }

    /**
     * 取数组中大于135的数量
     *
     * @param values 值分布数组
     * @return 大于135的数量
     */
    public static int countAbove135(int[] values) {
        // Counts strictly above 135, while countAtLeast135 on a list includes 135 itself; a null
        // array throws at values.length.
        if (values.length == 0) {
            return 0;
        }

        int c = 0;
        for (int i = 0; i < values.length; i++) {
            if (values[i] > 135) {
                c++;
            }
        }

        return c;
    }

    /**
     * 取列表中大于等于130的数量
     *
     * @param values 值分布列表
     * @return 大于等于130的数量
     */
    public static int countAtLeast130(List<Integer> values) {
        // The list overloads return 0 for null, count values at or above their threshold, and
        // throw on a null element while unboxing.
        if (values == null) {
            return 0;
        }

        int c = 0;
        for (int m : values) {
            if (m >= 130) {
                c++;
            }
        }

        return c;
    }

    /**
     * 取列表中大于等于135的数量
     *
     * @param values 值分布列表
     * @return 大于等于135的数量
     */
    public static int countAtLeast135(List<Integer> values) {
        if (values == null) {
            return 0;
        }

        int c = 0;
        for (int m : values) {
            if (m >= 135) {
                c++;
            }
        }

        return c;
    }

    /**
     * 取数组中大于120的数量
     *
     * @param values 值分布数组
     * @return 大于120的数量
     */
    public static int countAbove120(int[] values) {
        if (values.length == 0) {
            return 0;
        }

        int c = 0;
        for (int i = 0; i < values.length; i++) {
            // Strictly greater than 120, unlike the inclusive countAtLeast120.
            if (values[i] > 120) {
                c++;
            }
        }

        return c;
    }

    /**
     * 取列表中大于等于120的数量
     *
     * @param values 值分布列表
     * @return 大于等于120的数量
     */
    public static int countAtLeast120(List<Integer> values) {
        if (values == null) {
            return 0;
        }

        int c = 0;
        for (int m : values) {
            if (m >= 120) {
                c++;
            }
        }

        return c;
    }

    /**
     * 取数组中大于等于85的数量
     *
     * @param values 值分布数组
     * @return 大于等于85的数量
     */
    public static int countAtLeast85(int[] values) {
        if (values.length == 0) {
            return 0;
        }

        int c = 0;
        for (int i = 0; i < values.length; i++) {
            // Inclusive, like the list overload of the same name.
            if (values[i] >= 85) {
                c++;
            }
        }

        return c;
    }

    /**
     * 取列表中大于等于80的数量
     *
     * @param values 值分布列表
     * @return 大于等于80的数量
     */
    public static int countAtLeast80(List<Integer> values) {
        if (values == null) {
            return 0;
        }

        int c = 0;
        for (int m : values) {
            if (m >= 80) {
                c++;
            }
        }

        return c;
    }

    /**
     * 取列表中大于等于85的数量
     *
     * @param values 值分布列表
     * @return 大于等于85的数量
     */
    public static int countAtLeast85(List<Integer> values) {
        if (values == null) {
            return 0;
        }

        int c = 0;
        for (int m : values) {
            if (m >= 85) {
                c++;
            }
        }

        return c;
    }

    /**
     * 取数组中大于70的数量
     *
     * @param values 值分布数组
     * @return 大于70的数量
     */
    public static int countAbove70(int[] values) {
        if (values.length == 0) {
            return 0;
        }

        int c = 0;
        for (int i = 0; i < values.length; i++) {
            // Strictly greater than 70, unlike the inclusive countAtLeast70.
            if (values[i] > 70) {
                c++;
            }
        }

        return c;
    }

    /**
     * 取列表中大于等于70的数量
     *
     * @param values 值分布列表
     * @return 大于等于70的数量
     */
    public static int countAtLeast70(List<Integer> values) {
        if (values == null) {
            return 0;
        }

        int c = 0;
        for (int m : values) {
            if (m >= 70) {
                c++;
            }
        }

        return c;
    }

    /**
     * 取数组中大于等于90的数量
     *
     * @param values 值分布数组
     * @return 大于等于90的数量
     */
    public static int countAtLeast90(int[] values) {
        if (values.length == 0) {
            return 0;
        }

        int c = 0;
        for (int i = 0; i < values.length; i++) {
            if (values[i] >= 90) {
                c++;
            }
        }

        return c;
    }

    /**
     * 取列表中大于等于90的数量
     *
     * @param values 值分布列表
     * @return 大于等于90的数量
     */
    public static int countAtLeast90(List<Integer> values) {
        if (values == null) {
            return 0;
        }

        int c = 0;
        for (int m : values) {
            if (m >= 90) {
                c++;
            }
        }

        return c;
    }

    /**
     * 取数组中大于等于100的数量
     *
     * @param values 值分布数组
     * @return 大于等于100的数量
     */
    public static int countAtLeast100(int[] values) {
        if (values.length == 0) {
            return 0;
        }

        int c = 0;
        for (int i = 0; i < values.length; i++) {
            if (values[i] >= 100) {
                c++;
            }
        }

        return c;
    }

    /**
     * 取列表中大于等于100的数量
     *
     * @param values 值分布列表
     * @return 大于等于100的数量
     */
    public static int countAtLeast100(List<Integer> values) {
        if (values == null) {
            return 0;
        }

        int c = 0;
        for (int m : values) {
            if (m >= 100) {
                c++;
            }
        }

        return c;
    }

    /**
     * 取百分比，保留指定位小数
     *
     * @param percent        百分比(0.0-1.0)
     * @param fractionDigits 保留的小数位
     * @return 保留指定位小数的百分比
     */
    public static String formatPercent(float percent, int fractionDigits) {
        // 自动添加百分号
        NumberFormat percentFormat = NumberFormat.getPercentInstance();

        // The percent instance multiplies by 100 and adds the sign. Raising the minimum fraction
        // digits also raises the maximum, so exactly fractionDigits places appear: 0.256f with 1
        // gives "25.6%" in an English locale. The output follows the default locale.
        percentFormat.setMinimumFractionDigits(fractionDigits);
        return percentFormat.format(percent);
    }

    /**
     * 按指定小数位格式化数值
     *
     * @param value          值
     * @param fractionDigits 保留的小数位
     * @return 保留指定位小数的数值文本
     */
    public static String formatDecimal(float value, int fractionDigits) {
        String pattern = "0.";
        // Otherwise the pattern is "0." followed by fractionDigits zeros, e.g. "0.00" for 2, so
        // 3.14159f gives "3.14"; 0 switches to "#", which shows no fraction.
        if (fractionDigits==0){
            pattern = "#";
        } else {
            for (int i = 0; i < fractionDigits; i++) {
                pattern += "0";
            }
        }

        // DecimalFormat rounds HALF_EVEN by default, so 12.5f with 0 digits gives "12".
        DecimalFormat df = new DecimalFormat(pattern);

        return df.format(value);
    }


    /*** 显示收缩压值是否正常
     */
    public static String classifySystolic(Context context, int systolicValue, int age) {
        // The array needs at least three entries, since indexes 0 to 2 are read below.
        final String[] nibpReportResult = context.getResources().getStringArray(R.array.nibp_report_result_arrays);
        if (systolicValue == 0) {
            // A zero reading is treated as missing and shows all three entries joined with "/".
            return nibpReportResult[0] + "/" + nibpReportResult[1] + "/" + nibpReportResult[2];
        }
        // Age code 3 uses upper bound 120 and every other code 135, with lower bound 90 for all; a
        // reading of 125 gives element 1 for code 3 and element 0 otherwise.
        if (3 == age) {
            //低90，高120
            if (systolicValue < 90) {
                return nibpReportResult[2];
            } else if (systolicValue >= 120) {
                return nibpReportResult[1];
            } else return nibpReportResult[0];
        } else {
            if (systolicValue < 90) {
                return nibpReportResult[2];
            } else if (systolicValue >= 135) {
                return nibpReportResult[1];
            } else return nibpReportResult[0];
        }
    }


    public static String classifyDiastolic(Context context, int diastolicValue, int age) {
        final String[] nibpReportResult = context.getResources().getStringArray(R.array.nibp_report_result_arrays);
        if (diastolicValue == 0) {
            return nibpReportResult[0] + "/" + nibpReportResult[1] + "/" + nibpReportResult[2];
        }
        // Code 3 uses bounds 60 and 70, other codes 60 and 85; a reading of 75 gives element 1 for
        // code 3 and element 0 otherwise.
        if (3 == age) {
            //低60，高70
            if (diastolicValue < 60) {
                return nibpReportResult[2];
            } else if (diastolicValue >= 70) {
                return nibpReportResult[1];
            } else return nibpReportResult[0];
        } else {
            if (diastolicValue < 60) {
                return nibpReportResult[2];
            } else if (diastolicValue >= 85) {
                return nibpReportResult[1];
            } else return nibpReportResult[0];
        }
    }


    public static String formatValue(float value) {
        DecimalFormat myformat = new DecimalFormat();
        if (value == 0) {
            return "0";
        }
        myformat.applyPattern("0.00");
        // A whole value prints without decimals ("2" for 2.0f); otherwise two places always
        // appear, so 2.5f gives "2.50".
        if ((value % 1) == 0) {
            return String.valueOf((int) value);
        } else {
            return myformat.format(value);
        }
    }

    public static String formatPercentText(String value) {
        String tmpPercent;
        // If a "%" appears anywhere, the last character is dropped, which assumes the sign is at
        // the end: "12.50%" becomes "12.50" and then "12.5".
        if (value.contains("%")) {
            tmpPercent = value.substring(0, value.length() - 1);
            return formatNumberText(tmpPercent);
        } else {
            return formatNumberText(value);
        }
    }

    public static String formatNumberText(String text) {
        if (TextUtils.isEmpty(text)) {
            return "--";
        }
        float value = 0;
        try {
            // An unparseable string leaves value at 0, so "abc" yields "0" rather than "--".
            value = Float.parseFloat(text);
        } catch (Exception ex) {

        }

        if (value == 0) {
            return "0";
        }
        if ((value % 1) == 0) {
            return String.valueOf((int) value);
        } else {
            // Unlike formatValue, the fraction is not rounded to two places: "3.125" stays
            // "3.125".
            return String.valueOf(value);
        }
    }

    public static String dashIfZero(String str) {
        if (TextUtils.isEmpty(str)) {
            return "--";
        }
        // Only the exact text "0" is dashed; "0.0" or "00" pass through unchanged.
        if (TextUtils.equals("0", str)) {
            return "--";
        } else {
            return str;
        }
    }

    /*** 显示血压值是否正常
     */
    public static String classifyPressureAlt(Context context, int systolicValue, int age) {
        final String[] nibpReportResult = context.getResources().getStringArray(R.array.nibp_report_result_arrays);
        if (systolicValue == 0) {
            return nibpReportResult[0] + "/" + nibpReportResult[1] + "/" + nibpReportResult[2];
        }
        // Upper bounds are 85 for codes 1 and 3, 70 for code 2 and 80 otherwise, with lower bound
        // 60 for all; isClassifiedLow uses the same limits.
        if (1 == age || 3 == age) {
            if (systolicValue < 60) {
                return nibpReportResult[2];
            } else if (systolicValue >= 85) {
                return nibpReportResult[1];
            } else return nibpReportResult[0];

        } else if (2 == age) {
            if (systolicValue < 60) {
                return nibpReportResult[2];
            } else if (systolicValue >= 70) {
                return nibpReportResult[1];
            } else return nibpReportResult[0];
        } else {
            if (systolicValue < 60) {
                return nibpReportResult[2];
            } else if (systolicValue >= 80) {
                return nibpReportResult[1];
            } else return nibpReportResult[0];
        }
    }

    /*** 显示血压值是否正常
     */
    public static String classifyPressureAltTwo(Context context, int systolicValue, int age) {
        final String[] nibpReportResult = context.getResources().getStringArray(R.array.nibp_report_result_arrays);
        if (systolicValue == 0) {
            return nibpReportResult[0] + "/" + nibpReportResult[1] + "/" + nibpReportResult[2];
        }
        // Upper bounds are 135 for codes 1 and 3, 120 for code 2 and 130 otherwise, with lower
        // bound 90 for all; isClassifiedHigh uses the same limits.
        if (1 == age || 3 == age) {
            if (systolicValue < 90) {
                return nibpReportResult[2];
            } else if (systolicValue >= 135) {
                return nibpReportResult[1];
            } else return nibpReportResult[0];

        } else if (2 == age) {
            if (systolicValue < 90) {
                return nibpReportResult[2];
            } else if (systolicValue >= 120) {
                return nibpReportResult[1];
            } else return nibpReportResult[0];
        } else {
            if (systolicValue < 90) {
                return nibpReportResult[2];
            } else if (systolicValue >= 130) {
                return nibpReportResult[1];
            } else return nibpReportResult[0];
        }
    }

    public static String describeMatch(Context context, int subValues, int avgValue) {
        // A zero in either value is treated as missing and returns the public_bloodstype_null
        // string.
        if (subValues == 0) {
            return context.getString(R.string.public_bloodstype_null);
        }
        if (avgValue == 0) {
            return context.getString(R.string.public_bloodstype_null);
        }

        // r is the drop from subValues to avgValue as a fraction of subValues, and public_exists
        // is returned only for 0.1 <= r <= 0.2. Example: 140 and 120 give 20 / 140, about 0.143,
        // so public_exists; 120 and 115 give about 0.042, so public_not_exists. An avgValue above
        // subValues makes r negative.
        double r = ((float) (subValues - avgValue)) / subValues;

        if (r < 0.1 || r > 0.2) {
            return context.getString(R.string.public_not_exists);
        }
        return context.getString(R.string.public_exists);
    }

    /**
     * 返回差值
     *
     * @param value1 被减数
     * @param value2 减数
     */
    public static int difference(int value1, int value2) {

        return value1 - value2;
    }

    /**
     * 失去比例
     *
     * @param total 总量
     * @param part  已得部分
     * @return 失去比例
     */
    public static float lossRatio(int total, int part) {
        if (total == 0) {
            return 0;
        }
        // Example: total 8 and part 6 give 1 - 0.75 = 0.25; a zero total returns 0, the same as
        // when part equals total.
        return 1 - part * 1f / total;
    }

    /**
     * 百分比
     *
     * @param total 总量
     * @param part  部分
     */
    public static float ratio(int total, int part) {
        // A zero total returns 0, which looks the same as a zero part; ratioOrNegative returns -1
        // for that case.
        if (total == 0) {
            return 0;
        }
        return part * 1f / total;
    }

    /**
     * 百分比，总量为0时返回-1
     *
     * @param total 总量
     * @param part  部分
     */
    public static float ratioOrNegative(int total, int part) {
        if (total == 0) {
            return -1;
        }
        return part * 1f / total;
    }

    /**
     * 两数之比
     *
     * @param firstTime  第一次
     * @param secondTime 第二次
     */
    public static float inverseRatio(int firstTime, int secondTime) {
        // Divides the first value by the second, so 3 and 4 give 0.75; a zero second value returns
        // 0.
        if (secondTime == 0) {
            return 0;
        }
        return firstTime * 1f / secondTime;
    }


    /*** 显示血压值是否正常
     */
    public static boolean isClassifiedLow(int systolicValue, int age) {
        // True exactly when classifyPressureAlt would return element 0 for the same arguments,
        // meaning a nonzero reading from 60 up to just below the code's upper bound. A reading of
        // 75 is true for codes 1 and 3 but false for code 2.
        if (systolicValue == 0) {
            return false;
        }
        if (1 == age || 3 == age) {
            if (systolicValue < 60) {
                return false;
            } else if (systolicValue < 85) {
                return true;
            } else {
                return false;
            }

        } else if (2 == age) {
            if (systolicValue < 60) {
                return false;
            } else return systolicValue < 70;
        } else {
            if (systolicValue < 60) {
                return false;
            } else return systolicValue < 80;
        }
    }


    /*** 显示血压值是否正常
     */
    public static boolean isClassifiedHigh(int systolicValue, int age) {
        // True exactly when classifyPressureAltTwo would return element 0: a reading from 90 up to
        // just below 135 (codes 1 and 3), 120 (code 2) or 130 (others). A reading of 125 is false
        // for code 2 and true otherwise.
        if (systolicValue == 0) {
            return false;
        }
        if (1 == age || 3 == age) {
            if (systolicValue < 90) {
                return false;
            } else if (systolicValue < 135) {
                return true;
            } else {
                return false;
            }

        } else if (2 == age) {
            if (systolicValue < 90) {
                return false;
            } else return systolicValue < 120;
        } else {
            if (systolicValue < 90) {
                return false;
            } else return systolicValue < 130;
        }
    }

}
