/*
 * Holds a local calendar time as six ints (year, month, day, hour, minute, and a 1 to 7 value
 * derived from the week of year) and moves it by hours, days, weeks or months without going back
 * through a timestamp. The constructor fills the array through the inner Formatter. Each Formatter
 * method builds a fresh Locale.CHINA SimpleDateFormat in the default time zone, renders one field
 * and parses the text back to a number. Hour steps call nextDay or previousDay when they wrap, and
 * day steps call nextMonth when the day overflows, all editing parts in place. ChartData copies
 * one instance's parts into another with setParts before stepping, so each column keeps its own
 * array.
 */
package com.draralor.vitaphone.views.chart;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期跳跃时使用
 * 
 */
public class CalendarDate {

    /**
     * Six entries once the constructor has run; index 5 is the week-of-year number folded into 1
     * to 7 by the constructor, then moved by one per day step.
     */
    int[] parts;// 依次为年、月、日、时、分、周

    /**
     * Inner, non-static class, so an instance needs an enclosing CalendarDate; each method
     * replaces formatter before using it, so no method depends on what an earlier call left there.
     */
    public class Formatter {

        private SimpleDateFormat formatter = null;

        /**
         * Gives the same result as getMonth: the month is formatted as two digits and parsed, so a
         * March timestamp gives "03" and then 3.
         */
        public int getMonthNumber(Long timestamp) {
            Date date = new Date(timestamp);
            formatter = new SimpleDateFormat("MM", Locale.CHINA);
            return Integer.valueOf(formatter.format(date));
        }

        /**
         * Uses the 24-hour HH field, so the result runs 0 to 23, e.g. 11 pm gives 23.
         */
        public int getHourOfDay(Long timestamp) {
            formatter = new SimpleDateFormat("HH", Locale.CHINA);
            Date date = new Date(timestamp);
            return Long.valueOf(formatter.format(date)).intValue();
        }

        public int getMinuteOfHour(Long timestamp) {
            formatter = new SimpleDateFormat("mm", Locale.CHINA);
            Date date = new Date(timestamp);
            return Long.valueOf(formatter.format(date)).intValue();
        }

        /**
         * True when parsing with this pattern succeeds; parse(String) may stop before the end of
         * the text, and the default lenient mode accepts out-of-range numbers.
         */
        public boolean isValidDate(String string) {
            formatter = new SimpleDateFormat("yyyy年MM月DD日", Locale.CHINA);
            try {
                formatter.parse(string);
                return true;
            }
            catch (ParseException e) {
                return false;
            }
        }

        /**
         * Current time at minute precision, in the pattern parseDateTime reads; isSameYear and
         * isSameDate use the pair to turn now into a timestamp.
         */
        public String formatNow() {
            Date date = new Date();
            formatter = new SimpleDateFormat("HH:mm MM月dd日 yyyy年", Locale.CHINA);
            return formatter.format(date);
        }

        /**
         * Produces month/day, a line break, then 周 followed by the week-of-year number from
         * pattern letter w.
         */
        public String formatDateWeek(long timestamp) {
            Date date = new Date(timestamp);
            formatter = new SimpleDateFormat("MM/dd\n 周w", Locale.CHINA);
            return formatter.format(date);
        }

        /**
         * Minutes are written as a literal 00, so 14:37 on 5 March prints as 03月05 14:00.
         */
        public String formatMonthDayHour(long timestamp) {
            Date date = new Date(timestamp);
            formatter = new SimpleDateFormat("MM月dd HH:00", Locale.CHINA);
            return formatter.format(date);
        }

        public String formatMonthDayWeek(long timestamp) {
            Date date = new Date(timestamp);
            formatter = new SimpleDateFormat("MM/dd 周w", Locale.CHINA);
            return formatter.format(date);
        }

        public String formatYearMonth(long timestamp) {
            Date date = new Date(timestamp);
            formatter = new SimpleDateFormat("yyyy年MM月", Locale.CHINA);
            return formatter.format(date);
        }

        public String formatFullDateTime(long timestamp) {
            Date date = new Date(timestamp);
            formatter = new SimpleDateFormat("HH:mm MM月dd日 yyyy年", Locale.CHINA);
            return formatter.format(date);
        }

        public String formatMonthDayTime(long timestamp) {
            Date date = new Date(timestamp);
            formatter = new SimpleDateFormat("HH:mm MM月dd日", Locale.CHINA);
            return formatter.format(date);
        }

