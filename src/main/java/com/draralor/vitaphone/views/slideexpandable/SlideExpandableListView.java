/*
 * Plain ExpandableListView subclass: both constructors pass straight to the framework class, so
 * expanding, collapsing and scrolling are all ExpandableListView's own.
 */
package com.draralor.vitaphone.views.slideexpandable;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * Expandable list used under StickyHeaderExpandableLayout's pinned group header.
 */
public class SlideExpandableListView extends ExpandableListView {

    public SlideExpandableListView(Context context) {
        super(context);
    }

    public SlideExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
