package com.bravitec.frame.ui.widget.wheelview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.bravitec.frame.R;
import com.bravitec.frame.ui.widget.wheelview.adapter.WheelNumericAdapter;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * A dialog to pick a date and time. The result is passed to an
 * {@link OnDateTimeChangedListener} when the positive button is clicked.
 */
public class DateTimePickerDialog extends AlertDialog implements DialogInterface.OnClickListener{

    private Context context;

    /** The DateTime now beeing set */
    private final Calendar calendar;

    /** The callback interface used to indicate the user is done filling in the time (they clicked on the 'Set' button). */
    private final OnDateTimeChangedListener listener;

    /** Labels */
    private TextView yearLabel;
    private TextView monthLabel;
    private TextView dayLabel;

    private TextView hourMinsLabel;

    /** Wheels */
    final WheelView yearWheel;
    private WheelNumericAdapter yearAdapter;

    final WheelView monthWheel;
    private WheelNumericAdapter monthAdapter;

    final WheelView dayWheel;
    private WheelNumericAdapter dayAdapter;

    final WheelView hourWheel;
    private WheelNumericAdapter hourAdapter;
    final WheelView minsWheel;
    private WheelNumericAdapter minsAdapter;

    /**
     * Month numbers are kept as strings and matched against String.valueOf of a 1-based month.
     * February is in neither list, so it falls through to the leap-year check.
     */
    String[] longMonths = { "1", "3", "5", "7", "8", "10", "12" };
    String[] shortMonths = { "4", "6", "9", "11" };

    final List<String> longMonthList;
    final List<String> shortMonthList;

    private boolean textTransparent = false;

    private static int minYear = 1900;
    private static int defaultYear = Calendar.getInstance().get(Calendar.YEAR);

    private int wheelMinYear;

    private int selectedYear, selectedMonth, selectedDay;
    private int selectedHour, selectedMinute;

    // 用于设置默认显示的日期
    private int initYear;
    private int initMonth;
    private int initDay;

    private String initialText;

    /**  The callback used to indicate the user is done filling in the time (they clicked on the 'Set' button). */
    public interface OnDateTimeChangedListener {
        /**
         * month is 1-based (1-12), hour is 0-23 and minute is 0-59, as read back from the wheels
         * in onClick.
         */
        abstract void onDateTimeChanged(int year, int month, int day, int hour, int minute);
    }

    /**
     * @param context The context the dialog is to run in.
     * @param callBack How the parent is notified that the time is set.
     * @param time The time to be shown in milliseconds, or 0 for the current time
     */
    public DateTimePickerDialog(Context context, OnDateTimeChangedListener callBack, long time) {
        this(context, minYear, defaultYear, callBack, time);
    }

    /**
     * @param context The context the dialog is to run in.
     * @param minYear The first year of the year wheel.
     * @param maxYear The last year of the year wheel.
     * @param callBack How the parent is notified that the time is set.
     * @param time The time to be shown in milliseconds, or 0 for the current time
     */
    public DateTimePickerDialog(Context context, int minYear, int maxYear, OnDateTimeChangedListener callBack, long time) {
        // -1 marks year, month, day, hour and minute as not given. The -1 guards further down
        // leave such fields alone, and a non-zero time overwrites all five.
        this(context, minYear, maxYear,  callBack, -1, -1, -1, -1, -1, time, "", "");
    }

    /**
     * @param context The context the dialog is to run in.
     * @param callBack How the parent is notified that the time is set.
     */
    public DateTimePickerDialog(Context context, OnDateTimeChangedListener callBack, int year, int month, int day, int hour, int minute) {
        // time is passed as 0 so that the given fields are used instead of a timestamp.
        this(context, minYear, defaultYear, callBack, year, month, day, hour, minute, 0, "", "");
    }

