/*
 * Outer pager that lets a nested ViewPager keep horizontal swipes until it reaches its first or
 * last page, then takes the swipe itself.
 */
package com.draralor.vitaphone.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class MyAdViewPager extends ViewPager {
  public MyAdViewPager(Context context) {
    super(context);
  }

  public MyAdViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {

    if (v != this && v instanceof ViewPager) {
      ViewPager viewPager = (ViewPager)v;
      int currentItem = viewPager.getCurrentItem();
      // Example: an inner pager with 3 pages on page 2 and dx = -10 reports it cannot scroll, so
      // this pager may page instead; on page 1 it reports it can, whatever the sign of dx.
      return !((currentItem == viewPager.getAdapter().getCount() - 1 && dx < 0) ||
              (currentItem == 0 && dx > 0));
    }

    return super.canScroll(v, checkV, dx, x, y);
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    // Each event asks the parent chain not to intercept, leaving horizontal handling to this pager
    // and its canScroll rule.
    getParent().requestDisallowInterceptTouchEvent(true);
    return super.dispatchTouchEvent(ev);
  }
}
