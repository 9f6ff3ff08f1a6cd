/*
 * Draws one drawable under a row of tabs and moves it sideways with a Scroller. setCurrentTab
 * starts a slide from the current thumbX to the x that centres the thumb under the chosen child of
 * menuContainer. computeScroll copies the animated x back on each frame and invalidates until the
 * Scroller finishes. Once the slide is over, onDraw snaps the thumb to the tab's computed
 * position, so a tab row laid out late is still followed.
 */
package com.draralor.vitaphone.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * The marker under a row of tabs: draws a thumb centred under the current tab of the menu
 * container and slides it to the tab picked next.
 */
public class ScrollerView extends View {

    /**
     * Duration of one slide in milliseconds, passed to Scroller.startScroll.
     */
    private static final int SLIDE_MILLIS = 250;

    private final Scroller scroller;
    private Drawable thumb;
    private ViewGroup menuContainer;
    private int currentTab;
    /**
     * Current left edge of the thumb in this view's coordinates, written by computeScroll during a
     * slide and by onDraw once it is over.
     */
    private int thumbX;

    public ScrollerView(Context context) {
        this(context, null);
    }

    public ScrollerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
    }

    public void setThumb(int drawableId) {
        thumb = getResources().getDrawable(drawableId);
        requestLayout();
        invalidate();
    }

    /** The layout whose children are the tabs. */
    public void setMenuContainer(ViewGroup container) {
        menuContainer = container;
    }

    public void setCurrentTab(int index) {
        currentTab = index;
        int target = thumbLeft(index);
        // Stopping a running slide makes the new one start from the last drawn thumbX, so a quick
        // second tap continues from where the thumb is.
        scroller.forceFinished(true);
        // Example: with thumbX 0 and a target of 120, dx is 120, covered over 250 ms.
        scroller.startScroll(thumbX, 0, target - thumbX, 0, SLIDE_MILLIS);
        invalidate();
    }

    private int thumbLeft(int index) {
        // With no container, or an index that has no child, the result is the current thumbX and
        // the thumb stays put.
        View tab = menuContainer == null ? null : menuContainer.getChildAt(index);
        if (tab == null) {
            return thumbX;
        }
        int thumbWidth = thumb == null ? 0 : thumb.getIntrinsicWidth();
        // Centres the thumb in the tab: a tab with left 200 and width 100 and a 40 px thumb gives
        // 200 + 30 = 230.
        return tab.getLeft() + (tab.getWidth() - thumbWidth) / 2;
    }

    @Override
    public void computeScroll() {
        // computeScrollOffset is true while the slide runs; invalidating schedules another draw,
        // which calls computeScroll again, until the Scroller finishes.
        if (scroller.computeScrollOffset()) {
            thumbX = scroller.getCurrX();
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is the thumb's intrinsic height, or 0 without a thumb, raised to the suggested
        // minimum and then limited by the parent's spec through resolveSize.
        int height = thumb == null ? 0 : thumb.getIntrinsicHeight();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (thumb == null) {
            return;
        }
        // Tabs may be laid out after the tab was set: once still, the thumb follows the tab.
        if (scroller.isFinished()) {
            thumbX = thumbLeft(currentTab);
        }
        // The bottom is capped at the view height, so a view measured shorter than the drawable
        // does not draw past itself.
        thumb.setBounds(thumbX, 0, thumbX + thumb.getIntrinsicWidth(), Math.min(getHeight(), thumb.getIntrinsicHeight()));
        thumb.draw(canvas);
    }
}
