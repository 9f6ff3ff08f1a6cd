/*
 * Connects AddBindActivity's annotated fields and click handler to its layout. The constructor
 * looks up each view by id, failing if a view is missing or of the wrong type, and routes both
 * retry buttons to doClick through debouncing listeners. unbind reverses this one time, nulling
 * the fields and removing the listeners; a second call throws.
 */
package com.draralor.vitaphone.activity.measure;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.views.MutilDotProgressBarView;

public class AddBindActivity_ViewBinding implements Unbinder {
    private AddBindActivity target;

    /**
     * Kept so unbind can remove the click listeners.
     */
    private View failRetryView;
    private View failRetryScanView;

    @UiThread
    public AddBindActivity_ViewBinding(AddBindActivity target) {
        // With no source view given, the activity's window decor view is searched, so the content
        // view must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AddBindActivity_ViewBinding(final AddBindActivity target, View source) {
        this.target = target;

        View view;
        // The quoted string names the field in the error raised if the view is absent or of
        // another type.
        target.mAddResultOkRl = Utils.findRequiredViewAsType(source, R.id.rl_add_result_ok, "field 'mAddResultOkRl'", RelativeLayout.class);
        target.mConnectTip1Tv = Utils.findRequiredViewAsType(source, R.id.tv_add_result_connecting_tip1, "field 'mConnectTip1Tv'", TextView.class);
        target.mConnectTip2Tv = Utils.findRequiredViewAsType(source, R.id.tv_add_result_connecting_tip2, "field 'mConnectTip2Tv'", TextView.class);
        target.mProgressbarIv = Utils.findRequiredViewAsType(source, R.id.iv_scan_blue_device_progressbar, "field 'mProgressbarIv'", MutilDotProgressBarView.class);
        target.mConnectingIv = Utils.findRequiredViewAsType(source, R.id.iv_scan_blue_device_connecting, "field 'mConnectingIv'", ImageView.class);
        target.mConnectingBgIv = Utils.findRequiredViewAsType(source, R.id.iv_scan_blue_device_connecting_bg, "field 'mConnectingBgIv'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.tv_add_result_fail_retry, "method 'doClick'");
        failRetryView = view;
        // DebouncingOnClickListener drops quick repeat clicks, so a double tap does not call
        // doClick twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.doClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_add_result_fail_retry_scan, "method 'doClick'");
        failRetryScanView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.doClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        AddBindActivity target = this.target;
        // Clearing target first makes a second unbind throw rather than null the fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mAddResultOkRl = null;
        target.mConnectTip1Tv = null;
        target.mConnectTip2Tv = null;
        target.mProgressbarIv = null;
        target.mConnectingIv = null;
        target.mConnectingBgIv = null;

        // Removing the listeners stops the views from holding on to the activity.
        failRetryView.setOnClickListener(null);
        failRetryView = null;
        failRetryScanView.setOnClickListener(null);
        failRetryScanView = null;
    }
}
