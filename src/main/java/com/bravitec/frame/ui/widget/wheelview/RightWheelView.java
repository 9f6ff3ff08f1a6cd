/*
 * WheelView subclass that adds right padding to each visible item's text, growing toward the
 * middle row. After the base rebuildItems builds the items, it rewrites each item text view's
 * right padding from offsetRightPadding and keeps its other padding. The step runs only when the
 * adapter is a WheelAdapter, and the base result is returned unchanged.
 */
package com.bravitec.frame.ui.widget.wheelview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.bravitec.frame.ui.widget.wheelview.adapter.WheelAdapter;

/**
 * 在WheelView基础上扩展右边位置的偏移量设置
 */

public class RightWheelView extends WheelView {

    /**
     * 偏移右边的距离
     */
    private int offsetRightPadding = 0;


    public RightWheelView(Context context) {
        super(context);
    }

    public RightWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RightWheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getOffsetRightPadding() {
        return offsetRightPadding;
    }

    /**
     * 设置偏移右边距离
     */
    public void setOffsetRightPadding(int offsetRightPadding) {
        // Takes effect at the next rebuildItems; nothing is relaid out here.
        this.offsetRightPadding = offsetRightPadding;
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
                // With an even count such as visibleItems 4 and offset 8, half is 2, so rows 0 to
                // 3 get 0, 8, 16 and 8 px and the peak falls on row 2.
                wheelItem.setPadding(wheelItem.getPaddingLeft(),
                        wheelItem.getPaddingTop(),
                        (visibleItems / 2 - Math.abs(i - visibleItems / 2)) * offsetRightPadding,
                        wheelItem.getPaddingBottom());
            }
        }
        return isCanDraw;
    }

}
