package com.draralor.vitaphone.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.ExpandableListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * A pull-to-refresh wrapper around StickyHeaderExpandableLayout that pulls from the top only.
 */
public class PullToRefreshExpandableListView extends PullToRefreshBase<StickyHeaderExpandableLayout>{

	@Override
	protected StickyHeaderExpandableLayout createRefreshableView(Context context, AttributeSet attrs) {
		return createExpandableListView(context,attrs);
	}

	public PullToRefreshExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public Orientation getPullToRefreshScrollDirection() {
		return Orientation.VERTICAL;
	}

	protected StickyHeaderExpandableLayout createExpandableListView(Context context, AttributeSet attrs) {
		// attrs is not passed on, so XML attributes never reach the inner layout.
		return new StickyHeaderExpandableLayout(getContext());
	}

    /**
     * Pulling from the end is never allowed.
     *
     * @return always false
     */
    @Override
    protected boolean isReadyForPullEnd() {
        return false;
    }

    /**
     * Pulling from the start is allowed when the list is empty or scrolled to its top.
     *
     * @return true if the list is at its top
     */
    @Override
    protected boolean isReadyForPullStart() {
        return isAtTop();
    }

	private boolean isAtTop() {
		ExpandableListView refreshableView = getRefreshableView().getExpandableListView();
		Adapter adapter = refreshableView.getAdapter();
		
		if (null == adapter || adapter.isEmpty()) {
			return true;
		}
		
		// A first visible position of 0 or 1 qualifies. The first child then must not sit above
		// the list's top.
		if (refreshableView.getFirstVisiblePosition() <= 1) {
			final View firstVisibleChild = refreshableView.getChildAt(0);
			if (firstVisibleChild != null) {
				return firstVisibleChild.getTop() >= refreshableView.getTop();
			}
		}
		
		return false;
	}
}
