/*
 * Stacks two children, a behind panel and an above panel that the user drags down to reveal it.
 * After inflation, the second child is moved into a BehindScrollView inside an AboveFrameLayout.
 * That layout shifts itself with offsetTopAndBottom while dragged, then on release settles through
 * a Scroller to closed (top 0), half open or fully open (top maxOffset). The scroll view and panel
 * share the outer lastTouchY and coordinate interception, so the panel only takes a drag when it
 * is already moved or the list is at its top and pulled down. A thin gradient shadow is drawn
 * above the panel's top edge.
 */
package com.draralor.vitaphone.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.Scroller;

import com.draralor.vitaphone.util.DensityUtils;
import com.bravitec.frame.util.LogUtils;

public class SlidingPanelLayout extends FrameLayout {
    private ViewGroup behindContent;
    private ViewGroup aboveContent;
    private AboveFrameLayout aboveView;
    private FrameLayout.LayoutParams childLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT);

    private int lastTouchY;


    /**
     * Farthest the above panel's top may move down, in pixels. It is 800 until layout or
     * setMaxOffset replaces it.
     */
    private int maxOffset;


    private boolean closed = true;

    public static final int STATE_CLOSED = 0;

    public static final int STATE_HALF_OPEN = 1;

    public static final int STATE_OPEN = 2;


    public static final int OFFSET_TYPE_QUARTER = 0;


    public static final int OFFSET_TYPE_HALF = 1;


    /**
     * HALF snaps a released panel to two positions; QUARTER snaps to three.
     */
    private int offsetType = OFFSET_TYPE_HALF;

    private OnOffsetListener offsetListener;

    private OnOpenSlideListener openSlideListener;

    final static String TAG = "SlidingPanelLayout";

    public SlidingPanelLayout(Context context) {
        super(context);
        initDefaults(null);
    }

    public SlidingPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDefaults(attrs);
    }

    public SlidingPanelLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initDefaults(attrs);
    }

    private void initDefaults(AttributeSet attrs) {
        maxOffset = 800;
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only with exactly two children is the above child wrapped. Otherwise behindContent,
        // aboveContent and aboveView stay null and a layout is requested.
        if (getChildCount() == 2) {
            behindContent = (ViewGroup) getChildAt(0);
            aboveContent = (ViewGroup) getChildAt(1);


            // The above child must leave this layout before the scroll view can take it, since a
            // view has a single parent.
            removeView(aboveContent);

            wrapChildViews(aboveContent);
        } else {

            forceLayout();
        }
    }

    private void wrapChildViews(View aboveContent) {
        aboveView = new AboveFrameLayout(getContext());
        BehindScrollView scrollView = new BehindScrollView(getContext());
        // Nesting becomes AboveFrameLayout, then BehindScrollView, then the above child. It is
        // re-added at index 1 so it draws over the behind child.
        scrollView.addView(this.aboveContent, childLayoutParams);

        aboveView.addView(scrollView, childLayoutParams);

        addView(aboveView, 1, childLayoutParams);

    }


    @SuppressLint("NewApi")
    private class AboveFrameLayout extends FrameLayout {

        final String tag = AboveFrameLayout.class.getSimpleName();

        private Scroller scroller;
        /**
         * Running sum of every offset applied. onLayout reapplies it so a relayout does not snap
         * the panel back to its laid-out top.
         */
        private int initialTop;
        private int lastScrollY;


        private int panelState;

        private int touchSlop;

        public AboveFrameLayout(Context context) {
            super(context);
            initScroller();
        }

        private void initScroller() {
            scroller = new Scroller(getContext());
            initialTop = getTop();
            touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        }

        @Override
        public void computeScroll() {
            super.computeScroll();
            // Nothing to do unless a smoothScrollTo animation is still producing values.
            if (scroller.isFinished() || !scroller.computeScrollOffset()) {
                return;
            }

            int currentY = scroller.getCurrY();

            // The Scroller runs from 0 toward the target delta, so the difference from the
            // previous value is the increment to move by. lastScrollY is reset to 0 whenever a
            // scroll starts.
            int dy = currentY - lastScrollY;

            offsetTopAndBottom(dy);

            lastScrollY = currentY;

            invalidate();


        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            LogUtils.info(tag, "onInterceptTouchEvent");
            int action = ev.getAction();
            int y = (int) ev.getY();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    lastTouchY = y;
                    break;
                case MotionEvent.ACTION_MOVE:
                    int dy = y - lastTouchY;

                    if (Math.abs(dy) > touchSlop) {
                        // Downward drags past the slop are always taken. Upward drags are taken
                        // only when the panel is already off 0, so an upward drag on a closed
                        // panel reaches the list.
                        if (dy > 0 || getTop() != 0) {
                            return true;
                        }
                    }
                    break;
            }
            return super.onInterceptTouchEvent(ev);
        }

        @Override
        public void offsetTopAndBottom(int offset) {
            super.offsetTopAndBottom(offset);
            // Keeps initialTop equal to the panel's displaced top so onLayout can restore it.
            initialTop += offset;
            ((ViewGroup) getParent()).invalidate();
        }


        @Override
        public boolean onTouchEvent(MotionEvent event) {
            int y = (int) event.getY();

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    scroller.abortAnimation();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:

                    // With maxOffset 600 in HALF mode, releasing above 300 closes and anything
                    // else opens fully. In QUARTER mode, below 150 closes, below 450 half opens,
                    // and otherwise it opens fully.
                    int top = getTop();
                    if (offsetType == OFFSET_TYPE_HALF) {
                        if (top < maxOffset / 2) {
                            close();
                        } else {
                            openFully();
                        }
                    } else {
                        if (top < maxOffset / 4) {
                            close();
                        } else if (top < 3 * maxOffset / 4) {
                            openHalf();
                        } else {
                            openFully();
                        }
                    }


                    break;
                case MotionEvent.ACTION_MOVE:

                    // lastTouchY is not updated after moving: once the view shifts by dy, the same
                    // finger position reads dy lower in local coordinates, so each move yields
                    // only new motion.
                    int dy = y - lastTouchY;


                    // Clamps the move so top stays within 0..maxOffset. For example, top 590 with
                    // dy 30 and maxOffset 600 becomes dy 10.
                    if (getTop() + dy < 0) {
                        dy = -getTop();
                    }


                    if (getTop() + dy > maxOffset) {
                        dy = maxOffset - getTop();
                    }


                    LogUtils.info(tag, "touchY:" + lastTouchY + ", y:" + y + ", moveY:" + dy);

                    LogUtils.info(tag, getTop() + ", " + getScrollY());

                    offsetTopAndBottom(dy);
                    break;
            }

            // Always consumes the event so the panel keeps receiving the rest of the gesture.
            return true;
        }


        private void smoothScrollTo(int y) {
            int dy = y - getTop();
            if (dy != 0) {
                // Scrolls from 0 over dy pixels at 3 ms per pixel, so 300 px takes 900 ms;
                // computeScroll applies the steps.
                scroller.startScroll(0, 0, 0, dy, Math.abs(dy) * 3);
                lastScrollY = 0;

                invalidate();
            }
        }

        void notifyOffsetListener(int type) {
            if (offsetListener != null) {
                offsetListener.onOffsetChanged(SlidingPanelLayout.this, type);
            }
        }

        void close() {
            closed = true;
            smoothScrollTo(0);
            // The open-state listener fires only when leaving an open state. The offset listener
            // is told on every call, even if already closed.
            if (panelState != STATE_CLOSED && openSlideListener != null) {
                openSlideListener.onOpenStateChanged(SlidingPanelLayout.this, false);
            }
            panelState = STATE_CLOSED;
            notifyOffsetListener(STATE_CLOSED);
        }

        void openHalf() {
            closed = false;
            // Opening from closed reports open once. Switching between half and full open does not
            // report again.
            if (panelState == STATE_CLOSED && openSlideListener != null) {
                openSlideListener.onOpenStateChanged(SlidingPanelLayout.this, true);
            }
            panelState = STATE_HALF_OPEN;
            smoothScrollTo(maxOffset / 2);
            notifyOffsetListener(STATE_HALF_OPEN);
        }

        void openFully() {
            closed = false;
            if (panelState == STATE_CLOSED && openSlideListener != null) {
                openSlideListener.onOpenStateChanged(SlidingPanelLayout.this, true);
            }
            panelState = STATE_OPEN;
            smoothScrollTo(maxOffset);
            notifyOffsetListener(STATE_OPEN);
        }


        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            Log.i(tag, "onLayout:" + changed + ", " + left + ", " + top + "," + right + ", " + bottom + ", " + getTop());



            // setTop and setBottom exist from API 11. After the parent lays the panel out, this
            // moves it back to its dragged top and pushes the bottom down by the same amount.
            if (Build.VERSION.SDK_INT > 11) {
                setTop(initialTop);
                setBottom(getBottom() + initialTop);
            }


        }

    }

    class BehindScrollView extends ScrollView {

        final String tag = BehindScrollView.class.getSimpleName();
        private int downY;

        private int lastY;
        private int touchSlop;

        /**
         * Passed to requestDisallowInterceptTouchEvent in dispatchTouchEvent. While true, the
         * enclosing panel cannot intercept; it is reset to true at the end of every gesture.
         */
        private boolean allowParentIntercept = true;


        public BehindScrollView(Context context) {
            super(context);
            initTouchSlop(null);
        }

        public BehindScrollView(Context context, AttributeSet attrs) {
            super(context, attrs);
            initTouchSlop(attrs);
        }

        public BehindScrollView(Context context, AttributeSet attrs,
                                int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            initTouchSlop(attrs);
        }

        private void initTouchSlop(AttributeSet attrs) {

            touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

            setHorizontalFadingEdgeEnabled(false);
        }


        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            handleTouch(ev);
            return super.onTouchEvent(ev);
        }


        private void handleTouch(MotionEvent ev) {
            int action = ev.getAction();
            int y = (int) ev.getY();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    downY = y;
                    lastY = y;
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:

                    allowParentIntercept = true;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (Math.abs(y - downY) > touchSlop) {
                        LogUtils.info(tag, "onTouchEventMove:" + getScrollY());
                        // At the list's top and moving down, the flag is cleared so the panel may
                        // intercept and start dragging.
                        if (getScrollY() == 0 && y - lastY > 0) {
                            allowParentIntercept = false;
                        } else {
                            // Otherwise the list scrolls, and the shared lastTouchY follows the
                            // finger so the panel measures any later drag from here.
                            lastTouchY = y;
                            allowParentIntercept = true;
                        }
                    }
                    lastY = y;
                    break;
                default:
                    break;
            }
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {


            // Runs the same tracking during interception, because the DOWN may reach this view
            // only here when a child handles it.
            handleTouch(ev);
            return super.onInterceptTouchEvent(ev);
        }


        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            LogUtils.error(tag, "dispatchTouchEvent:" + getScrollY() + ", " + allowParentIntercept + ", aboveTop:" + aboveContent.getTop());

            boolean allowParent;

            // Once the panel is displaced, it may always intercept, so a drag begun on it
            // continues as a panel move.
            if (aboveView.getTop() != 0) {
                allowParent = false;
            } else {
                allowParent = allowParentIntercept;
            }
            getParent().requestDisallowInterceptTouchEvent(allowParent);

            return super.dispatchTouchEvent(ev);
        }
    }


    protected final Rect shadowBounds = new Rect();
    protected int shadowColor = 0x33000000;
    protected Drawable shadowDrawable;

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        drawShadow(canvas);
    }


    private void drawShadow(Canvas canvas) {
        if (shadowDrawable == null) {
            // The shadow drawable is created lazily from the default color on the first draw.
            setDropShadowColor(shadowColor);
        }
        updateShadowBounds();
        shadowDrawable.setBounds(shadowBounds);
        shadowDrawable.draw(canvas);
    }

    public void setDropShadowColor(int color) {
        GradientDrawable.Orientation orientation = GradientDrawable.Orientation.BOTTOM_TOP;
        // Gradient from the given color at the bottom to the same color with alpha 0 at the top;
        // for example, 0x33000000 fades to 0x00000000.
        int[] colors = {color, color & 0x00FFFFFF};
        shadowDrawable = new GradientDrawable(orientation, colors);
        invalidate();
    }

    protected void updateShadowBounds() {
        shadowBounds.left = 0;
        // A 5-pixel band sitting directly above the panel's current top.
        shadowBounds.top = aboveView.getTop() - 5;
        shadowBounds.right = getWidth();
        shadowBounds.bottom = aboveView.getTop();
    }


    /**
     * The panel itself animates and notifies listeners; these public methods only mirror the
     * closed flag and delegate.
     */
    public void close() {
        closed = true;
        aboveView.close();
    }

    public void openHalf() {
        closed = false;
        aboveView.openHalf();
    }

    public void openFully() {
        closed = false;
        aboveView.openFully();
    }

    public boolean isClosed() {
        LogUtils.info(TAG, "isClosed:" + closed);
        return closed;
    }

    public void setAboveViewBackgroundColor(int color) {
        aboveView.setBackgroundColor(color);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (behindContent != null) {
            LogUtils.error(TAG, "onLayout setMaxOffoset:" + behindContent.getHeight() + ", " + changed);
        }
        if (changed) {
            if (behindContent != null) {
                LogUtils.info(TAG, "onLayout setMaxOffoset:" + behindContent.getHeight());

                // Recomputed only when layout bounds change. For example, behind height 900 px at
                // density 2 gives 900 - 100 = 800.
                maxOffset = behindContent.getHeight() - DensityUtils.dpToPx(getContext(), 50);

                LogUtils.info(TAG, "onLayout maxOffset: behindView child0 height:" + behindContent.getHeight() + ", maxOffset:" + maxOffset);
            }
        }

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Caps the offset so a fully open panel's top stays at least 50 dp above this layout's
        // bottom.
        if (maxOffset > getHeight() - DensityUtils.dpToPx(getContext(), 50)) {
            maxOffset = getHeight() - DensityUtils.dpToPx(getContext(), 50);
        }

        LogUtils.info(TAG, "onSizeChange:" + maxOffset);
    }

    public void setMaxOffset(int maxOffset) {

        // Same cap as onSizeChanged. A later layout with changed bounds recomputes maxOffset from
        // the behind child anyway.
        if (maxOffset > getHeight() - DensityUtils.dpToPx(getContext(), 50)) {
            maxOffset = getHeight() - DensityUtils.dpToPx(getContext(), 50);
        }

        LogUtils.info(TAG, "setMaxOffset:" + maxOffset);

        this.maxOffset = maxOffset;
    }

    public int getOffsetType() {
        return offsetType;
    }

    public void setOffsetType(int offsetType) {
        this.offsetType = offsetType;
    }


    public void setOnOffsetListener(OnOffsetListener offsetListener) {
        this.offsetListener = offsetListener;
    }

    public void setOnOpenSlideListener(OnOpenSlideListener openSlideListener) {
        this.openSlideListener = openSlideListener;
    }

    public interface OnOpenSlideListener {
        void onOpenStateChanged(SlidingPanelLayout panel, boolean open);
    }

    public interface OnOffsetListener {
        void onOffsetChanged(SlidingPanelLayout panel, int type);
    }


}