        /**
         * Only the hour and minute come from the timestamp; 今天 is fixed text added whatever day
         * the timestamp falls on.
         */
        public String formatTodayTime(long timestamp) {
            Date date = new Date(timestamp);
            formatter = new SimpleDateFormat("HH:mm 今天", Locale.CHINA);
            return formatter.format(date);
        }

        /**
         * The current year comes from formatting now and parsing it back, then it is compared with
         * the timestamp's year; both sides use the default time zone.
         */
        public boolean isSameYear(Long timeStampMeasure) {
            if (getYear(timeStampMeasure) == getYear(parseDateTime(formatNow())))
                return true;
            return false;
        }

        /**
         * Now is rebuilt through formatNow and parseDateTime for each field; the result is true
         * only when year, month and day of month all match the current moment.
         */
        public boolean isSameDate(Long timeStampMeasure) {
            if (getYear(timeStampMeasure) == getYear(parseDateTime(formatNow())) &&
                    getMonth(timeStampMeasure) == getMonth(parseDateTime(formatNow()))
                    && getDayOfMonth(timeStampMeasure) == getDayOfMonth(parseDateTime(formatNow())))
                return true;
            return false;
        }

        /**
         * On a ParseException it prints the stack trace and returns the current time, because date
         * starts as new Date(). On success seconds and milliseconds are zero, e.g. "09:30 03月05日
         * 2024年" gives 09:30:00.000 on that day.
         */
        public long parseDateTime(String strDate) {

            formatter = new SimpleDateFormat("HH:mm MM月dd日 yyyy年", Locale.CHINA);
            Date date = new Date();
            try {
                date = formatter.parse(strDate);
            }
            catch (ParseException e) {
                e.printStackTrace();
            }
            return date.getTime();
        }

        /**
         * Gives midnight at the start of that day in the default time zone; on failure it falls
         * back to the current time, as parseDateTime does.
         */
        public long parseDate(String strDate) {

            formatter = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
            Date date = new Date();
            try {
                date = formatter.parse(strDate);
            }
            catch (ParseException e) {
                e.printStackTrace();
            }
            return date.getTime();
        }

        public int getYear(Long timestamp) {
            formatter = new SimpleDateFormat("yyyy", Locale.CHINA);
            Date date = new Date(Long.valueOf(timestamp));
            return Long.valueOf(formatter.format(date)).intValue();
        }

        public int getMonth(Long timestamp) {
            formatter = new SimpleDateFormat("MM", Locale.CHINA);
            Date date = new Date(Long.valueOf(timestamp));
            return Long.valueOf(formatter.format(date)).intValue();
        }

        /**
         * Week numbering follows the calendar that Locale.CHINA gives SimpleDateFormat; the
         * constructor folds the result into parts[5].
         */
        public int getWeekOfYear(Long timestamp) {
            formatter = new SimpleDateFormat("w", Locale.CHINA);
            Date date = new Date(timestamp);
            return Long.valueOf(formatter.format(date)).intValue();
        }

        public int getDayOfMonth(Long timestamp) {
            formatter = new SimpleDateFormat("dd", Locale.CHINA);
            Date date = new Date(Long.valueOf(timestamp));
            return Long.valueOf(formatter.format(date)).intValue();
        }
    }

    /**
     * The week of year is reduced modulo 7 with 0 mapped to 7, so weeks 7 and 14 give 7 and week
     * 10 gives 3.
     */
    public CalendarDate(Long timeStamp) {
        Formatter formatter = new Formatter();
        parts = new int[6]; // 依次为年、月、日、时、分、周
        parts[0] = formatter.getYear(timeStamp);
        parts[1] = formatter.getMonth(timeStamp);
        parts[2] = formatter.getDayOfMonth(timeStamp);
        parts[3] = formatter.getHourOfDay(timeStamp);
        parts[4] = formatter.getMinuteOfHour(timeStamp);
        if (formatter.getWeekOfYear(timeStamp) % 7 == 0)
            parts[5] = 7;
        else
            parts[5] = formatter.getWeekOfYear(timeStamp) % 7;
    }

