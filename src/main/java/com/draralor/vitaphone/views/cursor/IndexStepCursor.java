/*
 * Turns a quarter number 1 to 4 into that quarter's midpoint on the inherited 0..100 scale for the
 * base cursor.
 */
package com.draralor.vitaphone.views.cursor;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.views.CursorView;

public class IndexStepCursor extends CursorView {

    public IndexStepCursor(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxValue = 100;
        minValue = 0;

        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_hrv_cursor);
    }

    @Override
    public void setPositionAndMode(int value, int mode) {
        int valueTemp = 0;
        // Same positions the quarter-band cursors use; any other number, 0 and 5 included, puts
        // the cursor at 0.
        if(value ==1){
            valueTemp = 12;
        }
        else if(value == 2 ){
            valueTemp = 37;
        }
        else if(value == 3 ){
            valueTemp = 62;
        }
        else if(value == 4){
            valueTemp = 87;
        }
        else {
            valueTemp = 0;
        }
        super.setPositionAndMode(valueTemp, mode);
    }
}
