/*
 * Callbacks that SwipeCallback uses to get each row's slide width and sliding view, and to report
 * drag moves and swaps by adapter position.
 */
package com.draralor.vitaphone.views.swipe;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public interface SwipeListener {
    int getSwipeWidth(RecyclerView.ViewHolder viewHolder);
    View getForegroundView(RecyclerView.ViewHolder viewHolder);
    void onItemMove(int fromPosition,int toPosition);
    void onItemSwap(int fromPosition,int toPosition);
}