    /**
     * @param context The context the dialog is to run in.
     * @param callBack How the parent is notified that the time is set.
     */
    public DateTimePickerDialog(Context context, OnDateTimeChangedListener callBack, int year, int month, int day, int hour, int minute, String msg) {
        this(context, minYear, defaultYear, callBack, year, month, day, hour, minute, 0, msg, "");
    }
    /**
     * @param context The context the dialog is to run in.
     * @param callBack How the parent is notified that the time is set.
     */
    public DateTimePickerDialog(Context context, OnDateTimeChangedListener callBack, int year, int month, int day, int hour, int minute, String msg, String title) {
        this(context, minYear, defaultYear, callBack, year, month, day, hour, minute, 0, msg, title);
    }

    /**
     * @param context The context the dialog is to run in.
     * @param minYear The first year of the year wheel.
     * @param maxYear The last year of the year wheel.
     * @param callBack How the parent is notified that the time is set.
     * @param time The time to be shown in milliseconds; 0 uses the given fields
     */
    public DateTimePickerDialog(Context context, int minYear, int maxYear, OnDateTimeChangedListener callBack, int year, int month, int day, int hour, int minute, long time, String msg, String title) {
        super(context);
        this.context = context;
        this.wheelMinYear = minYear;
        calendar = Calendar.getInstance();
        // With time 0 the calendar stays at the current moment, so the init fields and the default
        // hour and minute below come from now.
        if(0 == time) {
            this.initYear = 1930;
            this.initMonth = 0;
            this.initDay = 1;
        } else {
            calendar.setTimeInMillis(time);
            year = calendar.get(Calendar.YEAR);
            // Calendar.MONTH is 0-based; the month parameter is 1-based, like the listener's.
            month = calendar.get(Calendar.MONTH) + 1;
            day = calendar.get(Calendar.DAY_OF_MONTH);
            hour = calendar.get(Calendar.HOUR_OF_DAY);
            minute = calendar.get(Calendar.MINUTE);
        }
        this.initialText = msg;
        this.initYear = calendar.get(Calendar.YEAR);
        // initMonth stays 0-based, which is the month wheel's item index.
        this.initMonth = calendar.get(Calendar.MONTH);
        this.initDay = calendar.get(Calendar.DAY_OF_MONTH);
        this.selectedHour = calendar.get(Calendar.HOUR_OF_DAY);
        this.selectedMinute = calendar.get(Calendar.MINUTE);
        this.defaultYear = Calendar.getInstance().get(Calendar.YEAR);

        this.listener = callBack;

        longMonthList = Arrays.asList(longMonths);
        shortMonthList = Arrays.asList(shortMonths);

        /** Ok/Cancel button */
        setButton(DialogInterface.BUTTON_POSITIVE, context.getText(R.string.ok), this);
        // The negative button has no listener and only dismisses, so onClick runs only for the
        // positive button.
        setButton(DialogInterface.BUTTON_NEGATIVE, context.getText(R.string.cancel), (OnClickListener) null);
        setIcon(R.mipmap.ic_launcher);

        if (TextUtils.isEmpty(title)) {
            setTitle("选择时间");
        } else {
            setTitle(title);
        }
        setCanceledOnTouchOutside(false);

        /** Inflate the layout and look up the labels */
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.view_wheelview_dialog_date_layout, null);
        yearLabel = (TextView) view.findViewById(R.id.year_label);
        monthLabel = (TextView) view.findViewById(R.id.month_label);
        dayLabel = (TextView) view.findViewById(R.id.day_label);

        hourMinsLabel = (TextView) view.findViewById(R.id.hour_mins_label);

        yearWheel = (WheelView) view.findViewById(R.id.year);
        yearAdapter = new WheelNumericAdapter(this.context, minYear, maxYear);
        yearWheel.setViewAdapter(yearAdapter);
        yearWheel.setCyclic(true);
        yearWheel.setTransparencyTextColor(textTransparent);
        // The year item is the offset from minYear, e.g. 2016 with minYear 1900 is item 116.
        yearWheel.setCurrentItem(initYear - minYear);

        monthWheel = (WheelView) view.findViewById(R.id.month);
        monthAdapter = new WheelNumericAdapter(this.context, 1, 12);
        monthWheel.setViewAdapter(monthAdapter);

        monthWheel.setCyclic(true);
        monthWheel.setTransparencyTextColor(textTransparent);
        monthWheel.setCurrentItem(initMonth);

