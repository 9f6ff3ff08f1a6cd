/*
 * Holds shared code and level constants and a few helpers: an age calculation from a birth
 * timestamp, a date formatter and a two-string joiner. getAgeFromUser returns 25 when the user or
 * birthdate is missing, and otherwise calls getAgeFromBirthdate. That method returns whole years
 * for ages of one year or more. For younger ages it returns the number of months as a negative
 * value.
 */
package com.draralor.vitaphone.util;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.draralor.vitaphone.bean.UserInfo;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class NameUtils {

    public final static String CODE_0 = "0";
    public final static String CODE_1 = "1";
    public final static String CODE_2 = "2";
    public final static String CODE_3 = "3";
    public final static String CODE_4 = "4";

    public final static String CODE_107 = "107";
    public final static String CODE_108 = "108";

    public final static int VALUE_ONE = 1;
    public final static int VALUE_TWO = 2;
    public final static int VALUE_THREE = 3;

    public final static int LEVEL_ONE = 1;
    public final static int LEVEL_TWO = 2;
    public final static int LEVEL_THREE = 3;
    public final static int LEVEL_FOUR = 4;
    public final static int LEVEL_FIVE = 5;

    @SuppressLint("SimpleDateFormat")
    public static int getAgeFromUser(UserInfo userInfo) {
        if (userInfo == null) {
            return 25;
        }
        // A birthdate of 0 is treated as unset and falls back to the same default of 25.
        long birthday = userInfo.getBirthdate();
        if (birthday == 0){
            return 25;
        }
        return getAgeFromBirthdate(birthday);
    }

    public static int getAgeFromBirthdate(long birthTimeMillis) {
        Calendar calendar = Calendar.getInstance();
        int yearNow = calendar.get(Calendar.YEAR);
        int monthNow = calendar.get(Calendar.MONTH);
        int dayNow = calendar.get(Calendar.DAY_OF_MONTH);
        // Packs the date as year + month/100 + day/10000, with a 0-based month, so subtracting two
        // packed values and truncating counts only completed years. For example, 2000.0510 (birth)
        // and 2024.0301 (now) differ by 23.98, which gives 23.
        float timeNow = yearNow + monthNow * 0.01f + dayNow * 0.0001f;
        calendar.setTimeInMillis(birthTimeMillis);
        int yearBirth = calendar.get(Calendar.YEAR);
        int monthBirth = calendar.get(Calendar.MONTH);
        int dayBirth = calendar.get(Calendar.DAY_OF_MONTH);
        float timeBirth = yearBirth + monthBirth * 0.01f + dayBirth * 0.0001f;
        // Truncation toward zero maps any gap under one year, including a birth later this year,
        // to 0.
        int age = (int) (timeNow - timeBirth);

        if (age > 0) return age;
        else if (age == 0) {
            if (yearNow > yearBirth) {
                // 算下月的月数
                int month = (12 - monthBirth) + monthNow;
                // This reaches 12 only for the same month one year on, before the birthday. That
                // case counts as one year.
                if (month == 12) {
                    // 12个月为1岁
                    return 1;
                } else {
                    return -month;
                }
            } else if (monthNow > monthBirth) {
                // Within the same year, a birth in month 2 and now in month 6 returns -4.
                return -(monthNow - monthBirth);
            } else {
                return 0;
            }
        } else {
            return 0;
        }
    }

    @SuppressLint("SimpleDateFormat")
    public static String formatDate(long timeStamp) {
        // The pattern puts the Chinese year, month and day markers after unpadded numbers. The
        // formatted text is also printed to standard output.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年M月d日");
        String birthDay = sdf.format(timeStamp);
        System.out.println("日期" + sdf.format(timeStamp));
        return birthDay;
    }

    public static String joinNonEmpty(String s1, String s2){
        // TextUtils.isEmpty treats null as empty, so null is never concatenated. Two non-empty
        // strings are joined with no separator.
        if(TextUtils.isEmpty(s1) && TextUtils.isEmpty(s2)){
            return "";
        }
        if (TextUtils.isEmpty(s1)) {
            return s2;
        }
        if (TextUtils.isEmpty(s2)) {
            return s1;
        }
        return s1 + s2;
    }
}
