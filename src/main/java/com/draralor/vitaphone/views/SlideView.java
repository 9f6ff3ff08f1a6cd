/*
 * Horizontal row whose content is shifted left by scrolling to uncover a button area of
 * holderWidth pixels on the right. The owner passes touch events into handleTouch: a press closes
 * the row, a mostly horizontal drag scrolls it within 0 to holderWidth, and release snaps it open
 * or shut. Snaps run on a Scroller that computeScroll advances each frame, and a set listener
 * hears each press and release.
 */
package com.draralor.vitaphone.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.draralor.vitah1.R;

public class SlideView extends LinearLayout {

	private static final String TAG = "SlideView";
	private LinearLayout contentLayout;
	private RelativeLayout holderLayout;

	private int holderWidth = 90;

	private Scroller scroller;

	private int lastX = 0;
	private int lastY = 0;
	private static final int OPEN_STATE = 2;
	private SlideListener slideListener;

	public SlideView(Context context) {
		super(context);
		init();
	}

	public SlideView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * 设置右边按钮区域的宽度
	 */
	public void setHolderWidth(int width) {
		// Stored as pixels and used as given; only the default of 90 goes through the dp
		// conversion in init.
		holderWidth = width;
	}

	private void init() {
		Context c = getContext();
		scroller = new Scroller(c);
		this.setOrientation(LinearLayout.HORIZONTAL);
		View.inflate(c, R.layout.continuous_report_merge, this);
		contentLayout = (LinearLayout) findViewById(R.id.view_content);

		int rawWidth = holderWidth;
		// dp 转为像素
		holderWidth = Math.round(TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, rawWidth, getResources()
						.getDisplayMetrics()));
	}

	public void setContentView(View contentView) {

		contentLayout.addView(contentView);
	}

	public LinearLayout getmViewContent() {

		return contentLayout;
	}

	public void setOnSlideListener(SlideListener slideListener) {

		this.slideListener = slideListener;
	}

	/**
	 * 设置菜单状态为收起
	 */
	public void reset() {
		if (getScrollX() != 0) {
			smoothScrollTo(0, 0);
		}
	}

	/**
	 * 处理滑动
	 * 
	 * @param event
	 */
	public void handleTouch(MotionEvent event, int index) {

		int x = (int) event.getX();
		int y = (int) event.getY();
		int scrollx = getScrollX();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			smoothScrollTo(0, 0);

			if (slideListener != null) {
				slideListener.onSlide(this, SlideListener.STATE_PRESSED);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			int dx = x - lastX;
			int dy = y - lastY;

			// A drag is followed only when horizontal movement is at least twice the vertical: dx
			// 10 with dy 6 gives 10 < 12, so the event is ignored.
			if (Math.abs(dx) < Math.abs(dy) * 2) {
				break;
			}

			int newScrollX = scrollx - dx;
			if (dx != 0) {
				if (newScrollX < 0) {
					newScrollX = 0;
				} else if (newScrollX > holderWidth) {
					newScrollX = holderWidth;
				}
				if (newScrollX != 0) {
					this.scrollTo(newScrollX, 0);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			newScrollX = 0;
			// Snaps open only past three quarters of the holder: with 180 px, scrollX 140 opens
			// and 130 closes.
			if (scrollx - holderWidth * 0.75 > 0) {
				int openX = holderWidth;
				newScrollX = openX;
			}

			smoothScrollTo(newScrollX, 0);

			if (slideListener != null) {
				Log.i("feng", index + "");
				slideListener.onSlide(
						this,
						newScrollX == 0 ? SlideListener.STATE_CLOSED
								: OPEN_STATE);
			}
			break;
		}

		// Saved after every action, including the press, so the first move is measured from the
		// touch-down point.
		lastX = x;
		lastY = y;
	}

	private void smoothScrollTo(int destX, int destY) {
		int scrollX = getScrollX();
		int delta = destX - scrollX;
		// Duration is three ms per pixel, so closing from 180 px takes 540 ms.
		scroller.startScroll(scrollX, 0, delta, 0, Math.abs(delta) * 3);
		invalidate();
	}

	@Override
	public void computeScroll() {
		// Called during drawing; each step scrolls and requests another frame until the Scroller
		// finishes.
		if (scroller.computeScrollOffset()) {
			this.scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}

	}

	public interface SlideListener {
		public static final int STATE_CLOSED = 0, STATE_PRESSED = 1,
				STATE_OPENED = 2;

		public void onSlide(View view, int status);
	}

}
