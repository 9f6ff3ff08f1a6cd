/*
 * Supplies a LoadSir status view that inflates the auto-measure header layout. When its
 * dynamic-measure text view is tapped, it posts the plain string "startDynamicHeader" on the
 * default EventBus, so subscribers that take String events can react to it.
 */
package com.draralor.vitaphone.activity.measure.autodynamic.callback;

import android.content.Context;
import android.view.View;

import com.draralor.vitah1.R;
import com.kingja.loadsir.callback.Callback;

import org.greenrobot.eventbus.EventBus;

public class AutoMeasureHeaderCallback extends Callback {

    @Override
    protected int onCreateView() {
        return R.layout.layout_auto_measure_header;
    }

    @Override
    protected boolean onReloadEvent(Context context, View view) {
        // Returning true tells LoadSir the tap is handled by this callback, so its reload listener
        // is not invoked.
        return true;
    }

    @Override
    protected void onViewCreate(Context context, View view) {
        super.onViewCreate(context, view);
        // The listener is attached once per view creation; the posted event carries no data beyond
        // the fixed string.
        view.findViewById(R.id.tv_auto_dynamic_measure_dynamic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post("startDynamicHeader");
            }
        });
    }
}