        dayWheel = (WheelView) view.findViewById(R.id.day);
        dayWheel.setCyclic(true);
        dayWheel.setTransparencyTextColor(textTransparent);
        // The initial day range follows initMonth, which is 0-based, hence the +1.
        if (longMonthList.contains(String.valueOf(initMonth + 1))) {
            dayAdapter = new WheelNumericAdapter(this.context, 1, 31, "%02d");
        } else if (shortMonthList.contains(String.valueOf(initMonth + 1))) {
            dayAdapter = new WheelNumericAdapter(this.context, 1, 30, "%02d");
        } else {
            // Leap year when divisible by 4 but not by 100, or divisible by 400. 2000 gets 29
            // days, 1900 gets 28.
            if ((initYear % 4 == 0) && (initYear % 100 != 0) || (initYear % 400 == 0)) {
                dayAdapter = new WheelNumericAdapter(this.context, 1, 29, "%02d");
            } else {
                dayAdapter = new WheelNumericAdapter(this.context, 1, 28, "%02d");
            }
        }
        dayWheel.setViewAdapter(dayAdapter);
        dayWheel.setCurrentItem(initDay - 1);

        // An explicit hour or minute overrides the one taken from the calendar.
        if (-1 != hour) {
            selectedHour = hour;
        }

        if (-1 != minute) {
            selectedMinute = minute;
        }

        // When the shown year equals maxYear, the month wheel stops at the current month. Within
        // that month the day wheel stops at today. Example: on 5 April, months run 1-4 and April
        // offers days 1-5.
        if (maxYear == year) {
            Calendar cal = Calendar.getInstance();
            int todayMonth = cal.get(Calendar.MONTH);
            int todayDay = cal.get(Calendar.DAY_OF_MONTH);

            monthAdapter = new WheelNumericAdapter(this.context, 1, todayMonth + 1, "%02d");

            // todayMonth is 0-based and month is 1-based, hence month - 1.
            if (todayMonth == month - 1) {
                dayAdapter = new WheelNumericAdapter(this.context, 1, todayDay, "%02d");
            } else {
                if (longMonthList.contains(String.valueOf(month))) {
                    dayAdapter = new WheelNumericAdapter(this.context, 1, 31, "%02d");
                } else if (shortMonthList.contains(String.valueOf(month))) {
                    dayAdapter = new WheelNumericAdapter(this.context, 1, 30, "%02d");
                } else {
                    if ((year % 4 == 0) && (year % 100 != 0) || (year % 400 == 0)) {
                        dayAdapter = new WheelNumericAdapter(this.context, 1, 29, "%02d");
                    } else {
                        dayAdapter = new WheelNumericAdapter(this.context, 1, 28, "%02d");
                    }
                }
            }

            dayWheel.setViewAdapter(dayAdapter);
            monthWheel.setViewAdapter(monthAdapter);

        } else {
            // Any other year gets all twelve months. A month of -1 keeps the day range built from
            // initMonth and initYear above.
            monthAdapter = new WheelNumericAdapter(this.context, 1, 12, "%02d");
            if (-1 == month) {
                // dayAdapter already follows initMonth and initYear.
            } else if (longMonthList.contains(String.valueOf(month))) {
                dayAdapter = new WheelNumericAdapter(this.context, 1, 31, "%02d");
            } else if (shortMonthList.contains(String.valueOf(month))) {
                dayAdapter = new WheelNumericAdapter(this.context, 1, 30, "%02d");
            } else {
                if ((year % 4 == 0) && (year % 100 != 0) || (year % 400 == 0)) {
                    dayAdapter = new WheelNumericAdapter(this.context, 1, 29, "%02d");
                } else {
                    dayAdapter = new WheelNumericAdapter(this.context, 1, 28, "%02d");
                }
            }

            dayWheel.setViewAdapter(dayAdapter);
            monthWheel.setViewAdapter(monthAdapter);
        }



        // Selections are applied only after the final month and day adapters are attached, so each
        // index is placed in the range the wheel actually shows.
        if (-1 != year) {
            yearWheel.setCurrentItem(year - minYear);
        }

        if (-1 != month) {
            monthWheel.setCurrentItem(month - 1);
        }

