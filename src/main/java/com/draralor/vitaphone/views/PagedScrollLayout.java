/*
 * Horizontal paging container that lays its children side by side and snaps the scroll to
 * whole-page offsets. onInterceptTouchEvent takes a gesture once it moves past the touch slop.
 * onTouchEvent then drags with scrollBy and, on release, picks a page from fling velocity or from
 * the nearest page. snapToScreen updates currentScreen, notifies the listener at once and starts
 * the Scroller, which computeScroll plays frame by frame. touchState is shared by the intercept,
 * touch and dispatch methods, and dispatch stops ancestors from intercepting while a drag runs.
 */
package com.draralor.vitaphone.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.bravitec.frame.util.LogUtils;

public class PagedScrollLayout extends ViewGroup {

	static final String TAG = PagedScrollLayout.class.getSimpleName();
	private Scroller scroller;

	private final int TOUCH_STATE_REST = 0;
	private final int TOUCH_STATE_SCROLLING = 1;

	/**
	 * nextScreen holds this value when no snap is pending.
	 */
	private final int INVALID_SCREEN = -1;

	private int touchSlop;
	private int touchState = TOUCH_STATE_REST;

	private float lastTouchX;
	private int nextScreen = INVALID_SCREEN;
	private int currentScreen = 0;

	private VelocityTracker velocityTracker;

	private ScreenChangeListener listener;

	private boolean scrollEnabled = true;

	public interface ScreenChangeListener {

		public void onScreenChanged(int currentIndex);
	}

	public PagedScrollLayout(Context context) {
		super(context);
		currentScreen = 0;
		initScroller();
	}

