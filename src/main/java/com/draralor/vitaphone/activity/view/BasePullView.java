/*
 * Wraps one scrolling child, which the subclass builds in createView, and routes both pull-down
 * refresh and reaching the bottom to one BasePullView.OnRefreshListener. loadingMore and
 * noMoreData gate the bottom callback: finishLoadMore reopens it, and showNoMoreData closes it
 * until the next pull-down.
 */
package com.draralor.vitaphone.activity.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pull-down refresh around a scrolling view that subclasses create; reaching the bottom asks for
 * the next page until showNoMoreData is called.
 */
public abstract class BasePullView<T extends View> extends SwipeRefreshLayout {

    protected T recyclerView;
    private OnRefreshListener onRefreshListener;
    private boolean loadingMore;
    private boolean noMoreData;

    public interface OnRefreshListener {
        void onRefresh(BasePullView view);

        void onLoadMore(BasePullView view);
    }

    public BasePullView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // createView runs from this constructor, before the subclass's own fields are initialised,
        // so it must not rely on them.
        recyclerView = createView(context, attrs);
        addView(recyclerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Without a listener, a pull-down stops its spinner at once.
        super.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                noMoreData = false;
                if (onRefreshListener != null) {
                    onRefreshListener.onRefresh(BasePullView.this);
                } else {
                    setRefreshing(false);
                }
            }
        });
        recyclerView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int x, int y, int oldX, int oldY) {
                // canScrollVertically(1) is false once the view cannot scroll further down;
                // loadingMore keeps this to one request until finishLoadMore.
                if (!v.canScrollVertically(1) && !loadingMore && !noMoreData && onRefreshListener != null) {
                    loadingMore = true;
                    onRefreshListener.onLoadMore(BasePullView.this);
                }
            }
        });
    }

    protected abstract T createView(Context context, AttributeSet attrs);

    /**
     * Overloads rather than overrides SwipeRefreshLayout's setter; calling the inherited one would
     * replace the wrapper installed in the constructor.
     */
    public void setOnRefreshListener(OnRefreshListener listener) {
        this.onRefreshListener = listener;
    }

    public void setCanPullDown(boolean canPullDown) {
        setEnabled(canPullDown);
    }

    public void finishLoadMore() {
        loadingMore = false;
        setRefreshing(false);
    }

    public void showNoMoreData() {
        noMoreData = true;
        finishLoadMore();
    }
}
