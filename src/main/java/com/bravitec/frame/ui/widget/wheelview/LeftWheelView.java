/*
 * WheelView subclass that adds left padding to each visible item's text, growing toward the middle
 * row. After the base rebuildItems builds the items, it rewrites each item text view's left
 * padding from offsetLeftPadding and keeps its other padding. The step runs only when the adapter
 * is a WheelAdapter, and the base result is returned unchanged.
 */
package com.bravitec.frame.ui.widget.wheelview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.bravitec.frame.ui.widget.wheelview.adapter.WheelAdapter;

/**
 * 在WheelView基础上扩展左边位置的偏移量设置
 */

public class LeftWheelView extends WheelView {

    /**
     * 偏移左边距离
     */
    private int offsetLeftPadding = 0;


    public LeftWheelView(Context context) {
        super(context);
    }

    public LeftWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LeftWheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getOffsetLeftPadding() {
        return offsetLeftPadding;
    }

    /**
     * 设置偏移左边距离
     */
    public void setOffsetLeftPadding(int offsetLeftPadding) {
        // Takes effect at the next rebuildItems; nothing is relaid out here.
        this.offsetLeftPadding = offsetLeftPadding;
    }

    // Pads each item by its distance from the nearest edge, so the centre item is offset the most
    @Override
    protected boolean rebuildItems() {
        boolean isCanDraw = super.rebuildItems();
        for (int i = 0; i < visibleItems; i++) {
            View itemView = itemsLayout.getChildAt(i);

            if (viewAdapter instanceof WheelAdapter) {
                TextView wheelItem = viewAdapter.getTextView(
                        itemView, viewAdapter.getItemTextResource());
                // With visibleItems 5 and offset 10, half is 2, so rows 0 to 4 get 0, 10, 20, 10
                // and 0 px; an offset of 0 clears the left padding.
                wheelItem.setPadding((visibleItems / 2 - Math.abs(i - visibleItems / 2)) *
                        offsetLeftPadding, wheelItem.getPaddingTop(), wheelItem.getPaddingRight(),
                        wheelItem.getPaddingBottom());
            }
        }
        return isCanDraw;
    }

}
