/*
 * Extends GridView and replaces the height spec with AT_MOST at almost the largest size a
 * MeasureSpec can hold, so the grid measures the full height of all its rows instead of a
 * scrolling window.
 */
package com.draralor.vitaphone.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 以最大高度测量，使 GridView 展开显示全部内容
 */
public class FixedGridView extends GridView {


    public FixedGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FixedGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixedGridView(Context context) {
        super(context);
    }
    
    @Override  
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {  
        // A MeasureSpec stores its mode in the top two bits, so the size is shifted right by two
        // to fit the remaining bits.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,  
                 MeasureSpec.AT_MOST );  
        super.onMeasure(widthMeasureSpec, expandSpec);  
    } 
    


}
