/*
 * Builds its whole view tree in code: a header row with cancel, title and confirm buttons, above
 * two cyclic numeric wheels for hours 0 to 23 and minutes 0 to 59. Confirm passes both wheels'
 * current indices to the listener, then dismisses; cancel only dismisses. The window is focusable,
 * full width and wraps its height.
 */
package com.bravitec.frame.ui.widget.wheelview;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bravitec.frame.ui.widget.wheelview.adapter.WheelNumericAdapter;

/**
 * 单个时刻（时:分）选择弹窗，确定后回调所选的时和分
 */
public class TimeWheelViewPopupWindow extends PopupWindow {

    public TimeWheelViewPopupWindow(Activity context, String title, int hour, int minute, final OnResultListener listener) {
        super(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);

        LinearLayout header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancel = headerText(context, context.getString(android.R.string.cancel));
        TextView titleText = headerText(context, title);
        titleText.setGravity(Gravity.CENTER);
        TextView confirm = headerText(context, context.getString(android.R.string.ok));
        header.addView(cancel);
        // Zero width with weight 1 makes the title fill the space between the two buttons, which
        // keeps them at the edges.
        header.addView(titleText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        header.addView(confirm);
        content.addView(header);

        LinearLayout wheels = new LinearLayout(context);
        final WheelView hourWheel = timeWheel(context, 23, hour);
        final WheelView minuteWheel = timeWheel(context, 59, minute);
        // Equal weights split the row evenly between the hour and minute wheels.
        wheels.addView(hourWheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        wheels.addView(minuteWheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        content.addView(wheels);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // 下标从 0 起，等于所选的时、分
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onResult(hourWheel.getCurrentItem(), minuteWheel.getCurrentItem());
                }
                dismiss();
            }
        });

        setContentView(content);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // Transparent, so only the content's own white background shows.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private static TextView headerText(Activity context, String text) {
        TextView view = new TextView(context);
        // 12 dp converted to pixels; for example, density 3.0 gives 36 px of padding on every
        // side.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setTextSize(16);
        view.setText(text);
        return view;
    }

    private static WheelView timeWheel(Activity context, int max, int current) {
        WheelView wheel = new WheelView(context);
        // Items run from 0 to max, shown with two digits, so 7 appears as 07.
        wheel.setViewAdapter(new WheelNumericAdapter(context, 0, max, "%02d"));
        wheel.setCyclic(true);
        wheel.setTransparencyTextColor(true);
        wheel.setmCurrentTextColor(Color.BLACK);
        // Set last, after the adapter and the cyclic flag, so the index wraps against the real
        // item count; for example, hour 25 wraps to 1.
        wheel.setCurrentItem(current);
        return wheel;
    }

    public interface OnResultListener {
        void onResult(int hour, int minute);
    }
}
