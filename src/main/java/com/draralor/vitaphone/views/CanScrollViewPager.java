/*
 * A ViewPager whose swipe paging can be switched off with setScanScroll; paging is on by default.
 */
package com.draralor.vitaphone.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

// 可禁止滑动的ViewPager
public class CanScrollViewPager extends ViewPager {

	private boolean scrollEnabled = true;

	public CanScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScanScroll(boolean scrollEnabled) {
		this.scrollEnabled = scrollEnabled;
	}

	/**
	 * When disabled, it never intercepts, so child views keep receiving touches.
	 */
	public boolean onInterceptTouchEvent(MotionEvent event) {
		boolean result = false;
		if (this.scrollEnabled)
			result = super.onInterceptTouchEvent(event);
		return result;
	}

	/**
	 * When disabled, it returns true to consume touches without letting the pager page.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = true;
		if (this.scrollEnabled)
			result = super.onTouchEvent(event);
		return result;
	}
}
