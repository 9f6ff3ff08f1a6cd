/*
 * Supplies a LoadSir page inflated from layout_pay_success, whose button posts the plain string
 * "PaySuccessFinish" on the default EventBus. A String subscriber has to match that exact text to
 * close the screen.
 */
package com.draralor.vitaphone.activity.wallet.callback;

import android.content.Context;
import android.view.View;

import com.draralor.vitah1.R;
import com.kingja.loadsir.callback.Callback;

import org.greenrobot.eventbus.EventBus;

/**
 * LoadSir state view for the paid page; its button closes the pay screen (posts "PaySuccessFinish").
 */
public class PaySuccessCallback extends Callback {

    @Override
    protected int onCreateView() {
        return R.layout.layout_pay_success;
    }

    @Override
    protected boolean onReloadEvent(Context context, View view) {
        // True makes LoadSir treat a tap on the page as consumed, so no reload listener fires and
        // the button is the only action.
        return true;
    }

    @Override
    protected void onViewCreate(Context context, View view) {
        super.onViewCreate(context, view);
        view.findViewById(R.id.btn_pay_success_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post("PaySuccessFinish");
            }
        });
    }
}
