/*
 * A bottom popup with three linked wheels for picking a year, month and day. It reports the choice
 * through OnDateSelectedListener when the right header button is tapped, and closes on the left
 * one. The constructor works out a starting date from either the millisecond value or the year,
 * month and day arguments, then fills and positions each wheel. Wheel positions are indexes: the
 * year index is the offset from minYear, and the month and day indexes are one less than their
 * values. Changing listeners on the year and month wheels rebuild the month and day adapters so
 * that the day count follows month length and leap years, cap months and days at today in maxYear,
 * and then clamp the selections.
 */
package com.bravitec.frame.ui.widget.wheelview;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bravitec.frame.R;
import com.bravitec.frame.ui.widget.wheelview.adapter.WheelNumericAdapter;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * 选择日期弹出窗口
 */
public class DatePopupWindow extends PopupWindow {
    /**
     * Used to build every adapter and to resolve colors.
     */
    private Context context;
    private int selectedYear;
    private int selectedMonth;
    private int selectedDay;
    private int selectedHour;
    private int selectedMinute;
    private WheelNumericAdapter hiddenYearAdapter;
    private WheelNumericAdapter hiddenMonthAdapter;

    //最小年份及当前年份
    private static int minYear = 1900;
    /**
     * Static, like minYear, so one value is shared by every popup; the constructor sets it to the
     * year of its calendar.
     */
    private static int currentYear = 2016;

    /**
     * 设为透明
     */
    private boolean transparentText = true;

    /**
     * Months with 31 and 30 days as 1-based numbers in string form, matched against String.valueOf
     * of a month. February is in neither list and falls through to the leap-year test, which gives
     * 29 days in 2000 and 28 in 1900.
     */
    String[] longMonths = {"1", "3", "5", "7", "8", "10", "12"};
    String[] shortMonths = {"4", "6", "9", "11",};
    /**
     * Fixed-size list views over the two arrays, filled in the constructor so that contains() can
     * be used on them.
     */
    final List<String> longMonthList;
    final List<String> shortMonthList;

    private final Calendar calendar;
    private final OnDateSelectedListener dateListener;

    /**
     * Starting date read from the calendar: month is 0-based as in Calendar.MONTH, and dayOfMonth
     * is 1-based.
     */
    private int year;
    private int month;
    private int dayOfMonth;
    private TextView yearLabel;
    private TextView monthLabel;
    private TextView dayLabel;
    private TextView hourMinsLabel;

    /**
     * Each wheel's current item is an index into its adapter; the adapter fields are reassigned by
     * the listeners whenever the year or month changes.
     */
    final WheelView yearWheel;
    private WheelNumericAdapter yearAdapter;
    final WheelView monthWheel;
    private WheelNumericAdapter monthAdapter;
    final WheelView dayWheel;
    private WheelNumericAdapter dayAdapter;

    /**
     * minYear and maxYear bound the year wheel, and title fills the header. A nonzero date in
     * milliseconds replaces year, month and day; otherwise month is 1-based, and a year or day of
     * -1 skips the matching setCurrentItem below.
     */
    public DatePopupWindow(Activity context, int minYear, int maxYear, int year, int month, int day, long date, String title, OnDateSelectedListener dateListener) {
        super(context);
        this.context = context;
        View conentView = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.view_wheelview_popup_window_date_wheel_layout, null);

        TextView finish = (TextView) conentView.findViewById(R.id.date_wheel_header_right_tv);
        TextView close = (TextView) conentView.findViewById(R.id.date_wheel_header_left_tv);

