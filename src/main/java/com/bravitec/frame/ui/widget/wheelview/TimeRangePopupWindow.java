/*
 * A bottom popup with four wheels for a start time and an end time. Each hour wheel lists 00 to 23
 * and each minute wheel 00 to 59, so a wheel's item index equals the hour or minute it shows. The
 * constructor builds one WheelNumericAdapter per wheel with the same color, cyclic and
 * transparency settings, and positions each wheel from its argument. Confirm reads the four
 * indexes and passes them to TimeRangeListener. If the end is not after the start, the listener
 * gets an error message and the popup stays open; otherwise it gets an empty error and the popup
 * is dismissed. Cancel only dismisses.
 */
package com.bravitec.frame.ui.widget.wheelview;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bravitec.frame.R;
import com.bravitec.frame.ui.widget.wheelview.adapter.WheelNumericAdapter;

/**
 * 起始、终止时间弹出框
 */
public class TimeRangePopupWindow extends PopupWindow {

    /**
     * The four current values are used directly as item indexes, so currentStsHour 8 selects the
     * item shown as 08.
     */
    public TimeRangePopupWindow(final Activity context, int currentStsHour, int currentStsMinute, int currentEtsHour, int currentEtsMinute, final TimeRangeListener listener) {
        super(context);

        View conentView = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.view_wheelview_popup_window_sts_ets_wheel_view, null);

        TextView confirm = (TextView) conentView.findViewById(R.id.popup_window_time_wheel_view_confirm_tv);

        final WheelView stsHourWheelView = (WheelView) conentView.findViewById(R.id.popup_window_sts_time_hour_wheel_view_content_wv);
        final WheelView stsMinuteWheelView = (WheelView) conentView.findViewById(R.id.popup_window_sts_time_minute_wheel_view_content_wv);
        final WheelView etsHourWheelView = (WheelView) conentView.findViewById(R.id.popup_window_ets_time_hour_wheel_view_content_wv);
        final WheelView etsMinuteWheelView = (WheelView) conentView.findViewById(R.id.popup_window_ets_time_minute_wheel_view_content_wv);

        TextView cancel = (TextView) conentView.findViewById(R.id.popup_window_time_wheel_view_cancel_tv);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TimeRangePopupWindow.this.dismiss();
            }
        });

        // The adapters start at 0, so no offset is needed between index and value; %02d pads
        // single digits, giving 05 for 5.
        WheelNumericAdapter stsHourAdapter = new WheelNumericAdapter(context,0,23,"%02d",R.layout.view_wheelview_small_hour_item);
        stsHourAdapter.setTextColor(ContextCompat.getColor(context, R.color.text_color_deep));
        stsHourWheelView.setmCurrentTextColor(ContextCompat.getColor(context,R.color.text_color_deep));
        stsHourWheelView.setViewAdapter(stsHourAdapter);
        stsHourWheelView.setCyclic(true);
        stsHourWheelView.setTransparencyTextColor(true);
        stsHourWheelView.setCurrentItem(currentStsHour);

        WheelNumericAdapter stsMinuteAdapter = new WheelNumericAdapter(context,0,59,"%02d",R.layout.view_wheelview_small_hour_item);
        stsMinuteAdapter.setTextColor(ContextCompat.getColor(context, R.color.text_color_deep));
        stsMinuteWheelView.setmCurrentTextColor(ContextCompat.getColor(context, R.color.text_color_deep));
        stsMinuteWheelView.setViewAdapter(stsMinuteAdapter);
        stsMinuteWheelView.setCyclic(true);
        stsMinuteWheelView.setTransparencyTextColor(true);
        stsMinuteWheelView.setCurrentItem(currentStsMinute);


        WheelNumericAdapter etsHourAdapter = new WheelNumericAdapter(context,0,23,"%02d",R.layout.view_wheelview_small_hour_item);
        etsHourAdapter.setTextColor(ContextCompat.getColor(context, R.color.text_color_deep));
        etsHourWheelView.setmCurrentTextColor(ContextCompat.getColor(context, R.color.text_color_deep));
        etsHourWheelView.setViewAdapter(etsHourAdapter);
        etsHourWheelView.setCyclic(true);
        etsHourWheelView.setTransparencyTextColor(true);
        etsHourWheelView.setCurrentItem(currentEtsHour);

        WheelNumericAdapter etsMinuteAdapter = new WheelNumericAdapter(context,0,59,"%02d",R.layout.view_wheelview_small_hour_item);
        etsMinuteAdapter.setTextColor(ContextCompat.getColor(context, R.color.text_color_deep));
        etsMinuteWheelView.setmCurrentTextColor(ContextCompat.getColor(context, R.color.text_color_deep));
        etsMinuteWheelView.setViewAdapter(etsMinuteAdapter);
        etsMinuteWheelView.setCyclic(true);
        etsMinuteWheelView.setTransparencyTextColor(true);
        etsMinuteWheelView.setCurrentItem(currentEtsMinute);

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int startHourItem = stsHourWheelView.getCurrentItem();
                int startMinuteItem = stsMinuteWheelView.getCurrentItem();
                int endHourItem = etsHourWheelView.getCurrentItem();
                int endMinuteItem = etsMinuteWheelView.getCurrentItem();

                // The end must be strictly later than the start on the same day. 09:30 to 09:30
                // fails, as does 09:30 to 09:15 or any end hour before the start hour, while 09:30
                // to 10:00 passes. A range past midnight such as 22:00 to 02:00 is rejected.
                if (startHourItem > endHourItem || (startHourItem == endHourItem && startMinuteItem >= endMinuteItem)){
                    String errorMessage = context.getString(R.string.end_time_earlier_start_time);
                    // The return skips dismiss, so the popup stays shown with the wheels where
                    // they were.
                    listener.onTimeRangeSelected(errorMessage,startHourItem,startMinuteItem,endHourItem,endMinuteItem);
                    return;
                }

                // An empty error string marks a valid range; only this path closes the popup.
                listener.onTimeRangeSelected("",startHourItem,startMinuteItem,endHourItem,endMinuteItem);

                dismiss();
            }
        });

        // 设置弹出窗体的View
        this.setContentView(conentView);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可获取焦点
        this.setFocusable(true);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.popup_window_bottom_anim);
        // 实例化一个透明颜色的ColorDrawable
        ColorDrawable dw = new ColorDrawable(ContextCompat.getColor(context, R.color.transparent));
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
    }

    /**
     * 起止时间选择回调，时间无效时 error 不为空
     */
    public interface TimeRangeListener {
        /**
         * The values are wheel indexes, which equal the hour and minute.
         */
        void onTimeRangeSelected(String error,int startHourItem, int startMinuteItem, int endHourItem, int endMinuteItem);
    }
}
