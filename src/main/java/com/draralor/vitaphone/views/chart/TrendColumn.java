/*
 * Holds one chart column: a value, a horizontal position, and a top and bottom text label built
 * from a CalendarDate when the column is created. Both constructors split the date into its parts
 * array and choose the label text by an integer mode from 0 to 3. Any other mode gives a fixed
 * fallback pair. After construction only setValue changes state, and the labels and date stay as
 * built. The inner DateFormatter converts epoch milliseconds to and from Chinese-locale strings
 * and fields, creating a new SimpleDateFormat on every call and storing it in one shared field.
 */
package com.draralor.vitaphone.views.chart;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TrendColumn {
    float value;
    float position;
    String topLabel;
    String bottomLabel;

    DateFormatter formatter = new DateFormatter();
    CalendarDate calendarDate;

    /**
     * Filled from CalendarDate.getParts(). The labels read indices 0 through 5, so mode 0 needs at
     * least five entries and mode 1 needs six.
     */
    int parts[];

    public TrendColumn(CalendarDate calendarDate, float value, float position, int mode) {
        this.value = value;
        this.position = position;

        this.calendarDate = calendarDate;

        parts = calendarDate.getParts();

        // Numbers are joined without zero padding. With parts[1]=3, parts[2]=5, parts[3]=9 and
        // parts[4]=5, mode 0 gives the top label "3月5" and the bottom label "9:5". Modes 2 and 3
        // put parts[0] on top instead.
        switch (mode) {
            case 0: //hour
                topLabel = parts[1] + "月" + parts[2];
                bottomLabel = parts[3] + ":" + parts[4];
                break;
            case 1://week
                topLabel = parts[1] + "月" + parts[2];
                bottomLabel = "周" + parts[5];
                break;
            case 2://month
                topLabel = parts[0] + "年";
                bottomLabel = parts[1] + "月" + parts[2];
                break;
            case 3://year
                topLabel = parts[0] + "年";
                bottomLabel = parts[1] + "月";
                break;
            default:
                topLabel = "";
                bottomLabel = "scape problem";
                break;
        }
    }

    /**
     * Builds the CalendarDate from epoch milliseconds, then applies the same mode-to-label rules
     * as the other constructor. Keep the two switches in step when labels change.
     */
    public TrendColumn(Long millis, float value, float position, int mode) {
        this.value = value;
        this.position = position;
        this.calendarDate = new CalendarDate(millis);
        parts = calendarDate.getParts();
        switch (mode) {
            case 0: //hour
                topLabel = parts[1] + "月" + parts[2];
                bottomLabel = parts[3] + ":" + parts[4];
                break;
            case 1://week
                topLabel = parts[1] + "月" + parts[2];
                bottomLabel = "周" + parts[5];
                break;
            case 2://month
                topLabel = parts[0] + "年";
                bottomLabel = parts[1] + "月" + parts[2];
                break;
            case 3://year
                topLabel = parts[0] + "年";
                bottomLabel = parts[1] + "月";
                break;
            default:
                topLabel = "";
                bottomLabel = "scape problem";
                break;
        }
    }


    public String getTopLabel() {
        return topLabel;
    }

    public CalendarDate getCalendarDate() {
        return calendarDate;
    }

    public String getBottomLabel() {
        return bottomLabel;
    }

    public void setValue(float hw) {
        this.value = hw;
    }

    public float getValue() {
        return value;
    }

    public float getPosition() {
        return position;
    }

    /**
     * Each method replaces the shared format field before using it. SimpleDateFormat is not
     * thread-safe, so one instance must not be called from two threads at once.
     */
    public class DateFormatter {
        private SimpleDateFormat format = null;

        /**
         * Formats only the month digits and reads them back, giving 1 to 12 in the default time
         * zone. This is the same result as getMonthValue.
         */
        public int getMonth(Long millis) {
            Date date = new Date(millis);
            format = new SimpleDateFormat("MM", Locale.CHINA);
            return Integer.valueOf(format.format(date));
        }

        /**
         * Returns true when the pattern parses str from its start without a ParseException.
         * DateFormat.parse may stop before the end of the text, so trailing characters do not by
         * themselves make it return false.
         */
        public boolean isValidDate(String str) {
            format = new SimpleDateFormat("yyyy年MM月DD日", Locale.CHINA);
            try {
                format.parse(str);
                return true;
            } catch (ParseException e) {
                return false;
            }

        }

        /**
         * Gets the current year by formatting now and parsing it back with parseTime, which uses
         * the same pattern as formatNow. It then compares that year with the year of millis.
         */
        public boolean isSameYear(Long millis) {
            int _year = getYear(millis);
            int now = getYear(parseTime(formatNow()));
            return _year == now;
        }

        /**
         * True when millis falls on the current year, month and day. The current time is formatted
         * and parsed again for each of the three comparisons.
         */
        public boolean isSameDate(Long millis) {
            return getYear(millis) == getYear(parseTime(formatNow()))
                    && getMonthValue(millis) == getMonthValue(parseTime(formatNow()))
                    && getDayOfMonth(millis) == getDayOfMonth(parseTime(formatNow()));

        }

        public String formatNow() {
            Date date = new Date();
            format = new SimpleDateFormat("HH:mm MM月dd日 yyyy年", Locale.CHINA);
            return format.format(date);
        }

        /**
         * The pattern letter W is the week of the month, so the text after the line break shows
         * the week number, for example 周2.
         */
        public String formatDayWeek(long millis) {
            Date date = new Date(millis);
            format = new SimpleDateFormat("MM/dd\n 周W", Locale.CHINA);
            return format.format(date);
        }

        public String formatMonthDayHour(long millis) {
            Date date = new Date(millis);
            format = new SimpleDateFormat("MM月dd HH:00", Locale.CHINA);
            return format.format(date);
        }

        public String formatDateWeek(long millis) {
            Date date = new Date(millis);
            format = new SimpleDateFormat("MM/dd 周W", Locale.CHINA);
            return format.format(date);
        }

        public String formatYearMonth(long millis) {
            Date date = new Date(millis);
            format = new SimpleDateFormat("yyyy年MM月", Locale.CHINA);
            return format.format(date);
        }

        public String formatFullDateTime(long millis) {
            Date date = new Date(millis);
            format = new SimpleDateFormat("HH:mm MM月dd日 yyyy年", Locale.CHINA);
            return format.format(date);
        }

        public String formatTime(long millis) {
            Date date = new Date(millis);
            format = new SimpleDateFormat("HH:mm MM月dd日", Locale.CHINA);
            return format.format(date);
        }

        public String formatTimeToday(long millis) {
            Date date = new Date(millis);
            format = new SimpleDateFormat("HH:mm 今天", Locale.CHINA);
            return format.format(date);
        }

        /**
         * If the string does not match the pattern, the stack trace is printed and the current
         * time is returned instead of failing. A bad string therefore cannot be told apart from
         * now.
         */
        public long parseTime(String strDate) {
            format = new SimpleDateFormat("HH:mm MM月dd日 yyyy年", Locale.CHINA);
            Date date = new Date();
            try {
                date = format.parse(strDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return date.getTime();
        }

        /**
         * Has the same fallback as parseTime: an unparseable string yields the current time, not
         * midnight of the given date.
         */
        public long parseDate(String strDate) {
            format = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
            Date date = new Date();
            try {
                date = format.parse(strDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return date.getTime();
        }

        /**
         * This getter and the three after it each format one field of millis in the default time
         * zone and turn the digits back into an int, so "05" becomes 5.
         */
        public int getYear(Long millis) {
            int year;
            format = new SimpleDateFormat("yyyy", Locale.CHINA);
            Date date = new Date(millis);
            year = Long.valueOf(format.format(date)).intValue();
            return year;
        }

        public int getMonthValue(Long millis) {
            int month;
            format = new SimpleDateFormat("MM", Locale.CHINA);
            Date date = new Date(millis);
            month = Long.valueOf(format.format(date)).intValue();
            return month;
        }

        public int getWeekOfMonth(Long millis) {
            int week;
            format = new SimpleDateFormat("W", Locale.CHINA);
            Date date = new Date(millis);
            week = Long.valueOf(format.format(date)).intValue();
            return week;
        }

        public int getDayOfMonth(Long millis) {
            int day;
            format = new SimpleDateFormat("dd", Locale.CHINA);
            Date date = new Date(millis);
            day = Long.valueOf(format.format(date)).intValue();
            return day;
        }
    }

}
