/*
 * ListView that hands each touch to the SlideView attached to the pressed row's data item. On a
 * press it finds the adapter position under the finger, casts that item to ContinuousReportList
 * and keeps its slide view. That handler then receives the gesture's events with the position,
 * before ListView's own handling. closeItem resets the slide state of a row currently on screen.
 */
package com.draralor.vitaphone.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.draralor.vitaphone.bean.ContinuousReportList;

public class SlideListView extends ListView {
    private static final String TAG = "ListViewCompat";
    private SlideView slideHandler;

    /**
     * Adapter position from the last press; -1 when the press hit no row.
     */
    int pressedPosition = 0;

    public void closeItem(int index) {
        // index counts visible children, not adapter positions. A child that is not a SlideView is
        // skipped after its stack trace is printed.
        View view = getChildAt(index);
        if (null != view) {
            try {
                SlideView item = (SlideView) view;
                item.reset();
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
        }
    }

    public SlideListView(Context context) {
        super(context);
    }

    public SlideListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlideListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pressedPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
                // Adapter items must be ContinuousReportList. On -1 the handler from an earlier
                // gesture is kept.
                if (pressedPosition != -1) {
                    ContinuousReportList report = (ContinuousReportList) getItemAtPosition(pressedPosition);
                    slideHandler = report.getSlideView();
                }
                break;
            case MotionEvent.ACTION_UP:
                // When the list is disabled, a release goes only to the handler and ListView's
                // handling is skipped. The early return stops the call below from sending the same
                // event a second time.
                if (!isEnabled()) {
                    if (slideHandler != null) {
                        slideHandler.handleTouch(ev, pressedPosition);
                    }
                    return false;
                }
                break;
        }

        // Every event that reaches here is forwarded, including the press that just chose the
        // handler.
        if (null != slideHandler)
            slideHandler.handleTouch(ev, pressedPosition);
        return super.onTouchEvent(ev);
    }
}
