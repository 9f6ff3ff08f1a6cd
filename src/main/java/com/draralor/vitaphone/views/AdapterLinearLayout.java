/*
 * Lays out one child view per adapter item in a vertical stack, with no scrolling, and passes each
 * child's click to an AdapterView.OnItemClickListener. setAdapter registers a DataSetObserver
 * whose onChanged calls setAdapter again. On a data change, a different item count rebuilds every
 * child, and the same count asks the adapter to rebind the existing children in place. The
 * measure, layout and draw overrides only log and defer to LinearLayout.
 */
package com.draralor.vitaphone.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.bravitec.frame.util.LogUtils;

public class AdapterLinearLayout extends LinearLayout {

    static final String TAG = "AdapterLinearLayout";
    private AdapterDataObserver dataObserver;
    private BaseAdapter adapter;
    /**
     * Views created for each position, kept so that a refresh with the same count can pass them
     * back to the adapter as convertView.
     */
    private View[] childViews;
    /**
     * Item count the current children were built for; it starts at 0, so an empty adapter on the
     * first call creates nothing.
     */
    private int childCount;
    private AdapterView.OnItemClickListener itemClickListener;


    public AdapterLinearLayout(Context context) {
        super(context);
        init();
    }

    public AdapterLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        dataObserver = new AdapterDataObserver();
    }


    /**
     * The adapter must be non-null, because its count is read on every call. Registration happens
     * only when a different adapter is passed, so the observer's re-entrant call with the same
     * adapter does not register again.
     */
    public void setAdapter(BaseAdapter adapter) {
        if (this.adapter != adapter) {
            this.adapter = adapter;
            this.adapter.registerDataSetObserver(dataObserver);
        }

        if (childCount != this.adapter.getCount()) {
            childCount = this.adapter.getCount();
            childViews = new View[childCount];
            removeAllViews();

            for (int i = 0; i < this.adapter.getCount(); i++) {
                final int position = i;
                // childViews was just reallocated, so convertView is null here and the adapter
                // builds a fresh view.
                final View child = this.adapter.getView(position, childViews[position], this);
                child.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null) {
                            // There is no AdapterView here, so the parent argument is null and the
                            // id is always 0.
                            itemClickListener.onItemClick(null, child, position, 0);
                        }
                    }
                });
                addView(child);
                childViews[i] = child;
            }
        } else {
            for (int j = 0; j < this.adapter.getCount(); j++) {
                // The returned view is discarded, so the change shows only if the adapter updates
                // the convertView it receives.
                this.adapter.getView(j, childViews[j], this);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        LogUtils.info(TAG, "onMeasure");
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        LogUtils.info(TAG, "onLayout");
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        LogUtils.info(TAG, "onDraw");
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        LogUtils.info(TAG, "dipatchDraw");
    }

    private class AdapterDataObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            super.onChanged();
            setAdapter(adapter);
        }
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        itemClickListener = listener;
    }
}
