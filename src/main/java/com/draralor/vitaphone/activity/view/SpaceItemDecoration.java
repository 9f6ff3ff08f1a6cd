/*
 * Gives each item an equal inset on all four sides through getItemOffsets.
 */
package com.draralor.vitaphone.activity.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Leaves the given space (px) around every item of a RecyclerView.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int space;

    public SpaceItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Half on each side, so neighbours add up to the full space: 10 gives 5 at each edge and
        // 10 between items, while an odd 7 gives 3 and 6.
        outRect.set(space / 2, space / 2, space / 2, space / 2);
    }
}
