/*
 * Adds vertical pull-to-refresh to a plain FrameLayout by telling the base class whether the
 * content is at its top or its bottom. The start is ready when the frame has no vertical scroll.
 * The end is ready when the scroll reaches the first child's height minus this view's height.
 * During a drag, touch dispatch asks the parent not to intercept the gesture.
 */
package com.draralor.vitaphone.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.draralor.vitah1.R;
import com.bravitec.frame.util.LogUtils;
import com.handmark.pulltorefresh.library.OverscrollHelper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

public class PullToRefreshScrollableFrame extends PullToRefreshBase<FrameLayout> {

    static final String LOG_TAG = "PullToRefreshScrollableFrame";

    @Override
    protected FrameLayout createRefreshableView(Context context, AttributeSet attrs) {
        return createScrollView(context, attrs);
    }

    public PullToRefreshScrollableFrame(Context context) {
        super(context);
        init();
    }

    public PullToRefreshScrollableFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PullToRefreshScrollableFrame(Context context, Mode mode) {
        super(context, mode);
        init();
    }

    public PullToRefreshScrollableFrame(Context context, Mode mode, AnimationStyle style) {
        super(context, mode, style);
        init();
    }

    private void init() {
    }

    @Override
    public final Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    protected FrameLayout createScrollView(Context context, AttributeSet attrs) {

        FrameLayout scrollview;
        scrollview = new FrameLayout(context, attrs);

        scrollview.setClickable(true);
        // Gives the frame the id R.id.scrollview, and making it clickable lets it receive the
        // touch stream.
        scrollview.setId(R.id.scrollview);
        return scrollview;
    }

    @Override
    protected boolean isReadyForPullStart() {

        LogUtils.info(LOG_TAG, "isReadyFor:" + getRefreshableView().getScrollY());
        return getRefreshableView().getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {

        FrameLayout frameLayout = getRefreshableView();
        View scrollViewChild = frameLayout.getChildAt(0);
        if (null != scrollViewChild) {
            // For a 1500 px child in a 1000 px view this becomes true at scroll 500. A child no
            // taller than the view makes the limit zero or negative, so any scroll counts as the
            // end.
            return getRefreshableView().getScrollY() >= (scrollViewChild.getHeight() - getHeight());
        }

        return false;
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Set before the event is passed on: while mIsBeingDragged is true the parent stops
        // claiming the move events, and it gets them back when the flag is false.
        getParent().requestDisallowInterceptTouchEvent(mIsBeingDragged);
        return super.dispatchTouchEvent(event);
    }

    final class ScrollableFrameLayout extends FrameLayout {

        public ScrollableFrameLayout(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
            // The base result is returned unchanged; the helper call only adds the pull effect
            // when the scroll runs past the range.
            final boolean returnValue = super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);

            // Does all of the hard work...
            OverscrollHelper
                    .overScrollBy(PullToRefreshScrollableFrame.this, deltaX, scrollX, deltaY, scrollY, getScrollRange(), isTouchEvent);

            return returnValue;
        }

        private int getScrollRange() {
            int scrollRange = 0;
            if (getChildCount() > 0) {
                View child = getChildAt(0);
                // The scrollable distance is the child's height minus the inner height between the
                // paddings, never negative: 800 - (600 - 10 - 10) = 220.
                scrollRange = Math.max(0, child.getHeight() - (getHeight() - getPaddingBottom() - getPaddingTop()));
            }
            return scrollRange;
        }
    }

}
