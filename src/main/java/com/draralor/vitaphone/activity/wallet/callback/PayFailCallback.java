/*
 * Supplies a LoadSir page inflated from layout_pay_fail, whose button posts the plain string
 * "RetryPay" on the default EventBus. A subscriber taking String events must compare against that
 * exact text to act on it.
 */
package com.draralor.vitaphone.activity.wallet.callback;

import android.content.Context;
import android.view.View;

import com.draralor.vitah1.R;
import com.kingja.loadsir.callback.Callback;

import org.greenrobot.eventbus.EventBus;

/**
 * LoadSir state view for the unpaid page; its button goes back to the pay form (posts "RetryPay").
 */
public class PayFailCallback extends Callback {

    @Override
    protected int onCreateView() {
        return R.layout.layout_pay_fail;
    }

    @Override
    protected boolean onReloadEvent(Context context, View view) {
        // Returning true tells LoadSir that a tap on the page is handled here, so its reload
        // listener never runs and only the button does anything.
        return true;
    }

    @Override
    protected void onViewCreate(Context context, View view) {
        super.onViewCreate(context, view);
        view.findViewById(R.id.btn_pay_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post("RetryPay");
            }
        });
    }
}