    /**
     * Compares year, month, day, hour and minute in order and ignores parts[5]. At each field a
     * greater value returns 1, an equal one falls through to the next field, and a smaller one
     * reaches the final -1. For example, 5 March 10:00 against 5 March 12:00 gets past year, month
     * and day, then 10 is below 12, so the result is -1.
     */
    public int compareTo(CalendarDate another) {
        if (parts[0] > another.parts[0]) {
            return 1;
        }
        else if (parts[0] >= another.parts[0]) {
            if (parts[1] > another.parts[1]) {
                return 1;
            }
            else if (parts[1] >= another.parts[1]) {
                if (parts[2] > another.parts[2]) {
                    return 1;
                }
                else if (parts[2] >= another.parts[2]) {
                    if (parts[3] > another.parts[3]) {
                        return 1;
                    }
                    else if (parts[3] >= another.parts[3]) {
                        if (parts[4] > another.parts[4]) {
                            return 1;
                        }
                        else if (parts[4] >= another.parts[4]) {
                            return 0;
                        }
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Returns the live array, not a copy, so writing to it moves this date; ChartData only reads
     * it and hands it to setParts of a fresh instance.
     */
    public int[] getParts() {
        return parts;
    }

    /**
     * Copies values into the existing six-slot array rather than keeping the caller's, so the
     * source and this instance stay independent. A null argument leaves the date unchanged, an
     * array longer than six throws ArrayIndexOutOfBoundsException, and a shorter one leaves the
     * rest as it was.
     */
    public void setParts(int[] parts) {
        if (parts != null) {
            for (int i = 0; i < parts.length; i++) {
                this.parts[i] = parts[i];
            }
        }
    }

    /**
     * Wraps past midnight, e.g. hour 23 becomes 25, 25 % 24 = 1, and nextDay advances the date;
     * minutes are untouched.
     */
    public void addTwoHours() {
        parts[3] = parts[3] + 2;
        if (parts[3] >= 24) {
            parts[3] = parts[3] % 24;
            nextDay();
        }
    }

    /**
     * Wraps before midnight, e.g. hour 1 becomes -1, then 23, and previousDay steps the date back.
     */
    public void subtractTwoHours() {
        parts[3] = parts[3] - 2;
        if (parts[3] < 0) {
            parts[3] = parts[3] + 24;
            previousDay();
        }
    }

    /**
     * parts[5] cycles by turning 0 into 7. When the day reaches 0 it becomes the last day of the
     * month before. For example, 1 March 2024 becomes 29 February, since 2024 is divisible by 4
     * and not by 100, and 1 January 2024 becomes 31 December 2023.
     */
    public void previousDay() {
        parts[2]--;
        parts[5]--;
        if (parts[5] == 0)
            parts[5] = 7;
        if (parts[2] == 0) {
            switch (parts[1]) {
                case 1:
                    parts[2] = 31;
                    parts[1] = 12;
                    parts[0]--;
                    break;
                case 2:
                    parts[2] = 31;
                    parts[1] = 1;
                    break;
                case 3:
                    parts[1] = 2;
                    if (parts[0] % 400 == 0 || (parts[0] % 4 == 0 && parts[0] % 100 != 0)) {
                        parts[2] = 29;
                    }
                    else {
                        parts[2] = 28;
                    }
                    break;
                case 4:
                    parts[2] = 31;
                    parts[1] = 3;
                    break;
                case 5:
                    parts[2] = 30;
                    parts[1] = 4;
                    break;
                case 6:
                    parts[2] = 31;
                    parts[1] = 5;
                    break;
                case 7:
                    parts[2] = 30;
                    parts[1] = 6;
                    break;
                case 8:
                    parts[2] = 31;
                    parts[1] = 7;
                    break;
                case 9:
                    parts[2] = 31;
                    parts[1] = 8;
                    break;
                case 10:
                    parts[2] = 30;
                    parts[1] = 9;
                    break;
                case 11:
                    parts[2] = 31;
                    parts[1] = 10;
                    break;
                case 12:
                    parts[2] = 30;
                    parts[1] = 11;
                    break;
            }
        }
    }

    /**
     * parts[5] goes from 7 to 8, then 8 % 7 = 1. A day past the month's length restarts through
     * day % length and calls nextMonth, e.g. 31 January plus one is 32 % 31 = 1 February. February
     * has 29 days in years divisible by 400, or by 4 but not 100, and 28 otherwise.
     */
    public void nextDay() {
        parts[2]++;
        parts[5]++;
        if (parts[5] > 7)
            parts[5] = parts[5] % 7;
        switch (parts[1]) {
            case 1:
                if (parts[2] > 31) {
                    parts[2] = parts[2] % 31;
                    nextMonth();
                }
                break;
            case 2:
                if (parts[0] % 400 == 0 || (parts[0] % 4 == 0 && parts[0] % 100 != 0)) {
                    if (parts[2] > 29) {
                        parts[2] = parts[2] % 29;
                        nextMonth();
                    }
                }
                else {
                    if (parts[2] > 28) {
                        parts[2] = parts[2] % 28;
                        nextMonth();
                    }
                }
                break;
            case 3:
                if (parts[2] > 31) {
                    parts[2] = parts[2] % 31;
                    nextMonth();
                }
                break;
            case 4:
                if (parts[2] > 30) {
                    parts[2] = parts[2] % 30;
                    nextMonth();
                }
                break;
            case 5:
                if (parts[2] > 31) {
                    parts[2] = parts[2] % 31;
                    nextMonth();
                }
                break;
            case 6:
                if (parts[2] > 30) {
                    parts[2] = parts[2] % 30;
                    nextMonth();
                }
                break;
            case 7:
                if (parts[2] > 31) {
                    parts[2] = parts[2] % 31;
                    nextMonth();
                }
                break;
            case 8:
                if (parts[2] > 31) {
                    parts[2] = parts[2] % 31;
                    nextMonth();
                }
                break;
            case 9:
                if (parts[2] > 30) {
                    parts[2] = parts[2] % 30;
                    nextMonth();
                }
                break;
            case 10:
                if (parts[2] > 31) {
                    parts[2] = parts[2] % 31;
                    nextMonth();
                }
                break;
            case 11:
                if (parts[2] > 30) {
                    parts[2] = parts[2] % 30;
                    nextMonth();
                }
                break;
            case 12:
                if (parts[2] > 31) {
                    parts[2] = parts[2] % 31;
                    nextMonth();
                }
                break;
        }
    }

    /**
     * One nextDays(7) call, so parts[5] comes back to its starting value, e.g. 6 + 7 = 13, then 12
     * % 7 + 1 = 6.
     */
    public void nextWeek() {
        nextDays(7);
    }

    /**
     * Loops previousDay seven times, so each month boundary is crossed one day at a time.
     */
    public void previousWeek() {
        previousDays(7);
    }

    public void previousDays(int days) {
        for (int i = 0; i < days; i++) {
            previousDay();
        }
    }

    /**
     * Adds all days at once and tests the month length one time, so nextMonth runs at most once
     * and the day becomes sum % length. For example, 25 January plus 31 is 56, and 56 % 31 = 25,
     * giving 25 February. The form (x - 1) % 7 + 1 keeps parts[5] in 1 to 7.
     */
    public void nextDays(int days) {
        parts[2] = parts[2] + days;
        parts[5] = parts[5] + days;
        if (parts[5] > 7)
            parts[5] = (parts[5] - 1) % 7 + 1;
        switch (parts[1]) {
            case 1:
                if (parts[2] > 31) {
                    parts[2] = parts[2] % 31;
                    nextMonth();
                }
                break;
            case 2:
                if (parts[0] % 400 == 0 || (parts[0] % 4 == 0 && parts[0] % 100 != 0)) {
                    if (parts[2] > 29) {
                        parts[2] = parts[2] % 29;
                        nextMonth();
                    }
                }
                else {
                    if (parts[2] > 28) {
                        parts[2] = parts[2] % 28;
                        nextMonth();
                    }
                }
                break;
            case 3:
                if (parts[2] > 31) {
                    parts[2] = parts[2] % 31;
                    nextMonth();
                }
                break;
            case 4:
                if (parts[2] > 30) {
                    parts[2] = parts[2] % 30;
                    nextMonth();
                }
                break;
            case 5:
                if (parts[2] > 31) {
                    parts[2] = parts[2] % 31;
                    nextMonth();
                }
                break;
            case 6:
                if (parts[2] > 30) {
                    parts[2] = parts[2] % 30;
                    nextMonth();
                }
                break;
            case 7:
                if (parts[2] > 31) {
                    parts[2] = parts[2] % 31;
                    nextMonth();
                }
                break;
            case 8:
                if (parts[2] > 31) {
                    parts[2] = parts[2] % 31;
                    nextMonth();
                }
                break;
            case 9:
                if (parts[2] > 30) {
                    parts[2] = parts[2] % 30;
                    nextMonth();
                }
                break;
            case 10:
                if (parts[2] > 31) {
                    parts[2] = parts[2] % 31;
                    nextMonth();
                }
                break;
            case 11:
                if (parts[2] > 30) {
                    parts[2] = parts[2] % 30;
                    nextMonth();
                }
                break;
            case 12:
                if (parts[2] > 31) {
                    parts[2] = parts[2] % 31;
                    nextMonth();
                }
                break;
        }
    }

    /**
     * Reached only from a day overflow; month 13 becomes 13 % 12 = 1 and the year goes up by one.
     */
    private void nextMonth() {
        parts[1]++;
        if (parts[1] > 12) {
            parts[1] = parts[1] % 12;
            parts[0]++;
        }
    }

}
