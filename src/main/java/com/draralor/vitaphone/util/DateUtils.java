/*
 * Formats and parses times with a new SimpleDateFormat on each call, in the default time zone.
 * Several methods only forward to formatMillis or formatSeconds. The plain variants fix Locale.US
 * so that digit strings compare and parse alike in any phone language, and isSameDay and
 * daysBetween depend on that. Parse failures give 0 instead of an exception.
 */
package com.draralor.vitaphone.util;

import android.content.Context;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time formatting in the phone's time zone.
 */
public class DateUtils {

    public static String formatMillis(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /** Formats with ASCII digits whatever the phone's language. */
    public static String formatMillisPlain(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(millis));
    }

    public static String format(long millis, String pattern) {
        return formatMillis(millis, pattern);
    }

    public static String formatDate(long millis, String pattern) {
        return formatMillis(millis, pattern);
    }

    public static String formatDate(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /** Millis of the text in the pattern; 0 if it does not parse. */
    public static long parseMillis(String text, String pattern) {
        // Null text also returns 0 here, before SimpleDateFormat sees it.
        if (TextUtils.isEmpty(text)) return 0;
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(text).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static String padTwo(int value) {
        // Only 0 to 9 gain a leading zero; negatives and values of two or more digits come back as
        // they are.
        return value < 10 && value >= 0 ? "0" + value : String.valueOf(value);
    }

    /** Seconds as H:mm:ss (mm:ss under an hour). */
    public static String formatSeconds(long seconds) {
        if (seconds < 0) seconds = 0;
        // 3725 seconds gives h 1, m 2, s 5 and "1:02:05"; 125 gives "02:05"; a negative count was
        // already clamped and shows "00:00".
        long h = seconds / 3600, m = seconds % 3600 / 60, s = seconds % 60;
        return (h > 0 ? h + ":" : "") + padTwo((int) m) + ":" + padTwo((int) s);
    }

    public static String formatDuration(Context context, long seconds) {
        return formatSeconds(seconds);
    }

    public static String formatTimeDiff(long startMillis, long endMillis) {
        // Millis are cut to whole seconds before formatting, so a 1999 ms span shows as "00:01".
        return formatSeconds((endMillis - startMillis) / 1000);
    }

    /** The span between two times given as millis or as "yyyy-MM-dd HH:mm:ss" (or "yyyy/MM/dd HH:mm:ss"). */
    public static String formatTimeSpanSeconds(String start, String stop) {
        return formatTimeDiff(toMillis(start), toMillis(stop));
    }

    private static long toMillis(String time) {
        if (TextUtils.isEmpty(time)) return 0;
        try {
            // A purely numeric string is taken as epoch millis. Anything else falls through to the
            // date pattern, with slashes turned into dashes so that both separators parse.
            return Long.parseLong(time.trim());
        } catch (NumberFormatException e) {
            return parseMillis(time.replace('/', '-'), "yyyy-MM-dd HH:mm:ss");
        }
    }

    /** The next whole multiple of intervalMinutes (counted from midnight) after millis. */
    public static long roundedMeasureTimeMillis(long millis, int intervalMinutes) {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(millis);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        long step = Math.max(1, intervalMinutes) * 60000L;
        // With a 15-minute step, 10:07 is 607 minutes after midnight. 607/15 is 40, plus one step
        // gives 615 minutes, which is 10:15. Exactly 10:15 moves on to 10:30. A step under one
        // minute is raised to one.
        long sinceMidnight = millis - day.getTimeInMillis();
        return day.getTimeInMillis() + (sinceMidnight / step + 1) * step;
    }

    public static boolean isSameDay(long a, long b) {
        // Compares local calendar days as yyyyMMdd text.
        return formatMillisPlain(a, "yyyyMMdd").equals(formatMillisPlain(b, "yyyyMMdd"));
    }

    /** Whole days from b to a (negative if a is earlier). */
    public static long daysBetween(Calendar a, Calendar b) {
        long dayA = parseMillis(formatMillisPlain(a.getTimeInMillis(), "yyyyMMdd"), "yyyyMMdd");
        long dayB = parseMillis(formatMillisPlain(b.getTimeInMillis(), "yyyyMMdd"), "yyyyMMdd");
        // Both dates are first cut to local midnight. Rounding absorbs days of 23 or 25 hours
        // around daylight saving changes, where plain division would be off by one.
        return Math.round((dayA - dayB) / 86400000.0);
    }
}
