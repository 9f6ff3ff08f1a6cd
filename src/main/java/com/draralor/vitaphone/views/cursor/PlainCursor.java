/*
 * Sets up the cursor bitmap on a 0..100 scale; with no override, values reach the base
 * setPositionAndMode unchanged.
 */
package com.draralor.vitaphone.views.cursor;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.views.CursorView;

/**
 * 普通进度游标
 */
public class PlainCursor extends CursorView {

    public PlainCursor(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxValue = 100;
        minValue = 0;

        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_hrv_cursor);
    }
}