	public PagedScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		currentScreen = 0;
		initScroller();
	}

	public PagedScrollLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		currentScreen = 0;
		initScroller();
	}

	private void initScroller() {
		scroller = new Scroller(getContext());

		ViewConfiguration configuration = ViewConfiguration.get(getContext());
		// The system slop is reduced by 5 px, so a drag starts sooner than the platform default.
		touchSlop = configuration.getScaledTouchSlop() - 5;
	}

	/**
	 * When false, moves are never intercepted and onTouchEvent ignores every event.
	 */
	public void setEnableScroller(boolean flag) {
		this.scrollEnabled = flag;
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
	}

	@Override
	public void computeScroll() {
		// While the animation runs, each frame jumps to the scroller's x and requests another
		// frame. Once it finishes, the pending target is committed, clamped to a valid child
		// index.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), 0);
			postInvalidate();
		} else {
			if (nextScreen != INVALID_SCREEN) {
				currentScreen = Math.max(0, Math.min(nextScreen, getChildCount() - 1));
				nextScreen = INVALID_SCREEN;
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		final int childCount = getChildCount();
		for (int i = 0; i < childCount; ++i) {
			final View childView = getChildAt(i);
			// Each child is measured with this view's own specs, so children normally get this
			// view's width and one child fills one page.
			childView.measure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		final int childCount = getChildCount();
		int childLeft = 0;
		for (int index = 0; index < childCount; index++) {
			final View child = getChildAt(index);
			final int childWidth;
			// GONE children are skipped and take no horizontal space.
			if (child.getVisibility() != View.GONE) {
				childWidth = child.getMeasuredWidth();
				child.layout(childLeft, 0, childLeft + childWidth,
						child.getMeasuredHeight());
				childLeft += childWidth;
			}
		}
	}

	/*
	 * The purpose of this function is to implement a touch slop so that we only
	 * treat the touch as a drag if the user moves their finger 
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		final float x = event.getX();

		// If we are scrolling, we should eat this event -- it's ours
		if (action == MotionEvent.ACTION_MOVE
				&& touchState != TOUCH_STATE_REST) {
			return true;
		}

		switch (action) {
			// If the user first presses down, do slop analysis on the next move
			// event
			case MotionEvent.ACTION_DOWN:
				lastTouchX = x;

				// If there is an animation in progress, that should be enough
				// to steal
				// the touch away
				touchState = scroller.isFinished() ? TOUCH_STATE_REST
						: TOUCH_STATE_SCROLLING;

				if (!scroller.isFinished()) {
					scroller.abortAnimation();
				}
				break;

			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				touchState = TOUCH_STATE_REST;
				break;

			case MotionEvent.ACTION_MOVE:
				int xDiff = (int) Math.abs(x - lastTouchX);

				// Only horizontal distance from the press counts; vertical movement never starts a
				// drag here.
				if (scrollEnabled && xDiff > touchSlop) {
					touchState = TOUCH_STATE_SCROLLING;
				}

				break;
		}

		LogUtils.info(TAG, "onInterceptTouchEvent return :" + (touchState != TOUCH_STATE_REST));
		return touchState != TOUCH_STATE_REST;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false on a press means the rest of the gesture is not delivered to this view.
		if (!this.scrollEnabled) {
			return false;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}

		velocityTracker.addMovement(event);

		final int action = event.getAction();
		final float x = event.getX();

		switch (action) {
			case MotionEvent.ACTION_DOWN:
				Log.i("zbkc", "nextScreen:" + nextScreen);
				if (!scroller.isFinished()) {
					scroller.abortAnimation();
				}

				lastTouchX = x;
				break;

			case MotionEvent.ACTION_MOVE:
				int xDiff = (int) Math.abs(x - lastTouchX);
				// Also covers gestures this view received directly without intercepting them,
				// where the slop is checked here instead.
				if (touchState == TOUCH_STATE_SCROLLING || xDiff > touchSlop) {
					touchState = TOUCH_STATE_SCROLLING;

					// Positive when the finger moves left, which scrolls toward later pages.
					// lastTouchX is updated on each move, so deltas are incremental.
					int deltaX = (int) (lastTouchX - x);
					lastTouchX = x;

					// Past the first page, the pull is damped for resistance: a 10 px finger move
					// scrolls (int)(-10 / 2.5) = -4 px.
					if (currentScreen == 0 && deltaX < 0 && getScrollX() < 0) {
						deltaX /= 2.5;
					}
					// The same damping applies beyond the last page's offset, width * (count - 1).
					if (currentScreen == getChildCount() - 1 && deltaX > 0 && getScrollX() > (getWidth() * (getChildCount() - 1))) {
						deltaX /= 2.5;
					}
					scrollBy(deltaX, 0);

				}
				break;

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				touchState = TOUCH_STATE_REST;
				final VelocityTracker velocity = velocityTracker;
				// Velocity is in pixels per 600 ms. Above +500 (finger moving right) goes to the
				// previous page, below -500 to the next, and anything else to the nearest page.
				velocity.computeCurrentVelocity(600);
				int velocityX = (int) velocity.getXVelocity();

				if (velocityX > 500) {
					snapToScreen(currentScreen - 1);
				} else if (velocityX < -500) {
					snapToScreen(currentScreen + 1);
				} else {
					snapToDestination();
				}

				// The tracker is released after each gesture and obtained again on the next event.
				if (velocityTracker != null) {
					velocityTracker.recycle();
					velocityTracker = null;
				}

				break;

		}
		return true;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// While dragging, ancestors are asked not to intercept, so an enclosing scroll view cannot
		// take over the gesture.
		if (touchState != TOUCH_STATE_REST) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		return super.dispatchTouchEvent(ev);
	}

	private void snapToDestination() {
		final int screenWidth = getWidth();
		// Rounds to the nearest page. With width 480 and scrollX 250: (250 + 240) / 480 = 1.
		final int whichScreen = (getScrollX() + (screenWidth / 2)) / screenWidth;
		snapToScreen(whichScreen);
	}

	public void snapToScreen(int whichScreen) {
		// The target is clamped to 0..count-1. currentScreen and the listener are updated before
		// the animation starts, so the later commit in computeScroll sets the same value.
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		nextScreen = whichScreen;
		if (nextScreen != currentScreen) {
			currentScreen = nextScreen;

			if (listener != null) {
				listener.onScreenChanged(currentScreen);
			}
		}

		int screen_width = getWidth();

		// Before layout the width is 0, so 800 px stands in as the page width.
		if (getWidth() == 0) {
			screen_width = 800;
		}

		final int newX = whichScreen * (screen_width);
		final int delta = newX - getScrollX();
		// Two ms per pixel, capped at 600 ms: a 200 px move takes 400 ms and a 480 px move takes
		// 600 ms.
		int duration = (Math.abs(delta) * 2);
		if (duration > 600) {
			duration = 600;
		}

		scroller.startScroll(getScrollX(), 0, delta, 0, duration);

		// The redraw makes the framework call computeScroll, which advances the animation.
		invalidate();
	}

	public int getCurrentScreen() {
		return currentScreen;
	}

	public void setOnScreenChangeListener(ScreenChangeListener listener) {
		this.listener = listener;
	}
}
