/*
 * Extends the framework's wheel so it can be fed from a WheelArrayAdapter. setAdapter wraps the
 * adapter in an anonymous WheelAdapter that forwards the count and the item text, and applies
 * itemTextSize at that moment. rebuildItems then sets the middle row to valueTextSize after each
 * successful rebuild. Both sizes must be set before setAdapter, or before the next rebuild, to
 * have an effect.
 */
package com.draralor.vitaphone.views.wheel;

import android.content.Context;
import android.util.AttributeSet;

import com.bravitec.frame.ui.widget.wheelview.adapter.WheelAdapter;

/**
 * The framework's wheel fed from a {@link WheelArrayAdapter}. itemTextSize and valueTextSize are
 * pixel text sizes of the other items and of the selected item (0 keeps the default).
 */
public class WheelView extends com.bravitec.frame.ui.widget.wheelview.WheelView {
    public int itemTextSize;
    public int valueTextSize;

    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        rebuildItems();
    }

    public void setAdapter(final WheelArrayAdapter<?> adapter) {
        WheelAdapter viewAdapter = new WheelAdapter(getContext()) {
            @Override
            public int getItemsCount() {
                return adapter.getItemsCount();
            }

            @Override
            protected CharSequence getItemText(int index) {
                return adapter.getItem(index);
            }
        };
        if (itemTextSize > 0) {
            // The pixel size is divided by scaledDensity before it is handed on: 57 px at a
            // scaledDensity of 3.0 becomes 19.
            viewAdapter.setTextSize(Math.round(itemTextSize / getResources().getDisplayMetrics().scaledDensity));
        }
        setViewAdapter(viewAdapter);
    }

    @Override
    protected boolean rebuildItems() {
        boolean built = super.rebuildItems();
        // The child at visibleItems / 2 is the middle row, e.g. index 2 of 5 visible items, and is
        // treated as the selected one.
        android.view.View current = itemsLayout.getChildAt(visibleItems / 2);
        // The size is replaced, in pixels, only when the rebuild reported success and that child
        // is a TextView.
        if (built && valueTextSize > 0 && current instanceof android.widget.TextView) {
            ((android.widget.TextView) current).setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, valueTextSize);
        }
        return built;
    }
}
