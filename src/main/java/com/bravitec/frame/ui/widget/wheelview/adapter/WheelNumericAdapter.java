/*
 * Supplies the integers minValue through maxValue, in order, as wheel item texts; the base class
 * builds the views.
 */
package com.bravitec.frame.ui.widget.wheelview.adapter;

import android.content.Context;

/**
 * 显示 minValue 到 maxValue 的整数，format 为 String.format 格式（null 时直接显示数字）
 */
public class WheelNumericAdapter extends WheelAdapter {
    private final int minValue;
    private final int maxValue;
    private final String format;

    public WheelNumericAdapter(Context context, int minValue, int maxValue) {
        this(context, minValue, maxValue, null);
    }

    public WheelNumericAdapter(Context context, int minValue, int maxValue, String format) {
        this(context, minValue, maxValue, format, 0);
    }

    public WheelNumericAdapter(Context context, int minValue, int maxValue, String format, int itemResource) {
        super(context, itemResource);
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    @Override
    public int getItemsCount() {
        // Both ends are included: minValue 1 and maxValue 12 give 12 items.
        return maxValue - minValue + 1;
    }

    @Override
    protected CharSequence getItemText(int index) {
        int value = minValue + index;
        // Index 0 maps to minValue; with format "%02d" and minValue 0, index 5 shows "05".
        return format != null ? String.format(format, value) : Integer.toString(value);
    }
}
