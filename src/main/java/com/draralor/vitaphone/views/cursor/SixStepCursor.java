/*
 * Places the cursor for a level code at one of seven fixed points on the inherited 0..100 scale.
 */
package com.draralor.vitaphone.views.cursor;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.views.CursorView;

/**
 * 六段光标
 */
public class SixStepCursor extends CursorView {

    public SixStepCursor(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxValue = 100;
        minValue = 0;

        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_hrv_cursor);
    }

    @Override
    public void setPositionAndMode(int value, int mode) {
        int valueTemp = 0;
        // Steps run 0, 8, 25, 43, 57, 75, 92 and are not evenly spaced; any value outside 0 to 5,
        // negatives included, goes to 92, so 6 and 99 look the same.
        if(value == 0){
            valueTemp = 0;
        }
        else if(value == 1){
            valueTemp = 8;
        }
        else if(value == 2){
            valueTemp = 25;
        }
        else if(value == 3){
            valueTemp = 43;
        }
        else if(value == 4){
            valueTemp = 57;
        }
        else if(value == 5){
            valueTemp = 75;
        }
        else {
            valueTemp = 92;
        }
        super.setPositionAndMode(valueTemp, mode);
    }


}
