/*
 * Thin WheelView subclass that takes a list of strings, selects an index and reads back the text
 * of the current item, while scrolling and drawing stay in WheelView.
 */
package com.draralor.vitaphone.views;

import android.content.Context;
import android.util.AttributeSet;

import com.draralor.vitaphone.views.wheel.WheelArrayAdapter;
import com.draralor.vitaphone.views.wheel.WheelView;

import java.util.List;

/**
 * Scrolling picker over a list of texts (TimeSlotPickerDialog's three columns).
 */
public class ScrollerNumberPicker extends WheelView {

    public ScrollerNumberPicker(Context context) {
        super(context);
    }

    public ScrollerNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(List<String> items) {
        // The list is copied into a new array here, so later changes to the list are not seen
        // until setData is called again.
        setAdapter(new WheelArrayAdapter<>(items.toArray(new String[0])));
    }

    public void setDefault(int index) {
        setCurrentItem(index);
    }

    public String getSelectedText() {
        return getCurrentViewText();
    }
}
