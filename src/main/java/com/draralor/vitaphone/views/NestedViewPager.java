/*
 * ViewPager that lets a nested ViewPager take horizontal drags until the nested one sits on its
 * edge page in the drag direction. Only then does the outer pager take the drag. Every other view
 * is handled by the default check.
 */
package com.draralor.vitaphone.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 带有内嵌ViewPager的自定义ViewPager
 */

public class NestedViewPager extends ViewPager {
    public NestedViewPager(Context context) {
        super(context);
    }

    public NestedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 内嵌的ViewPager还能朝dx方向滑动时返回true，由内嵌ViewPager处理；
     * 已在末页且dx<0或已在首页且dx>0时返回false，由外层处理
     */
    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        // The v != this test keeps the outer pager itself out of this branch.
        if (v != this && v instanceof ViewPager) {
            ViewPager subViewPager = (ViewPager) v;
            // getAdapter() is not null-checked here, so any nested ViewPager must have an adapter
            // set.
            int currentItem = subViewPager.getCurrentItem();
            return !(currentItem == (subViewPager.getAdapter().getCount() - 1) && dx < 0
                    || currentItem == 0 && dx > 0);
        }

        return super.canScroll(v, checkV, dx, x, y);
    }

}
