/*
 * Singleton with the same pay and handleAlipayResult signatures as AliPayManager, but both do
 * nothing, so callers waiting for a PayResultEvent get none. The constructor still fetches the
 * request executor, so the application must be set up before getInstance is called.
 */
package com.draralor.vitah1.wxapi.pay;

import android.app.Activity;

import com.bravitec.frame.app.BravitecApplication;
import com.bravitec.frame.request.RequestObservable;

public class NoOpPayManager {

    private RequestObservable apiService;

    private NoOpPayManager() {
        apiService = BravitecApplication.getInstance().getAppComponent().getRequestObservable();
    }

    private static class InstanceHolder {
        private static NoOpPayManager INSTANCE = new NoOpPayManager();
    }

    public static NoOpPayManager getInstance() {
        return NoOpPayManager.InstanceHolder.INSTANCE;
    }



    public void pay(final Activity activity, String subject, String body, float amount, String orderId){
    }

    public void handleAlipayResult(Activity activity, final String payInfo) {
    }
}
