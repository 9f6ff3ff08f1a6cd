/*
 * Builds a non-focusable popup around a vertical RecyclerView bound to the caller's adapter, plus
 * a hint shown when that adapter is empty. The constructor inflates the layout and attaches the
 * optional click and scroll listeners. It then sets the given size, the bottom animation style and
 * a bitmap background. showAsDropDown adds an absolute placement on API level 24 before the normal
 * drop-down call.
 */
package com.draralor.vitaphone.views;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.activity.adapter.BaseRecyclerAdapter;

/**
 * Popup window showing a list, with a hint when the list is empty
 *
 */
public class ListPopupWindow extends PopupWindow {
    private Context context;
    private View contentView;
    private RecyclerView listView;
    private TextView emptyTipView;

    public ListPopupWindow(Context context, int width, int height, BaseRecyclerAdapter adapter,
                           BaseRecyclerAdapter.OnItemClickListener listener, RecyclerView.OnScrollListener scrollListener) {
        super(context);
        this.context = context;
        contentView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout
                .popupwindow_list, null);
        emptyTipView = (TextView) contentView.findViewById(R.id.popup_no_data_tip);
        listView = (RecyclerView) contentView.findViewById(R.id.popup_window_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayout.VERTICAL);
        // Auto-measure lets a RecyclerView whose height wraps its content measure its rows.
        layoutManager.setAutoMeasureEnabled(true);
        listView.setLayoutManager(layoutManager);
        listView.setAdapter(adapter);
        // The click listener is attached to the adapter, not the RecyclerView, so the adapter must
        // be non-null even when no listener is given.
        if (listener != null) {
            adapter.setOnItemClickListener(listener);
        }
        if (scrollListener != null) {
            listView.addOnScrollListener(scrollListener);
        }

        // Emptiness is checked once, at construction. Items added or removed later do not show or
        // hide the hint.
        if (adapter.getItemCount() <= 0) {
            emptyTipView.setVisibility(View.VISIBLE);
        } else {
            emptyTipView.setVisibility(View.GONE);
        }
        setContentView(contentView);
        float div = context.getResources().getDisplayMetrics().density;
        setHeight(height);
        setWidth(width);
        setFocusable(false);
        setAnimationStyle(R.style.AnimBottom);
        // Gives the window a non-null background drawable.
        setBackgroundDrawable(new BitmapDrawable());
    }

    @Override
    public void showAsDropDown(View anchor, int x, int y) {
        // On API level 24 only, y is computed as the anchor's top in its window plus its height
        // plus the offset, placing the popup just below the anchor. super.showAsDropDown is still
        // called afterwards on every version.
        if(Build.VERSION.SDK_INT==24){
            int[] location=new int[2];
            anchor.getLocationInWindow(location);
            showAtLocation(anchor,Gravity.NO_GRAVITY, x,location[1]+anchor.getHeight()+y);
        }
        super.showAsDropDown(anchor, x, y);
    }
}
