/*
 * Shows the screen for when no measuring device is present: it inflates the no-device layout,
 * colours the last three characters of the buy tip with the app's base colour, and turns taps into
 * EventBus string events. The "BindDevice" event comes from the bind button and "toBuyDevice" from
 * the buy tip. Whatever subscribes to those keys does the actual work.
 */
package com.draralor.vitaphone.activity.measure.main.callback;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.draralor.vitah1.R;

import org.greenrobot.eventbus.EventBus;

/**
 * 自动测量模块无设备
 */

public class MainMeasureNoDeviceCallback extends com.kingja.loadsir.callback.Callback {


    @Override
    protected int onCreateView() {
        return R.layout.layout_main_measure_no_deivce;
    }

    @Override
    protected boolean onReloadEvent(Context context, View view) {
        // Returning true tells LoadSir the tap on this page is handled here, so a tap on the page
        // does not trigger a reload.
        return true;
    }

    @Override
    protected void onViewCreate(Context context, View view) {
        super.onViewCreate(context, view);
        TextView tipToBuyTv = (TextView) view.findViewById(R.id.iv_main_measure_no_device_tip_to_buy);
        // The span runs from length-3 to length, so the layout text must have at least three
        // characters, or the start index goes negative and setSpan rejects it.
        SpannableString str = new SpannableString(tipToBuyTv.getText());
        // 最后三个字颜色设置为base_color
        str.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.base_color)),
                str.length() - 3, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 应用
        tipToBuyTv.setText(str);

        view.findViewById(R.id.bt_main_measure_no_device_bind).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post("BindDevice");
            }
        });
        view.findViewById(R.id.iv_main_measure_no_device_tip_to_buy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post("toBuyDevice");
            }
        });
    }
}
