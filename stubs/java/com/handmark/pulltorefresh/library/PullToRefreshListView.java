// Stand-in for Android-PullToRefresh (com.handmark.pulltorefresh.library.PullToRefreshListView; not
// served by any registry), with the fork's setSelection: pull-to-refresh around a ListView.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshListView(Context context, Mode mode) {
        super(context, mode);
    }

    public PullToRefreshListView(Context context, Mode mode, AnimationStyle style) {
        super(context, mode, style);
    }

    @Override
    public final Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView lv = new ListView(context, attrs);
        lv.setId(android.R.id.list);
        // The pull header sits in the list as its first, unselectable row (list extras on by default).
        lv.addHeaderView(new android.widget.FrameLayout(context), null, false);
        return lv;
    }

    public void setSelection(int position) {
        getRefreshableView().setSelection(position);
    }
}
