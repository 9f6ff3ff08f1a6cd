/*
 * Snaps a value into one of five 20-wide bands on the inherited 0..100 scale and hands the band's
 * midpoint to the base cursor.
 */
package com.draralor.vitaphone.views.cursor;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.views.CursorView;

public class FiveStepCursor extends CursorView {

    public FiveStepCursor(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxValue = 100;
        minValue = 0;

        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_hrv_cursor);
    }

    @Override
    public void setPositionAndMode(int value, int mode) {
        int valueTemp = 0;
        // Values at or below 0 stay at 0, and anything from 80 up, including above 100, goes to
        // 90; e.g. 45 becomes 50.
        if(value <= 0){
            valueTemp = 0;
        }
        else if(value < 20){
            valueTemp = 10;
        }
        else   if(value < 40){
            valueTemp = 30;
        }
        else  if(value < 60){
            valueTemp = 50;
        }
        else  if(value < 80){
            valueTemp = 70;
        }
        else {
            valueTemp = 90;
        }
        super.setPositionAndMode(valueTemp, mode);
    }
}
