/*
 * Touch callback for a RecyclerView whose rows can be dragged up or down and swiped left to
 * uncover an action area. Moves and swaps are passed to SwipeListener as adapter positions. During
 * a swipe the listener supplies the foreground view and the distance it may slide.
 */
package com.draralor.vitaphone.views.swipe;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.view.ViewGroup;

public class SwipeCallback extends RecyclerItemTouchHelper.Callback {
    private SwipeListener listener;
    public SwipeCallback(SwipeListener listener){
        this.listener = listener;
    }
    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Vertical drag reorders rows; a swipe is allowed only to the left.
        int dragFlags = ItemTouchHelper.UP|ItemTouchHelper.DOWN;
        int swipeFlags = ItemTouchHelper.LEFT;
        return makeMovementFlags(dragFlags,swipeFlags);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // The listener receives the current adapter positions of the dragged row and the target
        // row; returning true accepts every target.
        listener.onItemMove(viewHolder.getAdapterPosition(),target.getAdapterPosition());
        return true;
    }

    @Override
    public void onMoved(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int fromPos, RecyclerView.ViewHolder target, int toPos,
                        int x, int y) {
        // notify when move and swap
        listener.onItemSwap(viewHolder.getAdapterPosition(),target.getAdapterPosition());
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
    }

    /**
     * A long press never starts a drag on its own.
     */
    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }

    @Override
    public void onChildDraw(Canvas c,RecyclerView recyclerView,RecyclerView.ViewHolder viewHolder,float dX,float dY,int actionState,boolean isCurrentlyActive) {
        if(actionState==ItemTouchHelper.ACTION_STATE_SWIPE){
            int swipeWidth = listener.getSwipeWidth(viewHolder);
            View foreground = listener.getForegroundView(viewHolder);
            if(foreground==null) return;
            // Past half the action width the foreground snaps fully open: with a width of 200, a
            // dX of -120 moves it to -200 while a dX of -80 moves it to -80. super is skipped, so
            // only the foreground slides, not the whole row.
            if(dX<-swipeWidth/2) {
                foreground.setTranslationX(-swipeWidth);
            }else{
                foreground.setTranslationX(dX);
            }
        }else{
            super.onChildDraw(c,recyclerView,viewHolder,dX,dY,actionState,isCurrentlyActive);
        }
    }



    /**
     * Reads the declared width of the row layout's second child, so the row must be a ViewGroup
     * with at least two children; a match_parent or wrap_content width comes back as its negative
     * constant.
     */
    public int getActionWidth(RecyclerView.ViewHolder viewHolder){
        ViewGroup itemLayout = (ViewGroup)viewHolder.itemView;
        return itemLayout.getChildAt(1).getLayoutParams().width;
    }
}