        if (-1 != day) {
            dayWheel.setCurrentItem(day - 1);
        }



        hourWheel = (WheelView) view.findViewById(R.id.hour);
        hourAdapter = new WheelNumericAdapter(this.context, 0, 23, "%02d");
        hourWheel.setViewAdapter(hourAdapter);
        hourWheel.setCyclic(true);
        hourWheel.setTransparencyTextColor(textTransparent);
        // The hour and minute ranges start at 0, so each value is also its item index.
        hourWheel.setCurrentItem(selectedHour);

        minsWheel = (WheelView) view.findViewById(R.id.mins);
        minsAdapter = new WheelNumericAdapter(this.context, 0, 59, "%02d");
        minsWheel.setViewAdapter(minsAdapter);
        minsWheel.setCyclic(true);
        minsWheel.setTransparencyTextColor(textTransparent);
        minsWheel.setCurrentItem(selectedMinute);

        /** Updates the month and day fields as the year wheel is scrolled */
        OnWheelChangedListener yearListener = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                int curMonth, curDay;
                // minYear and maxYear here are the constructor's parameters, captured by this
                // listener.
                int curYear = newValue + minYear;
                // The last year of the wheel is capped at the current month and day, as in the
                // constructor.
                if (curYear == maxYear) {
                    Calendar cal = Calendar.getInstance();
                    curMonth = cal.get(Calendar.MONTH);
                    curDay = cal.get(Calendar.DAY_OF_MONTH);
                    monthAdapter = new WheelNumericAdapter(context, 1, curMonth + 1, "%02d");

                    int count = monthWheel.getCurrentItem();
                    // curMonth and the month wheel index are both 0-based.
                    if (curMonth == count) {
                        dayAdapter = new WheelNumericAdapter(context, 1, curDay, "%02d");
                    } else {
                        if (longMonthList.contains(String.valueOf(count + 1))) {
                            dayAdapter = new WheelNumericAdapter(context, 1, 31, "%02d");
                        } else if (shortMonthList.contains(String.valueOf(count + 1))) {
                            dayAdapter = new WheelNumericAdapter(context, 1, 30, "%02d");
                        } else {
                            if ((curYear % 4 == 0) && (curYear % 100 != 0) || (curYear % 400 == 0)) {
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
                        if ((curYear % 4 == 0) && (curYear % 100 != 0) || (curYear % 400 == 0)) {
                            dayAdapter = new WheelNumericAdapter(context, 1, 29, "%02d");
                        } else {
                            dayAdapter = new WheelNumericAdapter(context, 1, 28, "%02d");
                        }
                    }
                }
                // New adapters are created on every change. They are attached here and restyled by
                // applyTextStyle below.
                dayWheel.setViewAdapter(dayAdapter);
                monthWheel.setViewAdapter(monthAdapter);
                // Clamp a selection that now falls past a shorter range. Day 31 (item 30) moving
                // into a 28-day February becomes item 27.
                if (monthWheel.getCurrentItem() + 1 > monthWheel.getViewAdapter().getItemsCount()) {
                    monthWheel.setCurrentItem(monthWheel.getViewAdapter().getItemsCount() - 1);
                }
                if (dayWheel.getCurrentItem() + 1 > dayWheel.getViewAdapter().getItemsCount()) {
                    dayWheel.setCurrentItem(dayWheel.getViewAdapter().getItemsCount() - 1);
                }
                applyTextStyle();
            }
        };

        /** Updates the days field as the months wheel is scrolled */
        OnWheelChangedListener monthListener = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                int month = newValue + 1;
                Calendar cal = Calendar.getInstance();
                int curMonth = cal.get(Calendar.MONTH) + 1;
                int curDay = cal.get(Calendar.DAY_OF_MONTH);

