/*
 * ItemTouchHelper subclass that only forwards its Callback, which decides which swipes and drags
 * are allowed and what they do.
 */
package com.draralor.vitaphone.views.swipe;

import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * Swipe/drag helper for the report and user lists, driven by a {@link SwipeCallback}.
 */
public class RecyclerItemTouchHelper extends ItemTouchHelper {

    public RecyclerItemTouchHelper(Callback callback) {
        super(callback);
    }
}
