/*
 * Snaps a value into one of four quarter bands on the inherited 0..100 scale before the base
 * cursor positions it.
 */
package com.draralor.vitaphone.views.cursor;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.views.CursorView;

/**
 * 四段光标
 */
public class FourStepCursor extends CursorView {

    public FourStepCursor(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxValue = 100;
        minValue = 0;

        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_hrv_cursor);
    }

    @Override
    public void setPositionAndMode(int value, int mode) {
        int valueTemp = 0;
        // Midpoints are rounded down (12.5 to 12 and so on); non-positive values go to 0 and 75 or
        // more to 87, e.g. 60 becomes 62.
        if(value <= 0){
            valueTemp = 0;
        }
        else if(value < 25){
            valueTemp = 12;
        }
        else if(value < 50){
            valueTemp = 37;
        }
        else if(value < 75){
            valueTemp = 62;
        }
        else {
            valueTemp = 87;
        }
        super.setPositionAndMode(valueTemp, mode);
    }


}