                // month and curMonth are both 1-based here.
                if (yearWheel.getCurrentItem() + minYear == maxYear && month == curMonth) {
                    dayAdapter = new WheelNumericAdapter(context, 1, curDay, "%02d");
                } else {

                    if (longMonthList.contains(String.valueOf(month))) {
                        dayAdapter = new WheelNumericAdapter(context, 1, 31, "%02d");
                    } else if (shortMonthList.contains(String.valueOf(month))) {
                        dayAdapter = new WheelNumericAdapter(context, 1, 30, "%02d");
                    } else {
                        int year = yearWheel.getCurrentItem() + minYear;
                        if ((year % 4 == 0) && (year % 100 != 0) || (year % 400 == 0)) {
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

                applyTextStyle();
            }
        };

        yearWheel.addChangingListener(yearListener);
        monthWheel.addChangingListener(monthListener);
        applyTextStyle();
        setView(view);
    }

    private void updateDayAdapter(int year) {
        if (longMonthList.contains(String.valueOf(monthWheel.getCurrentItem() + 1))) {
            dayAdapter = new WheelNumericAdapter(context, 1, 31, "%02d");
        } else if (shortMonthList.contains(String.valueOf(monthWheel.getCurrentItem() + 1))) {
            dayAdapter = new WheelNumericAdapter(context, 1, 30, "%02d");
        } else {
            if ((year % 4 == 0) && (year % 100 != 0) || (year % 400 == 0)) {
                dayAdapter = new WheelNumericAdapter(context, 1, 29, "%02d");
            } else {
                dayAdapter = new WheelNumericAdapter(context, 1, 28, "%02d");
            }
        }
    }

    /**
     * Applies the same width-based size and black text to every adapter, label and wheel. The
     * style lives on the adapter objects, so this must run again whenever an adapter is replaced.
     */
    private void applyTextStyle() {
        int textSize = computeTextSize(getWindow().getWindowManager());
        yearAdapter.setTextSize(textSize);
        monthAdapter.setTextSize(textSize);
        dayAdapter.setTextSize(textSize);

        hourAdapter.setTextSize(textSize);
        minsAdapter.setTextSize(textSize);

        yearLabel.setTextSize(textSize);
        monthLabel.setTextSize(textSize);
        dayLabel.setTextSize(textSize);

        hourMinsLabel.setTextSize(textSize);

        yearLabel.setTextColor(Color.BLACK);
        monthLabel.setTextColor(Color.BLACK);
        dayLabel.setTextColor(Color.BLACK);

        hourMinsLabel.setTextColor(Color.BLACK);

        yearWheel.setmCurrentTextColor(Color.BLACK);
        monthWheel.setmCurrentTextColor(Color.BLACK);
        dayWheel.setmCurrentTextColor(Color.BLACK);
        hourWheel.setmCurrentTextColor(Color.BLACK);
        minsWheel.setmCurrentTextColor(Color.BLACK);

        yearAdapter.setTextColor(Color.BLACK);
        monthAdapter.setTextColor(Color.BLACK);
        dayAdapter.setTextColor(Color.BLACK);
        hourAdapter.setTextColor(Color.BLACK);
        minsAdapter.setTextColor(Color.BLACK);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Item indices map back to values: the year adds this dialog's minYear, and month and day add
        // 1. E.g. items 116, 2 and 4 with minYear 1900 give 2016-03-05.
        selectedYear = yearWheel.getCurrentItem() + wheelMinYear;
        selectedMonth = monthWheel.getCurrentItem() + 1;
        selectedDay = dayWheel.getCurrentItem() + 1;

        selectedHour = hourWheel.getCurrentItem();
        selectedMinute = minsWheel.getCurrentItem();

        // A null callback is allowed; the dialog then just closes.
        if (null != listener) {
            listener.onDateTimeChanged(selectedYear, selectedMonth, selectedDay, selectedHour, selectedMinute);
        }
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * Picks a text size from the display width.
     */
    public static int computeTextSize(WindowManager manager) {
        // Only the width decides the size. Bounds are inclusive, e.g. 480 gives 10 and 720 gives
        // 14.
        int size;
        int width = manager.getDefaultDisplay().getWidth();
        int height = manager.getDefaultDisplay().getHeight();
        if (width <= 240) {
            size = 6;
        } else if (width <= 320) {
            size = 8;
        } else if (width <= 480) {
            size = 10;
        } else if (width <= 540) {
            size = 12;
        } else if (width <= 800) {
            size = 14;
        } else {
            size = 16;
        }
        return size;
    }
}