        TextView titleText = (TextView) conentView.findViewById(R.id.date_wheel_header_title);
        titleText.setText(title);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DatePopupWindow.this.dismiss();
            }
        });

        // Writes the static field, so the value is shared with other popups; the listeners below
        // read the parameter instead.
        this.minYear = minYear;

        calendar = Calendar.getInstance();
        // A date of 0 means no preset date. The calendar keeps the current time, and the year,
        // month and day arguments are used as given, except that a month of -1 takes the current
        // month.
        if (date == 0) {
            this.year = 1930;
            this.month = 0;
            dayOfMonth = 1;
            if (month == -1) {
                month = calendar.get(Calendar.MONTH) + 1;
            }
        } else {
            // A preset date replaces the year, month and day arguments, so the later checks and
            // setCurrentItem calls use its values; month is shifted to 1-based.
            calendar.setTimeInMillis(date);
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH) + 1;
            day = calendar.get(Calendar.DAY_OF_MONTH);
        }
        // Whichever branch ran, these fields come from the calendar, so with a date of 0 they hold
        // today's date.
        this.year = calendar.get(Calendar.YEAR);
        this.month = calendar.get(Calendar.MONTH);
        dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        final int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
        final int minuteOfHour = calendar.get(Calendar.MINUTE);
        currentYear = calendar.get(Calendar.YEAR);

        this.dateListener = dateListener;

        longMonthList = Arrays.asList(longMonths);
        shortMonthList = Arrays.asList(shortMonths);
        yearLabel = (TextView) conentView.findViewById(R.id.year_label);
        monthLabel = (TextView) conentView.findViewById(R.id.month_label);
        dayLabel = (TextView) conentView.findViewById(R.id.day_label);
        hourMinsLabel = (TextView) conentView.findViewById(R.id.hour_mins_label);

        // year
        yearWheel = (WheelView) conentView.findViewById(R.id.year);
        yearAdapter = new WheelNumericAdapter(this.context, minYear, maxYear);

        yearWheel.setViewAdapter(yearAdapter);
        yearWheel.setCyclic(true);
        yearWheel.setTransparencyTextColor(transparentText);
        yearWheel.setmCurrentTextColor(ContextCompat.getColor(this.context, R.color.black));
        // Year items run from minYear to maxYear, so the index is the offset: with minYear 1900
        // and year 2016 the wheel is set to item 116.
        yearWheel.setCurrentItem(this.year - minYear);

        // month
        monthWheel = (WheelView) conentView.findViewById(R.id.month);
        monthAdapter = new WheelNumericAdapter(this.context, 1, 12);

        monthWheel.setViewAdapter(monthAdapter);
        monthWheel.setCyclic(true);
        monthWheel.setTransparencyTextColor(transparentText);
        monthWheel.setmCurrentTextColor(ContextCompat.getColor(this.context, R.color.black));

        // this.month is 0-based, which is already the index in the 1-to-12 adapter.
        monthWheel.setCurrentItem(this.month);

        // day
        dayWheel = (WheelView) conentView.findViewById(R.id.day);
        dayWheel.setCyclic(true);
        dayWheel.setTransparencyTextColor(transparentText);
        dayWheel.setmCurrentTextColor(ContextCompat.getColor(this.context, R.color.black));

        // First day count from the calendar month: 31 or 30 from the lists, otherwise February
        // with 29 in leap years and 28 otherwise. Either branch below replaces this adapter on the
        // wheel.
        if (longMonthList.contains(String.valueOf(this.month + 1))) {
            dayAdapter = new WheelNumericAdapter(this.context, 1, 31, "%02d");
        } else if (shortMonthList.contains(String.valueOf(this.month + 1))) {
            dayAdapter = new WheelNumericAdapter(this.context, 1, 30, "%02d");
        } else {
            if ((this.year % 4 == 0) && (this.year % 100 != 0) || (this.year % 400 == 0)) {
                dayAdapter = new WheelNumericAdapter(this.context, 1, 29, "%02d");
            } else {
                dayAdapter = new WheelNumericAdapter(this.context, 1, 28, "%02d");
            }
        }
        dayWheel.setViewAdapter(dayAdapter);
        // dayOfMonth is 1-based, so day 15 becomes item 14.
        dayWheel.setCurrentItem(dayOfMonth - 1);

        // Compares today's year with the year argument or the preset year. In that year the month
        // wheel offers months only up to now, and when the chosen month is the current one the day
        // wheel stops at today. For example, on day 20 of month 5 a preset of month 5 gives months
        // 1 to 5 and days 1 to 20.
        if (Calendar.getInstance().get(Calendar.YEAR) == year) {//所选年份与日历年份相同
            //默认月日
            Calendar calendar = Calendar.getInstance();
            //获取当前月
            int currentMonth = calendar.get(Calendar.MONTH);
            int currentDay = calendar.get(Calendar.DAY_OF_MONTH);

            monthAdapter = new WheelNumericAdapter(context, 1, currentMonth + 1, "%02d");
            // currentMonth is 0-based and month is 1-based, hence month - 1.
            if (currentMonth == month - 1) {
                dayAdapter = new WheelNumericAdapter(context, 1, currentDay, "%02d");
            } else {

                if (longMonthList.contains(String.valueOf(month))) {
                    dayAdapter = new WheelNumericAdapter(context, 1, 31, "%02d");
                } else if (shortMonthList.contains(String.valueOf(month))) {
                    dayAdapter = new WheelNumericAdapter(context, 1, 30, "%02d");
                } else {
                    if (year % 4 == 0 && year % 100 != 0 || year % 400 == 0) {
                        dayAdapter = new WheelNumericAdapter(context, 1, 29, "%02d");
                    } else {
                        dayAdapter = new WheelNumericAdapter(context, 1, 28, "%02d");
                    }
                }
            }
            dayWheel.setViewAdapter(dayAdapter);

            monthWheel.setViewAdapter(monthAdapter);
        } else {
            // Any other year offers all twelve months, and the day count follows the month length
            // and the leap-year rule for that year.
            monthAdapter = new WheelNumericAdapter(context, 1, 12, "%02d");

            if (longMonthList.contains(String.valueOf(month))) {
                dayAdapter = new WheelNumericAdapter(context, 1, 31, "%02d");
            } else if (shortMonthList.contains(String.valueOf(month))) {
                dayAdapter = new WheelNumericAdapter(context, 1, 30, "%02d");
            } else {
                if ((year % 4 == 0) && (year % 100 != 0) || (year % 400 == 0)) {
                    dayAdapter = new WheelNumericAdapter(context, 1, 29, "%02d");
                } else {
                    dayAdapter = new WheelNumericAdapter(context, 1, 28, "%02d");
                }
            }

            dayWheel.setViewAdapter(dayAdapter);
            monthWheel.setViewAdapter(monthAdapter);
        }

        // These calls run before the changing listeners are added, so they cannot trigger an
        // adapter rebuild.
        if (-1 != year) {
            yearWheel.setCurrentItem(year - minYear);
        }
        if (-1 != month) {
            monthWheel.setCurrentItem(month-1);
        }
        if (-1 != day) {
            dayWheel.setCurrentItem(day - 1);
        }

        // Rebuilds the month and day adapters for the year at item newValue. In maxYear the months
        // stop at the current month, and when the month wheel sits on the current month the days
        // stop at today; any other year gets full ranges by month length and leap year.
        OnWheelChangedListener yearChangeListener = new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel,
                                  int oldValue, int newValue) {
                // This local shadows the static currentYear and holds the selected year: item 116
                // with minYear 1900 gives 2016.
                int currentYear = newValue + minYear;
                if (currentYear == maxYear) {
                    //默认月日
                    Calendar calendar = Calendar.getInstance();
                    //获取当前月
                    int currentMonth = calendar.get(Calendar.MONTH);
                    int currentDay = calendar.get(Calendar.DAY_OF_MONTH);

                    // The month list ends at the current month: 0-based month 4 gives months 1 to
                    // 5.
                    monthAdapter = new WheelNumericAdapter(context, 1, currentMonth + 1, "%02d");
                    int monthItem = monthWheel.getCurrentItem();
                    // monthItem is an index, so it is compared directly with the 0-based
                    // currentMonth.
                    if (currentMonth == monthItem) {
                        dayAdapter = new WheelNumericAdapter(context, 1, currentDay, "%02d");
                    } else {
                        if (longMonthList.contains(String.valueOf(monthItem + 1))) {
                            dayAdapter = new WheelNumericAdapter(context, 1, 31, "%02d");
                        } else if (shortMonthList.contains(String.valueOf(monthItem + 1))) {
                            dayAdapter = new WheelNumericAdapter(context, 1, 30, "%02d");
                        } else {
                            if ((currentYear % 4 == 0) && (currentYear % 100 != 0) || (currentYear % 400 == 0)) {
                                dayAdapter = new WheelNumericAdapter(context, 1, 29, "%02d");
                            } else {
                                dayAdapter = new WheelNumericAdapter(context, 1, 28, "%02d");
                            }
                        }
                    }
                } else {
                    monthAdapter = new WheelNumericAdapter(context, 1, 12, "%02d");

                    if (longMonthList.contains(String.valueOf(monthWheel.getCurrentItem() + 1))) {
                        dayAdapter = new WheelNumericAdapter(context, 1, 31, "%02d");
                    } else if (shortMonthList.contains(String.valueOf(monthWheel.getCurrentItem() + 1))) {
                        dayAdapter = new WheelNumericAdapter(context, 1, 30, "%02d");
                    } else {
                        if ((currentYear % 4 == 0) && (currentYear % 100 != 0) || (currentYear % 400 == 0)) {
                            dayAdapter = new WheelNumericAdapter(context, 1, 29, "%02d");
                        } else {
                            dayAdapter = new WheelNumericAdapter(context, 1, 28, "%02d");
                        }
                    }
                }

                dayWheel.setViewAdapter(dayAdapter);
                monthWheel.setViewAdapter(monthAdapter);
                // After the swap a selection can point past the shorter list, so it is clamped to
                // the last item. December (item 11) with only 5 months offered moves to item 4,
                // and day 31 (item 30) in a 30-day month moves to item 29.
                if (monthWheel.getCurrentItem() + 1 > monthWheel.getViewAdapter().getItemsCount()) {
                    monthWheel.setCurrentItem(monthWheel.getViewAdapter().getItemsCount() - 1);
                }
                if (dayWheel.getCurrentItem() + 1 > dayWheel.getViewAdapter().getItemsCount()) {
                    dayWheel.setCurrentItem(dayWheel.getViewAdapter().getItemsCount() - 1);
                }

                // New adapters get the same item layout as the initial ones set at the end of the
                // constructor.
                monthAdapter.setItemResource(R.layout.view_wheelview_date_text_item);
                yearAdapter.setItemResource(R.layout.view_wheelview_date_text_item);
                dayAdapter.setItemResource(R.layout.view_wheelview_date_text_item);
            }
        };

        // Rebuilds only the day adapter for the new month, using the year the year wheel currently
        // shows, then clamps the selected day as the year listener does.
        OnWheelChangedListener monthChangeListener = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Both monthItem and currentMonth here are 1-based, unlike the index comparison in
                // the year listener.
                int monthItem = newValue + 1;

                //默认月日
                Calendar calendar = Calendar.getInstance();
                //获取当前月
                int currentMonth = calendar.get(Calendar.MONTH) + 1;
                int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
                // Days stop at today only in maxYear's current month.
                if (yearWheel.getCurrentItem() + minYear == maxYear && monthItem == currentMonth) {
                    dayAdapter = new WheelNumericAdapter(context, 1, currentDay, "%02d");
                } else {
                    if (longMonthList.contains(String.valueOf(monthItem))) {
                        dayAdapter = new WheelNumericAdapter(context, 1, 31, "%02d");
                    } else if (shortMonthList.contains(String.valueOf(monthItem))) {
                        dayAdapter = new WheelNumericAdapter(context, 1, 30, "%02d");
                    } else {
                        // The leap-year test uses the year wheel's value, e.g. item 100 with
                        // minYear 1900 gives 2000 and 29 days.
                        if (((yearWheel.getCurrentItem() + minYear) % 4 == 0) && ((yearWheel.getCurrentItem() + minYear) % 100 != 0) || ((yearWheel.getCurrentItem() + minYear) % 400 == 0)) {
                            dayAdapter = new WheelNumericAdapter(context, 1, 29, "%02d");
                        } else {
                            dayAdapter = new WheelNumericAdapter(context, 1, 28, "%02d");
                        }
                    }
                }

                dayWheel.setViewAdapter(dayAdapter);

                if (dayWheel.getCurrentItem() + 1 > dayWheel.getViewAdapter().getItemsCount()) {
                    dayWheel.setCurrentItem(dayWheel.getViewAdapter().getItemsCount() - 1);
                }

                monthAdapter.setItemResource(R.layout.view_wheelview_date_text_item);
                yearAdapter.setItemResource(R.layout.view_wheelview_date_text_item);
                dayAdapter.setItemResource(R.layout.view_wheelview_date_text_item);
            }
        };

        // Registered only after the initial positions are set above.
        yearWheel.addChangingListener(yearChangeListener);
        monthWheel.addChangingListener(monthChangeListener);

        // Applies the date item layout to the adapters the constructor assigned last, which are
        // the ones the wheels hold.
        monthAdapter.setItemResource(R.layout.view_wheelview_date_text_item);
        yearAdapter.setItemResource(R.layout.view_wheelview_date_text_item);
        dayAdapter.setItemResource(R.layout.view_wheelview_date_text_item);

        finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turns indexes back into values: year item 116, month item 0 and day item 4 with
                // minYear 1900 give 2016, 1 and 5. Without a listener the popup still closes.
                selectedYear = yearWheel.getCurrentItem() + minYear;
                selectedMonth = monthWheel.getCurrentItem() + 1;
                selectedDay = dayWheel.getCurrentItem() + 1;
                if (dateListener != null) {
                    dateListener.onDateSelected(selectedYear, selectedMonth, selectedDay);
                }
                DatePopupWindow.this.dismiss();
            }
        });

        // 设置弹出窗体的View
        this.setContentView(conentView);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可获取焦点
        this.setFocusable(true);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.popup_window_bottom_anim);
        // 实例化一个透明颜色的ColorDrawable
        ColorDrawable dw = new ColorDrawable(ContextCompat.getColor(context, R.color.transparent));
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
    }

    /**
     * Picks a day count for the month wheel's current month and the given year, using the same
     * rule as the listeners. It only replaces the dayAdapter field; the day wheel keeps its old
     * adapter until setViewAdapter is called with the new one.
     */
    private void updateDayAdapter(int currentYear) {
        if (longMonthList.contains(String.valueOf(monthWheel.getCurrentItem() + 1))) {
            dayAdapter = new WheelNumericAdapter(context, 1, 31, "%02d");
        } else if (shortMonthList.contains(String.valueOf(monthWheel.getCurrentItem() + 1))) {
            dayAdapter = new WheelNumericAdapter(context, 1, 30, "%02d");
        } else {
            if ((currentYear % 4 == 0) && (currentYear % 100 != 0) || (currentYear % 400 == 0)) {
                dayAdapter = new WheelNumericAdapter(context, 1, 29, "%02d");
            } else {
                dayAdapter = new WheelNumericAdapter(context, 1, 28, "%02d");
            }
        }
    }

    /**
     * Applies the text size to each wheel adapter
     */
    private void applyTextSize() {
        // Acts on whichever adapters the fields hold when called, so adapters created later by the
        // listeners are not affected.
        yearAdapter.setTextSize(14);
        monthAdapter.setTextSize(14);
        dayAdapter.setTextSize(14);
    }

    /**
     * Maps the default display's width to a text size by thresholds: up to 240 gives 6, up to 320
     * gives 8, up to 480 gives 10, up to 540 gives 12, up to 800 gives 14, and anything wider
     * gives 16. A 720-wide display gets 14.
     */
    public static int getScreenTextSize(WindowManager windowManager) {
        int mScreenWidth = windowManager.getDefaultDisplay().getWidth();
        int mScreenHeight = windowManager.getDefaultDisplay().getHeight();

        int textSize;
        if (mScreenWidth <= 240) {
            textSize = 6;
        } else if (mScreenWidth <= 320) {
            textSize = 8;
        } else if (mScreenWidth <= 480) {
            textSize = 10;
        } else if (mScreenWidth <= 540) {
            textSize = 12;
        } else if (mScreenWidth <= 800) {
            textSize = 14;
        } else {
            textSize = 16;
        }

        return textSize;
    }

    /**
     * Receives the picked date as a full year, a 1-based month and a 1-based day.
     */
    public interface OnDateSelectedListener {
        void onDateSelected(int year, int month, int day);
    }
}
