/*
 * Snaps a value into one of four 25-wide bands on the inherited 0..100 scale and passes the band's
 * midpoint on.
 */
package com.draralor.vitaphone.views.cursor;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.views.CursorView;

/**
 * 4分段进度值count
 */
public class QuarterStepCursor extends CursorView {

    public QuarterStepCursor(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxValue = 100;
        minValue = 0;

        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_hrv_cursor);
    }

    @Override
    public void setPositionAndMode(int value, int mode) {
        int valueTemp = 0;
        // Non-positive values stay at 0, and 75 or more, even above 100, goes to 87; e.g. 30
        // becomes 37.
        if(value <= 0){
            valueTemp = 0;
        }
        else if(value < 25){
            valueTemp = 12;
        }
        else   if(value < 50){
            valueTemp = 37;
        }
        else  if(value < 75){
            valueTemp = 62;
        }
        else {
            valueTemp = 87;
        }
        super.setPositionAndMode(valueTemp, mode);
    }
}
