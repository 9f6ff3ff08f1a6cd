/*
 * Builds an hour wheel with 24 two-digit labels and a minute wheel with 60, inserts them as a row
 * at index 0 of the given view, and reads the positions back as numbers or as HH:mm text. setTime
 * must run before any getter, and screenHeight must be set before setTime to take effect.
 */
package com.draralor.vitaphone.views.wheel;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.Locale;

/**
 * Hour and minute wheels placed in a dialog's content view; cyclic wheels wrap round.
 */
public class WheelTimePicker {
    public int screenHeight;
    private final View view;
    private final boolean cyclic;
    private WheelView hourWheel;
    private WheelView minuteWheel;

    public WheelTimePicker(View view, boolean cyclic) {
        this.view = view;
        this.cyclic = cyclic;
    }

    public void setTime(int hour, int minute) {
        LinearLayout row = new LinearLayout(view.getContext());
        // Label and position match, so hour 7 selects the label 07, and getHour returns the
        // position itself.
        hourWheel = wheel(row, 24, hour);
        minuteWheel = wheel(row, 60, minute);
        if (view instanceof ViewGroup) {
            ((ViewGroup) view).addView(row, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    screenHeight > 0 ? screenHeight / 4 : ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    private WheelView wheel(LinearLayout row, int count, int current) {
        String[] items = new String[count];
        for (int i = 0; i < count; i++) {
            // Locale.US keeps ASCII digits whatever the device locale is.
            items[i] = String.format(Locale.US, "%02d", i);
        }
        WheelView wheel = new WheelView(view.getContext());
        if (screenHeight > 0) {
            // Same sizing as the date picker: screenHeight / 100 * 3 with integer division, e.g.
            // 57 px for 1920.
            wheel.itemTextSize = screenHeight / 100 * 3;
        }
        wheel.setCyclic(cyclic);
        wheel.setAdapter(new WheelArrayAdapter<>(items));
        wheel.setCurrentItem(current);
        row.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        return wheel;
    }

    public int getHour() {
        return hourWheel.getCurrentItem();
    }

    public int getMinute() {
        return minuteWheel.getCurrentItem();
    }

    public String getTime() {
        // e.g. hour 9 and minute 5 give 09:05.
        return String.format(Locale.US, "%02d:%02d", getHour(), getMinute());
    }
}
