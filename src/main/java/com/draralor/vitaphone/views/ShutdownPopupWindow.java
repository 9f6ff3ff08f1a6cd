/*
 * Shows a full-width bottom popup holding two text actions that share one click listener, so the
 * caller tells them apart by the view it receives.
 */
package com.draralor.vitaphone.views;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.draralor.vitah1.R;

public class ShutdownPopupWindow extends PopupWindow {

    private TextView   shutdownTextView;
    private TextView   closeTextView;
    private View       contentView;

    public ShutdownPopupWindow(Context context, View.OnClickListener onClickListener) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.popwindow_multi, null);
        shutdownTextView = (TextView) contentView.findViewById(R.id.tv_shut_down);
        closeTextView = (TextView) contentView.findViewById(R.id.tv_close);
        shutdownTextView.setOnClickListener(onClickListener);
        closeTextView.setOnClickListener(onClickListener);

        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        final float scale = context.getResources().getDisplayMetrics().density;// 屏幕密度（0.75 /1.0 /1.5）
        // Converts 81 dp to pixels, adding 0.5 so the cast rounds to nearest: density 1.5 gives
        // 121.5 + 0.5 = 122.
        int px = (int) (81 * scale + 0.5f);
        setHeight(px);
        setFocusable(true);
        setAnimationStyle(R.style.AnimBottom);
        // Sets a semi-transparent black background behind the inflated content.
        ColorDrawable dw = new ColorDrawable(0xB0000000);
        setBackgroundDrawable(dw);
    }

}
